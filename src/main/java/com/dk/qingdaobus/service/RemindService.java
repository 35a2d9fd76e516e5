/*
 * Runs as a bound service with two self-rescheduling loops on the main looper. The remind loop
 * starts in onCreate. Every 10 s it reads all ArriveRemind rows and asks RequestUtil for each
 * row's realtime buses. When the nearest running bus is within the row's stop count, it deletes
 * the row and posts a notification that opens RouteInfoActivity. The location loop is switched on
 * and off through RemindBinder.setLocation. Every 30 s it takes a position and sends
 * UPDATE_NEARBY_LIST when the fix has moved more than 50 m. onDestroy clears every pending
 * callback, which ends both loops.
 */
package com.dk.qingdaobus.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dk.qingdaobus.activity.RouteInfoActivity;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.dbmodel.ArriveRemind;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.NotificationUtils;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.List;
import java.util.Locale;

import org.xutils.ex.DbException;

/**
 * 到站提醒与定位服务。
 * 有到站提醒（arriveremind 表）时每 10 秒查询一次各提醒线路在该站的实时公交，
 * 最近的车距本站不超过设定的站数时发通知，并删除该提醒（只提醒一次）。
 * 打开定位后定时刷新位置，位置变化时通知附近站点列表刷新。
 * 请求都在主线程发出，因为 RequestUtil 共用同一个请求参数对象。
 */
public class RemindService extends Service {
    private static final long REMIND_INTERVAL = 10 * 1000;
    private static final long LOCATION_INTERVAL = 30 * 1000;
    //位置变化超过该距离（米）才刷新附近站点
    private static final float MOVE_DISTANCE = 50;

    private final RemindBinder mBinder = new RemindBinder();
    /**
     * Both Runnables are posted to this handler, so they run on the main thread, and a single
     * removeCallbacksAndMessages(null) stops them together.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Location mLastLocation = null;

    public class RemindBinder extends Binder {
        public RemindService getService() {
            return RemindService.this;
        }

        /**
         * 开启或关闭定时定位
         */
        public void setLocation(boolean enable) {
            // Each run reposts itself, so removing first keeps only one location chain; calling
            // setLocation(true) twice does not double the rate.
            mHandler.removeCallbacks(mLocationTask);
            if (enable) {
                mHandler.post(mLocationTask);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The remind loop does not wait for a bind, and its first check runs on the next turn of
        // the main looper.
        mHandler.post(mRemindTask);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private final Runnable mRemindTask = new Runnable() {
        @Override
        public void run() {
            checkReminds();
            // The next check is scheduled whether or not any reminds exist, so the loop polls
            // every 10 s until onDestroy.
            mHandler.postDelayed(this, REMIND_INTERVAL);
        }
    };

    private final Runnable mLocationTask = new Runnable() {
        @Override
        public void run() {
            LocationUtil.getInstance().getCurrentLocation(result -> {
                // The first fix only records a position, because mLastLocation is still null.
                // Since the reference is replaced on every fix, the distance is measured from the
                // previous fix: a move of 80 m between two fixes sends the message, but 30 m per
                // fix never does.
                if (mLastLocation != null && result.distanceTo(mLastLocation) > MOVE_DISTANCE) {
                    MessageManager.getInstance().sendMessege(MessageManager.UPDATE_NEARBY_LIST);
                }
                mLastLocation = new Location(result);
            });
            // The next run is timed from when the request was made, not from when the fix arrives.
            mHandler.postDelayed(this, LOCATION_INTERVAL);
        }
    };

    /**
     * 查询每条到站提醒的实时公交，与线路详情页的查询方式相同
     */
    private void checkReminds() {
        List<ArriveRemind> reminds = null;
        try {
            reminds = DbUtil.getInstance().getDbManager().findAll(ArriveRemind.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A DbException leaves reminds null, so that round is skipped and the next one tries
        // again.
        if (reminds == null) return;
        for (final ArriveRemind remind : reminds) {
            // One request is made per remind, and its callback may arrive after later rounds have
            // already been scheduled.
            RequestUtil.getInstance().getRealTimeInfoAll(remind.getRouteID(), remind.getStationID(), remind.isIsCombine() ? "1" : "0", result -> {
                if (result == null || result.size() == 0 || result.get(0).getRealtimeInfoList() == null)
                    return;
                // 最近的一辆在途车辆，跳过已过站和未发车（“预计”）的车辆
                RealTimeInfo nearest = null;
                // Only the first entry's list is examined. For example, with spaces 0, 3, 5
                // (marked 预计) and 2, the first and third are skipped, nearest becomes the one at
                // 2, and a remind with nextNum 2 fires.
                for (RealTimeInfo info : result.get(0).getRealtimeInfoList()) {
                    if (info.getSpaceNum() <= 0 || info.getForeCastInfo1().contains("预计"))
                        continue;
                    if (nearest == null || info.getSpaceNum() < nearest.getSpaceNum())
                        nearest = info;
                }
                // The check is inclusive: a bus exactly nextNum stops away triggers the
                // notification.
                if (nearest != null && nearest.getSpaceNum() <= remind.getNextNum()) {
                    notifyArrive(remind, nearest);
                }
            });
        }
    }

    private void notifyArrive(ArriveRemind remind, RealTimeInfo bus) {
        try {
            // 提醒已被删除（已提醒过或用户取消）则不再通知
            if (DbUtil.getInstance().getDbManager().findById(ArriveRemind.class, remind.getId()) == null)
                return;
            // The row is deleted before notifying; if deleting throws, the method returns without
            // sending anything.
            DbUtil.getInstance().getDbManager().delete(remind);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(this, RouteInfoActivity.class);
        intent.putExtra("routeid", remind.getRouteID());
        intent.putExtra("stationid", remind.getStationID());
        intent.putExtra("isHaveSubRouteCombine", remind.isIsCombine() ? "1" : "0");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the remind's id as the request code gives each remind its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite another remind's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, remind.getId(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The stop count comes from the bus, not from the remind, so for example it reads "还有 2
        // 站".
        String content = String.format(Locale.getDefault(), "%s 距 %s 还有 %d 站，请做好上车准备",
                remind.getRouteName(), remind.getStationName(), bus.getSpaceNum());
        new NotificationUtils(this).sendNotification("到站提醒", content, pendingIntent);
    }
}
