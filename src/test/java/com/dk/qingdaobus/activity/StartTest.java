/*
 * Runs the app's launch flow as a phone would: the splash shows its skip countdown, then after
 * about three seconds either shows the privacy consent dialog or goes straight to MainActivity.
 * Which one depends on the database: with no AppUseRecord stored the dialog appears, and agreeing
 * stores one, downloads the route table and opens the guide, then the main screen, where the
 * feedback types load. The other tests cover back pressed during the splash, a swipe past the last
 * guide image, and the mapping from each main tab to its fragment. Each test seeds through DbUtil
 * only the rows it needs.
 */
package com.dk.qingdaobus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.AppUseRecord;
import com.dk.qingdaobus.bean.dbmodel.RouteBean;
import com.dk.qingdaobus.bean.dbmodel.Typeentry;
import com.dk.qingdaobus.customize.CustomizeFragment;
import com.dk.qingdaobus.customize.PayFragment;
import com.dk.qingdaobus.fragment.ArroundFragment;
import com.dk.qingdaobus.fragment.BikeFragment;
import com.dk.qingdaobus.fragment.HomeFragment;
import com.dk.qingdaobus.fragment.RouteGuideFragment;
import com.dk.qingdaobus.fragment.SettingFragment;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.view.MyViewPager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The app's start as a phone runs it: splash, privacy consent, guide, the main tabs. */
public class StartTest extends AppTest {

    /**
     * Starts the splash, checks the countdown text, then advances 3100 ms so that whatever the
     * splash schedules has run before the caller looks at the dialog or the next activity.
     */
    private WelcomeActivity splash() {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        // The countdown ticks on a timer thread of its own, so only its form is certain here.
        assertTrue(((android.widget.TextView) w.findViewById(R.id.tv_countdown)).getText().toString().startsWith("跳过"));
        idle(3100);
        return w;
    }

    @Test
    public void firstStartAsksForConsent() throws Exception {
        WelcomeActivity w = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The consent dialog's text includes the privacy-policy link.
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("《隐私政策》"));
        // While the dialog is up, nothing is started.
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void agreeOpensGuideThenMain() throws Exception {
        WelcomeActivity w = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Tapping OK stores exactly one AppUseRecord, which later starts read as "not the first".
        assertEquals(1, DbUtil.getInstance().getDbManager().findAll(AppUseRecord.class).size());
        // startApp downloads the route table.
        waitFor("route table", () -> count(RouteBean.class) > 0);

        NewUserGuideActivity guide = next(w, NewUserGuideActivity.class);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        guide.findViewById(R.id.tv_start).performClick();
        MainActivity main = next(guide, MainActivity.class);
        // The feedback types come through the DB queue.
        waitFor("feedback types", () -> count(Typeentry.class) > 0);
        assertTrue(screenText(main).contains("附近站点"));
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        // A stored record makes the splash skip the consent dialog.
        AppUseRecord record = new AppUseRecord();
        record.setVersionNumber("3.1.5");
        DbUtil.getInstance().getDbManager().save(record);
        // Feedback types stored a year ago, on this day of the month.
        Typeentry old = new Typeentry();
        // An update time one year back, in ISO date form, is expected to trigger a fresh download
        // of the types, so the count must grow past this one seeded row.
        old.setUpdateTime(java.time.LocalDate.now().minusYears(1).toString());
        DbUtil.getInstance().getDbManager().save(old);
        WelcomeActivity w = splash();
        // Either no dialog was ever created, or the one created is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        next(w, MainActivity.class);
        waitFor("feedback types renewed", () -> count(Typeentry.class) > 1);
        // The update check's is the only toast: UMeng's SDK finds the libraries it needs.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        // Built with setup() only; the activity is then destroyed before the splash delay ends.
        ActivityController<WelcomeActivity> c = setup(WelcomeActivity.class, null);
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // After the destroy, the splash's pending work must neither show the consent dialog nor
        // start an activity.
        idle(3100);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void swipePastTheLastGuideImageOpensMainOnce() {
        NewUserGuideActivity guide = start(NewUserGuideActivity.class, null);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewpager);
        // Jumps to the last image without animation, so the drag starts from a settled page.
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag();
        // Eight steps of one-eighth of the width drag a full page left, past the last image.
        for (int i = 0; i < 8; i++) pager.fakeDragBy(-pager.getWidth() / 8f);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // A second read is null, so several drag events started MainActivity only once.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void tabsShowTheirPages() {
        MainActivity main = start(MainActivity.class, null);
        MyViewPager pager = main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.ll_home, R.id.ll_guide, R.id.ll_pay, R.id.ll_arround, R.id.ll_bike, R.id.rl_news, R.id.rl_mycenter};
        Class<?>[] pages = {HomeFragment.class, RouteGuideFragment.class, PayFragment.class, ArroundFragment.class,
                BikeFragment.class, CustomizeFragment.class, SettingFragment.class};
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        // The tab bar, taken as the parent of the my-center tab, is where the tab labels are
        // looked up.
        View bar = (View) main.findViewById(R.id.rl_mycenter).getParent();
        // Goes from the last tab to the first, so the loop ends on home; each tab must show the
        // fragment at the same index in pages.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tab(main, tabs[i]);
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(adapter.getItem(pager.getCurrentItem())));
        }
        // After the loop, only the home label is selected.
        assertTrue(bar.findViewById(R.id.tv_home).isSelected());
        assertFalse(bar.findViewById(R.id.tv_mycenter).isSelected());
    }
}
