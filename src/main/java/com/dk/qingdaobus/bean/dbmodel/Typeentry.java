package com.dk.qingdaobus.bean.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 字典表（Query_GetTypeEntry），如意见反馈类型 IDEATYPE
 */
@Table(name = "Typeentry")
public class Typeentry {
    /**
     * The database generates this id, so the same entry saved twice becomes two rows.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    //字典类型
    @Column(name = "TypeName")
    private String TypeName;
    //显示的名称
    @Column(name = "ItemKey")
    private String ItemKey;
    //提交的值
    @Column(name = "ItemValue")
    private String ItemValue;
    //本地更新日期 yyyy-MM-dd
    @Column(name = "UpdateTime")
    private String UpdateTime;

    public String getItemKey() {
        return ItemKey;
    }

    public String getItemValue() {
        return ItemValue;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }
}
