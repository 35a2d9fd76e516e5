/*
 * Records a Title and ID per entry in the BusCompInfoSummaryDB table with an isRead flag, under a
 * generated sid key that has no accessor.
 */
package com.dk.qingdaobus.bean.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "BusCompInfoSummaryDB")
public class BusCompInfoSummaryDB {

    @Column(name = "sid", isId = true, autoGen = true)
    private int sid;

    @Column(name = "Title")
    private String Title;
    @Column(name = "ID")
    private String ID;

    /**
     * A new object starts with false, so an entry counts as unread until setRead(true) is called
     * and the object is saved.
     */
    @Column(name = "isRead")
    private boolean isRead;

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
