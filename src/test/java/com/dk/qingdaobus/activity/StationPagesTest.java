package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.amap.Cluster;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.util.DbUtil;

import org.junit.Before;
import org.junit.Test;

/** The station page and the station map, opened from the home tab's nearby list. */
public class StationPagesTest extends AppTest {

    @Before
    public void at1004() {
        serverTime(10, 4, 30);
    }

    private MainActivity home() {
        MainActivity main = start(MainActivity.class, null);
        waitFor("nearby stations", () -> screenText(main).contains("查看更多线路"));
        return main;
    }

    @Test
    public void stationPageListsEveryRouteLive() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.tv_more_bus).performClick();
        StationInfoActivity page = next(main, StationInfoActivity.class);
        ListView list = page.findViewById(R.id.listview);
        waitFor("routes", () -> list.getAdapter().getCount() == 4);
        String text = screenText(page);
        assertTrue(text, text.startsWith("千秋广场 | 1路 | 汽车北站 | 1站 | "));
        assertTrue(text, text.contains("1路 | 火车站 | 1站 | ") && text.contains("3路 | 工业园区 | "));

        list.getChildAt(2).findViewById(R.id.iv_favorite).performClick();
        FavoriteStation saved = DbUtil.getInstance().getDbManager().findFirst(FavoriteStation.class);
        assertEquals("3", saved.getRouteID());
        assertEquals(119.005, saved.getLon(), 1e-6);

        list.getChildAt(2).findViewById(R.id.ll_route).performClick();
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals("3", route.getStringExtra("routeid"));
        assertEquals("S4", route.getStringExtra("stationid"));
    }

    @Test
    public void stationMapClustersAndShowsTappedStation() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.iv_right).performClick();
        StationMapActivity map = next(main, StationMapActivity.class);
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        waitFor("markers", () -> amap.getMapScreenMarkers().size() == 1);
        // Seen from afar the stations make one cluster; a tap shows its first station and zooms in.
        Marker all = amap.getMapScreenMarkers().get(0);
        assertEquals(6, ((Cluster) all.getObject()).getClusterItems().size());
        amap.performMarkerClick(all);
        waitFor("千秋广场 routes", () -> screenText(map).contains("1路 | 汽车北站"));
        waitFor("zoomed in", () -> amap.getMapScreenMarkers().size() == 6);
        for (Marker m : amap.getMapScreenMarkers()) {
            if (((Cluster) m.getObject()).getClusterItems().get(0).getTitle().equals("商业街")) amap.performMarkerClick(m);
        }
        waitFor("商业街 routes", () -> screenText(map).contains("3路 | 体育馆") && !screenText(map).contains("1路"));
        // Header row first, then the routes; a star keeps the tapped station's position.
        ((ListView) map.findViewById(R.id.lv_routelist)).getChildAt(1).findViewById(R.id.iv_favorite).performClick();
        assertEquals(119.015, DbUtil.getInstance().getDbManager().findFirst(FavoriteStation.class).getLon(), 1e-6);
    }
}
