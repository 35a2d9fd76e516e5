/*
 * Covers trip planning: the map point picker, the plan list with its three modes, a plan's step
 * detail with its next-bus count, the plan map, and the input-tip list of the location picker.
 * Some tests reach the plans through the search screen. Others build AMap route objects (rides,
 * walks, steps, a BusPath) by hand and pass them to RouteGuideDetailActivity.start to test a
 * particular path shape. A bare Activity serves as the caller of the static start methods, and
 * next() then picks up the activity they started. Where next-bus counts are checked, the server
 * clock is first set to 10:00.
 */
package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;
import com.dk.qingdaobus.bean.dbmodel.SearchRecord;
import com.dk.qingdaobus.util.DbUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Picking a point on the map, the transit plans, a plan's detail and its map. */
public class TripTest extends AppTest {
    /**
     * The school's point, used as the destination of the hand-built paths.
     */
    private static final LatLng SCHOOL = new LatLng(32.6947, 119.0086); // 天长中学

    /** The server's buses at 10:00, when every route runs; the app's own checks don't read the hour here. */
    private static void busesAtTen() {
        // Sets the server clock to 10:00:00 before a plans screen asks where the buses are.
        serverTime(10, 0, 0);
    }

    /** Plans from here to a place, as the search screen opens them. */
    private RouteGuideListActivity plansTo(String place) {
        // Types the place on the search screen, lets the rows arrive, and taps the first place
        // row, which opens plans from the current position.
        SearchTotalActivity search = start(SearchTotalActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.edt_searchtext)).setText(place);
        idle(100);
        ((ViewGroup) search.findViewById(R.id.ly_locationcontent)).getChildAt(0).performClick();
        return next(search, RouteGuideListActivity.class);
    }

    /** The caller of the screens that a static start() opens (the trip tab's activity, or the plan list). */
    private static Activity caller() {
        // An empty activity that only provides a context for the static start methods, so next()
        // can read the intent they start.
        return start(Activity.class, null);
    }

    private static String nextBus(ViewGroup v) {
        // The next-bus text under v, for example "3站", matched below as digits followed by 站.
        return text(v, R.id.tv_nextnum);
    }

    @Test
    public void mapPointNamesTheCentreListsNearbyStarsAndHandsItBack() throws Exception {
        Activity tab = caller();
        // Opens the picker as the trip tab does.
        SelectGuideLocationActivity.start(tab, 8);
        SelectGuideLocationActivity picker = next(tab, SelectGuideLocationActivity.class);
        picker.findViewById(R.id.ly_mapselect).performClick();
        SelectMapPointActivity point = next(picker, SelectMapPointActivity.class);
        idle(100);
        TextView centre = point.findViewById(R.id.tv_center);
        ListView nearby = point.findViewById(R.id.lv_arround);
        AMap map = ((MapView) point.findViewById(R.id.map)).getMap();
        // At first the centre is named 千秋广场, with ten places nearby.
        assertEquals("千秋广场", centre.getText().toString());
        assertEquals(10, nearby.getCount());

        // Two moves before the nearby places of the first arrive.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.679, 119.001), 16));
        // The second move comes before the first one's nearby reply, so the centre name and rows
        // must follow only the last move.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.6895, 119.0155), 16));
        idle(100);
        assertEquals("新河公园", centre.getText().toString());
        List<String> rows = new ArrayList<>(), markers = new ArrayList<>();
        for (int i = 0; i < nearby.getCount(); i++) rows.add(((PoiItem) nearby.getItemAtPosition(i)).getTitle());
        for (Marker m : map.getMapScreenMarkers()) markers.add(m.getTitle());
        assertEquals("新河公园", rows.get(0));
        // Markers are added in row order, so the titles match the list one for one.
        assertEquals(rows, markers);

        point.findViewById(R.id.img_fav_center).performClick();
        // The star stores the centre's name with its exact coordinates.
        assertTrue(FavoritePlace.isFavorite("新河公园", 32.6895, 119.0155));
        point.findViewById(R.id.tv_center).performClick();
        // Tapping the centre's name sets result 120 on the point screen, and returnTo delivers it
        // to the picker.
        assertEquals(120, shadowOf(point).getResultCode());
        returnTo(picker, point);
        // The picker hands the point on as the start and keeps it as a recent place.
        SearchRecord recent = DbUtil.getInstance().getDbManager().selector(SearchRecord.class).findFirst();
        // Name and coordinates are joined so that one assertion checks the stored recent place.
        assertEquals("新河公园 32.6895 119.0155", recent.getItemName() + " " + recent.getLatitude() + " " + recent.getLongitude());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void eachTabPlansByItsModeWithTheNextBusOfTheFirstRide() throws Exception {
        busesAtTen();
        locate(32.679, 119.001); // 人民医院
        RouteGuideListActivity list = plansTo("新河公园");
        ListView plans = list.findViewById(R.id.lv_scheme);
        // Waits until the first plan's row shows a stop count for its first ride.
        waitFor("next bus", () -> nextBus(plans).matches("\\d+站"));
        BusPath fastest = (BusPath) plans.getItemAtPosition(0);
        // The first tab orders plans by duration, so no later plan is shorter than row 0.
        for (int i = 1; i < plans.getCount(); i++) {
            assertTrue(fastest.getDuration() <= ((BusPath) plans.getItemAtPosition(i)).getDuration());
        }

        list.findViewById(R.id.tv_type2).performClick();
        // A different object at row 0 shows that the list was replaced by the second mode's reply,
        // not just redrawn.
        waitFor("least walking", () -> plans.getItemAtPosition(0) != fastest && nextBus(plans).matches("\\d+站"));
        BusPath leastWalk = (BusPath) plans.getItemAtPosition(0);
        // This plan walks less but takes longer than the fastest; the second tab's indicator is
        // shown instead of the first's.
        assertTrue(leastWalk.getWalkDistance() < fastest.getWalkDistance() && leastWalk.getDuration() > fastest.getDuration());
        assertTrue(list.findViewById(R.id.img_winter2).isShown() && !list.findViewById(R.id.img_winter1).isShown());

        list.findViewById(R.id.tv_type3).performClick();
        waitFor("fewest changes", () -> plans.getItemAtPosition(0) != leastWalk && nextBus(plans).matches("\\d+站"));

        // Restored after the process was gone: the class's static fields are fresh, the intent is kept.
        RouteGuideListActivity restored = restored(list);
        waitFor("restored plans", () -> ((ListView) restored.findViewById(R.id.lv_scheme)).getCount() > 0);
        // The title is rebuilt from the kept intent.
        assertEquals("到 新河公园", text(restored, R.id.tv_title_to));
    }

    @Test
    public void planDetailShowsStepsStopsNextBusNavigationAndMap() throws Exception {
        busesAtTen();
        RouteGuideListActivity list = plansTo("天长中学");
        ListView plans = list.findViewById(R.id.lv_scheme);
        idle(100);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        RouteGuideDetailActivity detail = next(list, RouteGuideDetailActivity.class);
        ViewGroup path = ((ViewGroup) detail.findViewById(R.id.viewpager)).findViewById(R.id.ly_path);
        waitFor("next bus", () -> nextBus(path).matches("\\d+站"));
        String steps = String.join(" | ", texts(path));
        // 96 m with AMap's duration shows as "约1.3分钟", while the first walk of 15 m shows in
        // seconds; the stop count is the only part that varies, so it is matched as digits.
        assertTrue(steps, steps.matches("从 当前位置 \\| 步行15\\.0米 约13秒 \\| 1路 \\| 开往汽车北站 \\| \\d+站 \\| 千秋广场上车 \\| 2站 \\| 市政府"
                + " \\| 天长中学下车 \\| 步行96\\.0米 约1\\.3分钟 \\| 到达 天长中学"));

        // Walking navigation: the picker of map apps, none of them installed here.
        path.getChildAt(0).findViewById(R.id.iv_footprint).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("高德地图", "百度地图", "腾讯地图"), Arrays.asList(shadowOf(picker).getItems()));
        // Item 0 is the first listed map app; it is not installed, so a toast explains this
        // instead of navigating.
        shadowOf(picker).clickOnItem(0);
        assertEquals("您尚未安装高德地图或地图版本过低", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.iv_right).performClick();
        BusPathMapActivity mapScreen = next(detail, BusPathMapActivity.class);
        AMap planMap = ((MapView) mapScreen.findViewById(R.id.map)).getMap();
        List<String> markers = new ArrayList<>();
        for (Marker m : planMap.getMapScreenMarkers()) markers.add(m.getTitle());
        // One marker for each leg, in order: walk, ride, walk, then the destination.
        assertEquals(Arrays.asList("步行", "换乘公交", "步行", "到达目的地"), markers);
        // Fitted to the plan once the map is laid out, not left at the default zoom 10.
        assertTrue(planMap.getCameraPosition().zoom > 14);
        assertTrue(screenText(mapScreen), screenText(mapScreen).startsWith("从 当前位置 | 到 天长中学 | 1路"));
    }

    /** AMap gives no walk to the first stop when the trip starts at it: the path begins with the bus. */
    @Test
    public void nextBusLandsOnTheFirstRideWhenThePathStartsWithIt() throws Exception {
        busesAtTen();
        // A ride from 千秋广场 to 天长中学 with 市政府 between, then a 96 m walk of 80 s to the school.
        LatLonPoint stop = new LatLonPoint(32.684, 119.005), alight = new LatLonPoint(32.694, 119.008);
        LatLonPoint school = new LatLonPoint(SCHOOL.latitude, SCHOOL.longitude);
        RouteBusLineItem ride = new RouteBusLineItem("1路", "AM0011", Arrays.asList(stop, alight), new BusStationItem("千秋广场", stop),
                new BusStationItem("天长中学", alight), Collections.singletonList(new BusStationItem("市政府", new LatLonPoint(32.689, 119.005))));
        RouteBusWalkItem walk = new RouteBusWalkItem(alight, school, 96, 80, Collections.singletonList(new WalkStep("步行96米到达终点", Arrays.asList(alight, school))));
        // Step 1 has a ride but no walk, so the path begins with the bus itself.
        BusPath path = new BusPath(Arrays.asList(new BusStep(null, Collections.singletonList(ride), null), new BusStep(walk, new ArrayList<>(), null)), 2, 300, 1160, 96);
        Activity list = caller();
        // The origin is the boarding stop, and the plan index is 0 in a result that holds only
        // this path.
        RouteGuideDetailActivity.start(list, new LatLng(32.684, 119.005), SCHOOL, "千秋广场", "天长中学", new BusRouteResult(Collections.singletonList(path)), 0);
        RouteGuideDetailActivity detail = next(list, RouteGuideDetailActivity.class);
        ViewGroup steps = ((ViewGroup) detail.findViewById(R.id.viewpager)).findViewById(R.id.ly_path);
        // With no walk row first, the next-bus count must land on child 0, the ride's row.
        waitFor("next bus", () -> nextBus((ViewGroup) steps.getChildAt(0)).matches("\\d+站"));
        // The second row ends the trip at the school.
        assertEquals("到达 天长中学", texts(steps.getChildAt(1)).get(1));
    }

    /** The walk ends a few metres from its stop, across a 0.01° line; a change at 市政府 and no walk at the end. */
    @Test
    public void offsetStopAndNoLastWalkKeepTheWalkFirstAndOpenTheMap() throws Exception {
        // Gate and stop lie about 7 m apart, but rounded to two decimals the gate's latitude is
        // 32.68 and the stop's is 32.69.
        LatLonPoint here = new LatLonPoint(32.6841, 119.0049), gate = new LatLonPoint(32.68496, 119.005), stop = new LatLonPoint(32.68502, 119.005);
        LatLonPoint hall = new LatLonPoint(32.689, 119.005), school = new LatLonPoint(SCHOOL.latitude, SCHOOL.longitude);
        RouteBusWalkItem walk = new RouteBusWalkItem(here, gate, 96, 80, Collections.singletonList(new WalkStep("步行96米", Arrays.asList(here, gate))));
        RouteBusLineItem one = new RouteBusLineItem("1路", "AM0011", Arrays.asList(stop, hall), new BusStationItem("千秋广场", stop), new BusStationItem("市政府", hall), new ArrayList<>());
        RouteBusLineItem two = new RouteBusLineItem("2路", "AM0021", Arrays.asList(hall, school), new BusStationItem("市政府", hall), new BusStationItem("天长中学", school), new ArrayList<>());
        // A walk then 1路, then 2路 boarded where 1路 ends, with no walk at the end.
        BusPath path = new BusPath(Arrays.asList(new BusStep(walk, Collections.singletonList(one), null), new BusStep(null, Collections.singletonList(two), null)), 2, 400, 1200, 96);
        Activity list = caller();
        RouteGuideDetailActivity.start(list, new LatLng(LAT, LNG), SCHOOL, "当前位置", "天长中学", new BusRouteResult(Collections.singletonList(path)), 0);
        RouteGuideDetailActivity detail = next(list, RouteGuideDetailActivity.class);
        ViewGroup steps = ((ViewGroup) detail.findViewById(R.id.viewpager)).findViewById(R.id.ly_path);
        // The first row stays a walk: 96 m in 80 s, and 80/60 ≈ 1.33, shown as 1.3 minutes.
        assertEquals(Arrays.asList("从 当前位置", "步行96.0米 约1.3分钟"), texts(steps.getChildAt(0)));
        detail.findViewById(R.id.iv_right).performClick();
        List<String> markers = new ArrayList<>();
        for (Marker m : ((MapView) next(detail, BusPathMapActivity.class).findViewById(R.id.map)).getMap().getMapScreenMarkers()) markers.add(m.getTitle());
        // Each ride gets its own change marker, and with no final walk the destination marker
        // comes next.
        assertEquals(Arrays.asList("步行", "换乘公交", "换乘公交", "到达目的地"), markers);
    }

    @Test
    public void tipsWithoutAPointAreDroppedAndTheRestSortedByDistance() {
        Activity tab = caller();
        SelectGuideLocationActivity.start(tab, 9);
        SelectGuideLocationActivity picker = next(tab, SelectGuideLocationActivity.class);
        ListView list = picker.findViewById(R.id.lv_content);
        // Three tips, one without a point, delivered with code 1000.
        picker.onGetInputtips(new ArrayList<>(Arrays.asList(tip("汽车北站", 32.7, 119.012), tip("无坐标", null), tip("市政府", 32.689, 119.005))), 1000);
        // The tip without a point is dropped, and the nearer 市政府 comes before 汽车北站.
        assertEquals(Arrays.asList("市政府", "汽车北站"), Arrays.asList(((Tip) list.getItemAtPosition(0)).getName(), ((Tip) list.getItemAtPosition(1)).getName()));
        assertEquals(2, list.getCount());
        // A failed search empties the list.
        picker.onGetInputtips(new ArrayList<>(Collections.singletonList(tip("市政府", 32.689, 119.005))), 1802);
        assertEquals(0, list.getCount());
    }

    /**
     * lng is varargs so that tip("无坐标", null) can omit it; lng[0] is read only when lat is given,
     * and a null lat leaves the tip without a position.
     */
    private static Tip tip(String name, Double lat, double... lng) {
        Tip t = new Tip();
        t.setName(name);
        if (lat != null) t.setPostion(new LatLonPoint(lat, lng[0]));
        return t;
    }
}
