/*
 * Robolectric tests for the real-time route screen: its direction switch, the nearest buses, the
 * departure, bus-detail, bus-photo and rating popups, and its links to the timetable, other routes
 * at the stop and route news. They also cover the sub-route choice, the route map with moving bus
 * markers, and the arrival reminder service with its notification. A @Before method puts the
 * server clock at 10:04:30, and tests move it with serverTime to make buses advance. route1()
 * opens route 1 at stop S4 and waits until the next-bus count ends in 站. One test swaps
 * BusServer.clock for a blocking clock to hold back the server's answer.
 */
package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.SegmentStationAdapter;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.bean.dbmodel.ArriveRemind;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.service.RemindService;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import busserver.BusServer;

/** The real-time route view, its map and its arrival reminder. */
public class RouteInfoActivityTest extends AppTest {

    /**
     * Runs before each test, so every test starts from the same server time unless it sets its
     * own.
     */
    @Before
    public void at1004() {
        serverTime(10, 4, 30);
    }

    /** The route view as a nearby row opens it: route 1 at 千秋广场. */
    private RouteInfoActivity route1() {
        // The same extras a nearby row passes: route 1 and stop S4.
        Intent intent = new Intent(app, RouteInfoActivity.class).putExtra("routeid", "1").putExtra("stationid", "S4");
        RouteInfoActivity a = start(RouteInfoActivity.class, intent);
        // The count gains its 站 suffix only once bus data has arrived, so callers can read bus
        // fields straight away.
        waitFor("buses", () -> text(a, R.id.tv_nextnum).endsWith("站"));
        return a;
    }

    private PopupWindow popup() {
        // Waits until a popup exists and is showing, then returns that latest popup. Callers
        // compare content views to tell one popup from the next.
        waitFor("popup", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void routeViewOfOneDirectionWithItsBuses() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The click must wait until the news bar is visible and nearby rows show 开往, so that a
        // route row exists to open.
        waitFor("news and nearby", () -> main.findViewById(R.id.tv_newsinfo).getVisibility() == View.VISIBLE
                && screenText(main).contains("开往"));
        main.findViewById(R.id.ll_route).performClick();
        RouteInfoActivity a = next(main, RouteInfoActivity.class);
        View v = a.getWindow().getDecorView();
        waitFor("buses", () -> text(v, R.id.tv_nextnum).endsWith("站"));
        SegmentStationAdapter stations = (SegmentStationAdapter) ((ListView) a.findViewById(R.id.lv_routedetail)).getAdapter();
        assertEquals("1路", text(v, R.id.tv_title));
        // The row's stop (千秋广场 北侧) is of one direction: the row's own.
        assertEquals("火车站 → 汽车北站", text(v, R.id.tv_station_from_to));
        // The adapter's selectedindex points into the current direction's station list at the
        // opening stop.
        assertEquals("千秋广场", stations.mSegmentInfo.getStationList().get(stations.selectedindex).getStationName());
        // Only this direction's buses: one is a stop away, the next has not left.
        assertEquals("1站", text(v, R.id.tv_nextnum));
        assertEquals("--", text(v, R.id.tv_nextbynextnum));
        // Any of the three route 1 plates is accepted.
        assertTrue(text(v, R.id.tv_bus_name).matches("皖M-1000[123]"));
        assertTrue(text(v, R.id.tv_nextdistance).matches("\\d+m"));
        assertEquals("18.00℃", text(v, R.id.tv_temperature));
        assertEquals("舒适", text(v, R.id.tv_density));

        // Switching direction keeps the same stop selected, found again in the other direction's
        // list.
        a.findViewById(R.id.tv_switch).performClick();
        assertEquals("汽车北站 → 火车站", text(v, R.id.tv_station_from_to));
        assertEquals("千秋广场", stations.mSegmentInfo.getStationList().get(stations.selectedindex).getStationName());

        a.findViewById(R.id.tv_more_bus).performClick();
        View departures = popup().getContentView();
        assertEquals("始发站：汽车北站", text(departures, R.id.tv_startstation));
        assertTrue(((ListView) departures.findViewById(R.id.lv_schedule)).getAdapter().getCount() > 50);
        a.findViewById(R.id.tv_bus_detail).performClick();
        // The bus-detail popup replaces the departures popup, so the wait looks for a different
        // content view.
        waitFor("bus detail", () -> popup().getContentView() != departures);
        // The nearest bus at the 南侧 stop runs this way.
        assertEquals("始发站：汽车北站", text(popup().getContentView(), R.id.tv_start_station));
        a.findViewById(R.id.ly_livepicture).performClick();
        waitFor("bus photo", () -> popup().getContentView().findViewById(R.id.tv_busname) != null);
        assertEquals(text(v, R.id.tv_bus_name), text(popup().getContentView(), R.id.tv_busname));

        a.findViewById(R.id.ly_share).performClick();
        PopupWindow share = popup();
        // Rating first fails because no user is logged in. Setting MyApplication.User with a user
        // name makes the same tap close the popup and show the thanks toast.
        share.getContentView().findViewById(R.id.iv_score4).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        MyApplication.User = new UserInfo();
        MyApplication.User.setUserName("13800000000");
        share.getContentView().findViewById(R.id.iv_score4).performClick();
        waitFor("rated", () -> !share.isShowing());
        assertEquals("感谢您的评分", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_moreschedule).performClick();
        ScheduleActivity schedule = next(a, ScheduleActivity.class);
        waitFor("timetable", () -> text(schedule, R.id.tv_title_right).equals("汽车北站\n始发"));
        assertEquals("火车站\n始发", text(schedule, R.id.tv_title_left));
        a.findViewById(R.id.ly_otherrouteinstation).performClick();
        // The other-routes link starts an activity carrying a StationInfo for stop S17.
        assertEquals("S17", ((StationInfo) shadowOf(a).getNextStartedActivity().getParcelableExtra("station")).getStationID());
        // The news about this route (stored by the home tab) lights the news icon.
        a.findViewById(R.id.iv_info).performClick();
        BusNewsListActivity news = next(a, BusNewsListActivity.class);
        waitFor("route news", () -> screenText(news).contains("1路千秋广场站临时迁移"));
    }

    @Test
    public void subRouteChoiceReachesTheQueries() throws Exception {
        // As the route search opens a combined route.
        Intent intent = new Intent(app, RouteInfoActivity.class).putExtra("routeid", "2").putExtra("routename", "2路")
                .putExtra("isHaveSubRouteCombine", "1");
        // A tap on the arrow before the server answers with the route's data opens nothing.
        CountDownLatch answer = new CountDownLatch(1);
        // The original clock is kept. The replacement passes through the zone calls, but instant()
        // blocks until the latch opens, so any server reply that reads the time waits until then.
        Clock at = BusServer.clock;
        BusServer.clock = new Clock() {
            public ZoneId getZone() { return at.getZone(); }
            public Clock withZone(ZoneId zone) { return at.withZone(zone); }
            public Instant instant() {
                try { answer.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
                return at.instant();
            }
        };
        RouteInfoActivity a = start(RouteInfoActivity.class, intent);
        View v = a.getWindow().getDecorView();
        // This tap happens while the server's reply is still held back.
        a.findViewById(R.id.iv_expand_more).performClick();
        // The real clock is restored before the latch opens, so later server calls read the time
        // without the latch.
        BusServer.clock = at;
        answer.countDown();
        // The early tap must not have created any popup.
        assertNull(shadowOf(app).getLatestPopupWindow());
        waitFor("buses", () -> text(v, R.id.tv_bus_name).startsWith("皖M"));
        assertEquals("2路(全部)", text(v, R.id.tv_title));
        a.findViewById(R.id.tv_title).performClick();
        ListView list = popup().getContentView().findViewById(R.id.lv_subroute);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2路区间", text(list.getAdapter().getView(2, null, list), R.id.tv_name));
        // A null view with position and id 2 selects the third sub-route, 2路区间.
        list.performItemClick(null, 2, 2);
        assertEquals("2路区间", text(v, R.id.tv_title));
        // Its own stations and times.
        assertEquals(3, ((ListView) a.findViewById(R.id.lv_routedetail)).getAdapter().getCount());
        assertTrue(text(v, R.id.tv_info).startsWith("首 07:00\t\t\t末 19:00"));
        // Only the 区间 bus now: its next departure from 广陵路口.
        waitFor("区间 bus", () -> text(v, R.id.tv_bus_name).equals("皖M-20004"));
        a.findViewById(R.id.ly_remind).performClick();
        // The reminder stores the chosen sub-route's id, 22, and is not marked as combined.
        ArriveRemind remind = DbUtil.getInstance().getDbManager().findFirst(ArriveRemind.class);
        assertEquals("22", remind.getRouteID());
        assertFalse(remind.isIsCombine());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void routeMapDrawsLineStationsAndRunningBuses() throws Exception {
        RouteInfoActivity a = route1();
        a.findViewById(R.id.iv_right).performClick();
        RouteMapActivity map = next(a, RouteMapActivity.class);
        View v = map.getWindow().getDecorView();
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        // AMap keeps its polylines in a private field, read here by reflection. The later waits
        // reuse this one list object.
        Field f = AMap.class.getDeclaredField("polylines");
        f.setAccessible(true);
        List<Polyline> lines = (List<Polyline>) f.get(amap);
        // The map is ready once 6 polylines and 10 markers are drawn.
        waitFor("line and bus", () -> lines.size() == 6 && amap.getMapScreenMarkers().size() == 10);
        assertEquals("火车站 → 汽车北站", text(v, R.id.tv_station));
        assertEquals(32.67, lines.get(0).getPoints().get(0).latitude, 1e-6);
        // Off-peak sections are green.
        assertEquals(map.getResources().getColor(R.color.traffic_green), lines.get(0).getColor(0));
        Marker bus = busMarker(amap);
        assertTrue(bus.getSnippet().matches("皖M-1000[123]"));

        // Moves the server three minutes ahead and sends the map's handler message 121. The wait
        // then expects the bus marker further north than before.
        serverTime(10, 7, 30);
        map.mHandler.sendEmptyMessage(121);
        waitFor("bus moved", () -> busMarker(amap) != null && busMarker(amap).getPosition().latitude > bus.getPosition().latitude);

        map.findViewById(R.id.iv_change_direction).performClick();
        assertEquals("汽车北站 → 火车站", text(v, R.id.tv_station));
        // After the direction change, the first polyline starts at latitude 32.7 instead of 32.67.
        waitFor("other direction", () -> lines.size() == 6 && lines.get(0).getPoints().get(0).latitude == 32.7);
    }

    /**
     * Returns the first marker whose snippet starts with a 皖M plate, or null when no bus is drawn.
     */
    private static Marker busMarker(AMap amap) {
        for (Marker m : amap.getMapScreenMarkers()) {
            if (m.getSnippet() != null && m.getSnippet().startsWith("皖M")) return m;
        }
        return null;
    }

    @Test
    public void bellRemindsOnceWhenTheBusIsNear() throws Exception {
        // At 10:00:30 the bus is still three stops from the stop.
        serverTime(10, 0, 30);
        RemindSettingActivity settings = start(RemindSettingActivity.class, null);
        // After the add tap the stop count reads 2. The two switches are toggled, and the
        // notification later carries neither sound nor vibration.
        settings.findViewById(R.id.img_add).performClick();
        settings.findViewById(R.id.sw_sound).performClick();
        settings.findViewById(R.id.sw_shake).performClick();
        assertEquals("2", text(settings, R.id.tv_stationnum));

        RouteInfoActivity a = route1();
        a.findViewById(R.id.ly_remind).performClick();
        ArriveRemind remind = DbUtil.getInstance().getDbManager().findFirst(ArriveRemind.class);
        // The reminder saved from the route screen takes the count of 2 from the settings.
        assertEquals(2, remind.getNextNum());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The earlier version's one channel, with the default sound, as on a phone that had it.
        nm.createNotificationChannel(new NotificationChannel(NotificationUtils.id, NotificationUtils.name, NotificationManager.IMPORTANCE_HIGH));
        Robolectric.setupService(RemindService.class);
        settle();
        // Three stops away is more than the 2 set, so no notification is posted yet.
        assertEquals("3 stops away", 0, shadowOf(nm).size());

        // At 10:02:30 the bus is 2 stops away. The service posts one notification after the idle.
        serverTime(10, 2, 30);
        idle(10000);
        waitFor("reminder", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("1路 距 千秋广场 还有 2 站，请做好上车准备", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(n.sound);
        assertNull(n.vibrate);
        // From Android 8 the channel decides: it follows the switches too.
        assertNull(nm.getNotificationChannel(n.getChannelId()).getSound());
        assertFalse(nm.getNotificationChannel(n.getChannelId()).shouldVibrate());
        assertEquals("S4", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("stationid"));
        // The reminder row is deleted once it has fired.
        assertTrue(DbUtil.getInstance().getDbManager().findAll(ArriveRemind.class).isEmpty());

        nm.cancelAll();
        // cancelAll clears the shown notification. Moving to 10:04:30 and idling must post nothing
        // new, since the reminder is gone.
        serverTime(10, 4, 30);
        idle(10000);
        settle();
        assertEquals("once", 0, shadowOf(nm).size());
    }
}
