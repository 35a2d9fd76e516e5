/*
 * Displays one place passed in by the caller as a PoiItem: its title goes into the title bar, and
 * a pin marker sits at its coordinates with the camera zoomed in on it. Each activity lifecycle
 * call is forwarded by hand to the MapView, which AMap's MapView needs in order to create, draw,
 * save and release the map.
 */
package com.dk.qingdaobus.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dk.qingdaobus.R;

/**
 * 在地图上显示一个地点（Intent 参数 "poi"）
 */
public class POIMapActivity extends BaseActivity {
    private MapView mapView;
    private AMap aMap;
    private ImageView iv_left;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_map);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is used further down.
        mapView.onCreate(savedInstanceState);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left.setOnClickListener(v -> finish());

        // The starting intent must carry a PoiItem under "poi"; the title and position reads below
        // use it without a null check.
        PoiItem poi = getIntent().getParcelableExtra("poi");
        tv_title.setText(poi.getTitle());

        aMap = mapView.getMap();
        LatLng position = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
        // Anchor (0.5, 1.0) puts the bottom centre of the pin image on the point, so the tip of
        // the pin marks the spot.
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                .position(position)
                .title(poi.getTitle())
                .snippet(poi.getSnippet())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pin_36px)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
    }

    @Override
    protected void onResume() {
        super.onResume();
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
