/*
 * Orders real-time arrival entries by how often each route is opened, using counts stored in the
 * local database. It also checks whether the current clock time lies inside a route's service
 * hours.
 */
package com.dk.qingdaobus.util;

import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.dbmodel.RouteOpenTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.xutils.ex.DbException;

public class RealTimeUtil {

    public static void SortRealTimeList(List<StationRealTimeInfo> list) {
        List<RouteOpenTime> listInDb = null;
        try {
            listInDb = DbUtil.getInstance().getDbManager().findAll(RouteOpenTime.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A failed or empty database lookup leaves the list in its incoming order, with no counts
        // copied.
        if (listInDb == null || listInDb.size() <= 0) return;

        for (StationRealTimeInfo info : list) {
            for (RouteOpenTime time : listInDb) {
                if (Objects.equals(time.getRouteID(), info.getRouteID())) {
                    info.setOpenTimes(time.getOpenTimes());
                    break;
                }
            }
        }

        // Sorts in descending order, so the most-opened route comes first; Collections.sort is
        // stable, so entries with equal counts keep their relative order.
        Collections.sort(list, (o1, o2) -> o2.getOpenTimes() - o1.getOpenTimes());
    }

    public static boolean isRouteRunning(String start, String end) {

        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        Date startTime, endTime, now;

        try {
            // Both arguments must contain a space before the time part. Only the HH:mm:ss part is
            // compared, against the current clock time parsed the same way.
            startTime = sdf2.parse(start.split(" ")[1]);
            endTime = sdf2.parse(end.split(" ")[1]);
            now = sdf2.parse(sdf.format(new java.util.Date()).split(" ")[1]);

            // Example: a window of 06:00:00 to 22:00:00 is closed at 23:00, with both ends
            // inclusive. A window of 22:00:00 to 02:00:00 wraps, so it is open at 01:00 and closed
            // at 10:00. Equal start and end times land in the wrap branch and never close, and a
            // parse failure also ends in true.
            if (endTime.getTime() > startTime.getTime()) {
                if (now.getTime() < startTime.getTime()) return false;
                if (now.getTime() > endTime.getTime()) return false;
            } else {
                // service window wraps past midnight
                if (now.getTime() > endTime.getTime() && now.getTime() < startTime.getTime())
                    return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }
}
