/*
 * Drives the Around tab: its banner, the quick-category chips and the recommended-place rows, and
 * the pages each one opens. The around and places helpers wait for the loaded chips and rows and
 * flatten each row to its texts plus a badge mark. The fallback tests change the shared Town data
 * and put it back in finally blocks, so later tests see the original data.
 */
package com.dk.qingdaobus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.ArroundQuickSearchActivity;
import com.dk.qingdaobus.activity.MainActivity;
import com.dk.qingdaobus.activity.POIDetailsActivity;
import com.dk.qingdaobus.activity.POISearchActivity;
import com.dk.qingdaobus.activity.WebviewActivity;
import com.dk.qingdaobus.bean.POIClassifyInfo;
import com.dk.qingdaobus.util.DbUtil;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import town.Town;

/** The 周边 tab: banner, quick categories, recommended places. */
public class ArroundFragmentTest extends AppTest {

    /** The main tabs with the Around tab shown. */
    private static MainActivity around() {
        MainActivity main = start(MainActivity.class, null);
        tab(main, R.id.ll_arround);
        // The chips fill in after loading, so the helper waits until at least one exists.
        waitFor("categories", () -> ((ViewGroup) main.findViewById(R.id.auto_wrap_line_layout)).getChildCount() > 0);
        return main;
    }

    /** Name, address, type, distance of each recommended place, and whether it has the badge. */
    private static List<String> places(MainActivity main) {
        ViewGroup list = main.findViewById(R.id.ly_recommend);
        waitFor("places", () -> list.getChildCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes its list of texts, with 荐 added only when the badge is visible; for
            // example, the first row reads [天长宾馆, 市政府路8号, 宾馆酒店, 623.0米]荐.
            out.add(texts(row) + (row.findViewById(R.id.iv_recommend).getVisibility() == View.VISIBLE ? "荐" : ""));
        }
        return out;
    }

    @Test
    public void bannerCategoriesAndPlacesNearMe() {
        MainActivity main = around();
        assertEquals(Arrays.asList("美食", "购物", "酒店", "景点", "银行", "医院"), texts(main.findViewById(R.id.auto_wrap_line_layout)));
        List<String> places = places(main);
        assertEquals(5, places.size());
        assertEquals("[天长宾馆, 市政府路8号, 宾馆酒店, 623.0米]荐", places.get(0));
        assertTrue(places.get(4), places.get(4).startsWith("[新河火锅城, 商业街18号, 火锅店"));
        // The pager drops the page's view and makes it again.
        FragmentManager fm = main.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ArroundFragment) {
                // Detaching and attaching the fragment destroys and re-creates its view, as the
                // pager does.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        // The rebuilt view must show the same five rows, neither empty nor doubled.
        assertEquals(places, places(main));

        Banner banner = main.findViewById(R.id.banner_surround);
        waitFor("banner", () -> banner.getChildCount() == 2);
        banner.getChildAt(1).performClick();
        WebviewActivity web = next(main, WebviewActivity.class);
        assertEquals("文明乘车倡议书", texts(web.findViewById(R.id.tv_title)).get(0));
        // The second banner item opens the web page whose address ends in the item's id.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("PubInformation?pulishid=N8"));

        ((ViewGroup) main.findViewById(R.id.auto_wrap_line_layout)).getChildAt(1).performClick();
        POISearchActivity search = next(main, POISearchActivity.class);
        assertEquals("购物", texts(search.findViewById(R.id.edt_searchtext)).get(0));

        ((ViewGroup) main.findViewById(R.id.ly_recommend)).getChildAt(0).performClick();
        assertTrue(screenText(next(main, POIDetailsActivity.class)).contains("天长宾馆"));
    }

    @Test
    public void categoriesFallBackToStoredOnesThenToDefaults() throws Exception {
        // The server's categories are copied aside and cleared, and the finally block restores
        // them.
        List<Town.PoiClass> classes = new ArrayList<>(Town.get().poiClasses);
        Town.get().poiClasses.clear();
        try {
            // The server has none and none are stored: the eight defaults, searched by their name.
            MainActivity main = around();
            ViewGroup chips = main.findViewById(R.id.auto_wrap_line_layout);
            assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.default_quick_item)), texts(chips));
            // The seventh default chip searches by its own name, 学校.
            chips.getChildAt(6).performClick();
            assertEquals("学校", texts(next(main, POISearchActivity.class).findViewById(R.id.edt_searchtext)).get(0));
            main.findViewById(R.id.tv_more_quick).performClick();
            // The page behind the more button starts with 热门推荐, followed by the eight defaults.
            assertEquals("[热门推荐, 美食, 酒店, 购物, 景点, 银行, 医院, 学校, 加油站]",
                    texts(next(main, ArroundQuickSearchActivity.class).findViewById(R.id.ll_content)).toString());

            // The server has none: the quick ones stored by an earlier visit stay.
            POIClassifyInfo stored = new POIClassifyInfo();
            stored.setPoiclassifyid("C1");
            stored.setName("小吃");
            stored.setParentid("");
            stored.setIsfasttips("1");
            POIClassifyInfo notQuick = new POIClassifyInfo();
            notQuick.setName("书店");
            notQuick.setIsfasttips("0");
            // Only the stored category whose isfasttips is "1" becomes a chip.
            DbUtil.getInstance().getDbManager().save(Arrays.asList(stored, notQuick));
            assertEquals(Arrays.asList("小吃"), texts(around().findViewById(R.id.auto_wrap_line_layout)));
        } finally {
            Town.get().poiClasses.addAll(classes);
        }
    }

    @Test
    public void withoutRecommendationsFoodWithin3kmShowsNearestFirst() {
        List<Town.Place> recommended = new ArrayList<>();
        for (Town.Place p : Town.get().places) {
            // Recommended places are remembered before their flag is cleared, so the finally block
            // can set the flag again on exactly those.
            if (p.recommend) recommended.add(p);
            p.recommend = false;
        }
        try {
            // East of 新河火锅城: 老街面馆 is 2.5 km away, 广陵咖啡馆 3.3 km.
            locate(32.6847, 119.031);
            List<String> places = places(around());
            // Only places within 3 km show, nearest first, with distances over 1000 m given in 公里;
            // 广陵咖啡馆 at 3.3 km is left out.
            assertEquals(Arrays.asList("[新河火锅城, 商业街18号, 火锅店, 1.4公里]", "[老街面馆, 千秋路12号, 中餐厅, 2.5公里]"), places);
        } finally {
            for (Town.Place p : recommended) p.recommend = true;
        }
    }
}
