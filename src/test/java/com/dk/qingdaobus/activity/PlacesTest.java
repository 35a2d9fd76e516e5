/*
 * Robolectric tests drive the places screens reached from the Around tab: the category chips and
 * the all-categories page, a category's place list with its area and radius popup and paging,
 * keyword search, the place details screen and the paged test search screen. Most tests begin at
 * around() or start an activity directly, click views, then wait on adapter counts and compare row
 * text read through rows() and items(). pull() feeds XRefreshView a hand-built touch sequence to
 * refresh from the top or load more from the bottom. Tests that change shared Town data (a class's
 * parent, a place's photos) undo it in a finally block once loading is done.
 */
package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;
import com.dk.qingdaobus.config.CustomConfig;
import com.dk.qingdaobus.fragment.ArroundFragment;
import com.dk.qingdaobus.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import town.Town;

/** The places screens the Around tab leads to: categories, place lists, keyword search, details. */
public class PlacesTest extends AppTest {

    /** The main tabs, Around shown. */
    private static MainActivity around() {
        // Starts MainActivity with no intent and switches to the Around tab. Both waits must pass
        // before the method returns, so callers can click a chip or a recommended place by its
        // child index.
        MainActivity main = start(MainActivity.class, null);
        tab(main, R.id.ll_arround);
        waitFor("categories", () -> ((ViewGroup) main.findViewById(R.id.auto_wrap_line_layout)).getChildCount() > 0);
        waitFor("places", () -> ((ViewGroup) main.findViewById(R.id.ly_recommend)).getChildCount() > 0);
        return main;
    }

    /** Opens the places of the Around tab's quick category chip at the index. */
    private POISearchActivity category(MainActivity main, int chip) {
        ((ViewGroup) main.findViewById(R.id.auto_wrap_line_layout)).getChildAt(chip).performClick();
        // The chip's click starts a POISearchActivity from main, and next() returns that activity.
        // Chip indexes count from 0 in layout order.
        return next(main, POISearchActivity.class);
    }

    /** Each row's place name, with 荐 when it has the recommended badge. */
    private static List<String> rows(ListView list) {
        // Reads the adapter rather than the ListView's children, so rows that are not laid out on
        // screen are still counted.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no
            // recycled content can leak into the text.
            View row = list.getAdapter().getView(i, null, list);
            // Rows that have a badge view take the name from tv_name, and rows without one from
            // tv_titlename. The 荐 suffix is added only when the badge is visible, so a badged row
            // reads "千秋购物中心荐" and an unbadged one reads "千秋购物中心".
            View badge = row.findViewById(R.id.iv_recommend);
            out.add(((TextView) row.findViewById(badge == null ? R.id.tv_titlename : R.id.tv_name)).getText()
                    + (badge != null && badge.getVisibility() == View.VISIBLE ? "荐" : ""));
        }
        return out;
    }

    /**
     * Flattens every text of every row into one list. It suits popup lists whose rows each hold
     * one label, for example "[500米, 1000米, 2000米, 5000米]".
     */
    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void pick(ListView list, int position) {
        // Fires the list's item click listener as a tap would, passing the position as the id as
        // well. idle(100) lets the posted work run before the caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(100);
    }

    /** Pulls the list up from its end, as a finger does to load more. */
    private static void pullUp(XRefreshView frame, ListView list) {
        // A negative dy moves the finger upward from near the bottom edge, which XRefreshView
        // reads as load-more.
        pull(frame, list, -20);
    }

    /** Pulls the list by dy a step from its end (dy < 0) or its top (to refresh). */
    private static void pull(XRefreshView frame, ListView list, int dy) {
        // Scrolls to the last row before pulling up, or to the first row before pulling down,
        // because the pull only takes effect at the matching end of the list.
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        idle(100);
        long t = SystemClock.uptimeMillis();
        // The finger starts at the horizontal centre, 5 px inside the bottom edge for a pull up or
        // 5 px inside the top edge for a pull down.
        float x = frame.getWidth() / 2f, y = dy < 0 ? frame.getHeight() - 5 : 5;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty MOVE events, 10 ms apart, each one dy further on. With dy = -20 the finger ends
        // 400 px above where it started.
        for (int i = 1; i <= 20; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
        }
        // The UP event at the final position, 300 ms after DOWN, releases the pull. idle(1000)
        // then leaves time for the request it triggers.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 20 * dy, 0));
        idle(1000);
    }

    @Test
    public void allCategoriesFromAroundMineAndMoreServices() {
        // Category 6's parent stays null only while the Around tab loads. The finally block sets
        // it back to "" even if around() throws, so the shared data is restored for the other
        // tests.
        Town.get().poiClasses.get(6).parent = null;
        MainActivity main;
        try {
            main = around();
        } finally {
            Town.get().poiClasses.get(6).parent = "";
        }
        main.findViewById(R.id.tv_more_quick).performClick();
        ArroundQuickSearchActivity all = next(main, ArroundQuickSearchActivity.class);
        // The whole content's texts in layout order: the section titles followed by their chips.
        assertEquals("[热门推荐, 美食, 购物, 酒店, 景点, 银行, 医院, 美食, 火锅, 咖啡, 购物, 酒店, 景点, 银行, 医院, 学校, 加油站]",
                texts(all.findViewById(R.id.ll_content)).toString());
        // Child 1 of ll_content is the second section. Its first chip is expected to open the
        // search with 火锅 in the keyword box.
        ViewGroup food = (ViewGroup) ((ViewGroup) all.findViewById(R.id.ll_content)).getChildAt(1).findViewById(R.id.auto_wrap_line_layout);
        food.getChildAt(0).performClick();
        assertEquals("火锅", texts(next(all, POISearchActivity.class).findViewById(R.id.edt_searchtext)).get(0));

        // The Mine tab offers two more ways in, its Around entry and the More Services cell 周边搜索.
        // Each is expected to open the same all-categories screen.
        tab(main, R.id.rl_mycenter);
        View mine = page(main, SettingFragment.class);
        mine.findViewById(R.id.ll_arround).performClick();
        next(main, ArroundQuickSearchActivity.class);
        mine.findViewById(R.id.tv_more_service).performClick();
        CheckMoreServicesActivity more = next(main, CheckMoreServicesActivity.class);
        RecyclerView grid = more.findViewById(R.id.more_services_rv);
        // RecyclerView's getChildCount counts only laid-out cells, so the 周边搜索 cell must be on
        // screen to be found and clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("周边搜索")) grid.getChildAt(i).performClick();
        }
        next(more, ArroundQuickSearchActivity.class);
    }

    @Test
    public void placesOfACategoryByAreaAndByKeyword() {
        MainActivity main = around();
        POISearchActivity shops = category(main, 1);
        ListView list = shops.findViewById(R.id.listview);
        // Within 500 m: the server's place, then the map's first page.
        waitFor("shops", () -> list.getAdapter().getCount() == 2);
        assertEquals("[千秋购物中心荐, 千秋购物中心]", rows(list).toString());
        category(main, 2); // another category opened meanwhile
        shops.findViewById(R.id.ly_loc).performClick();
        // The app shadow's latest popup is the area popup that the ly_loc click just opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView radius = popup.getContentView().findViewById(R.id.lv_area_level2);
        assertEquals("[500米, 1000米, 2000米, 5000米]", items(radius).toString());
        // Index 2 is 2000米. Picking it must close the popup, put the label into tv_loc and reload
        // the list, which grows from 2 rows to 4.
        pick(radius, 2);
        assertFalse(popup.isShowing());
        assertEquals("2000米", texts(shops.findViewById(R.id.tv_loc)).get(0));
        waitFor("shops in 2 km", () -> list.getAdapter().getCount() == 4);
        assertEquals("[千秋购物中心荐, 体育馆超市荐, 千秋购物中心, 体育馆超市]", rows(list).toString());
        // A positive dy pulls down from the top to refresh. After the refresh, only the two
        // unbadged rows remain.
        pull(shops.findViewById(R.id.xrefreshview), list, 20);
        assertEquals("[千秋购物中心, 体育馆超市]", rows(list).toString());

        page(main, ArroundFragment.class).findViewById(R.id.tv_search).performClick();
        POITotalSearchActivity search = next(main, POITotalSearchActivity.class);
        ((TextView) search.findViewById(R.id.edt_searchtext)).setText("酒店");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.listview);
        // Fewer than 10 from the server: the map's pages follow.
        waitFor("hotels", () -> found.getAdapter().getCount() == 4);
        assertEquals("[天长宾馆荐, 站前快捷酒店荐, 天长宾馆, 站前快捷酒店]", rows(found).toString());
        // The map's place: its distance from me, as its row shows it.
        pick(found, 3);
        POIDetailsActivity details = next(search, POIDetailsActivity.class);
        // The expected description joins the address with the distance that row 3 itself shows.
        // This keeps the test free of a fixed figure derived from the location.
        assertEquals("站前快捷酒店|站前路5号 " + text(found.getAdapter().getView(3, null, found), R.id.tv_distance),
                text(details, R.id.tv_name) + "|" + text(details, R.id.tv_desc));
    }

    @Test
    public void areaCentreAndRadiusFilterAndMapPagesFollowOnLoadMore() {
        POISearchActivity shops = category(around(), 1);
        ListView list = shops.findViewById(R.id.listview);
        waitFor("shops", () -> list.getAdapter().getCount() == 2);
        shops.findViewById(R.id.ly_loc).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Level 1 lists the areas. Level 2 lists the choices under whichever area is picked: radii
        // for 附近, districts for a city area.
        ListView areas = popup.findViewById(R.id.lv_area_level1), sub = popup.findViewById(R.id.lv_area_level2);
        assertEquals("[附近, 天长市区]", items(areas).toString());
        // Picking 天长市区 swaps the level 2 list for its two districts.
        pick(areas, 1);
        assertEquals("[千秋广场, 新河片区]", items(sub).toString());
        // 新河片区's circle leaves out the shop 120 m from me; 千秋广场's 1500 m take in both shops.
        pick(sub, 1);
        // An empty result shows tv_nores instead of rows.
        waitFor("none", () -> shops.findViewById(R.id.tv_nores).getVisibility() == View.VISIBLE);
        pick(sub, 0);
        waitFor("shops", () -> list.getAdapter().getCount() == 4);

        // Nineteen stops lie within 2 km: 10 on the first map page, 9 on the second.
        ((TextView) shops.findViewById(R.id.edt_searchtext)).setText("公交");
        // Back to 附近, whose level 2 entries are radii again. Index 2 is 2000米, the same choice the
        // radius popup offered at that index.
        pick(areas, 0);
        pick(sub, 2);
        waitFor("first page", () -> list.getAdapter().getCount() == 10);
        assertEquals("千秋广场", rows(list).get(0));
        XRefreshView frame = shops.findViewById(R.id.xrefreshview);
        pullUp(frame, list);
        waitFor("second page", () -> list.getAdapter().getCount() == 19);
        // A pull past the second page loads nothing more and shows the last-page toast. The count
        // stays at 19.
        pullUp(frame, list);
        assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
        assertEquals(19, list.getAdapter().getCount());
        // A fresh search starts again from the first page, dropping the second page's rows.
        shops.findViewById(R.id.tv_search).performClick();
        waitFor("first page again", () -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void keywordSearchKeepsTheServersPlacesAndStartsOverOnANewSearch() {
        MainActivity main = around();
        page(main, ArroundFragment.class).findViewById(R.id.tv_search).performClick();
        POITotalSearchActivity search = next(main, POITotalSearchActivity.class);
        TextView key = search.findViewById(R.id.edt_searchtext);
        ListView found = search.findViewById(R.id.listview);
        // No place of the server's is called 公交: the map's 21 stops, 10 a page.
        key.setText("公交");
        search.findViewById(R.id.tv_search).performClick();
        waitFor("first page", () -> found.getAdapter().getCount() == 10);
        // A pull up loads the map's second page of 10, taking the count from 10 to 20.
        pullUp(search.findViewById(R.id.xrefreshview), found);
        waitFor("second page", () -> found.getAdapter().getCount() == 20);
        // A new keyword replaces all 20 rows instead of appending to them, so the count drops to
        // the 4 hospital rows.
        key.setText("医院");
        search.findViewById(R.id.tv_search).performClick();
        waitFor("hospitals", () -> found.getAdapter().getCount() == 4);
        assertEquals("[天长市人民医院荐, 天长市人民医院, 人民医院, 人民医院]", rows(found).toString());
    }

    @Test
    public void placeDetailsPhotoCallFavouriteGoWalkShare() {
        // Place 1 is 千秋购物中心, the place whose details are opened below. Its photo exists only while
        // around() loads and is cleared in the finally block.
        Town.Place shop = Town.get().places.get(1);
        shop.photos.add(new CustomConfig().baseUrl() + "img/banner-A1.png");
        MainActivity main;
        try {
            main = around();
        } finally {
            shop.photos.clear();
        }
        ((ViewGroup) main.findViewById(R.id.ly_recommend)).getChildAt(1).performClick();
        POIDetailsActivity details = next(main, POIDetailsActivity.class);
        // The details screen's texts in layout order, including the address followed by the
        // distance, 101米.
        assertEquals("地点详情 | 千秋购物中心 | 商场 | 千秋路66号 101米 | 千秋路66号 | 0550-7001002 | 收藏 | 到这去 | 分享", screenText(details));
        ImageView photo = details.findViewById(R.id.img_preview);
        // The place's photo (720 x 300), not the placeholder (320 x 160).
        waitFor("photo", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() * 300 == ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() * 720);
        List<Marker> markers = ((MapView) details.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        // The first marker on the map sits at the place's latitude.
        assertEquals(32.6846, markers.get(0).getPosition().latitude, 1e-9);

        details.findViewById(R.id.tv_poiphone).performClick();
        // Item 0 of the phone dialog starts a dial intent, not a direct call, carrying the shown
        // number as a tel: URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0550-7001002", dial.getDataString());

        details.findViewById(R.id.ly_addfavorite).performClick();
        assertTrue(FavoritePlace.isFavorite("千秋购物中心", 32.6846, 119.0058));
        // The star drawable is kept while the place is a favourite and compared by reference after
        // the second tap removes it, so the icon must change.
        Drawable star = ((ImageView) details.findViewById(R.id.img_favorite)).getDrawable();
        details.findViewById(R.id.ly_addfavorite).performClick();
        assertFalse(FavoritePlace.isFavorite("千秋购物中心", 32.6846, 119.0058));
        assertTrue(star != ((ImageView) details.findViewById(R.id.img_favorite)).getDrawable());

        details.findViewById(R.id.ly_goto).performClick();
        RouteGuideListActivity plans = next(details, RouteGuideListActivity.class);
        assertTrue(screenText(plans), screenText(plans).contains("从 当前位置") && screenText(plans).contains("到 千秋购物中心"));

        // Registers a package with the map app's name so that the walk action offers it and
        // launches it. The route URI carries my position 32.6841, 119.0049 as the start and the
        // place as the end.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        details.findViewById(R.id.img_walk).performClick();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[高德地图, 百度地图, 腾讯地图]", Arrays.toString(picker.getItems()));
        picker.clickOnItem(0);
        assertEquals("androidamap://route?sourceApplication=天长公交&slat=32.6841&slon=119.0049&sname=当前位置"
                + "&dlat=32.6846&dlon=119.0058&dname=千秋购物中心&dev=0&t=2", shadowOf(details).getNextStartedActivity().getDataString());
        // Item 1 names a map app that is not installed, so only a toast appears.
        details.findViewById(R.id.img_walk).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("您尚未安装百度地图或地图版本过低", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.ly_share).performClick();
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[微信, 朋友圈]", Arrays.toString(share.getItems()));
        // No WeChat client is installed, so sharing to 微信 ends with the failure toast.
        share.clickOnItem(0);
        assertEquals("分享失败！未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testScreenSearchesByRadiusInPagesAndShowsAPlaceOnAMap() {
        around();
        POITestActivity test = start(POITestActivity.class, null);
        ((Spinner) test.findViewById(R.id.sp_distance)).setSelection(1);
        idle(100);
        ((TextView) test.findViewById(R.id.edt_searchtext)).setText("公交");
        test.findViewById(R.id.tv_search).performClick();
        idle(100);
        ListView list = test.findViewById(R.id.lv_poi);
        TextView index = test.findViewById(R.id.tv_pageindex);
        View previous = test.findViewById(R.id.btn_previous), next = test.findViewById(R.id.btn_next);
        assertEquals("1/2", index.getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        // On the first page the previous button is gone, and on the last page the next button is
        // gone.
        assertEquals(View.GONE, previous.getVisibility());
        next.performClick();
        idle(100);
        assertEquals("2/2", index.getText().toString());
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        idle(100);
        assertEquals("1/2", index.getText().toString());
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals("千秋广场", rows(list).get(0));

        // The click lands on the row's lv_poiinfos part, which opens that place on its own map
        // screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lv_poiinfos).performClick();
        POIMapActivity map = next(test, POIMapActivity.class);
        assertEquals("千秋广场", texts(map.findViewById(R.id.tv_title)).get(0));
        Marker marker = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
        assertEquals("千秋广场", marker.getTitle());

        // From page 2, a search that finds nothing: no page buttons, no rows of the last one.
        next.performClick();
        ((TextView) test.findViewById(R.id.edt_searchtext)).setText("无此地");
        // The test moves to page 2 before this search so it can show that a search finding nothing
        // resets paging: both buttons hide and the list empties.
        test.findViewById(R.id.tv_search).performClick();
        idle(100);
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRecycledRowOfAPlaceWithoutPhotosDropsThePhoto() {
        // Place 0 is 天长宾馆, the first hotel in both lists. Its photo is cleared in the finally
        // block once both searches have run.
        Town.Place hotel = Town.get().places.get(0);
        hotel.photos.add(new CustomConfig().baseUrl() + "img/banner-A1.png");
        POITotalSearchActivity search = start(POITotalSearchActivity.class, null);
        POITestActivity test = start(POITestActivity.class, null);
        ListView found = search.findViewById(R.id.listview), list = test.findViewById(R.id.lv_poi);
        try {
            ((TextView) search.findViewById(R.id.edt_searchtext)).setText("酒店");
            search.findViewById(R.id.tv_search).performClick();
            waitFor("hotels", () -> found.getAdapter().getCount() == 4);
            ((Spinner) test.findViewById(R.id.sp_distance)).setSelection(3);
            ((TextView) test.findViewById(R.id.edt_searchtext)).setText("酒店");
            test.findViewById(R.id.tv_search).performClick();
            idle(100);
        } finally {
            hotel.photos.clear();
        }
        // 天长宾馆 has the photo (as the loaders show a photo), the second hotel none.
        for (ListView l : Arrays.asList(found, list)) {
            // Child 0 is the first laid-out row. The wait ends once its image is a loaded photo,
            // meaning one of the two drawable classes the photo loaders set.
            View row = l.getChildAt(0);
            ImageView image = row.findViewById(R.id.img_preview);
            waitFor("photo", () -> image.getDrawable().getClass().getSimpleName().matches("TransitionDrawable|ReusableBitmapDrawable"));
            // Passes the photo row as convertView for position 1, the hotel without photos. After
            // idling, its image must be exactly a BitmapDrawable, so the recycled row no longer
            // shows the first hotel's photo.
            l.getAdapter().getView(1, row, l);
            idle(1000);
            assertEquals(BitmapDrawable.class, image.getDrawable().getClass());
        }
    }
}
