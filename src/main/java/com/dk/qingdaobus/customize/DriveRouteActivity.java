/*
 * Shows two points on an AMap map: a marker at each end, a straight blue line between them, and
 * their straight-line distance in kilometres in a text view. start() passes the points as the
 * "from" and "to" extras, and onCreate reads them back, draws everything and fits the camera to
 * both points. The remaining lifecycle callbacks only forward to the MapView, which needs each of
 * them to render and keep its state.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BaseActivity;
import com.dk.qingdaobus.tools.DPHelper;

import java.util.Arrays;
import java.util.Locale;

/**
 * 定制线路的起点和终点显示在地图上，两点间连线并显示直线距离
 */
public class DriveRouteActivity extends BaseActivity {
    private MapView mapView;
    private AMap aMap;
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_distance;

    /**
     * The keys "from" and "to" must match the ones onCreate reads; LatLng travels as a Parcelable
     * extra.
     */
    public static void start(Context context, LatLng from, LatLng to) {
        Intent intent = new Intent(context, DriveRouteActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_route);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap() is called further
        // down.
        mapView.onCreate(savedInstanceState);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        iv_left.setOnClickListener(v -> onBackPressed());
        tv_title.setText("行车路线");

        LatLng from = getIntent().getParcelableExtra("from");
        LatLng to = getIntent().getParcelableExtra("to");
        // calculateLineDistance gives metres as a float, so dividing by 1000 gives kilometres; for
        // example 2345 m is shown as "约 2.35 公里".
        tv_distance.setText(String.format(Locale.getDefault(), "起终点直线距离约 %.2f 公里",
                AMapUtils.calculateLineDistance(from, to) / 1000));

        aMap = mapView.getMap();
        // The anchor (0.5, 1.0) puts the icon's bottom centre on the coordinate, so the tip of the
        // pin marks the point.
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(from).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.buspath_start)));
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(to).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.buspath_end)));
        aMap.addPolyline(new PolylineOptions().addAll(Arrays.asList(from, to))
                .width(18)
                .color(getResources().getColor(R.color.text_blue)));
        LatLngBounds bounds = new LatLngBounds.Builder().include(from).include(to).build();
        // The 50dp padding is converted to pixels, because newLatLngBounds takes pixels; it keeps
        // both markers inside the visible map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DPHelper.dip2px(this, 50)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each of these lifecycle forwards keeps the MapView in step with the activity, from
        // onResume through onDestroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
