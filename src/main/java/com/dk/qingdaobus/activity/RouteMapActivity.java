/*
 * Shows one direction (segment) of a bus route on an AMap map: a header with fare, end stations
 * and first/last times, the route path, station markers, and live bus markers. initData reads the
 * route and segment beans from the Intent and calls loadMainInfo, drawBusLine and loadRunBus in
 * turn; the direction button swaps mSegmentInfo and repeats the same three steps on a cleared map.
 * The path comes either from an asynchronous AMap bus-line search, answered in onBusLineSearched,
 * or from the app's own segment line data. A background thread posts a message to mHandler every
 * 10 seconds, and the handler reloads bus positions while showMore is true; buslist keeps the bus
 * markers so each reload can remove the previous set.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BusRealTimeInfo;
import com.dk.qingdaobus.bean.RouteStaDataBean;
import com.dk.qingdaobus.bean.SegStaLine;
import com.dk.qingdaobus.bean.SegStaLineDet;
import com.dk.qingdaobus.bean.SegmentBean;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationSection;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RouteMapActivity extends BaseActivity implements BusLineSearch.OnBusLineSearchListener,AMap.OnMarkerClickListener,AMap.OnMapClickListener{
    private MapView mapView;
    private AMap aMap;
    private BusLineQuery busLineQuery;
    private BusLineSearch busLineSearch;
    private ImageView iv_left;
    private TextView tv_title,tv_price=null;
    private TextView  tv_station,tv_starttime,tv_endtime;
    private ImageView iv_change_direction,iv_more_info;
    private RouteStaDataBean routeStaInfo=null;
    private SegmentBean mSegmentInfo=null;
    /**
     * Replaced on each getRouteLines reply with every segment's line data for the route; only the
     * entry matching the current segment is drawn.
     */
    private List<SegStaLine> segstalines=new ArrayList<>();
    /**
     * Bus markers currently on the map, so they can be removed before new positions are added or
     * when the display is turned off.
     */
    private List<Marker> buslist=new ArrayList<>();
    /**
     * Whether live bus markers are shown; toggled by iv_more_info and checked by the periodic
     * refresh.
     */
    private  boolean showMore=true;
    private  Marker currentMarker=null;
    /**
     * Puts both beans in as extras under "seg" and "routeinfo", the keys initData reads back with
     * getParcelableExtra.
     */
    public static void start(Context context, SegmentBean segg, RouteStaDataBean route) {
        Intent intent = new Intent(context,RouteMapActivity.class);
        intent.putExtra("seg",segg);
        intent.putExtra("routeinfo",route);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_map);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The map is fetched and configured before initView and initData, which draw on it.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMap();
        }
        initView();
        initEvent();
        initData();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker=marker;
        return false;
    }
    private void setMap(){
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });
    }
    private void initData(){
        mSegmentInfo=getIntent().getParcelableExtra("seg");
        routeStaInfo=getIntent().getParcelableExtra("routeinfo");
        // With fewer than two segments there is no other direction to switch to, so the button is
        // hidden.
        if(routeStaInfo.getSegmentList().size()<2){
            iv_change_direction.setVisibility(View.GONE);
        }
        tv_title.setText(routeStaInfo.getRouteName());
        if(routeStaInfo!=null){
            // One try covers all three loads, so an exception while drawing the line skips the bus
            // load but not the refresh thread started below.
            try {
                loadMainInfo();
                drawBusLine();
                loadRunBus(mSegmentInfo);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // The refresh thread is started in every case and loops until the activity is destroyed.
        new Thread(new RefreshBusThread()).start();
    }
    /**
     * A fare that already contains 元 is shown unchanged; otherwise it is wrapped, so "2" becomes
     * "票价：2元". First and last times arrive as yyyy-MM-dd HH:mm:ss and only their HH:mm part is
     * shown. Any failure, such as an unparsable first time, skips the remaining lines, leaving
     * both time views unchanged.
     */
    private  void loadMainInfo(){
        try{
            if(mSegmentInfo.getRoutePrice().contains("元")){
                tv_price.setText(mSegmentInfo.getRoutePrice());
            }else {
                tv_price.setText(String.format("票价：%s元",mSegmentInfo.getRoutePrice()));
            }
            tv_station.setText(String.format("%s → %s",mSegmentInfo.getStationList().get(0).getStationName(),mSegmentInfo.getStationList().get(mSegmentInfo.getStationList().size()-1).getStationName()));
            SimpleDateFormat sdf_n = new SimpleDateFormat("HH:mm", Locale.CHINA);
            SimpleDateFormat sdf_i = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date dateStart = sdf_i.parse(mSegmentInfo.getFirstTime());
            Date dateEnd = sdf_i.parse(mSegmentInfo.getLastTime());
            tv_starttime.setText(sdf_n.format(dateStart));
            tv_endtime.setText(sdf_n.format(dateEnd));
        }catch (Exception ex2){
            ex2.printStackTrace();
        }
    }
    private void initEvent() {
        iv_left.setOnClickListener(view -> {
            this.finish();
        });
        // Picks the first segment whose ID differs from the current one, which toggles between the
        // two directions of a two-segment route.
        iv_change_direction.setOnClickListener(view -> {
            for(SegmentBean item : routeStaInfo.getSegmentList()){
                if(!item.getSegmentID().equals(mSegmentInfo.getSegmentID())){
                    mSegmentInfo=item;
                    // aMap.clear() removes every overlay, bus markers included, so the list only
                    // needs emptying; the header, path and buses are then rebuilt for the new
                    // segment.
                    buslist.clear();
                    aMap.clear();
                    loadMainInfo();
                    drawBusLine();
                    loadRunBus(mSegmentInfo);
                    break;
                }
            }
        });
        iv_more_info.setOnClickListener(view -> {
            // Turning off removes the bus markers at once and stops the periodic refresh from
            // adding new ones; turning on reloads positions immediately rather than waiting for
            // the next tick.
            if(showMore){
                for(Marker m:buslist){
                    m.remove();
                }
                buslist.clear();
                showMore=false;
                ToastUtil.shortToast("关闭更多信息显示");
            }else {
                showMore=true;
                loadRunBus(mSegmentInfo);
                ToastUtil.shortToast("显示信息显示");
            }
        });
    }
    private void initView() {
        iv_left=findViewById(R.id.iv_left);
        tv_title=findViewById(R.id.tv_title);
        iv_change_direction=findViewById(R.id.iv_change_direction);
        iv_more_info=findViewById(R.id.iv_more_info);
        tv_station=findViewById(R.id.tv_station);
        tv_starttime=findViewById(R.id.tv_starttime);
        tv_endtime=findViewById(R.id.tv_endtime);
        tv_price=findViewById(R.id.tv_price);
    }
    /**
     * Draw type "1" with a non-empty AMap line ID uses the AMap bus-line search in
     * MyConstants.CITY_NAME, with drawing done later in onBusLineSearched; any other case uses the
     * app's own line data.
     */
    private void drawBusLine() {
        if(mSegmentInfo.getDrawType().equals("1") && !mSegmentInfo.getAmapid().equals("")){
            busLineQuery= new BusLineQuery(mSegmentInfo.getAmapid(),BusLineQuery.SearchType.BY_LINE_ID, MyConstants.CITY_NAME);// 第一个参数表示公交线路id，第二个参数表示公交线路查询，第三个参数表示所在城市名或者城市区号
            busLineSearch = new BusLineSearch(RouteMapActivity.this, busLineQuery);
            busLineSearch.setOnBusLineSearchListener(RouteMapActivity.this);
            busLineSearch.searchBusLineAsyn();// 异步查询公交线路名称
        }else{
            drawBusLineBySegmentData(mSegmentInfo);
        }
    }
    /**
     * Fetches line data for all segments of the route and draws the one matching segg: drawtype2
     * when it carries per-station line details, else drawtype3 with straight lines, then the
     * stations. A null reply draws nothing, not even stations.
     */
    private void drawBusLineBySegmentData(SegmentBean segg){
        RequestUtil.getInstance().getRouteLines(routeStaInfo.getRouteID(), linedata -> {
            segstalines.clear();
            if(linedata==null) return;
            segstalines.addAll(linedata);
            for(SegStaLine segsta : segstalines){
                if(segsta.getSegmentID().equals(segg.getSegmentID())){
                    if(segsta.getStaLl()!=null && segsta.getStaLl().size()>0){
                        drawtype2(segsta.getStaLl());
                    }else{
                        drawtype3();
                    }
                    drawStation();
                }
            }
        });
    }
    /**
     * Sleeps 10 seconds, then posts what=121 to mHandler, so the map work happens on the thread
     * that owns the handler rather than on this one.
     */
    public class RefreshBusThread implements Runnable{
        @Override
        public void run() {
            while (!isDestroyed()){
                try {
                    Thread.sleep(10000);
                    Message msg=new Message();
                    msg.what=121;
                    mHandler.sendMessage(msg);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Built during activity construction, so it runs on the main thread's looper and loadRunBus
     * can touch the map.
     */
    Handler mHandler =new Handler(message -> {
        if(message.what==121){
            if(showMore) {
                loadRunBus(mSegmentInfo);
            }
        }
        return false;
    });
    /**
     * Old bus markers are removed before the reply is checked, so a null or empty reply leaves no
     * buses on the map. Each bus marker is anchored at its bottom centre (0.5, 1) so the icon's
     * tip sits on the bus position.
     */
    private  void loadRunBus(SegmentBean segg){
        RequestUtil.getInstance().getRunningBus(routeStaInfo.getRouteID(), segg.getSegmentID(), data -> {
            for(Marker m:buslist){
                m.remove();
            }
            buslist.clear();
            if(data==null || data.getBusPosList()==null || data.getBusPosList().size()<=0) return;
           for(BusRealTimeInfo single:data.getBusPosList()){
               LatLng am = new LatLng(single.getBusPostion().getLatitude(), single.getBusPostion().getLongitude());
               Marker mm= aMap.addMarker(new MarkerOptions().zIndex(50)
                       .anchor((float) 0.5,(float)1)
                       .position(am)
                       .snippet(single.getBusName())
                       .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_1p)));
                buslist.add(mm);
           }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
       if(currentMarker!=null){
           currentMarker.isInfoWindowShown();
       }
    }
    /**
     * MapView must receive the activity's lifecycle calls; this override and the three below
     * forward them.
     */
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

    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
        // 1000 is the AMap success code
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Stations are drawn only on a successful search, so a failed search leaves the map
            // without path or stations.
            drawStation();
            // Only the first returned line is drawn; an empty result draws the stations alone.
            if (!busLineResult.getBusLines().isEmpty())
                drawtype1(busLineResult.getBusLines().get(0));
        }
    }
    /**
     * Each station gets a centre-anchored marker; the first also gets a start marker and the last
     * an end marker, so a one-station list gets both on the same point. The camera first centres
     * on the first station at zoom 16, then is refit to all stations with 16 px padding.
     */
    private void drawStation(){
        List<StationInfo> station_list = mSegmentInfo.getStationList();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for(int i=0;i<station_list.size();i++) {
            LatLng am = new LatLng(station_list.get(i).getStationPostion().getLatitude(), station_list.get(i).getStationPostion().getLongitude());
            boundsBuilder.include(am);   //添加描点
            aMap.addMarker(new MarkerOptions().zIndex(50)
                    .anchor((float) 0.5,(float) 0.5)
                    .position(am)
                    .snippet(station_list.get(i).getStationName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.busline_station_normal)));
            if(i==0){
                aMap.addMarker(new MarkerOptions().zIndex(50)
                        .anchor((float) 0.5,(float)1)
                        .position(am)
                        .snippet(station_list.get(i).getStationName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.buspath_start)));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(am,16));
            }
            if(i==station_list.size()-1){
                aMap.addMarker(new MarkerOptions().zIndex(50)
                        .anchor((float) 0.5,(float)1)
                        .position(am)
                        .snippet(station_list.get(i).getStationName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.buspath_end)));
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 16));
    }
    /**
     * Converts the line's AMap LatLonPoint coordinates to LatLng and draws them as one
     * fixed-colour polyline.
     */
    private void  drawtype1(BusLineItem lineItem){
        final  List<LatLonPoint> latLonPoints=lineItem.getDirectionsCoordinates();
        List<LatLng> alls=new ArrayList<LatLng>();
        for (LatLonPoint p: latLonPoints
        ) {
                alls.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        aMap.addPolyline(new PolylineOptions().
                addAll(alls).width(10).color(Color.parseColor("#2a8ccd")));
    }

    /**
     * Draws one polyline per pair of neighbouring stations: station i, then the points from its
     * matching line entry, then station i+1, so n stations give n-1 polylines. Colours come from
     * station i's section list, one per section in list order.
     */
    private void drawtype2(List<SegStaLineDet> stalls){
        List<StationInfo> station_list = mSegmentInfo.getStationList();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        SegStaLineDet starto;
        for(int i=0;i<station_list.size()-1;i++){
            List<LatLng> alls=new ArrayList<LatLng>();
            starto=findStation(station_list.get(i).getStationID(),stalls);
            LatLng am = new LatLng(station_list.get(i).getStationPostion().getLatitude(), station_list.get(i).getStationPostion().getLongitude());
            alls.add(am);
            boundsBuilder.include(am);
            if(starto!=null){
                // Points are separated by ";" and each is "longitude,latitude", so "1.5,2.5"
                // becomes latitude 2.5, longitude 1.5; a point that fails to parse is skipped and
                // the rest are kept.
                String[] sta_line_list=starto.getLineStr().split(";");
                    for(String s:sta_line_list){
                        String[] s2=s.split(",");
                        try {
                            double latitude = Double.parseDouble(s2[1]);
                            double longitude = Double.parseDouble(s2[0]);
                            LatLng point=new LatLng(latitude, longitude);
                            alls.add(point);
                            boundsBuilder.include(point);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
            }
            LatLng end = new LatLng(station_list.get(i+1).getStationPostion().getLatitude(), station_list.get(i+1).getStationPostion().getLongitude());
            alls.add(end);
            boundsBuilder.include(end);
            List<Integer> colors=new ArrayList<>();
            for(StationSection section:station_list.get(i).getStationSectionList()){
                colors.add(getColor(section.getDegreeOfCongestion()));
            }
            aMap.addPolyline(new PolylineOptions().
                            addAll(alls).width(10)
                    .colorValues(colors));
         }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 16));
    }
    /**
     * Like drawtype2 but without intermediate points: each neighbouring station pair is joined by
     * a straight two-point line.
     */
    private void drawtype3(){
        List<StationInfo> station_list = mSegmentInfo.getStationList();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for(int i=0;i<station_list.size()-1;i++){
            List<LatLng> alls=new ArrayList<LatLng>();
            LatLng s = new LatLng(station_list.get(i).getStationPostion().getLatitude(), station_list.get(i).getStationPostion().getLongitude());
            LatLng e = new LatLng(station_list.get(i+1).getStationPostion().getLatitude(), station_list.get(i+1).getStationPostion().getLongitude());
            alls.add(s);
            alls.add(e);
            boundsBuilder.include(s);
            boundsBuilder.include(e);
            List<Integer> colors=new ArrayList<>();
            for(StationSection section:station_list.get(i).getStationSectionList()){
                colors.add(getColor(section.getDegreeOfCongestion()));
            }
            aMap.addPolyline(new PolylineOptions().
                    addAll(alls).width(10)
                    .colorValues(colors));
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 16));
    }
    /**
     * Congestion degree "1" to "4" maps to red, orange, yellow and green; any other value falls
     * back to green. The resource ID is resolved to a colour int for the polyline.
     */
    private int getColor(String type){
        int color = R.color.traffic_green;
        switch (type){
            case "1":
                color = R.color.traffic_red;break;
            case "2":
                color = R.color.traffic_orange;break;
            case "3":
                color = R.color.traffic_yellow;break;
            case "4":
                color = R.color.traffic_green;break;
        }
        return getResources().getColor(color);
    }
    /**
     * Linear search returning the first entry with the given station ID, or null when none
     * matches.
     */
    private SegStaLineDet findStation(String staid,List<SegStaLineDet> stalines){
        for(SegStaLineDet item:stalines){
            if(item.getStationID().equals(staid)){
                return  item;
            }
        }
        return null;
    }
}
