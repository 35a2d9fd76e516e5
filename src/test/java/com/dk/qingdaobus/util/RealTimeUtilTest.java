/*
 * Tests three of the app's real-time helpers directly. StationRealTimeInfo.analysisJson parses a
 * server answer. RealTimeUtil.SortRealTimeList orders routes by their RouteOpenTime counts in the
 * database. RealTimeUtil.isRouteRunning decides from a first and a last time whether a route is in
 * service.
 */
package com.dk.qingdaobus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.dbmodel.RouteOpenTime;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The real-time answers as the screens read them: parsing, the order of routes, the service window. */
public class RealTimeUtilTest extends AppTest {

    /**
     * analysisJson reads a JSON array, so the single object is wrapped in brackets and the only
     * parsed element is returned.
     */
    private static StationRealTimeInfo route(String json) throws Exception {
        return StationRealTimeInfo.analysisJson("[" + json + "]").get(0);
    }

    @Test
    public void parsesTheServerAnswerAndSortsMostOpenedFirst() throws Exception {
        StationRealTimeInfo one = route("{\"RouteID\":\"1\",\"StationID\":\"S4\",\"RouteName\":\"1路\",\"EndStaInfo\":\"火车站-->汽车北站\","
                + "\"FirstTime\":\"2024-01-05 06:00:00\",\"LastTime\":\"2024-01-05 21:30:00\",\"RealtimeInfoList\":[{\"BusID\":\"B10001\","
                + "\"BusName\":\"皖M-10001\",\"StationID\":\"S3\",\"RunTime\":3,\"ISLast\":0,\"SpaceNum\":1,\"Areaconglevel\":\"2\","
                + "\"ForeCastInfo1\":\"到达人民医院\",\"Temperature\":\"18\",\"Distance\":\"612.3\",\"islovebus\":\"1\"}]}");
        RealTimeInfo bus = one.getRealtimeInfoList().get(0);
        assertEquals("火车站-->汽车北站", one.getEndStaInfo());
        assertEquals(1, bus.getSpaceNum());
        assertEquals(3, bus.getRunTime());
        assertEquals("2", bus.getAreaCongLevel());
        assertEquals("1", bus.getIslovebus());
        assertEquals("612.3", bus.getDistance());

        List<StationRealTimeInfo> list = StationRealTimeInfo.analysisJson("[{\"RouteID\":\"1\"},{\"RouteID\":\"2\"},{\"RouteID\":\"3\"}]");
        // No RouteOpenTime rows exist yet, so the sort leaves the routes in the order they
        // arrived.
        RealTimeUtil.SortRealTimeList(list);
        assertEquals("no counts: server order", "1", list.get(0).getRouteID());
        // Opens route 3 twice and route 1 once. The row is created on a route's first open and its
        // count is raised on each open; route 2 gets none.
        for (String id : new String[]{"3", "3", "1"}) {
            RouteOpenTime t = DbUtil.getInstance().getDbManager().selector(RouteOpenTime.class).where("RouteID", "=", id).findFirst();
            if (t == null) {
                t = new RouteOpenTime();
                t.setRouteID(id);
            }
            t.setOpenTimes(t.getOpenTimes() + 1);
            DbUtil.getInstance().getDbManager().saveOrUpdate(t);
        }
        RealTimeUtil.SortRealTimeList(list);
        // Two opens rank route 3 first, and route 1, with one open, comes next.
        assertEquals("3", list.get(0).getRouteID());
        assertEquals("1", list.get(1).getRouteID());
        assertEquals("never opened last", "2", list.get(2).getRouteID());
    }

    @Test
    public void routeRunsOnlyInsideItsServiceWindow() {
        long hour = 3600 * 1000L;
        // The window started an hour ago and ends in an hour, so the route is running.
        assertTrue(RealTimeUtil.isRouteRunning(at(-hour), at(hour)));
        assertFalse("not yet", RealTimeUtil.isRouteRunning(at(hour), at(2 * hour)));
        assertFalse("over", RealTimeUtil.isRouteRunning(at(-2 * hour), at(-hour)));
        // A window past midnight: running outside the gap between end and start.
        assertTrue(RealTimeUtil.isRouteRunning(at(-hour), at(-2 * hour)));
        // Here the start is an hour ahead and the end an hour behind, so now falls in the gap and
        // the route is not running.
        assertFalse(RealTimeUtil.isRouteRunning(at(hour), at(-hour)));
        assertTrue("unknown times count as running", RealTimeUtil.isRouteRunning("2024-01-05 --", "2024-01-05 --"));
    }

    /** Another day at the time of day now + offset, as the server writes it. */
    private static String at(long offset) {
        // The date part of the pattern has no pattern letters, so it is copied as it stands and
        // only the time varies. For example, at 14:30:10 with a one-hour offset this gives
        // 2000-01-01 15:30:10.
        return new SimpleDateFormat("2000-01-01 HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }
}
