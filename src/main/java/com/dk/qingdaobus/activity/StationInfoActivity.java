/*
 * Shows real-time bus information for each route at one station, which arrives as a Parcelable
 * "station" extra. The first load asks RequestUtil for the station's data, sorts it with
 * RealTimeUtil and fills the shared list. Only then does it start a background thread that sends
 * message 1 to the handler every 10 seconds, and the handler calls refreshData. Pull-down refresh
 * calls refreshData as well. Tapping a row opens RouteInfoActivity for that route and station.
 */
package com.dk.qingdaobus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.StationInfoAdapter;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.util.RealTimeUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.ArrayList;

public class StationInfoActivity extends BaseActivity {

    /**
     * Puts the station under the "station" key that onCreate reads back.
     */
    public static void start(Context context, StationInfo stationInfo) {
        Intent intent = new Intent(context, StationInfoActivity.class);
        intent.putExtra("station", stationInfo);
        context.startActivity(intent);
    }

    private Context mContext = this;

    private String stationId = "";

    private TextView tv_title = null;

    private XRefreshView xrefreshview = null;
    private ListView listview = null;
    private StationInfoAdapter mAdapter = null;

    private ArrayList<StationRealTimeInfo> realTimeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitivity_station_routelist);

        StationInfo stationInfo = getIntent().getParcelableExtra("station");
        // Without the extra the screen shows a toast and closes; the return stops the view setup,
        // which needs stationInfo.
        if (stationInfo == null) {
            ToastUtil.shortToast("获取站点信息失败");
            finish();
            return;
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);

        listview = (ListView) findViewById(R.id.listview);

        stationId = stationInfo.getStationID();

        // The adapter shares realTimeList, so both loaders change that list and then notify.
        mAdapter = new StationInfoAdapter(realTimeList, stationInfo.getStationPostion());

        tv_title.setText(stationInfo.getStationName());
        listview.setAdapter(mAdapter);

        findViewById(R.id.iv_left).setOnClickListener(v -> StationInfoActivity.this.finish());
        initEvent();
        initData();
    }

    private void initEvent() {
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // The row position indexes realTimeList directly; the fourth argument is passed as
            // null.
            RouteInfoActivity.start(mContext, realTimeList.get(position).getRouteID(), realTimeList.get(position).getStationID(), null);
        });

        // Only pull-down refresh; paging is off.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshData();
            }
        });
    }

    private void initData() {
        RequestUtil.getInstance().getBusInfoByStationID(stationId, list -> {
            // The first load clears the list even when the reply is null or empty, showing an
            // empty list.
            realTimeList.clear();
            if (list != null && list.size() > 0) {
                RealTimeUtil.SortRealTimeList(list);
                realTimeList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
            // Polling starts only after the first reply; initData runs once from onCreate, so one
            // thread is started per activity.
            thread = new ThreadShow();
            mThread = new Thread(thread);
            mThread.start();
        });
    }

    private void refreshData() {
        RequestUtil.getInstance().getBusInfoByStationID(stationId, list -> {
            // Stops the pull animation for timer refreshes as well as pull-downs.
            xrefreshview.stopRefresh();
            // Unlike initData, a null or empty reply keeps the rows already shown.
            if (list != null && list.size() > 0) {
                realTimeList.clear();
                RealTimeUtil.SortRealTimeList(list);
                realTimeList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(message -> {
        if (message.what == 1) {
            refreshData();
        }
        return false;
    });

    private ThreadShow thread = null;
    private Thread mThread = null;

    public class ThreadShow implements Runnable {
        @Override
        public void run() {
            // isDestroyed is checked before each 10-second sleep, so the thread ends within one
            // interval after the activity is destroyed.
            while (!StationInfoActivity.this.isDestroyed()) {
                try {
                    Thread.sleep(10 * 1000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
