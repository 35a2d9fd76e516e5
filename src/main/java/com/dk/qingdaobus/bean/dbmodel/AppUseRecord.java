/*
 * Keeps one row per app use in the appuserecord table, holding a use time and a version number,
 * both as strings, under a database-generated _id.
 */
package com.dk.qingdaobus.bean.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 应用使用记录
 */
@Table(name = "appuserecord")
public class AppUseRecord {
    /**
     * The database assigns _id on save, and set_id lets a caller point the object at an existing
     * row's key.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    /**
     * 使用时间
     */
    @Column(name = "UseDateTime")
    private String UseDateTime;
    /**
     * 版本号
     */
    @Column(name = "VersionNumber")
    private String VersionNumber;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * The time text is stored exactly as given; this class imposes no format.
     */
    public String getUseDateTime() {
        return UseDateTime;
    }

    public void setUseDateTime(String useDateTime) {
        UseDateTime = useDateTime;
    }

    public String getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        VersionNumber = versionNumber;
    }
}
