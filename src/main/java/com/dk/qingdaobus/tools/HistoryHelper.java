/*
 * Saves and removes rows of the search history table through DbUtil. A save is keyed by item ID,
 * while a removal matches on name plus exact coordinates. On failure, a save shows the exception
 * message in a toast and a removal returns false.
 */
package com.dk.qingdaobus.tools;

import android.content.Context;
import android.widget.Toast;

import com.dk.qingdaobus.bean.dbmodel.SearchRecord;
import com.dk.qingdaobus.util.DbUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索历史（searchrecord 表）
 */
public class HistoryHelper {

    /**
     * 保存一条搜索历史
     *
     * @param itemType route / station / location
     */
    public static void saveHistory(String itemID, String itemName, String itemType, double lat, double lng, String isHaveSubRouteCombine, Context context) {
        try{
            // A history row is looked up by its item ID. A new row is saved the first time, and
            // after that only its last click time is updated.
            List<SearchRecord> recordlist=DbUtil.getInstance().getDbManager().selector(SearchRecord.class).where("ItemID","=",itemID).findAll();
            if(recordlist==null||recordlist.size()==0) {
                SearchRecord record = new SearchRecord();
                record.setItemID(itemID);
                record.setItemName(itemName);
                record.setItemType(itemType);
                record.setLastClickTime(new Date());
                record.setLatitude(lat);
                record.setLongitude(lng);
                record.setIsHaveSubRouteCombine(isHaveSubRouteCombine);
                DbUtil.getInstance().getDbManager().save(record);
            }else{
                recordlist.get(0).setLastClickTime(new Date());
                DbUtil.getInstance().getDbManager().saveOrUpdate(recordlist.get(0));
            }
        }catch (Exception e){
            e.printStackTrace();
            // The context is used only for this toast.
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除名称和坐标都相同的历史记录
     *
     * @return 是否删除了记录
     */
    public static boolean removeHistory(String itemName, double lat, double lng) {
        try {
            List<SearchRecord> recordlist = DbUtil.getInstance().getDbManager().selector(SearchRecord.class)
                    .where("ItemName", "=", itemName).findAll();
            // A null result is treated as no rows with that name.
            if (recordlist == null) return false;
            List<SearchRecord> removelist = new ArrayList<>();
            for (SearchRecord record : recordlist) {
                // The coordinates are compared as exact doubles, so 36.0 does not match
                // 36.0000001; callers must pass the same values that were saved.
                if (record.getLatitude() == lat && record.getLongitude() == lng) {
                    removelist.add(record);
                }
            }
            if (removelist.size() == 0) return false;
            DbUtil.getInstance().getDbManager().delete(removelist);
            // The method returns true only if at least one row matched both the name and the
            // coordinates.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
