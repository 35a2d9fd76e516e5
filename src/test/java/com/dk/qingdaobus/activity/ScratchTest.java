package com.dk.qingdaobus.activity;

import com.dk.qingdaobus.AppTest;
import org.junit.Test;

public class ScratchTest extends AppTest {
    @Test
    public void splash() throws Exception {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        System.out.println("SCREEN1 " + screenText(w));
        idle(3500);
        System.out.println("SCREEN2 " + screenText(w));
        org.robolectric.shadows.ShadowDialog d = null;
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (dlg == null ? null : texts(dlg.getWindow().getDecorView())));
    }
}
