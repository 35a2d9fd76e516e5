/*
 * Lists bus route options between two map points and shows live next-bus data for each option.
 * start() packs the two names and coordinates into the Intent. onCreate binds the views, starts a
 * loading animation and then selects the first tab, whose click handler sends an asynchronous bus
 * route query through the map SDK. onBusRouteSearched either fills the shared path list behind the
 * list adapter or shows an error text, and getRealTimeInfos then asks for live arrival data per
 * path and patches the adapter's placeholders as replies come in. Tapping a row opens the detail
 * screen with the whole result and the row position.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.RouteSchemeListAdapter;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideListActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * The endpoints come with the Intent extras that start() writes, so a screen restored after
     * its process was gone still has them.
     */
    private String mFrom, mTo;
    private LatLng mLlFrom, mLlTo;

    /**
     * Callers must use the same keys that initData reads back; the two LatLng values travel as
     * Parcelable extras.
     */
    public static void start(Context context, String from, LatLng llFrom, String to, LatLng llTo) {
        Intent intent = new Intent(context, RouteGuideListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("llfrom", llFrom);
        intent.putExtra("to", to);
        intent.putExtra("llto", llTo);
        context.startActivity(intent);
    }

    private Context mContext = this;

    /**
     * Loading overlay, visible from initAnimation until the first route reply arrives;
     * ly_maincontent holds the list and tv_fail the error text.
     */
    private RelativeLayout ly_loading = null;
    private LinearLayout ly_maincontent;
    private ImageView iv_left;
    private TextView tv_fail;
    private TextView tv_type1, tv_type2, tv_type3;
    private TextView tv_title_from, tv_title_to;
    /**
     * One indicator per tab; switchType keeps only the selected tab's indicator visible.
     */
    private ImageView img_winter1, img_winter2, img_winter3;
    private ListView lv_scheme = null;
    private ImageView img_jump;
    private View v_shadow;
    private Animation translate_scale;
    private Animation translate_jump;


    private RouteSearch mRouteSearch;
    /**
     * Last successful result, kept so a row click can hand the whole result to the detail screen.
     */
    private BusRouteResult mBusRouteResult;
    /**
     * mBusPathList and nextnums go to the adapter in initData and are never reassigned, only
     * cleared and refilled in place; nextnums holds one entry per path, "-1" until a live reply
     * replaces it.
     */
    private List<BusPath> mBusPathList = new ArrayList<>();
    private List<String> nextnums = new ArrayList<>();
    /**
     * Parallel to mBusPathList: the first bus line id of each path's first step, or "-1" when that
     * step has no bus line.
     */
    private List<String> firstroutes = new ArrayList<>();

    private RouteSchemeListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_scheme_list);
        // Order matters: initView must run before anything touches the views, and initSearch
        // before initData, because initData clicks the first tab, which at once calls getScheme
        // and needs mRouteSearch and the endpoints.
        initView();
        initAnimation();
        initEvent();
        initSearch();
        initData();
    }

    private void initSearch() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    private void initData() {
        mFrom = getIntent().getStringExtra("from");
        mLlFrom = getIntent().getParcelableExtra("llfrom");
        mTo = getIntent().getStringExtra("to");
        mLlTo = getIntent().getParcelableExtra("llto");
        tv_title_from.setText(String.format(getString(R.string.from), mFrom));
        tv_title_to.setText(String.format(getString(R.string.to), mTo));
        adapter = new RouteSchemeListAdapter(mContext, mBusPathList, nextnums);
        lv_scheme.setAdapter(adapter);
        // No tab is selected yet, so this click passes the guard in onClick, marks tab 1 and
        // starts the first query.
        tv_type1.callOnClick();
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
        tv_type3.setOnClickListener(this);
        // position indexes mBusPathList, which is filled from mBusRouteResult.getPaths() in the
        // same order, so the detail screen can pick the same path out of the result.
        lv_scheme.setOnItemClickListener((parent, view, position, id) -> RouteGuideDetailActivity.start(
                RouteGuideListActivity.this,
                mLlFrom,
                mLlTo,
                mFrom,
                mTo,
                mBusRouteResult,
                position
        ));
    }

    private void initAnimation() {
        // Content and error views start hidden so only the jumping-icon loading state shows while
        // the first query runs.
        ly_maincontent.setVisibility(View.GONE);
        tv_fail.setVisibility(View.GONE);
        ly_loading.setVisibility(View.VISIBLE);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        translate_jump = AnimationUtils.loadAnimation(this, R.anim.translate_jump);
        translate_jump.setInterpolator(interpolator);
        translate_scale = AnimationUtils.loadAnimation(this, R.anim.translate_scale);
        translate_scale.setInterpolator(interpolator);
        img_jump.startAnimation(translate_jump);
        v_shadow.startAnimation(translate_scale);
    }

    private void initView() {
        ly_loading = (RelativeLayout) findViewById(R.id.ly_loading);
        ly_maincontent = (LinearLayout) findViewById(R.id.ly_maincontent);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_fail = (TextView) findViewById(R.id.tv_fail);
        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_title_from = (TextView) findViewById(R.id.tv_title_from);
        tv_title_to = (TextView) findViewById(R.id.tv_title_to);
        img_winter1 = (ImageView) findViewById(R.id.img_winter1);
        img_winter2 = (ImageView) findViewById(R.id.img_winter2);
        img_winter3 = (ImageView) findViewById(R.id.img_winter3);
        img_jump = (ImageView) findViewById(R.id.img_jump);
        v_shadow = findViewById(R.id.v_shadow);
        lv_scheme = (ListView) findViewById(R.id.lv_scheme);
        // Tab 1 is the default, so only its indicator starts visible.
        img_winter2.setVisibility(View.GONE);
        img_winter3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_type1:
                // The guard skips a new query when the already selected tab is tapped again; each
                // branch clears the other two tabs so exactly one stays selected.
                if (!tv_type1.isSelected()) {
                    tv_type1.setSelected(true);
                    tv_type2.setSelected(false);
                    tv_type3.setSelected(false);
                    switchType();
                    getScheme(1);
                }
                break;
            case R.id.tv_type2:
                if (!tv_type2.isSelected()) {
                    tv_type1.setSelected(false);
                    tv_type2.setSelected(true);
                    tv_type3.setSelected(false);
                    switchType();
                    getScheme(2);
                }
                break;
            case R.id.tv_type3:
                if (!tv_type3.isSelected()) {
                    tv_type1.setSelected(false);
                    tv_type2.setSelected(false);
                    tv_type3.setSelected(true);
                    switchType();
                    getScheme(3);
                }
                break;
        }
    }

    private void switchType() {
        img_winter1.setVisibility(tv_type1.isSelected() ? View.VISIBLE : View.GONE);
        img_winter2.setVisibility(tv_type2.isSelected() ? View.VISIBLE : View.GONE);
        img_winter3.setVisibility(tv_type3.isSelected() ? View.VISIBLE : View.GONE);
    }

    private void getScheme(int type) {
        // Tab numbers map to query modes as 1 to 0, 2 to 3 and 3 to 2; any other value falls
        // through with mode 0.
        int busType = 0;
        switch (type) {
            case 1:
                busType = 0;
                break;
            case 2:
                busType = 3;
                break;
            case 3:
                busType = 2;
                break;
        }

        // Converts the map LatLng endpoints to the search API's LatLonPoint; mLlFrom and mLlTo
        // must be non-null, so the Intent has to carry both extras.
        LatLonPoint from = new LatLonPoint(mLlFrom.latitude, mLlFrom.longitude);
        LatLonPoint to = new LatLonPoint(mLlTo.latitude, mLlTo.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
        RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, busType, MyConstants.CITY_NAME, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
        // The reply arrives later in onBusRouteSearched; rapid tab switches can send several
        // queries, and each successful reply replaces the list.
        mRouteSearch.calculateBusRouteAsyn(busRouteQuery);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // Only the first reply finds the overlay visible; later tab switches show no loading
        // state.
        if (ly_loading.getVisibility() == View.VISIBLE) {
            ly_loading.setVisibility(View.GONE);
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // result is checked before getPaths(); an empty path list is treated like no result
            // and shows a message instead of the list.
            if (result != null && result.getPaths().size() > 0) {
                ly_maincontent.setVisibility(View.VISIBLE);
                tv_fail.setVisibility(View.GONE);
                mBusRouteResult = result;
                // Cleared and refilled in place rather than replaced, keeping the same list
                // instances that were given to the adapter in initData.
                mBusPathList.clear();
                nextnums.clear();
                firstroutes.clear();
                mBusPathList.addAll(mBusRouteResult.getPaths());
                for (int i = 0; i < mBusPathList.size(); i++) {
                    nextnums.add("-1");
                    // Assumes every path has at least one step; get(0) throws on a path with none.
                    BusStep busStep = mBusPathList.get(i).getSteps().get(0);
                    if (busStep.getBusLines().size() > 0)
                        firstroutes.add(busStep.getBusLines().get(0).getBusLineId());
                    else
                        firstroutes.add("-1");
                }
                adapter.notifyDataSetChanged();
                // Live data is requested only after the list already shows the new paths with "-1"
                // placeholders.
                getRealTimeInfos();
            } else {
                tv_fail.setVisibility(View.VISIBLE);
                tv_fail.setText("未查询到线路");
            }
        } else {
            // Codes 3000 to 3003 get specific messages; any other failure code gets a generic
            // server error text.
            switch (errorCode) {
                case 3000:
                    tv_fail.setVisibility(View.VISIBLE);
                    tv_fail.setText("规划点不在中国陆地范围内");
                    break;
                case 3001:
                    tv_fail.setVisibility(View.VISIBLE);
                    tv_fail.setText("规划点附近搜不到路");
                    break;
                case 3002:
                    tv_fail.setVisibility(View.VISIBLE);
                    tv_fail.setText("路线计算失败\n通常是由于道路连通关系导致");
                    break;
                case 3003:
                    tv_fail.setVisibility(View.VISIBLE);
                    tv_fail.setText("步行算路起点、终点距离过长\n导致算路失败");
                    break;
                default:
                    tv_fail.setVisibility(View.VISIBLE);
                    tv_fail.setText("高德地图服务端异常\n请稍后重试");

            }
        }
    }

    /**
     * Required by RouteSearch.OnRouteSearchListener; this screen only sends bus queries, so the
     * drive, ride and walk callbacks stay empty.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    private void getRealTimeInfos() {
        for (int i = 0; i < mBusPathList.size(); i++) {
            // Each request uses the first bus line of the path's first step, so only the first
            // ride's next bus is shown per row.
            BusStep busStep = mBusPathList.get(i).getSteps().get(0);
            // a first step without a bus line has no real-time info to ask for
            if (busStep.getBusLines().size() <= 0)
                continue;
            // Sends the line id, the boarding and alighting stop names and a stop count as a
            // string built from passStationNum + 1, so a line passing 5 stations is sent as "6".
            RequestUtil.getInstance().getRealTimeInfoByIdAndStationName(
                    busStep.getBusLines().get(0).getBusLineId(),
                    busStep.getBusLines().get(0).getDepartureBusStation().getBusStationName(),
                    busStep.getBusLines().get(0).getArrivalBusStation().getBusStationName(),
                    String.valueOf(busStep.getBusLines().get(0).getPassStationNum() + 1),
                    stationRealTimeInfos -> {
                        // A null or empty reply leaves the "-1" placeholder for that path.
                        if (null == stationRealTimeInfos || stationRealTimeInfos.size() <= 0)
                            return;
                        StationRealTimeInfo realTimeInfo = stationRealTimeInfos.get(0);
                        if (realTimeInfo.getRealtimeInfoList().size() > 0) {
                            // Only the first station entry and its first bus are used;
                            // getSpaceNum() becomes the row's displayed value.
                            RealTimeInfo info = realTimeInfo.getRealtimeInfoList().get(0);
                            // The row is found by identity of the first step rather than by the
                            // outer index i, so the value lands on the path it was asked for even
                            // if a later search refilled the list; if that step is no longer
                            // present, nothing is set.
                            for (int j = 0; j < mBusPathList.size(); j++) {
                                if (mBusPathList.get(j).getSteps().get(0) == busStep)
                                    adapter.nextnums.set(j, String.valueOf(info.getSpaceNum()));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
            );
        }
    }
}
