/*
 * Drives the trip tab of MainActivity through its views and checks the screens it opens and the
 * lists it shows. openTab must run first, because it fills main and tab, which every other helper
 * reads. plansTitle takes the plan list screen that the last tap opened and keeps it in plans for
 * later reads. The first test covers the order of tips, swapping the ends, searching, and
 * rerunning or clearing the trip history. The second covers favourite places, recent places, my
 * position and the home shortcut.
 */
package com.dk.qingdaobus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.route.BusPath;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.MainActivity;
import com.dk.qingdaobus.activity.RouteGuideListActivity;
import com.dk.qingdaobus.activity.SelectGuideLocationActivity;
import com.dk.qingdaobus.bean.TipDistance;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The trip tab: picking the ends, swap, search, home, favourite places and the trip history. */
public class RouteGuideFragmentTest extends AppTest {
    /**
     * Set by openTab; every later helper looks up the screens that taps open from this activity.
     */
    private MainActivity main;
    /**
     * The root view of RouteGuideFragment inside main, where the helpers find the fields and the
     * lists.
     */
    private View tab;
    /**
     * Replaced on each plansTitle call, so it is always the latest plan list screen; the second
     * test reads its scheme list.
     */
    private RouteGuideListActivity plans;

    private void openTab() {
        main = start(MainActivity.class, null);
        tab(main, R.id.ll_guide);
        tab = page(main, RouteGuideFragment.class);
    }

    /**
     * Taps one of the tab's views by id (the from field, the to field or the home setting) and
     * returns the location picker that this opens.
     */
    private SelectGuideLocationActivity picker(int field) {
        tab.findViewById(field).performClick();
        return next(main, SelectGuideLocationActivity.class);
    }

    /** Types into the picker and taps the first (nearest) tip. */
    private static void pickTip(SelectGuideLocationActivity picker, String text) {
        ((EditText) picker.findViewById(R.id.edt_searchtext)).setText(text);
        idle(100);
        ListView tips = picker.findViewById(R.id.lv_content);
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        idle(100);
    }

    private String plansTitle() {
        plans = next(main, RouteGuideListActivity.class);
        // texts gives a list, so each half prints in square brackets, as in [从 当前位置]; the from and
        // to titles are joined with one space.
        return texts(plans.findViewById(R.id.tv_title_from)) + " " + texts(plans.findViewById(R.id.tv_title_to));
    }

    private List<String> rows(int list) {
        // The texts of one list inside the tab, such as the history or the favourite places; the
        // tests check both the strings and the count.
        return texts(tab.findViewById(list));
    }

    @Test
    public void picksSwapsSearchesAndRerunsHistory() throws Exception {
        openTab();
        SelectGuideLocationActivity to = picker(R.id.tv_to);
        ((EditText) to.findViewById(R.id.edt_searchtext)).setText("天长");
        idle(100);
        ListView tips = to.findViewById(R.id.lv_content);
        // Searching 天长 gives seven tips. The loop compares each neighbouring pair, so the list
        // must run from the nearest tip to the farthest.
        assertEquals(7, tips.getCount());
        for (int i = 1; i < tips.getCount(); i++) {
            assertTrue(((TipDistance) tips.getItemAtPosition(i - 1)).getDistance() <= ((TipDistance) tips.getItemAtPosition(i)).getDistance());
        }
        // The from field is still empty, so picking the end alone starts a search from the current
        // position, as the title shows.
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        idle(100);
        assertEquals("[从 当前位置] [到 工商银行天长支行]", plansTitle());
        Thread.sleep(1000); // the history orders by the second of the search

        // The swap button exchanges the two fields, so the next search runs the same trip
        // backwards.
        tab.findViewById(R.id.iv_switch).performClick();
        assertEquals("工商银行天长支行 当前位置", text(tab, R.id.tv_from) + " " + text(tab, R.id.tv_to));
        tab.findViewById(R.id.tv_search).performClick();
        assertEquals("[从 工商银行天长支行] [到 当前位置]", plansTitle());
        // The history lists the newest trip first, one row per trip in the form from — to, so the
        // reversed trip sits above the first one.
        assertEquals(Arrays.asList("工商银行天长支行 — 当前位置", "当前位置 — 工商银行天长支行"), rows(R.id.ly_historylist));
        Thread.sleep(1000);

        ((ViewGroup) tab.findViewById(R.id.ly_historylist)).getChildAt(1).performClick();
        assertEquals("[从 当前位置] [到 工商银行天长支行]", plansTitle());
        assertEquals("当前位置 — 工商银行天长支行", rows(R.id.ly_historylist).get(0));
        // Clearing empties the history and also hides the clear button.
        tab.findViewById(R.id.tv_cleanhistory).performClick();
        assertEquals(0, rows(R.id.ly_historylist).size());
        assertTrue(!tab.findViewById(R.id.tv_cleanhistory).isShown());
    }

    @Test
    public void picksFromFavouritesRecentAndMyPositionAndGoesHome() throws Exception {
        FavoritePlace.triggerFavorite("新河公园", 32.6895, 119.0158); // as the map's star saves it
        openTab();
        // Opens the favourite places list, where the saved place is the only row.
        tab.findViewById(R.id.tv_favorite).performClick();
        assertEquals(Collections.singletonList("新河公园"), rows(R.id.ly_favoriteplacelist));

        // Start from the favourite place; with no end yet there is nothing to search.
        SelectGuideLocationActivity from = picker(R.id.tv_from);
        // The picker offers the same favourite place among its choices.
        assertEquals(Collections.singletonList("新河公园"), texts(from.findViewById(R.id.ly_content_favorite)));
        ((ViewGroup) from.findViewById(R.id.ly_content_favorite)).getChildAt(0).performClick();
        idle(100);
        assertEquals("新河公园", text(tab, R.id.tv_from));
        // Only the start is set, so the tab asks for a destination with a toast instead of opening
        // plans.
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());

        // The pick is now a recent place, which can be deleted; the end is my position.
        SelectGuideLocationActivity to = picker(R.id.tv_to);
        ViewGroup recent = to.findViewById(R.id.ly_content_history);
        assertEquals(Collections.singletonList("新河公园"), texts(recent));
        // The action icon on a recent row deletes that row, which leaves the recent list empty.
        recent.getChildAt(0).findViewById(R.id.iv_action).performClick();
        assertEquals(0, recent.getChildCount());
        to.findViewById(R.id.ly_mylocation).performClick();
        idle(100);
        assertEquals("[从 新河公园] [到 当前位置]", plansTitle());

        // Home, set once, then one tap.
        pickTip(picker(R.id.tv_homesetting), "天长中学");
        // The picked address fills the home row, and its setting label changes to 已设置.
        assertEquals("天长中学 已设置", text(tab, R.id.tv_homeadd) + " " + text(tab, R.id.tv_homesetting));
        // The home shortcut plans from the current position to the saved home, which is shown as
        // 我的家.
        tab.findViewById(R.id.ly_gohome).performClick();
        assertEquals("[从 当前位置] [到 我的家]", plansTitle());
        // The one-tap trip leaves the fields' trip as it was.
        tab.findViewById(R.id.tv_search).performClick();
        assertEquals("[从 新河公园] [到 当前位置]", plansTitle());
        idle(100);
        BusPath first = (BusPath) ((ListView) plans.findViewById(R.id.lv_scheme)).getItemAtPosition(0);
        // The first scheme's last step walks to a point whose latitude is the test base's LAT,
        // within 1e-9.
        assertEquals(LAT, first.getSteps().get(first.getSteps().size() - 1).getWalk().getDestination().getLatitude(), 1e-9);

        // A favourite place plans from here to it, and its star removes it.
        ((ViewGroup) tab.findViewById(R.id.ly_favoriteplacelist)).getChildAt(0).performClick();
        assertEquals("[从 当前位置] [到 新河公园]", plansTitle());
        ((ViewGroup) tab.findViewById(R.id.ly_favoriteplacelist)).getChildAt(0).findViewById(R.id.iv_action).performClick();
        idle(100);
        // After the removal, the favourite list has no rows left.
        assertEquals(0, rows(R.id.ly_favoriteplacelist).size());
    }
}
