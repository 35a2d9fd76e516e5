/*
 * Drives the pay-code tab and the custom-bus pages through MainActivity, checking what reaches the
 * screen, the toasts and the stored CustomizeRouteModel rows. The pay-code test logs in, decodes
 * the QR bitmap with ZXing and decrypts it, then checks that it is redrawn after a minute, cleared
 * on logout and left alone once the activity is destroyed. The custom-bus tests go from the
 * fragment's four counters into the list, book, recruit, order and personal pages. They check that
 * a booking moves the counters after a pause and resume, and that re-created activities keep their
 * route and state. Each test reads state through the shared database from DbUtil, so a change
 * written by one page is what the next page shows.
 */
package com.dk.qingdaobus.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.MainActivity;
import com.dk.qingdaobus.activity.RechargeActivity;
import com.dk.qingdaobus.activity.SelectMapPointActivity;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The pay-code tab and the custom bus (定制) tab. */
public class CustomizeTest extends AppTest {

    @Test
    public void payCodeWaitsForALoginThenEncodesTheUserEachMinute() throws Exception {
        ActivityController<MainActivity> controller = setup(MainActivity.class, null);
        MainActivity main = controller.get();
        tab(main, R.id.ll_pay);
        ImageView code = page(main, PayFragment.class).findViewById(R.id.iv_qr_code);
        // Before any login the code image has no drawable at all.
        assertNull(code.getDrawable());

        logIn("13512340009");
        idle(100);
        Bitmap first = ((BitmapDrawable) code.getDrawable()).getBitmap();
        String text = EncryptHelper.DeencryptCodeString(decode(first));
        // The decrypted text must be the phone number, one to three digits, a fixed address and a
        // full timestamp, joined by "|"; the text is the failure message, so a mismatch shows what
        // was decoded.
        assertTrue(text, text.matches("13512340009\\|\\d{1,3}\\|http://www\\.vendor\\.example\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // One simulated minute later a new Bitmap object must be showing, proving the image is
        // regenerated each minute.
        idle(60_000);
        assertNotSame(first, ((BitmapDrawable) code.getDrawable()).getBitmap());
        // 退出登录 in 我的 takes the code away.
        tab(main, R.id.rl_mycenter);
        page(main, com.dk.qingdaobus.fragment.SettingFragment.class).findViewById(R.id.btn_logout).performClick();
        idle(100);
        assertNull(code.getDrawable());
        // Closed while a code shows, the page refreshes it no more.
        logIn("13512340009");
        idle(100);
        Bitmap last = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The activity goes through pause, stop and destroy, so its refresh must end there.
        controller.pause().stop().destroy();
        idle(60_000);
        // After another minute the same Bitmap object is still set, so nothing redrew it once the
        // activity was gone.
        assertSame(last, ((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void customBusListsBookJoinDriveRouteAndOrders() throws Exception {
        ActivityController<MainActivity> controller = setup(MainActivity.class, null);
        MainActivity main = controller.get();
        tab(main, R.id.rl_news);
        View page = page(main, CustomizeFragment.class);
        // The four counters are read in a fixed order, book, order, recruit and personal, and
        // compared as one joined string.
        assertEquals("累计378人|累计366人|累计851人|累计2769人", totals(page));

        page.findViewById(R.id.ll_book).performClick();
        CustomizeListActivity books = next(main, CustomizeListActivity.class);
        assertEquals("预约", text(books, R.id.tv_title));
        RecyclerView list = books.findViewById(R.id.rv_content);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        CustomizeBookActivity book = next(books, CustomizeBookActivity.class);
        assertEquals("DZ001|万达公馆|金沙滩|07:40|17:00", text(book, R.id.tv_name) + "|" + text(book, R.id.tv_from) + "|"
                + text(book, R.id.tv_to) + "|" + text(book, R.id.tv_time_leave) + "|" + text(book, R.id.tv_time_return));
        book.findViewById(R.id.iv_right).performClick();
        DriveRouteActivity drive = next(book, DriveRouteActivity.class);
        assertEquals("起终点直线距离约 13.77 公里", text(drive, R.id.tv_distance));
        assertEquals(2, ((MapView) drive.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        book.findViewById(R.id.iv_select_leave).performClick();
        // With only the outbound trip picked, the return slot reads ——.
        assertEquals("您将预约DZ001的去程07:40和回程——", text(book, R.id.tv_info));
        book.findViewById(R.id.iv_select_return).performClick();
        book.findViewById(R.id.tv_confirm).performClick();
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(book.isFinishing());
        // Pausing and resuming the main activity makes the fragment read its counters again; the
        // booking of both directions raised the first one from 378 to 380, one per direction.
        controller.pause().resume();
        assertEquals("累计380人|累计366人|累计851人|累计2769人", totals(page));
        // Mode 0 opens the same booking list as the book tile did.
        CustomizeListActivity.start(main, 0);
        CustomizeListActivity booksAgain = next(main, CustomizeListActivity.class);
        ((RecyclerView) booksAgain.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        CustomizeBookActivity booked = next(booksAgain, CustomizeBookActivity.class);
        // Reopening the booked route shows that it is already booked, since the booking was
        // stored.
        assertEquals("您已预约", text(booked, R.id.tv_confirm));
        CustomizeBookActivity bookedAgain = restored(booked);
        // The copy returned by restored must still carry the route name and the booked state.
        assertEquals("DZ001|您已预约", text(bookedAgain, R.id.tv_name) + "|" + text(bookedAgain, R.id.tv_confirm));

        page.findViewById(R.id.ll_recruit).performClick();
        CustomizeListActivity recruits = next(main, CustomizeListActivity.class);
        RecyclerView recruitList = recruits.findViewById(R.id.rv_content);
        // The recruit list shows three routes and keeps that count in the restored copy.
        assertEquals(3, recruitList.getAdapter().getItemCount());
        CustomizeListActivity recruitsAgain = restored(recruits);
        assertEquals("参与招募|3", text(recruitsAgain, R.id.tv_title) + "|" + ((RecyclerView) recruitsAgain.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        assertTrue(String.join("|", texts(recruitList.getChildAt(0))).contains("线路招募中"));
        // A row that showed a recruiting route reads as a fresh one when reused for a booking route.
        CustomizeAdapter adapter = new CustomizeAdapter(FakeData.getsRoutes());
        // Two holders are built from the same parent: one is bound to a recruit row and then to a
        // booking row, the other only to the booking row.
        CustomizeAdapter.BookViewHolder reused = adapter.onCreateViewHolder(recruitList, 0), fresh = adapter.onCreateViewHolder(recruitList, 0);
        adapter.onBindViewHolder(reused, 3);
        adapter.onBindViewHolder(reused, 0);
        adapter.onBindViewHolder(fresh, 0);
        // Equal texts and an equal colour for the remaining-time view mean onBindViewHolder resets
        // every view it changed for the recruit row.
        assertEquals(texts(fresh.itemView), texts(reused.itemView));
        assertEquals(fresh.tvTimeRemain.getCurrentTextColor(), reused.tvTimeRemain.getCurrentTextColor());
        recruitList.getChildAt(0).performClick();
        CustomizeRecruitActivity recruit = next(recruits, CustomizeRecruitActivity.class);
        ((AdapterView<?>) recruit.findViewById(R.id.sp_time_leave)).setSelection(3);
        recruit.findViewById(R.id.tv_confirm).performClick();
        assertTrue(recruit.isFinishing());
        // Route id 4 is the one just joined; restored below confirms it as DZ004.
        CustomizeRouteModel joined = DbUtil.getInstance().getDbManager().selector(CustomizeRouteModel.class).where("id", "=", 4).findFirst();
        assertTrue(joined.isOrdered());
        assertEquals("08:00|17:00", joined.getTimeLeave() + "|" + joined.getTimeReturn());
        CustomizeRecruitActivity.start(main, joined);
        CustomizeRecruitActivity recruited = next(main, CustomizeRecruitActivity.class);
        assertEquals("您已参与该招募", text(recruited, R.id.tv_confirm));
        CustomizeRecruitActivity recruitedAgain = restored(recruited);
        assertEquals("DZ004|您已参与该招募", text(recruitedAgain, R.id.tv_name) + "|" + text(recruitedAgain, R.id.tv_confirm));

        // My orders (我的): the monthly tickets bought; none, as nothing is ever paid here.
        CustomizeListActivity.start(main, 4);
        CustomizeListActivity orders = next(main, CustomizeListActivity.class);
        assertEquals("我的订单", text(orders, R.id.tv_title));
        assertEquals(0, ((RecyclerView) orders.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }

    @Test
    public void customBusOrderGoesToRechargeAndPersonalRequestPicksPlacesOnTheMap() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tab(main, R.id.rl_news);
        View page = page(main, CustomizeFragment.class);
        page.findViewById(R.id.ll_order).performClick();
        CustomizeListActivity list = next(main, CustomizeListActivity.class);
        ((RecyclerView) list.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        CustomizeOrderActivity order = next(list, CustomizeOrderActivity.class);
        // The order page's title comes from the route's month.
        assertEquals("订购07月", text(order, R.id.tv_title));
        // 2 buses of 30 seats out, 36 taken; 3 back, 52 taken.
        assertEquals("24/60 38/90", text(order, R.id.tv_people_count_leave) + " " + text(order, R.id.tv_people_count_return));
        order.findViewById(R.id.iv_select_return).performClick();
        // Picking only the return trip costs 132; adding the outbound trip below doubles it to
        // 264.
        assertEquals("您已选择07月份回程的月票，共需支付 132 元", text(order, R.id.tv_info));
        order.findViewById(R.id.iv_select_leave).performClick();
        assertEquals("您已选择07月份去程和回程的月票，共需支付 264 元", text(order, R.id.tv_info));
        order.findViewById(R.id.tv_confirm).performClick();
        RechargeActivity recharge = next(order, RechargeActivity.class);
        // The recharge page shows the chosen total formatted with two decimals.
        assertEquals("支付金额 264.00 元", text(recharge, R.id.tv_info) + " " + text(recharge, R.id.tv_money));
        recharge.findViewById(R.id.iv_left).performClick();
        returnTo(order, recharge);
        assertFalse(order.isFinishing());
        // Leaving the recharge page by its back button does not pay, so route 2 stays not ordered
        // and the order page stays open.
        assertFalse(DbUtil.getInstance().getDbManager().selector(CustomizeRouteModel.class).where("id", "=", 2).findFirst().isOrdered());
        CustomizeOrderActivity orderAgain = restored(order);
        assertEquals("订购07月|DZ002", text(orderAgain, R.id.tv_title) + "|" + text(orderAgain, R.id.tv_name));

        page.findViewById(R.id.ll_personal).performClick();
        PersonalActivity personal = next(main, PersonalActivity.class);
        personal.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no home place picked only shows a toast and submits nothing.
        assertEquals("请选择居住地", ShadowToast.getTextOfLatestToast());
        personal.findViewById(R.id.tv_home).performClick();
        SelectMapPointActivity home = next(personal, SelectMapPointActivity.class);
        AdapterView<?> places = home.findViewById(R.id.lv_arround);
        // The nearby places load after the map page opens, so the test waits until the list has
        // rows.
        waitFor("places around", () -> places.getAdapter().getCount() > 0);
        String place = String.join("", texts(places.getAdapter().getView(0, null, places)));
        places.performItemClick(null, 0, 0);
        returnTo(personal, home);
        String picked = text(personal, R.id.tv_home);
        // The picked home text must be non-empty and part of the first row's joined texts; the
        // message shows both on failure.
        assertTrue(place + " / " + picked, !picked.isEmpty() && place.contains(picked));
        personal.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择办公地", ShadowToast.getTextOfLatestToast());
        personal.findViewById(R.id.tv_work).performClick();
        SelectMapPointActivity work = next(personal, SelectMapPointActivity.class);
        // Tapping the centre label picks the map's centre point, and its text becomes the work
        // place.
        String centre = text(work, R.id.tv_center);
        work.findViewById(R.id.tv_center).performClick();
        returnTo(personal, work);
        assertEquals(centre, text(personal, R.id.tv_work));
        personal.findViewById(R.id.tv_confirm).performClick();
        // Once both places are set, confirming succeeds and closes the page.
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(personal.isFinishing());
    }

    @Test
    public void totalsSeedOnlyAnEmptyTableAndBookingCountsEachDirection() throws Exception {
        // A table that already exists is not seeded; the personal requests start from 2769.
        CustomizeRouteModel mine = new CustomizeRouteModel(7, 0, "DZ007", "皖M·00001", "千秋广场", "千秋路", 32.6841, 119.0049,
                "天长站", "站前路", 32.69, 119.02, "08", "2024", "07:30", "17:30", 1, 1, 3, 4, 7, 5, 20, 6F, 4, false);
        // The table is filled before the activity starts, so the fragment finds it already
        // populated.
        DbUtil.getInstance().getDbManager().save(mine);
        DbUtil.getInstance().getDbManager().save(new CustomizeRouteModel(8, 3, "DZ008", "", "", "", 0, 0, "", "", 0, 0,
                "08", "2024", "", "", 0, 0, 2, 3, 5, 0, 0, 0F, 0, false));
        ActivityController<MainActivity> controller = setup(MainActivity.class, null);
        tab(controller.get(), R.id.rl_news);
        View page = page(controller.get(), CustomizeFragment.class);
        // The counters come from the two stored rows alone: no seed rows are added once the table
        // has rows.
        assertEquals("累计7人|累计0人|累计0人|累计2774人", totals(page));

        CustomizeBookActivity.start(controller.get(), mine);
        CustomizeBookActivity book = next(controller.get(), CustomizeBookActivity.class);
        book.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no trip picked only shows a toast, and the page stays open.
        assertEquals("请选择预约的车辆", ShadowToast.getTextOfLatestToast());
        assertFalse(book.isFinishing());
        book.findViewById(R.id.iv_select_return).performClick();
        book.findViewById(R.id.tv_confirm).performClick();
        CustomizeRouteModel saved = DbUtil.getInstance().getDbManager().selector(CustomizeRouteModel.class).where("id", "=", 7).findFirst();
        // After booking only the return trip, the stored row reads leave 3, return 5, total 8 and
        // sum 8.
        assertEquals("3|5|8|8", saved.getPeopleLeave() + "|" + saved.getPeopleReturn() + "|" + saved.getPeopleTotal() + "|" + saved.getPeopleSum());
        controller.pause().resume();
        // The first counter moves from 7 to 8, one booking for the one direction picked.
        assertEquals("累计8人|累计0人|累计0人|累计2774人", totals(page));

        // An ended route can no longer be ordered.
        CustomizeOrderActivity.start(controller.get(), new CustomizeRouteModel(9, 1, "DZ009", "", "", "", 0, 0, "", "", 0, 0,
                "08", "2024", "", "", 1, 1, 0, 0, 0, 0, 0, 0F, 4, true));
        CustomizeOrderActivity ended = next(controller.get(), CustomizeOrderActivity.class);
        // The route passed in ends with true, and the order page then disables confirm and hides
        // the outbound picker.
        assertFalse(ended.findViewById(R.id.tv_confirm).isEnabled());
        assertEquals(View.GONE, ended.findViewById(R.id.iv_select_leave).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static String totals(View page) {
        // The ids are read in the counters' order on the page, book, order, recruit and personal.
        int[] ids = {R.id.tv_book_num, R.id.tv_order_num, R.id.tv_recruit_num, R.id.tv_personal_num};
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // A "|" goes only between entries, because the builder is empty before the first one.
            out.append(out.length() > 0 ? "|" : "").append(((TextView) page.findViewById(id)).getText());
        }
        return out.toString();
    }

    /**
     * Decodes the QR code by copying the bitmap's ARGB pixels, wrapping them as a luminance
     * source, binarizing them and reading them with ZXing; if no code is found, the reader throws
     * and the test fails.
     */
    private static String decode(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
