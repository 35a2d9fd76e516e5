package com.dk.qingdaobus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.RequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import busserver.BusServer;

/**
 * Runs the app as the manifest joins it (MyApplication, activities) against the stand-in bus
 * server started in this JVM, at a position set on Android's LocationManager as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The town's 千秋广场 stop; the 天长 stand-in data are laid out around it. */
    public static final double LAT = 32.6841, LNG = 119.0049;

    /** Every application of this JVM: LocationUtil keeps the first one it saw, like a phone's one. */
    private static final List<Application> sApps = new ArrayList<>();
    /** The activities this test started: destroyed after it, last first, as a phone would once they are left. */
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    protected Application app;

    @Before
    public void startApp() throws Exception {
        // The server is started before every test.
        BusServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new Application, and all of them are kept so that setLocation also
        // reaches the one LocationUtil holds.
        sApps.add(app);
        // Permissions are granted up front, so no permission prompt interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app keeps its database and preferences in singletons that outlive one test.
        DbUtil.getInstance().getDbManager().dropDb();
        SPUtils.getInstance().clear();
        MyApplication.User = null;
        // The position is set last, after the reset, and waits until LocationUtil has the fix.
        locate(LAT, LNG);
    }

    @After
    public void stopApp() {
        // A clock fixed by serverTime is reset here, so it does not leak into the next test.
        BusServer.clock = Clock.systemDefaultZone();
        while (!sStarted.isEmpty()) {
            // Activities are destroyed in reverse start order. Ones already destroyed, e.g. after
            // finish, are skipped because driving them again would throw.
            ActivityController<?> c = sStarted.remove(sStarted.size() - 1);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Sets the device position and lets LocationUtil (which outlives a test, as in a running app) take the fix. */
    public static void locate(double lat, double lng) {
        setLocation(lat, lng);
        // This only asks for a fix. The result is read back through the getters below.
        LocationUtil.getInstance().getCurrentLocation(null);
        // Exact double equality holds because the fix carries the same values that were set.
        waitFor("fix", () -> LocationUtil.getInstance().getLatitude() == lat && LocationUtil.getInstance().getLongitude() == lng);
    }

    /** Fixes the stand-in server's clock at the time of today (the app's own checks read the real clock). */
    public static void serverTime(int h, int m, int s) {
        ZoneId zone = ZoneId.systemDefault();
        // For example, serverTime(7, 30, 0) freezes the server at 07:30:00 today in the default
        // zone. The app's own clock keeps running.
        BusServer.clock = Clock.fixed(LocalDate.now().atTime(h, m, s).atZone(zone).toInstant(), zone);
    }

    /** Sets the device position, as a GPS fix. */
    public static void setLocation(double lat, double lng) {
        for (Application a : sApps) {
            LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            // The provider is enabled before simulating, so the fix is delivered.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** Runs the main looper (and lets the HTTP threads answer) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Up to 400 rounds of 50 ms looper time plus 20 ms real sleep, which is about 20 s of
        // looper time, before the test fails.
        for (int i = 0; i < 400; i++) {
            // idleFor advances the paused looper's clock and runs what is due. The sleep gives the
            // real HTTP threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the app run for the given time of its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Lets the HTTP answers in flight arrive. */
    public static void settle() throws InterruptedException {
        // 20 rounds give about 1 s of looper time and at least 1 s of real time. No condition is
        // checked.
        for (int i = 0; i < 20; i++) {
            idle(50);
            Thread.sleep(50);
        }
    }

    /** Pulls the view down with a finger, as to refresh it. */
    public static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // One DOWN and two MOVEs at x=50, then UP at y=400, make a 390 px downward drag.
        float[] ys = {10, 60, 400};
        for (int i = 0; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** Starts the activity up to resumed; the base destroys it after the test. */
    public static <T extends Activity> ActivityController<T> setup(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        sStarted.add(c);
        return c;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return setup(cls, intent).get();
    }

    /** The screen as the system makes it again from its saved intent in a new process, where no start() has run. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T restored(T a) throws Exception {
        // Only static fields declared on the activity class itself are cleared. int becomes 0 and
        // everything else null, so a static of another primitive type makes set throw.
        for (Field f : a.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                f.set(null, f.getType() == int.class ? 0 : null);
            }
        }
        Parcel saved = Parcel.obtain();
        // The intent goes through a Parcel, so only extras that survive parcelling reach the new
        // instance. setDataPosition(0) rewinds the parcel before reading.
        a.getIntent().writeToParcel(saved, 0);
        saved.setDataPosition(0);
        return setup((Class<T>) a.getClass(), Intent.CREATOR.createFromParcel(saved)).get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    public <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent. A second call returns the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        return start(cls, intent);
    }

    /** Hands a finished activity's result back to the one that started it. */
    public static void returnTo(Activity caller, Activity finished) {
        // The finished activity's own intent tells which startActivityForResult call the result
        // answers.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps a tab of the main screen's bottom bar (some pages reuse the tab ids). */
    public static void tab(Activity main, int id) {
        ((View) main.findViewById(R.id.rl_mycenter).getParent()).findViewById(id).performClick();
        // Gives the tab's click handling 100 ms of looper time to switch pages.
        idle(100);
    }

    /** The view of the activity's page of that class (or of a page inside a page). */
    public static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        View v = page(a.getSupportFragmentManager(), cls);
        if (v == null) throw new AssertionError("no " + cls.getSimpleName());
        return v;
    }

    private static View page(FragmentManager m, Class<? extends Fragment> cls) {
        for (Fragment f : m.getFragments()) {
            // Depth-first search where the first match with a view wins. A matching fragment with
            // no view is skipped without searching its children.
            View v = cls.isInstance(f) ? f.getView() : page(f.getChildFragmentManager(), cls);
            if (v != null) return v;
        }
        return null;
    }

    public static void logIn(String phone) {
        // The callback is empty, and completion is detected through MyApplication.User instead.
        RequestUtil.getInstance().login(phone, p -> { });
        waitFor("login", () -> MyApplication.User != null);
    }

    /** The rows of the table, 0 while it does not exist. */
    public static long count(Class<?> table) {
        try {
            List<?> rows = DbUtil.getInstance().getDbManager().findAll(table);
            return rows == null ? 0 : rows.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /** All visible texts under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A GONE or INVISIBLE view hides its whole subtree. Texts come out in child order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String screenText(Activity a) {
        return String.join(" | ", texts(a.getWindow().getDecorView()));
    }

    /** Draws the view (e.g. a window's decor view) into target/&lt;name&gt;.png (needs GraphicsMode NATIVE). */
    public static File shot(View v, String name) throws Exception {
        // The bitmap is at least 1×1 because createBitmap rejects zero sizes, so a view not yet
        // laid out gives a blank image.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The target directory must already exist, otherwise opening the stream throws.
        File f = new File("target/" + name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
