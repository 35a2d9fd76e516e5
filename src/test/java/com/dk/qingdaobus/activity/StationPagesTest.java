package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.amap.Cluster;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.util.DbUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The station page and the station map, opened from the home tab's nearby list. */
public class StationPagesTest extends AppTest {

    @Before
    public void at1004() {
        // Every test here runs with the server clock at 10:04:30.
        serverTime(10, 4, 30);
    }

    private MainActivity home() {
        MainActivity main = start(MainActivity.class, null);
        // Nearby rows show 开往 only once their live data has come in.
        waitFor("nearby stations", () -> screenText(main).contains("开往"));
        return main;
    }

    /** A finger on the marker, through the window as on a phone. */
    private static void tap(StationMapActivity map, Marker marker) throws Exception {
        View mapView = map.findViewById(R.id.map);
        int[] at = new int[2];
        mapView.getLocationInWindow(at);
        // A touch point is the map view's position in the window plus the marker's position inside
        // the map view.
        float x = at[0] + screen(mapView, "screenX", marker), y = at[1] + screen(mapView, "screenY", marker);
        long t = SystemClock.uptimeMillis();
        View decor = map.getWindow().getDecorView();
        // DOWN and UP at the same point, 50 ms apart, make a tap rather than a drag.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Where the map stand-in draws the marker, along one axis. */
    private static float screen(View mapView, String axis, Marker marker) throws Exception {
        // getDeclaredMethod finds private methods, but only ones declared on MapView itself, not
        // on its superclasses.
        Method m = MapView.class.getDeclaredMethod(axis, LatLng.class);
        m.setAccessible(true);
        return (float) m.invoke(mapView, marker.getPosition());
    }

    @Test
    public void stationPageListsEveryRouteLive() throws Exception {
        // No stop near has more than three routes (the "more" link): the route view's "本站其他线路" opens it.
        MainActivity main = home();
        main.findViewById(R.id.ll_route).performClick();
        RouteInfoActivity route1 = next(main, RouteInfoActivity.class);
        // tv_nextnum ends in 站 only once the live data is shown.
        waitFor("route view", () -> text(route1, R.id.tv_nextnum).endsWith("站"));
        route1.findViewById(R.id.ly_otherrouteinstation).performClick();
        StationInfoActivity page = next(route1, StationInfoActivity.class);
        ListView list = page.findViewById(R.id.listview);
        waitFor("routes", () -> list.getAdapter().getCount() == 2);
        String text = screenText(page);
        assertTrue(text, text.startsWith("千秋广场 | 1路 | 汽车北站 | 1站 | ") && text.contains("3路 | 工业园区 | "));

        // Row 1 is 3路. The saved favourite takes that row's route and the stop's longitude,
        // 119.005.
        list.getChildAt(1).findViewById(R.id.iv_favorite).performClick();
        FavoriteStation saved = DbUtil.getInstance().getDbManager().findFirst(FavoriteStation.class);
        assertEquals("3", saved.getRouteID());
        assertEquals(119.005, saved.getLon(), 1e-6);

        list.getChildAt(1).findViewById(R.id.ll_route).performClick();
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals("3", route.getStringExtra("routeid"));
        // The route link passes both the route and the stop, S4.
        assertEquals("S4", route.getStringExtra("stationid"));
    }

    @Test
    public void stationMapClustersAndShowsTappedStation() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.iv_right).performClick();
        StationMapActivity map = next(main, StationMapActivity.class);
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Fitted to the stations once laid out: the two sides of a stop make one cluster; a tap shows its first and zooms in.
        waitFor("markers", () -> amap.getMapScreenMarkers().size() == 5);
        Marker square = amap.getMapScreenMarkers().get(0);
        assertEquals(2, ((Cluster) square.getObject()).getClusterItems().size());
        tap(map, square);
        waitFor("千秋广场 routes", () -> screenText(map).contains("1路 | 汽车北站"));
        waitFor("zoomed in", () -> amap.getMapScreenMarkers().size() == 9);
        for (Marker m : amap.getMapScreenMarkers()) {
            // Of the nine markers after zooming in, only the one whose first station is S21 is
            // clicked.
            if (((Cluster) m.getObject()).getClusterItems().get(0).getStationID().equals("S21")) amap.performMarkerClick(m);
        }
        // 商业街's routes replace 千秋广场's, so 1路 must be gone.
        waitFor("商业街 routes", () -> screenText(map).contains("3路 | 体育馆") && !screenText(map).contains("1路"));
        // Header row first, then the routes; a star keeps the tapped station's position.
        ((ListView) map.findViewById(R.id.lv_routelist)).getChildAt(1).findViewById(R.id.iv_favorite).performClick();
        // The favourite takes 119.015 from the tapped station, not the stop shown before it.
        assertEquals(119.015, DbUtil.getInstance().getDbManager().findFirst(FavoriteStation.class).getLon(), 1e-6);

        // Restored in a new process, where the list handed over by start() is empty: the same stations.
        Bundle state = new Bundle();
        map.onSaveInstanceState(state);
        // Clearing the static sStations mimics a fresh process. The restored map must rebuild its
        // stations from the saved state alone.
        Field handed = StationMapActivity.class.getDeclaredField("sStations");
        handed.setAccessible(true);
        ((List<?>) handed.get(null)).clear();
        StationMapActivity restored = Robolectric.buildActivity(StationMapActivity.class, map.getIntent()).setup(state).get();
        waitFor("restored routes", () -> screenText(restored).contains("1路 | 汽车北站"));
    }
}
