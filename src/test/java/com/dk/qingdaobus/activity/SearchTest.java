/*
 * Drives the universal search screen under Robolectric: each test first waits for the route table
 * request to finish, then opens SearchTotalActivity and types keys into its search field. The
 * first test checks the route, station and place sections as the key changes, the screen each
 * tapped row opens, and the history those taps build, newest first. The second follows the "more"
 * links into the single-kind list screens, and opens those screens directly with a "key" extra.
 */
package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.util.RequestUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The universal search from the home search bar, and its "more" screens. */
public class SearchTest extends AppTest {

    /** The route table as the splash downloads it. */
    private SearchTotalActivity openSearch() {
        // A one-element array lets the lambda set the flag, since a lambda cannot assign a
        // captured local boolean.
        boolean[] done = {false};
        RequestUtil.getInstance().getAllRouteData(routes -> done[0] = true);
        // Blocks until the callback has run, so the route request has completed before the search
        // screen starts.
        waitFor("route table", () -> done[0]);
        return start(SearchTotalActivity.class, new Intent());
    }

    /**
     * Row texts of one result section, read from the container view with that id.
     */
    private static List<String> rows(SearchTotalActivity s, int section) {
        return texts(s.findViewById(section));
    }

    /**
     * Clicks the section's child at index directly, so each row must be its own child view.
     */
    private static void tapRow(SearchTotalActivity s, int section, int index) {
        ((ViewGroup) s.findViewById(section)).getChildAt(index).performClick();
    }

    @Test
    public void searchesRoutesStationsPlacesAndKeepsHistory() throws Exception {
        SearchTotalActivity s = openSearch();
        EditText edit = s.findViewById(R.id.edt_searchtext);

        // "2" matches two route names; row 1, 2路区间, is the one tapped, and it carries routeid 22.
        edit.setText("2");
        assertEquals(Arrays.asList("2路", "2路区间"), rows(s, R.id.ly_routecontent));
        tapRow(s, R.id.ly_routecontent, 1);
        Intent route = shadowOf(s).getNextStartedActivity();
        assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("22", route.getStringExtra("routeid"));
        Thread.sleep(1000); // the history orders by the second of the tap

        // Two stops share the name 市政府: one row, and the map gets both.
        edit.setText("市政府");
        // Polled rather than asserted at once, unlike the route rows above.
        waitFor("stations", () -> rows(s, R.id.ly_stationcontent).equals(Arrays.asList("市政府")));
        tapRow(s, R.id.ly_stationcontent, 0);
        StationMapActivity map = next(s, StationMapActivity.class);
        waitFor("first stop's routes", () -> screenText(map).contains("汽车北站"));
        // The right arrow moves the map to the second stop of that name, whose routes then replace
        // the first stop's.
        map.findViewById(R.id.iv_right).performClick();
        waitFor("second stop's routes", () -> screenText(map).contains("广陵路口"));
        Thread.sleep(1000);

        // Seven places hold 天长: five rows and "more"; no route, two stations. The replies for 天 come late.
        edit.setText("天");
        // "天" is typed and replaced at once, so the late replies for it must not overwrite the
        // rows for 天长.
        edit.setText("天长");
        settle();
        // Of the seven matching places only five rows show, and the "more" link is visible.
        waitFor("places", () -> rows(s, R.id.ly_locationcontent).size() == 5);
        assertTrue(s.findViewById(R.id.tv_locationmore).isShown());
        assertEquals(Arrays.asList("天长中学", "天长东站"), rows(s, R.id.ly_stationcontent));
        assertEquals(0, rows(s, R.id.ly_routecontent).size());
        assertTrue(!s.findViewById(R.id.tv_routemore).isShown() && !s.findViewById(R.id.tv_stationmore).isShown());
        tapRow(s, R.id.ly_locationcontent, 0);
        RouteGuideListActivity plans = next(s, RouteGuideListActivity.class);
        assertTrue(screenText(plans), screenText(plans).contains("从 当前位置 | 到 天长宾馆"));

        // An empty key brings back the history: the place, the station and the route, newest
        // first.
        edit.setText("");
        idle(100);
        ListView history = s.findViewById(R.id.lv_history);
        assertEquals(Arrays.asList("天长宾馆", "市政府", "2路区间"), texts(history));
        // Position 2 is the oldest entry, the 2路区间 route, so it opens routeid 22 again.
        history.performItemClick(history.getChildAt(2), 2, 2);
        assertEquals("22", shadowOf(s).getNextStartedActivity().getStringExtra("routeid"));
        s.findViewById(R.id.tv_clean).performClick();
        idle(100);
        assertEquals(0, history.getCount());
        assertTrue(!s.findViewById(R.id.tv_clean).isShown());
    }

    @Test
    public void moreScreensOpenRouteStationsAndPlans() {
        SearchTotalActivity s = openSearch();
        ((EditText) s.findViewById(R.id.edt_searchtext)).setText("天长");
        waitFor("places", () -> s.findViewById(R.id.tv_locationmore).isShown());
        s.findViewById(R.id.tv_locationmore).performClick();
        SearchLocationActivity places = next(s, SearchLocationActivity.class);
        ListView list = places.findViewById(R.id.lv_content);
        idle(100);
        // The places screen lists all seven matches, not the five the total screen shows.
        assertEquals(7, list.getCount());
        // Row 5 is 天长东站, which becomes the destination of the plans.
        list.performItemClick(list.getChildAt(5), 5, 5);
        RouteGuideListActivity plans = next(places, RouteGuideListActivity.class);
        waitFor("plans", () -> screenText(plans).contains("2路"));
        assertTrue(screenText(plans), screenText(plans).startsWith("从 当前位置 | 到 天长东站"));
        places.finish();
        // Finishing the places screen after it opened a plan leaves result code 108 on it.
        assertEquals(108, shadowOf(places).getResultCode());

        // "More" routes and stations, with the key their links pass.
        SearchRouteActivity routes = start(SearchRouteActivity.class, new Intent().putExtra("key", "路"));
        list = routes.findViewById(R.id.lv_content);
        // The key 路 matches four routes, in this order; row 0 opens routeid 1.
        assertEquals(Arrays.asList("1路", "2路", "2路区间", "3路"), texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("1", shadowOf(routes).getNextStartedActivity().getStringExtra("routeid"));

        SearchStationActivity stations = start(SearchStationActivity.class, new Intent().putExtra("key", "市政府"));
        ListView stationList = stations.findViewById(R.id.lv_content);
        // One row, as on the total screen, although two stops share the name.
        waitFor("stations", () -> stationList.getCount() == 1);
        stationList.performItemClick(stationList.getChildAt(0), 0, 0);
        StationMapActivity map = next(stations, StationMapActivity.class);
        waitFor("routes at the stop", () -> screenText(map).contains("汽车北站"));
    }
}
