/*
 * Shows a set of bus stations as clustered markers on an AMap map, with a list of real-time bus
 * arrivals for the selected station beneath it. start() fills the static station list and launches
 * the screen. onCreate then builds the marker items and camera bounds in initData and loads
 * arrivals for the first station. Once the map reports it has loaded, a ClusterOverlay is built
 * from those items and calls back here for marker drawables and clicks. selectindex is the shared
 * selection: clicks and the next button change it, and marker drawing and stacking read it to
 * highlight the selected station.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.StationInfoAdapter;
import com.dk.qingdaobus.amap.Cluster;
import com.dk.qingdaobus.amap.ClusterClickListener;
import com.dk.qingdaobus.amap.ClusterItem;
import com.dk.qingdaobus.amap.ClusterOverlay;
import com.dk.qingdaobus.amap.ClusterRender;
import com.dk.qingdaobus.amap.RegionItem;
import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.tools.DPHelper;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class StationMapActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, AMap.OnMapLoadedListener, ClusterClickListener, ClusterRender {

    private MapView mapView;
    private ImageView iv_left, iv_right;
    private AMap aMap;
    private ArrayList<StationRealTimeInfo> realtimelist = new ArrayList<>();
    private StationInfoAdapter mAdapter = null;
    /**
     * Static so start() can hand the station list over without putting it in the Intent; it
     * outlives the activity, is replaced on the next start(), and is kept in the saved state
     * for a screen the system restores in a new process.
     */
    private static List<StationInfo> sStations = new ArrayList<>();
    private ClusterOverlay mClusterOverlay;
    private List<ClusterItem> items = new ArrayList<ClusterItem>();
    private int clusterRadius = 20;
    private LocationPoint lp = null;
    private TextView tv_title;
    private ListView lv_routelist;//列表控件
    private LinearLayout ly_showmap = null;


    View mHeader;
    private int mHeaderHeight;
    private int mActionBarHeight;
    int mMinHeaderTranslation;
    private View mPlaceHolderView;

    private int selectindex = 0;


    /**
     * Returns without launching on a null or empty list, so initData's get(0) has a station
     * whenever the screen is opened through here.
     */
    public static void start(Context context, List<StationInfo> stations) {
        if (stations == null || stations.isEmpty())
            return;
        // The static list keeps its own elements, replacing those from any earlier launch.
        sStations.clear();
        sStations.addAll(stations);

        Intent intent = new Intent(context, StationMapActivity.class);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance takes the list written in onSaveInstanceState, replacing whatever
        // the static field held.
        if (savedInstanceState != null)
            sStations = savedInstanceState.getParcelableArrayList("stations");

        setContentView(R.layout.activity_map_stationsamename);
        /***
         * 定位 amap
         */
        mapView = (MapView) findViewById(R.id.map);
        /***
         * 初始化地图
         */
        mapView.onCreate(savedInstanceState);

        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // The header may slide up by its own height less the title bar height, e.g. header 300px
        // and title bar 100px give -200, leaving 100px of header visible.
        mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
        // initView must run first because the later calls use its fields, and initData must
        // precede initEvent because initEvent sets a listener on the aMap that initData obtains.
        initView();//初始化View

        initTitleBar();

        initData();//初始化点
        initEvent();
    }


    private void initData() {
        // The map is fetched and configured once; setMap's centring on the first station is then
        // replaced by the bounds move below.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMap();
        }

        //给地图添加marker
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Each station becomes a RegionItem for clustering and a point of the bounds.
        for (int i = 0; i < sStations.size(); i++) {
            LatLng latLng = new LatLng(sStations.get(i).getStationPostion().getLatitude(), sStations.get(i).getStationPostion().getLongitude());
            builder.include(latLng);
            RegionItem item = new RegionItem(latLng, sStations.get(i).getStationName(), sStations.get(i).getStationID());
            items.add(item);
        }

        // The user's current position is added to the bounds so that the first camera view frames
        // both the stations and the user.
        builder.include(LocationUtil.getInstance().getLatLng());

        // The cluster overlay is built in onMapLoaded from the items filled above, so markers
        // appear only after the map has loaded.
        aMap.setOnMapLoadedListener(this);
        /***
         * 移动地图范围
         */
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dp2px(this, 50)));

        //加载公交到离站信息
        loadRealTimeInfos(sStations.get(0).getStationID());


    }

    private void initEvent() {
        iv_left.setOnClickListener(v -> finish());
        // Tapping the header strip or the map scrolls the list back to its first row after the
        // placeholder, revealing the map again.
        ly_showmap.setOnClickListener(v -> {
            lv_routelist.setSelectionAfterHeaderView();
            lv_routelist.smoothScrollToPosition(0);
        });

        //点击地图时还原listview
        aMap.setOnMapTouchListener(motionEvent -> {
            lv_routelist.setSelectionAfterHeaderView();
            lv_routelist.smoothScrollToPosition(0);
        });

        iv_right.setOnClickListener(v -> {
            // The next button does nothing until the first arrivals response has created the
            // adapter.
            if (mAdapter == null) return;
            selectindex++;
            // Wraps around: with 3 stations the index runs 0, 1, 2, 0.
            if (selectindex == sStations.size()) selectindex = 0;
            LatLng latLng = new LatLng(sStations.get(selectindex).getStationPostion().getLatitude(), sStations.get(selectindex).getStationPostion().getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, dp2px(this, 50)));

            // Kept in step with selectindex, as in onClick, before new arrivals are loaded.
            mAdapter.mLp = sStations.get(selectindex).getStationPostion();
            loadRealTimeInfos(sStations.get(selectindex).getStationID());
        });
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_routelist = (ListView) findViewById(R.id.lv_routelist);
        ly_showmap = (LinearLayout) findViewById(R.id.ly_showmap);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.next_white);
        iv_right.setVisibility(View.VISIBLE);
        mHeader = findViewById(R.id.header);
    }

    private void initTitleBar() {
        //判断是否有多个不同名字的station
        boolean moreStation = false;
        // The title is the shared name when every station has the same name, e.g. two platforms
        // both named X give X; otherwise, or when there are no stations, it is "附近站点".
        if (sStations == null || sStations.size() == 0) tv_title.setText("附近站点");
        else {
            String fristname = sStations.get(0).getStationName();
            for (int i = 0; i < sStations.size(); i++) {
                if (!sStations.get(i).getStationName().equals(fristname)) moreStation = true;
            }
            if (moreStation) tv_title.setText("附近站点");
            else tv_title.setText(sStations.get(0).getStationName());
        }
    }

    /**
     * 设置amap属性
     */
    private void setMap() {
        aMap.getUiSettings().setZoomPosition(1);
        if (sStations != null && sStations.size() > 0) {//如果有站点，首个站点放到地图中心
            LatLng latLng = new LatLng(sStations.get(0).getStationPostion().getLatitude(), sStations.get(0).getStationPostion().getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
        }

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(0));
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

    }

    /**
     * 根据站点ID加载站点到离站信息
     *
     * @param stationid 站点ID
     */
    private void loadRealTimeInfos(String stationid) {
        /**
         * 获取站点实时公交信息
         */

        RequestUtil.getInstance().getBusInfoByStationID(stationid, list -> {
            // The callback refills the same realtimelist the adapter holds, so
            // notifyDataSetChanged shows the new station; a null result leaves the list empty.
            realtimelist.clear();
            if (list != null) {
                realtimelist.addAll(list);
            }
            // The first response adds the placeholder header, the adapter and the scroll listener
            // once; later responses only refresh the adapter.
            if (mAdapter == null) {
                mPlaceHolderView = getLayoutInflater().inflate(R.layout.item_header_placeholder, lv_routelist, false);
                lv_routelist.addHeaderView(mPlaceHolderView);
                lp = sStations.get(0).getStationPostion();
                mAdapter = new StationInfoAdapter(realtimelist, lp);
                lv_routelist.setAdapter(mAdapter);
                lv_routelist.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The header follows the list up until it reaches mMinHeaderTranslation.
                        // The strip's alpha is 5*ratio-4 clamped to 0..1, so it stays transparent
                        // until ratio 0.8 and is opaque at 1; ratio 0.9 gives 0.5.
                        int scrollY = getScrollY();
                        mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                        float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                        setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
                    }

                });
            } else {
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Estimates the list's scroll offset, assuming all rows share the first visible child's height
     * and adding the placeholder height once it has scrolled away. For example, position 2, top
     * -30, row 100 and placeholder 400 give 30+200+400=630.
     */
    public int getScrollY() {
        View c = lv_routelist.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = lv_routelist.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because putParcelableArrayList takes one; onCreate reads it
        // back under the same key.
        outState.putParcelableArrayList("stations", new ArrayList<>(sStations));
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    /**
     * Read once from resources and cached; 0 means not yet read.
     */
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        mActionBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        return mActionBarHeight;
    }

    final void setTitleAlpha(float alpha) {
        ly_showmap.setAlpha(alpha);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Measures the inflated view at its natural size, lays it out and copies its drawing cache
     * into a new bitmap; getDrawAble uses this to turn marker layouts into images.
     */
    private Bitmap getViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        v.layout(0, 0, width, height);
        v.buildDrawingCache();
        return Bitmap.createBitmap(v.getDrawingCache());
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onMapLoaded() {
        // The 20dp cluster radius is converted to pixels for the overlay.
        mClusterOverlay = new ClusterOverlay(aMap, items, dp2px(getApplicationContext(), clusterRadius), getApplicationContext());
        mClusterOverlay.setClusterRenderer(this);
        mClusterOverlay.setOnClusterClickListener(this);
    }


    public int dp2px(Context context, float dipValue) {
        return DPHelper.dip2px(context, dipValue);
    }

    /**
     * Selects the station matching the first item of the clicked cluster. If none matches,
     * selectindex is unchanged. If IDs repeat, the last match wins.
     */
    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        //记录被点击站点在列表中的下标
        for (int i = 0; i < sStations.size(); i++) {
            if (sStations.get(i).getStationID().equals(clusterItems.get(0).getStationID()))
                selectindex = i;
        }
        // Favourites starred in the list below take this station's position.
        if (mAdapter != null) mAdapter.mLp = sStations.get(selectindex).getStationPostion();
        loadRealTimeInfos(clusterItems.get(0).getStationID());

        // Zooms to level 22 on the clicked item.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(clusterItems.get(0).getPosition(), (float) 22));
    }

    @Override
    public void onClusterChanged() {
        //把包含选中站点的marker置顶
        List<Marker> allmarker = mClusterOverlay.getAllMarker();

        for (Marker marker : allmarker) {
            // Each marker's object is the Cluster it represents.
            Cluster cluster = (Cluster) marker.getObject();
            if (cluster == null) return;
            List<ClusterItem> clusterItems = cluster.getClusterItems();
            for (ClusterItem item : clusterItems) {
                if (item.getStationID().equals(sStations.get(selectindex).getStationID())) {
                    marker.setToTop();
                }
            }
        }

    }

    @Override
    public Drawable getDrawAble(int clusterNum, List<ClusterItem> clusterItems) {
        // A cluster is highlighted if any of its items is the selected station.
        boolean isselect = false;
        for (ClusterItem item : clusterItems) {
            if (item.getStationID().equals(sStations.get(selectindex).getStationID())) {
                isselect = true;
            }
        }
        if (clusterNum == 1) {
            View view = View.inflate(this, R.layout.marker_station_main, null);
            TextView tv_stationname = (TextView) view.findViewById(R.id.tv_stationname);
            ClusterItem item = clusterItems.get(0);
            tv_stationname.setText(item.getTitle());

            if (isselect) {

                tv_stationname.setBackgroundResource(R.drawable.infowindowmain);
                tv_stationname.setTextColor(getResources().getColorStateList(R.color.bluetext));

            } else {

                tv_stationname.setBackgroundResource(R.drawable.infowindownarmal);
                tv_stationname.setTextColor(getResources().getColorStateList(R.color.main_color_gry));

            }

            return new BitmapDrawable(getResources(), getViewBitmap(view));
        } else {
            View view = View.inflate(this, R.layout.marker_station_main, null);
            TextView tv_stationname = (TextView) view.findViewById(R.id.tv_stationname);
            String itemname = "";
            // Collects distinct titles in first-seen order.
            ArrayList<String> itemnamefilter = new ArrayList<>();
            for (ClusterItem clu : clusterItems) {
                if (itemnamefilter.contains(clu.getTitle())) continue;
                itemnamefilter.add(clu.getTitle());
            }
            //如果站点名称数量大于等于3 则只显示第一个站点的名称再加上x个站点("等")
            if (itemnamefilter.size() >= 3) {
                itemname = itemnamefilter.get(0) + "等" + String.valueOf(clusterNum) + "个站点";
                tv_stationname.setText(itemname);
            } else {
                // With titles A, A, B and clusterNum 3 the label is "A/B(3)"; one distinct name
                // gives just "A(3)".
                for (int i = 0; i < itemnamefilter.size(); i++) {
                    itemname += itemnamefilter.get(i);
                    if (i == itemnamefilter.size() - 1) continue;
                    itemname += "/";
                }
                tv_stationname.setText(itemname + "(" + String.valueOf(clusterNum) + ")");
            }


            if (isselect) {

                tv_stationname.setBackgroundResource(R.drawable.infowindowmain);
                tv_stationname.setTextColor(getResources().getColorStateList(R.color.bluetext));

            } else {

                tv_stationname.setBackgroundResource(R.drawable.infowindownarmal);
                tv_stationname.setTextColor(getResources().getColorStateList(R.color.main_color_gry));

            }

            return new BitmapDrawable(getResources(), getViewBitmap(view));
        }
    }
}
