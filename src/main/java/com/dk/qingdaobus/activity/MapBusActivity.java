/*
 * Shows where one bus is now and its shift details, with its position marked on an AMap map. start
 * stores the bus name and opens the screen. onCreate binds the views, sets up the map and calls
 * getData at once. getData asks RequestUtil for the bus state, fills the text rows from the result
 * and puts a single marker on the bus's coordinates. The refresh icon calls getData again, and the
 * MapView gets each of the activity's lifecycle calls.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BusInfo;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

public class MapBusActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener {

    /**
     * The bus name is passed through this static field and the Intent; a recreated activity
     * takes it from the Intent, as the field is null in a fresh process.
     */
    private static String sBusName;

    private ImageView ivLeft;
    private TextView tvTitle;
    private ImageView ivRight;
    private MapView mapview;
    private TextView tvNextBus;
    private TextView tvNextStation;
    private TextView tvCurrentBus;
    private TextView tvWorkTime;
    private TextView tvBusName;
    private TextView tvRouteName;

    private AMap mAMap;
    private BusInfo mBusInfo;

    /**
     * Returns without opening anything when the name is null or empty, so the screen never starts
     * without a bus to query.
     */
    public static void start(Context context, String busName) {
        if (TextUtils.isEmpty(busName)) return;
        sBusName = busName;
        context.startActivity(new Intent(context, MapBusActivity.class).putExtra("busname", busName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent extra overwrites the static value, so the title and every later query use
        // this activity's own name.
        sBusName = getIntent().getStringExtra("busname");
        setContentView(R.layout.activity_map_bus);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        mapview = (MapView) findViewById(R.id.mapview);
        // The MapView must get onCreate with the saved state before getMap is called; the pause,
        // resume, save and destroy overrides below pass on the rest of the lifecycle.
        mapview.onCreate(savedInstanceState);
        tvNextBus = (TextView) findViewById(R.id.tv_next_bus);
        tvNextStation = (TextView) findViewById(R.id.tv_next_station);
        tvCurrentBus = (TextView) findViewById(R.id.tv_current_bus);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        tvBusName = (TextView) findViewById(R.id.tv_bus_name);
        tvRouteName = (TextView) findViewById(R.id.tv_route_name);
        ivLeft.setOnClickListener(this);
        tvTitle.setText(sBusName);
        // The header's right icon becomes a refresh button that runs getData again.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_white));
        ivRight.setOnClickListener(this);
        mAMap = mapview.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false); // 禁用默认缩放控件
        mAMap.setOnMarkerClickListener(this);
        // The first query runs as the screen opens, with no wait for a tap.
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                getData();
                break;
        }
    }

    private void getData() {
        // The lambda parameter hides the field of the same name, which is why the field is set
        // through this. A null result returns early and leaves the last shown state and marker
        // unchanged.
        RequestUtil.getInstance().queryBusState(sBusName, mBusInfo -> {
            if (mBusInfo == null) return;
            this.mBusInfo = mBusInfo;
            tvNextBus.setText(String.format("下一班次：%s", mBusInfo.getNextShiftInfo()));
            tvNextStation.setText(String.format("下一站：%s", "暂无信息"));
            tvCurrentBus.setText(String.format("当前班次：%s", mBusInfo.getCurrShiftInfo()));
            tvWorkTime.setText(String.format("工作时间：%s", mBusInfo.getActdatetime()));
            tvBusName.setText(String.format("车辆：%s", mBusInfo.getBusName()));
            tvRouteName.setText(String.format("线路：%s", mBusInfo.getRoutename()));
            // Double.valueOf fails on a null or non-numeric string, and the catch then leaves
            // location null. For example, "36.07" and "120.38" give LatLng(36.07, 120.38). On
            // failure the text rows are already updated, but the old marker stays and a toast is
            // shown.
            LatLng location = null;
            try {
                double latitude = Double.valueOf(mBusInfo.getLatitude());
                double longitude = Double.valueOf(mBusInfo.getLongitude());
                location = new LatLng(latitude, longitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (location == null) {
                ToastUtil.shortToast("获取公交位置失败");
                return;
            }
            // Clearing removes the marker from the last refresh, so repeated refreshes leave
            // exactly one bus marker on the map.
            mAMap.clear();
            mAMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_1p))
                    .position(location)
            );
            // The camera jumps with no animation and centres on the bus at zoom 18.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18f));
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false does not consume the click, so the map's default marker handling still
        // runs.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map together with the activity.
        mapview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the map's resources once the activity is destroyed.
        mapview.onDestroy();
    }

}
