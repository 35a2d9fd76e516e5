/*
 * Launches the app through WelcomeActivity and checks the home tab's nearby and favourite station
 * lists, the banner, the news ticker, weather and the about page. launch binds RemindService
 * before startup and stores an AppUseRecord, so the welcome page moves on to MainActivity after
 * its delay. Live arrival rows depend on the server time set in at1004 or later in a test, and
 * they refresh every 30 simulated seconds. Moves reach the list through the service's tracking,
 * pulls through the list's own refresh view, and messages sent through MessageManager. Lists are
 * built from background answers, so the tests poll with waitFor and settle before reading them.
 */
package com.dk.qingdaobus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dk.customwidget.view.AutoTextView;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.AboutUsActivity;
import com.dk.qingdaobus.activity.MainActivity;
import com.dk.qingdaobus.activity.RouteInfoActivity;
import com.dk.qingdaobus.activity.WebviewActivity;
import com.dk.qingdaobus.activity.WelcomeActivity;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.dbmodel.AppUseRecord;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.service.RemindService;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The home tab from the app's start: nearby stations, favourites, the news ticker. */
public class HomeFragmentTest extends AppTest {

    @Before
    public void at1004() {
        // The server clock is 10:04:30 before each test; the arrival checks below depend on it.
        serverTime(10, 4, 30);
    }

    /** Starts the app from its launcher (a later start), with the reminder service bound as a phone binds it. */
    private MainActivity launch() throws Exception {
        // The binding is set up before startup, so the bind call returns the real service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemindService.class),
                Robolectric.setupService(RemindService.class).onBind(null));
        AppUseRecord record = new AppUseRecord();
        record.setVersionNumber("3.1.5");
        DbUtil.getInstance().getDbManager().save(record);
        WelcomeActivity w = start(WelcomeActivity.class, null);
        // 3.1 simulated seconds carry the welcome page past its delay to MainActivity.
        idle(3100);
        MainActivity main = next(w, MainActivity.class);
        // Launch returns only once at least one row with 开往 has appeared.
        waitFor("nearby stations", () -> screenText(main).contains("开往"));
        return main;
    }

    @Test
    public void nearbyStationsWithLiveArrivals() throws Exception {
        MainActivity main = launch();
        View nearby = page(main, StationsNearbyFragment.class);
        String text = String.join(" | ", texts(nearby));
        // Within 1000 m of 千秋广场, nearest first; same-name stops merged (the nearer side's kept); live rows for the nearest two.
        assertTrue(text, text.startsWith("千秋广场 | (北侧) | 14.5米 | 1路 | 开往\t汽车北站 | 首:06:00   末:21:30 | 1站 | "));
        assertTrue(text, text.contains(" | 3路 | 开往\t工业园区 | ") && text.contains(" | 市政府 | (北侧) | 544.9米 | 1路 | 开往\t汽车北站"));
        assertTrue(text, text.endsWith("人民医院 | (东侧 医院正门) | 674.4米 | 体育馆 | 926.6米 | 商业街 | (北侧) | 945.3米"));
        // 汽车北站 may appear only as a destination after 开往, never as a station of its own.
        assertFalse(text, text.contains("| 汽车北站 |"));

        nearby.findViewById(R.id.ll_route).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("1", route.getStringExtra("routeid"));
        // The first route row opens route info for route 1 at station S4.
        assertEquals("S4", route.getStringExtra("stationid"));

        ViewGroup content = nearby.findViewById(R.id.ll_content);
        Banner banner = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Banner) banner = (Banner) content.getChildAt(i);
        }
        // The banner is found by scanning the rows; it is copied to a final local because the
        // lambda below needs one.
        Banner shown = banner;
        waitFor("banner", () -> shown.getChildCount() == 2);
        shown.getChildAt(0).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A move is followed by the service's position tracking, a pull by the list itself.
        setLocation(32.7, 119.0115);
        // 30 simulated seconds let the service's tracking see the move and rebuild the list.
        idle(30000);
        waitFor("moved", () -> texts(nearby).toString().startsWith("[汽车北站,"));
        setLocation(32.689, 119.025);
        // The second move is not waited for; the pull makes the list read the new position itself.
        pull(nearby.findViewById(R.id.x_refresh_view));
        waitFor("pulled", () -> texts(nearby).toString().startsWith("[工业园区,"));
    }

    @Test
    public void aRowFollowsItsRefreshes() throws Exception {
        MainActivity main = launch();
        View nearby = page(main, StationsNearbyFragment.class);
        // 千秋广场's 1路: one bus coming at 10:04, two in the peak at 08:06, none after the last.
        TextView left = nearby.findViewById(R.id.tv_station_left), time = nearby.findViewById(R.id.tv_time_left),
                next = nearby.findViewById(R.id.tv_station_left_next);
        // At 10:04 one bus is coming, so the second-bus view is hidden.
        assertEquals(View.GONE, next.getVisibility());
        serverTime(8, 6, 30);
        idle(30000);
        waitFor("two buses", () -> next.getVisibility() == View.VISIBLE);
        // At 08:06 two buses are coming, 0 and 3 stations away.
        assertEquals("0站 3站", left.getText() + " " + next.getText());
        serverTime(22, 0, 0);
        idle(30000);
        // At 22:00, after the last bus, the stop count shows -- and the time is empty.
        waitFor("no bus", () -> left.getText().toString().equals("--"));
        assertEquals("", time.getText().toString());
    }

    @Test
    public void favouritesGroupedByStationNearestFirst() throws Exception {
        // South of 千秋广场: its 南侧 stop (1路 开往 火车站) is nearest, then 市政府 (北侧).
        locate(32.6836, 119.005);
        MainActivity main = launch();
        View nearby = page(main, StationsNearbyFragment.class);
        ViewGroup content = nearby.findViewById(R.id.ll_content);
        idle(30000);
        // The rows' 30-second refresh has to finish before the destination on the first card is
        // read.
        settle();
        assertEquals("after the rows' refresh", "开往\t火车站", text(content.getChildAt(0), R.id.tv_destination));
        // The first route of 市政府 (second card), then the first of 千秋广场 (first card).
        ((ViewGroup) content.getChildAt(1)).findViewById(R.id.iv_favorite).performClick();
        ((ViewGroup) content.getChildAt(0)).findViewById(R.id.iv_favorite).performClick();
        List<FavoriteStation> saved = DbUtil.getInstance().getDbManager().findAll(FavoriteStation.class);
        assertEquals(2, saved.size());
        // The first stored row is S5, 市政府, starred first, with its latitude 32.689.
        assertEquals("S5", saved.get(0).getStationID());
        assertEquals(32.689, saved.get(0).getLat(), 1e-6);

        main.findViewById(R.id.tv_tab2).performClick();
        View favourites = page(main, StationsFavoriteFragment.class);
        waitFor("live favourites", () -> String.join(" | ", texts(favourites))
                .matches("千秋广场 \\| 1路 \\| 开往\t火车站 .*站.* \\| 市政府 \\| 1路 \\| 开往\t汽车北站 .*站.*"));
        favourites.findViewById(R.id.ly_stationtitle).performClick();
        StationInfo station = shadowOf(main).getNextStartedActivity().getParcelableExtra("station");
        // The first card's title opens the station page with station S17 and its position.
        assertEquals("S17", station.getStationID());
        assertEquals(32.6838, station.getStationPostion().getLatitude(), 1e-6);
    }

    /** Whether the page's pull-to-refresh still holds its content down (its spinner shows). */
    private static boolean refreshing(View page) {
        // The refresh view's first child is moved down while the spinner shows; zero translation
        // means the refresh has ended.
        return ((ViewGroup) page.findViewById(R.id.x_refresh_view)).getChildAt(0).getTranslationY() != 0;
    }

    @Test
    public void reloadsAtOnceAndEmptyPulls() throws Exception {
        MainActivity main = launch();
        View nearby = page(main, StationsNearbyFragment.class);
        String rows = String.join(" | ", texts(nearby));
        // A move and a pull at once, both answers in before either is handled: the list is built from the last.
        MessageManager.getInstance().sendMessege(MessageManager.UPDATE_NEARBY_LIST);
        // Two update messages are sent back to back, so both answers can arrive before either is
        // handled.
        MessageManager.getInstance().sendMessege(MessageManager.UPDATE_NEARBY_LIST);
        // Three rounds of looper idling and half-second sleeps give the background answers time to
        // arrive and be handled.
        for (int i = 0; i < 3; i++) {
            idle(0);
            Thread.sleep(500);
        }
        settle();
        // The rows must equal the rows from before, neither doubled nor mixed.
        assertEquals(rows, String.join(" | ", texts(nearby)));
        // Pulls with nothing to show end their refresh.
        locate(32.8, 119.2);
        pull(nearby.findViewById(R.id.x_refresh_view));
        waitFor("no stations", () -> texts(nearby).contains("附近暂无站点，下拉刷新重试"));
        idle(1000);
        // After a second the empty pull must have ended its refresh instead of spinning on.
        assertFalse(refreshing(nearby));
        main.findViewById(R.id.tv_tab2).performClick();
        View favourites = page(main, StationsFavoriteFragment.class);
        pull(favourites.findViewById(R.id.x_refresh_view));
        idle(1000);
        assertFalse(refreshing(favourites));
    }

    @Test
    public void homeBuiltAgainAfterAFarTabKeepsItsPagesAndOneTicker() throws Exception {
        MainActivity main = launch();
        tab(main, R.id.rl_mycenter);
        idle(1000);
        // Two frames end the pager's scroll (the host draws none), and home's view goes.
        for (int i = 0; i < 2; i++) main.findViewById(R.id.viewPager).computeScroll();
        idle(100);
        tab(main, R.id.ll_home);
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vPager);
        waitFor("nearby rows in the new pager", () -> texts(pager).toString().contains("开往"));
        // The rebuilt pager still has its two pages, and the second tab switches to page 1.
        assertEquals(2, pager.getAdapter().getCount());
        main.findViewById(R.id.tv_tab2).performClick();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        // The ticker moves one title every 3 s.
        List<String> titles = new java.util.ArrayList<>();
        for (BusCompInfoSummary s : DbUtil.getInstance().getDbManager().findAll(BusCompInfoSummary.class)) {
            // Only news with HomePage "1" feed the ticker, kept in stored order.
            if ("1".equals(s.getHomePage())) titles.add(s.getTitle());
        }
        AutoTextView ticker = main.findViewById(R.id.tv_newsinfo);
        waitFor("ticker", () -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
        String shown = ((TextView) ticker.getCurrentView()).getText().toString();
        idle(3000);
        // The next title wraps by modulo; for example, with four titles and the last one shown, (3
        // + 1) % 4 = 0 goes back to the first.
        assertEquals(titles.get((titles.indexOf(shown) + 1) % titles.size()), ((TextView) ticker.getCurrentView()).getText().toString());
    }

    @Test
    public void newsTickerWeatherAddressAndAbout() throws Exception {
        MainActivity main = launch();
        AutoTextView ticker = main.findViewById(R.id.tv_newsinfo);
        waitFor("news ticker", () -> ticker.getVisibility() == View.VISIBLE);
        idle(3000);
        String shown = ((TextView) ticker.getCurrentView()).getText().toString();
        // The news with HomePage set (of any kind: ONLY_NEWS is off).
        assertTrue(shown, Arrays.asList("1路千秋广场站临时迁移", "2路区间车延长运营时间", "清明节期间公交运营安排", "新能源公交车投入运营").contains(shown));
        assertEquals("18℃", text(main, R.id.tv_temperature));
        assertEquals("千秋广场", text(main, R.id.tv_tips));

        ticker.performClick();
        BusCompInfoSummary opened = shadowOf(main).getNextStartedActivity().getParcelableExtra("summary");
        assertEquals(shown, opened.getTitle());
        for (BusCompInfoSummary s : DbUtil.getInstance().getDbManager().findAll(BusCompInfoSummary.class)) {
            // Opening the ticker item marks only that summary as read; every other one stays
            // unread.
            assertEquals(s.getTitle(), s.getID().equals(opened.getID()), s.isRead());
        }

        main.findViewById(R.id.tv_icon).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        WebView page = about.findViewById(R.id.wv_content);
        // The about page loads its text after opening, so the test waits for loaded data before
        // checking it.
        waitFor("about text", () -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("天长市公共交通有限公司"));
    }
}
