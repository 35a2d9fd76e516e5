package com.dk.qingdaobus;

import android.app.Dialog;
import android.view.View;

import com.dk.qingdaobus.activity.MainActivity;
import com.dk.qingdaobus.activity.NewUserGuideActivity;
import com.dk.qingdaobus.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the stand-in server and the app from its launcher, runs the
 * clock past the splash, and reports each screen it reaches (texts, and a PNG under target/).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        report("splash", welcome.getWindow().getDecorView());
        // Advances the main looper's clock by 3.1 s so the splash timer fires without waiting in
        // real time.
        idle(3100);
        Dialog consent = ShadowDialog.getLatestDialog();
        report("consent", consent.getWindow().getDecorView());
        // Tapping tv_ok on the consent dialog is what starts NewUserGuideActivity.
        consent.findViewById(R.id.tv_ok).performClick();
        NewUserGuideActivity guide = next(welcome, NewUserGuideActivity.class);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Clicked after the pager has been set to index 2 directly, with no swipe.
        guide.findViewById(R.id.tv_start).performClick();
        MainActivity main = next(guide, MainActivity.class);
        // The text "开往" appears only after the nearby stations list is filled from the server's
        // answer.
        waitFor("nearby stations", () -> screenText(main).contains("开往"));
        idle(1000);
        report("main", main.getWindow().getDecorView());
    }

    private static void report(String name, View root) throws Exception {
        System.out.println("== " + name + ": " + String.join(" | ", texts(root)));
        System.out.println("   screenshot: " + shot(root, "start-" + name).getAbsolutePath());
    }
}
