/*
 * Stores favourite places in the favoriteplace table and provides static helpers that query and
 * toggle them through DbUtil's shared database manager. Both helpers round coordinates to six
 * decimal places before querying, and triggerFavorite saves the rounded values, so the same raw
 * coordinates find the same row again. Normal places are matched on name, both coordinates and
 * type, and a second trigger removes them. Any other type is replaced: all rows of that type are
 * deleted before the new one is saved. Every path that returns true first posts
 * FAVORITE_PLACE_CHANGED through MessageManager.
 */
package com.dk.qingdaobus.bean.dbmodel;

import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.ToastUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "favoriteplace")
public class FavoritePlace {
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    /**
     * 地名
     */
    @Column(name = "PlaceName")
    private String PlaceName;
    /**
     * 纬度
     */
    @Column(name = "Latitude")
    private double Latitude;
    /**
     * 经度
     */
    @Column(name = "Longitude")
    private double Longitude;

    /**
     * 收藏地点类型
     * 普通地点：normal
     * 家：home
     * 公司：company
     */
    @Column(name = "PlaceType")
    private String PlaceType;


    /**
     * These are the PlaceType values. triggerFavorite toggles NORMAL entries and replaces any
     * other type.
     */
    public final static String NORMAL = "normal";
    public final static String HOME = "home";
    public final static String COMPANY = "company";


    /**
     * 判断指定地点是否已经收藏
     */
    public static boolean isFavorite(String name, double Lat, final double Long) {
        //四舍五入六位小数
        double realLat = (double) Math.round(Lat * 1000000) * 1.0 / 1000000;
        // Worked example: a longitude of 120.3826546 times 1000000 is 120382654.6, which
        // Math.round turns into 120382655, giving 120.382655.
        double realLong = (double) Math.round(Long * 1000000) * 1.0 / 1000000;
        FavoritePlace fp = null;
        try {
            // Only NORMAL rows are searched, so a home or company entry with the same name and
            // position is not reported as a favourite.
            fp = DbUtil.getInstance().getDbManager().selector(FavoritePlace.class)
                    .where("PlaceName", "=", name)
                    .and("Latitude", "=", String.valueOf(realLat))
                    .and("Longitude", "=", String.valueOf(realLong))
                    .and("PlaceType", "=", FavoritePlace.NORMAL)
                    .findFirst();

        } catch (Exception e) {
            // A failed query leaves fp null, so an error reads as "not a favourite".
            e.printStackTrace();
        }
        return fp != null;
    }


    /**
     * 触发收藏地点（收藏、取消收藏）
     *
     * @param name
     * @param Lat
     * @param Long
     * @return
     */
    public static boolean triggerFavorite(String name, double Lat, final double Long) {
        // A null type becomes NORMAL in the four-argument overload, so this call toggles an
        // ordinary favourite.
        return triggerFavorite(name, Lat, Long, null);
    }

    /**
     * 触发收藏地点（收藏、取消收藏）
     *
     * @param name
     * @param Lat
     * @param Long
     * @return 执行结果是否成功
     */
    public static boolean triggerFavorite(String name, double Lat, final double Long, String type) {
        //四舍五入六位小数
        double realLat = (double) Math.round(Lat * 1000000) * 1.0 / 1000000;
        double realLong = (double) Math.round(Long * 1000000) * 1.0 / 1000000;
        // A null type defaults to the ordinary-place behaviour.
        if (type == null) {
            type = FavoritePlace.NORMAL;
        }
        // NORMAL toggles the entry. An exact match is deleted and the method returns. Without a
        // match, control falls through to the save at the end.
        if (type.equals(FavoritePlace.NORMAL))
        {
            // 普通地点，精确筛选
            FavoritePlace fp = null;
            try {
                fp = DbUtil.getInstance().getDbManager().selector(FavoritePlace.class)
                        .where("PlaceName", "=", name)
                        .and("Latitude", "=", realLat)
                        .and("Longitude", "=", realLong)
                        .and("PlaceType", "=", type)
                        .findFirst();
                // Returning here skips the save, so calling twice on the same place removes it
                // instead of adding a duplicate.
                if (fp != null) {
                    //如果存在，则取消收藏
                    DbUtil.getInstance().getDbManager().delete(fp);
                    MessageManager.getInstance().sendMessege(MessageManager.FAVORITE_PLACE_CHANGED);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query or delete shows a toast and saves nothing.
                ToastUtil.shortToast("取消收藏失败");
                return false;
            }
        }//  家 或 公司 直接删除
        else{
            try {

                // Removes every row of this type whatever its name or position, so the save below
                // leaves exactly one home or company entry. No message is posted for this delete
                // on its own.
                DbUtil.getInstance().getDbManager().delete(
                    FavoritePlace.class, WhereBuilder.b("PlaceType","=",type));
            } catch (Exception e) {
                e.printStackTrace();
                // If the delete throws, the old entry stays and no new one is saved.
                return false;
            }


        }

        //如果不存在，则收藏
        try {
            // Reached for a NORMAL place with no match, or after a home or company type has been
            // cleared. The rounded coordinates are stored, so later lookups match.
            FavoritePlace f = new FavoritePlace();
            f.setPlaceName(name);
            f.setLatitude(realLat);
            f.setLongitude(realLong);
            f.setPlaceType(type);
            DbUtil.getInstance().getDbManager().save(f);
            MessageManager.getInstance().sendMessege(MessageManager.FAVORITE_PLACE_CHANGED);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast("收藏失败");
        }
        // Reached only when the save threw.
        return false;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public String getPlaceType() {
        return PlaceType;
    }

    public void setPlaceType(String PlaceType) {
        this.PlaceType = PlaceType;
    }
}
