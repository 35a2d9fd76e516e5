package com.dk.qingdaobus.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.bean.dbmodel.ArriveRemind;
import com.dk.qingdaobus.util.DbUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** When a saved arrival reminder fires. */
public class RemindServiceTest extends AppTest {

    /**
     * The station id doubles as its name; within is the number of stops (NextNum) at which to
     * remind.
     */
    private static void remind(String route, String name, String station, int within, boolean combine) throws Exception {
        ArriveRemind r = new ArriveRemind();
        r.setRouteID(route);
        r.setRouteName(name);
        r.setStationID(station);
        r.setStationName(station);
        r.setNextNum(within);
        r.setIsCombine(combine);
        DbUtil.getInstance().getDbManager().save(r);
    }

    /** Sets the server's time, lets the service's 10 s check run and its answers arrive. */
    private static void checkAt(int h, int m, int s) throws InterruptedException {
        serverTime(h, m, s);
        idle(10000);
        settle();
    }

    @Test
    public void onlyARunningBusWithinTheStopsReminds() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        remind("1", "1路", "S2", 3, false);
        // The service is started only after the reminder is saved.
        Robolectric.setupService(RemindService.class);
        // Before the first departure: a scheduled ("预计") bus one stop away does not count.
        checkAt(5, 50, 0);
        // The first bus has passed the stop; the next ones are still scheduled.
        checkAt(6, 5, 30);
        // Notifications add up, so this one count covers both checks above.
        assertEquals(0, shadowOf(nm).size());

        // At 天长中学 (东侧) the bus one stop away runs the other way, to the 西侧 stop.
        DbUtil.getInstance().getDbManager().delete(ArriveRemind.class);
        remind("1", "1路", "S6", 1, false);
        checkAt(10, 1, 30);
        assertEquals(0, shadowOf(nm).size());

        // At 新河公园 only a 2路区间 bus is coming: the whole line (combined) reminds, the 2路 sub-route alone does not.
        DbUtil.getInstance().getDbManager().delete(ArriveRemind.class);
        remind("21", "2路", "S9", 1, false);
        // Same route id as the line above; only the combine flag differs.
        remind("21", "2路(全部)", "S9", 1, true);
        checkAt(10, 22, 30);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("2路(全部) 距 S9 还有 1 站，请做好上车准备",
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The reminder that fired is gone; the sub-route one that did not fire stays.
        assertEquals(1, DbUtil.getInstance().getDbManager().findAll(ArriveRemind.class).size());
        assertEquals("2路", DbUtil.getInstance().getDbManager().findFirst(ArriveRemind.class).getRouteName());
    }
}
