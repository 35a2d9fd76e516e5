/*
 * Drives the vehicle search and vehicle inquiry entries of the 我的 tab and the track playback
 * screen, checking search results, the bus shown on the map and how its marker moves. mine() is
 * the shared start: it launches MainActivity and switches to the tab that holds the entries. The
 * search test sets one time with serverTime before searching and a later one before refreshing,
 * and expects the marker to move between the two.
 */
package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;

import org.junit.Test;

/** Vehicle search and inquiry from the 我的 tab, and the bus track demo. */
public class BusSearchTest extends AppTest {

    private MainActivity mine() {
        MainActivity main = start(MainActivity.class, null);
        tab(main, R.id.rl_mycenter);
        return main;
    }

    @Test
    public void vehicleSearchOpensTheBusOnTheMap() throws Exception {
        serverTime(10, 4, 0);
        MainActivity main = mine();
        // Shown under the vehicle inquiry flag, though the video flag is off.
        View entry = main.findViewById(R.id.tv_search_bus);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        SearchBusActivity search = next(main, SearchBusActivity.class);
        ListView list = search.findViewById(R.id.lv_content);
        ((EditText) search.findViewById(R.id.edt_searchtext)).setText("M-1000");
        // The adapter fills asynchronously, hence the wait on its count; the partial plate matches
        // five buses, and the longer number narrows them to one.
        waitFor("1路 buses", () -> list.getAdapter().getCount() == 5);
        ((EditText) search.findViewById(R.id.edt_searchtext)).setText("10005");
        waitFor("one bus", () -> list.getAdapter().getCount() == 1);
        // getView builds a fresh row for position 0, so the row's own click listener, not the
        // list's item listener, must open the map.
        list.getAdapter().getView(0, null, list).performClick();

        MapBusActivity map = next(search, MapBusActivity.class);
        View v = map.getWindow().getDecorView();
        waitFor("bus state", () -> text(v, R.id.tv_bus_name).equals("车辆：皖M-10005"));
        assertEquals("线路：1路", text(v, R.id.tv_route_name));
        AMap amap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        LatLng before = amap.getMapScreenMarkers().get(0).getPosition();
        // Once loaded, the camera is expected to be centred on the bus marker's latitude.
        assertEquals(before.latitude, amap.getCameraPosition().target.latitude, 1e-9);
        // With the clock three minutes later, pressing iv_right must give the marker a new
        // latitude.
        serverTime(10, 7, 0);
        map.findViewById(R.id.iv_right).performClick();
        waitFor("refreshed", () -> amap.getMapScreenMarkers().get(0).getPosition().latitude != before.latitude);
    }

    @Test
    public void vehicleInquiryPageFromMoreServices() {
        MainActivity main = mine();
        main.findViewById(R.id.tv_more_service).performClick();
        CheckMoreServicesActivity more = next(main, CheckMoreServicesActivity.class);
        RecyclerView grid = more.findViewById(R.id.more_services_rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Tiles are matched by label, not position, so the click still lands if the grid order
            // changes.
            if (texts(grid.getChildAt(i)).contains("车辆查询")) grid.getChildAt(i).performClick();
        }
        BusInquiryActivity inquiry = next(more, BusInquiryActivity.class);
        assertEquals("车辆查询", text(inquiry, R.id.tv_title));
        String url = shadowOf((WebView) inquiry.findViewById(R.id.webview)).getLastLoadedUrl();
        // The server base comes from the busserver.url system property, falling back to a local
        // address, so the same test can run against another server.
        assertTrue(url, url.startsWith(System.getProperty("busserver.url", "http://127.0.0.1:8801/")) && url.endsWith("/BusPosition_hd.html"));
    }

    @Test
    public void busTrackMarkerMovesAlongItsLine() {
        // Declared in the manifest only: started as the system would.
        BusLineMoveActivity move = start(BusLineMoveActivity.class, null);
        AMap amap = ((MapView) move.findViewById(R.id.map)).getMap();
        assertEquals("车辆行驶轨迹", text(move, R.id.tv_title));
        LatLng start = amap.getMapScreenMarkers().get(0).getPosition();
        // The marker starts at the track's northern end.
        assertEquals(35.956295, start.latitude, 1e-4);
        // Framed on the whole track, which runs from 35.918222 to 35.958552 north.
        assertEquals(35.938387, amap.getCameraPosition().target.latitude, 1e-5);
        idle(20000);
        LatLng half = amap.getMapScreenMarkers().get(0).getPosition();
        // After 20 seconds of idle time the marker must have left its start.
        assertNotEquals(start.latitude, half.latitude, 1e-4);
        idle(21000);
        // After 41 seconds in total it is expected at exactly 35.923813.
        assertEquals(35.923813, amap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
        // iv_left finishes the screen.
        move.findViewById(R.id.iv_left).performClick();
        assertTrue(move.isFinishing());
    }
}
