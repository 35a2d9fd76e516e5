/*
 * Inflates every XML file in the module's layout folder through a themed MainActivity and fails
 * once, listing each layout that threw, so one broken view does not hide the others.
 */
package com.dk.qingdaobus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dk.qingdaobus.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates, with the custom and library views it names. */
public class LayoutsTest extends AppTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Views that read theme attributes while inflating need this theme on the activity
        // context.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // The path is relative, so the test expects the module folder as its working directory.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // A file named x.xml is looked up as field x of R.layout; the parent with
                // attachToRoot false lets root layout params resolve without attaching.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Exception e) {
                // Failures are collected rather than thrown, so the assertion below reports all of
                // them at once.
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
