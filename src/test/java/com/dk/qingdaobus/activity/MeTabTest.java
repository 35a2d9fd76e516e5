/*
 * Drives the flows under the 我的 tab end to end: code login with its countdown, profile editing,
 * reminder and update settings, news with unread marks, feedback, lost and found, sharing, balance
 * and push set-up. State is shared through MyApplication.User, the database read with DbUtil and
 * the latest toast; several tests clear MyApplication.User before a new start to prove the stored
 * user is read back. Tests that change the Town version record put it back in finally blocks once
 * the alert they need has opened. Private helpers at the end open the tab page and turn adapter
 * rows into text for the assertions.
 */
package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.bean.dbmodel.Typeentry;
import com.dk.qingdaobus.fragment.SettingFragment;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.SharedPreferenceUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import me.iwf.photopicker.PhotoPickerActivity;
import town.Town;

/** The 我的 tab: account, profile, settings, news, feedback, lost and found, share, balance; push at start. */
public class MeTabTest extends AppTest {

    @Test
    public void logInStaysLoggedInAtNextStartAndLogsOut() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        TextView name = me(main).findViewById(R.id.tv_username);
        // Logged out, the header shows the login prompt, and clicking it opens the code login
        // screen.
        assertEquals("登录/注册>", name.getText().toString());
        name.performClick();
        SendMessageActivity login = next(main, SendMessageActivity.class);
        ((EditText) login.findViewById(R.id.edt_phonenum)).setText("13812340001");
        TextView send = login.findViewById(R.id.btn_send);
        send.performClick();
        idle(1000);
        // The send button counts down: one second after sending it reads 50 to 59 seconds, and 60
        // seconds later it offers to resend, so the countdown ends within 61 seconds.
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\d秒"));
        idle(60000);
        assertEquals("重新发送", send.getText().toString());
        ((EditText) login.findViewById(R.id.edt_verificationcode)).setText("1234");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The agreement box is ticked first; the next test finds this button disabled before that.
        login.findViewById(R.id.btn_valid).performClick();
        waitFor("login", login::isFinishing);
        // Login saves the user as the first UserInfo row, the row a later start reads back.
        assertEquals("13812340001", DbUtil.getInstance().getDbManager().findFirst(UserInfo.class).getUserName());
        // The header masks the 11-digit number, keeping the first 3 and last 4 digits: 13812340001
        // becomes 138****0001.
        waitFor("header", () -> name.getText().toString().equals("138****0001"));

        // The next start logs the stored user in again.
        MyApplication.User = null;
        // With MyApplication.User cleared just before, the user seen after this start can only
        // come from the stored row.
        MainActivity again = start(MainActivity.class, null);
        assertEquals("13812340001", MyApplication.User.getUserName());
        View page = me(again);
        assertEquals("138****0001", text(page, R.id.tv_username));
        // Logout clears both the in-memory user and the stored row, resets the header and hides
        // the button.
        page.findViewById(R.id.btn_logout).performClick();
        assertNull(MyApplication.User);
        assertNull(DbUtil.getInstance().getDbManager().findFirst(UserInfo.class));
        assertEquals("登录/注册>", text(page, R.id.tv_username));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_logout).getVisibility());
        logIn("13812340001");
        // A login done outside the page is expected to bring the button back without reopening the
        // tab.
        waitFor("退出登录 again", () -> page.findViewById(R.id.btn_logout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void phoneIsCheckedBeforeSendingAndLoggingIn() {
        SendMessageActivity login = start(SendMessageActivity.class, null);
        EditText phone = login.findViewById(R.id.edt_phonenum);
        View send = login.findViewById(R.id.btn_send), valid = login.findViewById(R.id.btn_valid);
        // The login button stays disabled until the agreement box is ticked.
        assertFalse(valid.isEnabled());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // Each case pairs a number with its expected toast: empty asks for a number, while a 12
        // prefix, 10 or 12 digits or a letter are refused as invalid.
        String[][] cases = {{"", "请输入手机号"}, {"12812345678", "请输入合法的手机号"}, {"1381234567", "请输入合法的手机号"},
                {"138123456789", "请输入合法的手机号"}, {"1381234567a", "请输入合法的手机号"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            send.performClick();
            // The input is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        phone.setText("12812345678");
        valid.performClick();
        // The login button checks the number too, with its own wording.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A good number with a code, but no code was sent to it: nothing happens.
        phone.setText(" 19912345678 ");
        ((EditText) login.findViewById(R.id.edt_verificationcode)).setText("1234");
        valid.performClick();
        // One second later the user must still be unset and the screen open.
        idle(1000);
        assertNull(MyApplication.User);
        assertFalse(login.isFinishing());
    }

    @Test
    public void profilePhotoNicknameAndDetailsAreSavedAndShown() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        logIn("13912340002");
        TextView header = me(main).findViewById(R.id.tv_username);
        header.performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals("139****0002", text(info, R.id.tv_username));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly_remind).getVisibility());

        // Avatar: picked from the gallery, compressed and uploaded.
        info.findViewById(R.id.ly_userhead).performClick();
        UserPhotoActivity photo = next(info, UserPhotoActivity.class);
        photo.findViewById(R.id.btn_change).performClick();
        PhotoPickerActivity picker = next(photo, PhotoPickerActivity.class);
        // The picker is expected to hand off at once to a content chooser intent, which the test
        // answers itself below.
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File image = new File(app.getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 400×400 PNG written to the files folder is returned as the chooser's result.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        returnTo(photo, picker);
        waitFor("photo upload", photo::isFinishing);
        returnTo(info, photo);
        // The uploaded photo comes back as a URL under /uploads/, named p, digits and .jpg.
        assertTrue(MyApplication.User.getPhoto(), MyApplication.User.getPhoto().matches("http.*/uploads/p\\d+\\.jpg"));
        // The compressed copy is written in the app's folder, a square one too at 200 px.
        File[] copies = app.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("photopicker"));
        assertEquals(1, copies.length);
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(copies[0].getPath(), bounds);
        assertEquals("200x200", bounds.outWidth + "x" + bounds.outHeight);

        info.findViewById(R.id.ly_nickname).performClick();
        ChangeNickNameActivity nick = next(info, ChangeNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.edt_nickname)).setText("小明");
        nick.findViewById(R.id.tv_save).performClick();
        waitFor("nickname", nick::isFinishing);
        returnTo(info, nick);
        assertEquals("小明", text(info, R.id.tv_username));
        // The nickname also reaches the 我的 header, which shows it in place of the masked number.
        waitFor("name in 我的", () -> header.getText().toString().equals("小明"));

        info.findViewById(R.id.ly_remind).performClick();
        UpdateUserInfoActivity details = next(info, UpdateUserInfoActivity.class);
        ((EditText) details.findViewById(R.id.edt_realname)).setText("张三");
        ((EditText) details.findViewById(R.id.edt_age)).setText("30");
        details.findViewById(R.id.rb_man).performClick();
        details.findViewById(R.id.btn_save).performClick();
        waitFor("details", details::isFinishing);
        returnTo(info, details);
        assertEquals("张三", text(info, R.id.tv_realname));
        assertEquals("30", text(info, R.id.tv_age));
        assertEquals("男", text(info, R.id.tv_sex));
        // The ID card field was not entered and shows the not-filled text, while the details block
        // becomes visible.
        assertEquals("未填写", text(info, R.id.tv_idcard));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly_userinfos).getVisibility());

        // Stored on the phone: the next start shows them.
        String photoUrl = MyApplication.User.getPhoto();
        MyApplication.User = null;
        // After a fresh start, nickname, real name and photo URL come only from the stored row.
        assertEquals("小明", text(me(start(MainActivity.class, null)), R.id.tv_username));
        assertEquals("张三|" + photoUrl, MyApplication.User.getRealname() + "|" + MyApplication.User.getPhoto());

        // Stored on the server: a new login reads them back.
        MyApplication.User = null;
        // Logging in again rebuilds the UserInfo row from what the server returns, so all five
        // saved fields must come back.
        logIn("13912340002");
        UserInfo user = DbUtil.getInstance().getDbManager().findFirst(UserInfo.class);
        assertEquals("小明|张三|30|男|" + photoUrl, user.getNickName() + "|" + user.getRealname() + "|" + user.getAge() + "|"
                + user.getSex() + "|" + user.getPhoto());
    }

    @Test
    public void settingsRemindPagesUpdateAndForcedUpdateExit() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitFor("update check at start", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The start-up check already showed the up-to-date toast; clearing toasts keeps it from
        // satisfying the later check from the settings row.
        ShadowToast.reset();
        me(main).findViewById(R.id.tv_setting).performClick();
        AppSettingActivity settings = next(main, AppSettingActivity.class);

        settings.findViewById(R.id.tv_remind).performClick();
        RemindSettingActivity remind = next(settings, RemindSettingActivity.class);
        boolean sound = SharedPreferenceUtil.getInstance().getRemindSound();
        remind.findViewById(R.id.sw_sound).performClick();
        assertEquals(!sound, SharedPreferenceUtil.getInstance().getRemindSound());
        // Worked: six presses down stop at 1 and six presses up stop at 5, so the station count is
        // clamped to 1 to 5, and the final value is saved.
        for (int i = 0; i < 6; i++) remind.findViewById(R.id.img_dec).performClick();
        assertEquals("1", text(remind, R.id.tv_stationnum));
        for (int i = 0; i < 6; i++) remind.findViewById(R.id.img_add).performClick();
        assertEquals("5", text(remind, R.id.tv_stationnum));
        assertEquals(5, SharedPreferenceUtil.getInstance().getRemindStationNum());

        // Each row must open the web page screen titled with the row's own label and loading its
        // matching constant URL.
        int[] rows = {R.id.tv_privacy_policy, R.id.tv_service_agreement, R.id.tv_mob_tech_privacy_policy};
        String[] urls = {MyConstants.PRIVACY_POLICY_URL, MyConstants.SERVICE_AGREEMENT_URL, MyConstants.MOB_TECH_PRIVACY_POLICY_URL};
        for (int i = 0; i < rows.length; i++) {
            TextView row = settings.findViewById(rows[i]);
            row.performClick();
            WebviewActivity web = next(settings, WebviewActivity.class);
            assertEquals(row.getText().toString(), text(web, R.id.tv_title));
            assertEquals(urls[i], shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        settings.findViewById(R.id.tv_update).performClick();
        waitFor("no update", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // A forced update refused from the settings closes the app.
        Town.Version version = Town.get().version;
        // The three fields are saved so the finally block can restore them.
        String number = version.number, url = version.url, force = version.force;
        try {
            // A higher version number with force "1" makes the check offer an update that cannot
            // be skipped.
            version.number = "9.0.0";
            version.url = MyConstants.httpURL + "app.apk";
            version.force = "1";
            settings.findViewById(R.id.tv_update).performClick();
            // Waiting until the alert activity has been started lets the finally block restore the
            // version before anything else reads it.
            waitFor("update alert", () -> shadowOf(settings).peekNextStartedActivity() != null);
        } finally {
            version.number = number;
            version.url = url;
            version.force = force;
        }
        AlertNewVersionFoundActivity alert = next(settings, AlertNewVersionFoundActivity.class);
        // A forced update's left button reads 退出, and clicking it finishes both the settings
        // screen and MainActivity.
        assertEquals("退出", text(alert, R.id.tv_left));
        alert.findViewById(R.id.tv_left).performClick();
        returnTo(settings, alert);
        assertTrue(settings.isFinishing());
        returnTo(main, settings);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDownloadedIsOpenedForInstall() throws Exception {
        AppSettingActivity settings = start(AppSettingActivity.class, null);
        Town.Version version = Town.get().version;
        String number = version.number, url = version.url;
        try {
            version.number = "9.0.0";
            version.url = MyConstants.httpURL + "app.apk";
            settings.findViewById(R.id.tv_update).performClick();
            waitFor("update alert", () -> shadowOf(settings).peekNextStartedActivity() != null);
        } finally {
            version.number = number;
            version.url = url;
        }
        AlertNewVersionFoundActivity alert = next(settings, AlertNewVersionFoundActivity.class);
        // Without force, the right button starts the download and changes the message.
        alert.findViewById(R.id.tv_right).performClick();
        assertEquals("正在下载...\n下载完成后将自动安装", text(alert, R.id.tv_info));
        // The download id is kept in the downloadapk preferences under key apk, or -1 when
        // missing.
        long id = app.getSharedPreferences("downloadapk", 0).getLong("apk", -1);
        // A completion broadcast for another id (id + 1) must start nothing, so only the saved id
        // triggers the install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(100);
        // The install intent views the APK through the app's FileProvider URI, with the name
        // ending in the 9.0.0 version, and carries FLAG_ACTIVITY_NEW_TASK because it is started on
        // the application context.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.dk.qingdaobus.fileprovider/download/ATISOA9.0.0.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void newsListDetailUnreadDotsAndMoreServices() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View page = me(main);
        page.findViewById(R.id.rl_businfo).performClick();
        BusNewsListActivity list = next(main, BusNewsListActivity.class);
        AdapterView<?> lv = list.findViewById(R.id.listview);
        // The full list holds two items once loaded.
        waitFor("news", () -> lv.getAdapter().getCount() == 2);
        assertEquals("公交资讯", text(list, R.id.tv_title));
        assertTrue(row(lv, 0).contains("1路千秋广场站临时迁移"));
        View dot = page.findViewById(R.id.img_busnewspoint);
        // The unread dot on the 我的 page appears while items are unread.
        waitFor("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, lv.getAdapter().getView(i, null, lv).findViewById(R.id.iv_new).getVisibility());
            // Opening an item marks it read, so its iv_new turns invisible; once both are read,
            // the dot is gone.
            lv.performItemClick(null, i, i);
            BusNewsDetailActivity detail = next(list, BusNewsDetailActivity.class);
            // row joins a row's texts with " | ", so the first part is the title the detail page
            // must show.
            assertEquals(row(lv, i).split(" \\| ")[0], text(detail, R.id.tv_newstitle));
            waitFor("news body", () -> shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadData() != null);
            assertEquals(View.INVISIBLE, lv.getAdapter().getView(i, null, lv).findViewById(R.id.iv_new).getVisibility());
        }
        waitFor("dot cleared", () -> dot.getVisibility() == View.GONE);

        // More services: tiles open their screens by label.
        page.findViewById(R.id.tv_more_service).performClick();
        CheckMoreServicesActivity more = next(main, CheckMoreServicesActivity.class);
        android.support.v7.widget.RecyclerView grid = more.findViewById(R.id.more_services_rv);
        idle(100);
        // The tile order is fixed here; index 4 is 包租车 and index 0 is feedback, which the clicks
        // below rely on.
        assertEquals("[意见反馈, 公交资讯, 周边搜索, 失物招领, 包租车, 车辆查询]", texts(grid).toString());
        grid.getChildAt(4).performClick();
        BusNewsListActivity rent = next(more, BusNewsListActivity.class);
        waitFor("rent news", () -> ((AdapterView<?>) rent.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        assertEquals("包租车", text(rent, R.id.tv_title));
        grid.getChildAt(0).performClick();
        next(more, FeedbackListActivity.class);
    }

    @Test
    public void newsOfOneRouteShowsItsUnreadItemsOnly() {
        Activity caller = start(Activity.class, null);
        // With the arguments "0" and "2" the list holds one item, the 2路 notice; clicking it
        // counts as reading it, so a fresh list afterwards is empty.
        BusNewsListActivity.start(caller, "0", "2");
        BusNewsListActivity list = next(caller, BusNewsListActivity.class);
        AdapterView<?> lv = list.findViewById(R.id.listview);
        waitFor("route news", () -> lv.getAdapter().getCount() == 1);
        assertTrue(row(lv, 0).contains("2路区间车延长运营时间"));
        lv.performItemClick(null, 0, 0);
        // Read now: the next refresh leaves it out.
        BusNewsListActivity again = start(BusNewsListActivity.class, null);
        AdapterView<?> lv2 = again.findViewById(R.id.listview);
        waitFor("refresh", () -> lv2.getAdapter().getCount() == 0);
    }

    @Test
    public void feedbackHotlineNewFeedbackThenListed() throws Exception {
        // startWithTypes waits for the feedback type rows so the form below has its five types.
        MainActivity main = startWithTypes();
        me(main).findViewById(R.id.ll_feedback).performClick();
        FeedbackListActivity list = next(main, FeedbackListActivity.class);
        list.findViewById(R.id.iv_call).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 dials the second hotline number as a tel: URI.
        shadowOf(call).clickOnItem(1);
        assertEquals("tel:" + MyConstants.PHONE_NO[1], shadowOf(list).getNextStartedActivity().getData().toString());

        list.findViewById(R.id.iv_add).performClick();
        FeedbackNewActivity form = next(list, FeedbackNewActivity.class);
        AdapterView<?> types = form.findViewById(R.id.sp_feedback_type);
        assertEquals("[投诉, 建议, 表扬, 咨询, 其它]", items(types).toString());
        // Index 2 selects the third type, 表扬.
        types.setSelection(2);
        idle(100);
        // nanoTime makes the text unique, so the list check matches this run's entry even if the
        // server keeps earlier ones.
        String content = "车内空调很舒服 " + System.nanoTime();
        ((EditText) form.findViewById(R.id.edt_content)).setText(content);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("sent", form::isFinishing);
        returnTo(list, form);
        AdapterView<?> lv = list.findViewById(R.id.listview);
        waitFor("listed", () -> lv.getAdapter().getCount() > 0 && row(lv, 0).contains(content));

        // Another phone (its own ANDROID_ID) lists none of it; a pull asks again, and ends.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Feedback is listed per device: after ANDROID_ID changes, a pull returns none, and two
        // seconds later the list is back at translationY 0.
        pull(list.findViewById(R.id.xrefreshview));
        waitFor("the other phone's list", () -> lv.getAdapter().getCount() == 0);
        idle(2000);
        assertEquals(0, lv.getTranslationY(), 0);
    }

    @Test
    public void feedbackTypesComeFromIdeaTypeRowsWithoutLostItems() throws Exception {
        // No type rows yet: the form says so and sends nothing.
        FeedbackNewActivity empty = start(FeedbackNewActivity.class, null);
        // With no type rows the form reports the failure when it opens and again on submit,
        // sending nothing.
        assertEquals("获取反馈类型失败", ShadowToast.getTextOfLatestToast());
        ((EditText) empty.findViewById(R.id.edt_content)).setText("内容");
        empty.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.fail_to_get_feedback_type), ShadowToast.getTextOfLatestToast());

        Gson gson = new Gson();
        // Worked: of these five rows only 投诉 and 咨询 reach the spinner; the empty key, the 寻物招领
        // item and the OTHER row are left out.
        for (String row : new String[]{"{TypeName:IDEATYPE,ItemKey:投诉,ItemValue:1}", "{TypeName:IDEATYPE,ItemKey:'',ItemValue:2}",
                "{TypeName:IDEATYPE,ItemKey:寻物招领,ItemValue:6}", "{TypeName:OTHER,ItemKey:建议,ItemValue:2}",
                "{TypeName:IDEATYPE,ItemKey:咨询,ItemValue:4}"}) {
            DbUtil.getInstance().getDbManager().save(gson.fromJson(row, Typeentry.class));
        }
        FeedbackNewActivity form = start(FeedbackNewActivity.class, null);
        assertEquals("[投诉, 咨询]", items(form.findViewById(R.id.sp_feedback_type)).toString());
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting with no content is refused with the input_content message.
        assertEquals(app.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostAndFoundTabsHotlineAndNewNotice() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View page = me(main);
        page.findViewById(R.id.ll_lost).performClick();
        FindLostListActivity list = next(main, FindLostListActivity.class);
        AdapterView<?> lost = list.findViewById(R.id.lv_lost), found = list.findViewById(R.id.lv_loster);
        // The found tab holds three notices; the lost tab holds at least one, with the known
        // notice last.
        waitFor("both tabs", () -> lost.getAdapter().getCount() > 0 && found.getAdapter().getCount() == 3);
        assertTrue(row(lost, lost.getAdapter().getCount() - 1).contains("寻找黑色手机"));
        assertTrue(row(found, 0).contains("钱包"));
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.vp_content);
        list.findViewById(R.id.tv_tab_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        list.findViewById(R.id.tv_tab_left).performClick();
        assertEquals(0, pager.getCurrentItem());
        list.findViewById(R.id.iv_call).performClick();
        // The hotline dialog lists every PHONE_NO entry, in order.
        assertEquals("[" + String.join(", ", MyConstants.PHONE_NO) + "]",
                java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

        list.findViewById(R.id.iv_add).performClick();
        // Adding needs a login; after logIn the same button opens the form.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        logIn("13712340006");
        list.findViewById(R.id.iv_add).performClick();
        FindlostCreateActivity form = next(list, FindlostCreateActivity.class);
        String title = "寻找蓝色雨伞 " + System.nanoTime();
        int[] fields = {R.id.et_title, R.id.et_description, R.id.et_contact, R.id.et_phone};
        String[] values = {title, "在2路车上遗失", "王女士", "13712340006"};
        // Each pass presses submit before filling the next field, so each of the four fields is
        // checked as required in turn; the press after the loop posts.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.bt_submit).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请填写"));
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
            idle(1000);
        }
        form.findViewById(R.id.bt_submit).performClick();
        waitFor("posted", form::isFinishing);

        page.findViewById(R.id.ll_lost).performClick();
        FindLostListActivity again = next(main, FindLostListActivity.class);
        AdapterView<?> lost2 = again.findViewById(R.id.lv_lost);
        // The new notice is expected first in the reopened list.
        waitFor("notice listed", () -> lost2.getAdapter().getCount() > 0 && row(lost2, 0).contains(title));
    }

    @Test
    public void shareFromMeAndFromWebPage() {
        MainActivity main = start(MainActivity.class, null);
        View page = me(main);
        page.findViewById(R.id.tv_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The share board offers two targets; with the client app missing, choosing one only
        // toasts the failure.
        assertEquals("[微信, 朋友圈]", java.util.Arrays.toString(shadowOf(board).getItems()));
        shadowOf(board).clickOnItem(1);
        assertEquals("分享失败！未安装微信客户端", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.ll_about_us).performClick();
        next(main, AboutUsActivity.class);

        page.findViewById(R.id.tv_setting).performClick();
        AppSettingActivity settings = next(main, AppSettingActivity.class);
        settings.findViewById(R.id.tv_privacy_policy).performClick();
        WebviewActivity web = next(settings, WebviewActivity.class);
        web.findViewById(R.id.tv_share).performClick();
        AlertDialog webBoard = ShadowAlertDialog.getLatestAlertDialog();
        // The web page builds its own board, so it must be a different dialog, and showing.
        assertTrue(webBoard != board && webBoard.isShowing());
        shadowOf(webBoard).clickOnItem(0);
        assertEquals("分享失败！未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceFromBillingRechargeChoicesAndBills() {
        MainActivity main = start(MainActivity.class, null);
        View page = me(main);
        page.findViewById(R.id.tv_cash).performClick();
        // Without a login, the balance row leads to the code login screen.
        next(main, SendMessageActivity.class);

        logIn("13612340008");
        MyApplication.getInstance().setBalance(12.5);
        page.findViewById(R.id.tv_cash).performClick();
        BalanceActivity balance = next(main, BalanceActivity.class);
        // The page ends on 0.0 although 12.5 was set on the application just before, so the shown
        // figure is the one the page loads.
        waitFor("balance", () -> text(balance, R.id.tv_balance).equals("0.0"));

        balance.findViewById(R.id.btn_recharge).performClick();
        RechargeActivity recharge = next(balance, RechargeActivity.class);
        assertEquals("充值金额", text(recharge, R.id.tv_info));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.edt_money).getVisibility());
        recharge.findViewById(R.id.ll_alipay).performClick();
        recharge.findViewById(R.id.btn_save).performClick();
        // Both payment choices only toast that they are not open yet; leaving through iv_left
        // returns RESULT_CANCELED.
        assertEquals("支付宝支付稍后开放", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.ll_wechat).performClick();
        recharge.findViewById(R.id.btn_save).performClick();
        assertEquals("微信支付稍后开放", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.iv_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());

        page.findViewById(R.id.tv_bill).performClick();
        com.dk.qingdaobus.customize.BillsActivity bills = next(main, com.dk.qingdaobus.customize.BillsActivity.class);
        idle(1000);
        // With no bills, the empty message is shown and visible after a second.
        assertEquals("暂无账单", text(bills, R.id.tv_empty));
        assertEquals(View.VISIBLE, bills.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushIsSetUpAtStart() throws Exception {
        // The static context and builders fields are cleared by reflection first, so the
        // assertions see only what this start-up sets.
        Field context = JPushInterface.class.getDeclaredField("context"), builders = JPushInterface.class.getDeclaredField("builders");
        context.setAccessible(true);
        builders.setAccessible(true);
        context.set(null, null);
        ((Map<?, ?>) builders.get(null)).clear();
        start(WelcomeActivity.class, null);
        idle(3100);
        // After 3.1 s the welcome screen shows a dialog; push is expected to be set up after its
        // OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertNotNull(context.get(null));

        start(MainActivity.class, null);
        // MainActivity registers a custom notification builder under id 1 with the launcher icon;
        // the layout in its private layoutId field must inflate with a title view.
        CustomPushNotificationBuilder builder = ((Map<Integer, CustomPushNotificationBuilder>) builders.get(null)).get(1);
        assertEquals(R.drawable.ic_launcher, builder.statusBarDrawable);
        Field layout = CustomPushNotificationBuilder.class.getDeclaredField("layoutId");
        layout.setAccessible(true);
        View notification = View.inflate(app, (Integer) layout.get(builder), null);
        assertNotNull(notification.findViewById(R.id.custom_push_notification_title));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the 我的 tab and returns its page. */
    private static View me(MainActivity main) {
        tab(main, R.id.rl_mycenter);
        // The page is taken from the SettingFragment, so assertions read that fragment's views.
        return page(main, SettingFragment.class);
    }

    private static MainActivity startWithTypes() {
        MainActivity main = start(MainActivity.class, null);
        // Waiting for at least one Typeentry row keeps the feedback form from opening with an
        // empty type list.
        waitFor("feedback types", () -> count(Typeentry.class) > 0);
        return main;
    }

    private static String row(AdapterView<?> list, int position) {
        // Builds a new view for the position and joins all its texts with " | "; callers split on
        // that separator.
        return String.join(" | ", texts(list.getAdapter().getView(position, null, list)));
    }

    private static List<String> items(AdapterView<?> spinner) {
        Adapter adapter = spinner.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each entry's texts are joined with no separator, giving one label per position.
            out.add(String.join("", texts(adapter.getView(i, null, spinner))));
        }
        return out;
    }
}
