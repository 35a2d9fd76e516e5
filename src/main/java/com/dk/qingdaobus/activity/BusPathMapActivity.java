/*
 * Shows one transit plan on an AMap map, with markers, walk, bus and rail lines, and a text
 * summary below. start checks its arguments and passes the names, end points and BusPath as
 * extras. onCreate sets up the MapView, then binds views, sets listeners and reads the extras in
 * initData. initData fills the titles, then loadBottomInfo builds the summary and drawBusLine
 * draws each step and fits the camera. The lifecycle overrides forward each event to the MapView.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.WalkStep;
import com.dk.qingdaobus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 乘车路线
 */

public class BusPathMapActivity extends BaseActivity {

    /**
     * Receives every lifecycle call below; the map is unusable without them.
     */
    private MapView mapView;
    private AMap aMap;
    private TextView tv_title_from;
    private TextView tv_title_to;
    private TextView tv_route1;
    private TextView tv_routedetails = null;
    private BusPath mBusPath = null;
    private ImageView iv_left;

    /**
     * Start point from the intent; the first walk marker is placed here instead of on the walk's
     * first point.
     */
    private LatLng llfrom;
    /**
     * Collects every marker added through addMarker so a map tap can hide all of their info
     * windows.
     */
    private List<Marker> markerlist = new ArrayList<>();
    private LatLng llto = null;

    /**
     * Returns without launching when either name is empty or busPath is null; the two LatLng
     * values are not checked.
     */
    public static void start(Context context, LatLng llfrom, LatLng llto, String from, String to, BusPath busPath) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || busPath == null) {
            return;
        }
        Intent intent = new Intent(context, BusPathMapActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("llfrom", llfrom);
        intent.putExtra("llto", llto);
        intent.putExtra("busPath", busPath);
        context.startActivity(intent);
    }

    /**
     * Maximum characters per line in a marker snippet before addMarker inserts a line break.
     */
    private int textLengthLimit = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_buspath);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings settings = aMap.getUiSettings();
            settings.setMyLocationButtonEnabled(false);
            settings.setZoomControlsEnabled(false);
        }

        // initView must come first because initEvent sets a listener on iv_left, and initEvent
        // needs aMap from above.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        String from = getIntent().getStringExtra("from");
        String to = getIntent().getStringExtra("to");
        llfrom = getIntent().getParcelableExtra("llfrom");
        llto = getIntent().getParcelableExtra("llto");
        if (!TextUtils.isEmpty(from)) {
            tv_title_from.setText(String.format(getString(R.string.from), from));
        }

        if (!TextUtils.isEmpty(to)) {
            tv_title_to.setText(String.format(getString(R.string.to), to));
        }
        // Read before loadBottomInfo and drawBusLine, which both dereference it.
        mBusPath = getIntent().getParcelableExtra("busPath");
        loadBottomInfo();
        drawBusLine();
    }

    /**
     * 获取导航简要描述
     *
     * @param walkSteps stepList
     * @return desc
     */
    private String getInfos(List<WalkStep> walkSteps) {
        // One step gives its instruction alone; two steps give "Step1:a<br/>Step2:b", which
        // callers turn into line breaks with Html.fromHtml.
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < walkSteps.size(); i++) {
            if (i != 0) {
                stringBuilder.append("<br/>");
            }
            if (walkSteps.size() == 1) {
                stringBuilder.append(walkSteps.get(i).getInstruction());
            } else {
                stringBuilder.append("Step");
                stringBuilder.append(String.valueOf(i + 1));
                stringBuilder.append(":");
                stringBuilder.append(walkSteps.get(i).getInstruction());
            }

        }
        return stringBuilder.toString();
    }

    /**
     * 添加marker
     *
     * @param point    标记的位置
     * @param title    标记标题
     * @param snippet  标记描述
     * @param iconRes  标记icon
     */
    private void addMarker(LatLng point, String title, String snippet, int iconRes) {
        //根据字数换行
        int newLinePoint = snippet.length() / textLengthLimit;
        // Walk markers are not wrapped. Breaks are inserted from the last position down so earlier
        // offsets stay valid: a 40-character snippet gives newLinePoint 2, inserting at 35 then at
        // 17, for lines of 17, 18 and 5 characters.
        if (newLinePoint > 0 && !title.contains("步行")) {
            StringBuilder sb = new StringBuilder(snippet);
            for (int i = newLinePoint; i > 0; i--) {
                sb.insert(i * textLengthLimit - 1, "\n");
            }
            snippet = sb.toString();
        }
        // Anchor (0.5, 1.0) puts the icon's bottom centre on the point.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(point)
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(iconRes)));
        markerlist.add(marker);
    }

    /**
     * 绘制乘车路线
     */
    private void drawBusLine() {
        // Collects the start, the first point of each marker and the destination so the camera can
        // fit the whole trip.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < mBusPath.getSteps().size(); i++) {
            BusStep step = mBusPath.getSteps().get(i);
            //BusStep的集合，就是我们说的公交+步行方案
            //中间方案没有步行路线时，视为同站换乘
            boolean isSameStationTransfer = false;
            // First step: the walk from the start. Its marker is added only when the first walk
            // step has at least one polyline point, because it is placed inside the point loop.
            if (i == 0) {
                //第一个方案，是从起点到第一个公交站的步行方案
                if (step.getWalk() != null) {
                    List<WalkStep> walkSteps = step.getWalk().getSteps();
                    CharSequence infos = Html.fromHtml(getInfos(walkSteps));
                    for (int j = 0; j < walkSteps.size(); j++) {
                        List<LatLonPoint> mclatLonPoints = walkSteps.get(j).getPolyline();
                        List<LatLng> polylineOptions = new ArrayList<>();
                        for (int k = 0; k < mclatLonPoints.size(); k++) {
                            LatLng latLon = new LatLng(mclatLonPoints.get(k).getLatitude(), mclatLonPoints.get(k).getLongitude());
                            polylineOptions.add(latLon);
                            if (j == 0 && k == 0) {
                                addMarker(llfrom, getString(R.string.walk_tip), infos.toString(), R.drawable.buspath_start);
                                b.include(llfrom);
                            }
                        }
                        // Each walk step becomes its own dotted polyline.
                        Polyline pl = aMap.addPolyline(polylineOptions(polylineOptions));
                        pl.setDottedLine(true);
                    }
                }
            } else if (i < (mBusPath.getSteps().size() - 1)) {
                //剩下的方案中，可能会有step中没有公交信息，只有步行step
                if (step.getWalk() != null && step.getWalk().getDistance() > 10) {
                    List<WalkStep> walkSteps = step.getWalk().getSteps();
                    CharSequence infos = Html.fromHtml(getInfos(walkSteps));
                    for (int j = 0; j < walkSteps.size(); j++) {
                        List<LatLonPoint> mclatLonPoints = walkSteps.get(j).getPolyline();
                        List<LatLng> polylineOptions = new ArrayList<>();
                        for (int k = 0; k < mclatLonPoints.size(); k++) {
                            LatLng latLon = new LatLng(mclatLonPoints.get(k).getLatitude(), mclatLonPoints.get(k).getLongitude());
                            polylineOptions.add(latLon);
                            if (k == 0 && j == 0) {
                                // The walk marker sits on the first point of the step's first walk
                                // segment.
                                addMarker(latLon, getString(R.string.walk_tip), infos.toString(), R.drawable.buspath_walk);
                                b.include(latLon);
                            }
                        }
                        Polyline pl = aMap.addPolyline(polylineOptions(polylineOptions));
                        pl.setDottedLine(true);
                    }
                } else {
                    isSameStationTransfer = true;
                }
            }

            // The last step has no walk when the destination is at its stop. This branch also
            // runs when there is only one step, together with the i == 0 branch.
            if (i == (mBusPath.getSteps().size() - 1) && step.getWalk() != null) {
                //最后一个方案，是从最后一个公交站到终点的步行路线
                List<WalkStep> walkSteps = step.getWalk().getSteps();
                CharSequence infos = Html.fromHtml(getInfos(walkSteps));
                for (int j = 0; j < walkSteps.size(); j++) {
                    List<LatLonPoint> mclatLonPoints = walkSteps.get(j).getPolyline();
                    List<LatLng> polylineOptions = new ArrayList<>();
                    for (int k = 0; k < mclatLonPoints.size(); k++) {
                        LatLng latLon = new LatLng(mclatLonPoints.get(k).getLatitude(), mclatLonPoints.get(k).getLongitude());
                        if (j == walkSteps.size() - 1 && k == mclatLonPoints.size() - 1) {

                        }
                        // The final walk is marked at its first point; the destination marker is
                        // added after the loop.
                        if (j == 0 && k == 0) {
                            addMarker(latLon, getString(R.string.walk_tip), infos.toString(), R.drawable.buspath_walk);
                            b.include(latLon);
                        }
                        polylineOptions.add(latLon);
                    }
                    Polyline pl = aMap.addPolyline(polylineOptions(polylineOptions));
                    pl.setDottedLine(true);
                }
            }
            //再将公交线路画到地图上
            if (step.getBusLines() != null && step.getBusLines().size() > 0) {
                // Only the first of the step's bus lines is drawn; its departure station and line
                // name fill the snippet.
                List<LatLonPoint> mclatLonPoints = step.getBusLines().get(0).getPolyline();
                String snippet = String.format(getString(R.string.which_station_take), step.getBusLines().get(0).getDepartureBusStation().getBusStationName(), step.getBusLines().get(0).getBusLineName());
                List<LatLng> polylineOptions = new ArrayList<>();
                for (int j = 0; j < mclatLonPoints.size(); j++) {
                    LatLng latLon = new LatLng(mclatLonPoints.get(j).getLatitude(), mclatLonPoints.get(j).getLongitude());
                    // Only the line's first point gets a marker and joins the bounds.
                    if (j == 0) {
                        if (isSameStationTransfer) {
                            addMarker(latLon, "同站换乘", snippet, R.drawable.buspath_switch);
                        } else {
                            addMarker(latLon, "换乘公交", snippet, R.drawable.buspath_station);
                        }
                        b.include(latLon);
                    }
                    polylineOptions.add(latLon);
                }
                // Bus lines are solid, in text_blue; walks use the dotted main_home_bg_blue style
                // from polylineOptions.
                aMap.addPolyline(new PolylineOptions().addAll(polylineOptions).width(10).color(getResources().getColor(R.color.text_blue)));
            }

            //最后，如果有火车，再将火车路线画到地图上
            if (step.getRailway() != null) {
                // The rail line runs from the departure stop through each via stop to the arrival
                // stop, drawn with a texture at width 20.
                List<RailwayStationItem> mclatLonPoints = step.getRailway().getViastops();
                String snippet = String.format(getString(R.string.which_station_take), step.getRailway().getDeparturestop().getName(), step.getRailway().getName());
                List<LatLng> polylineOptions = new ArrayList<>();
                LatLng latLon = new LatLng(step.getRailway().getDeparturestop().getLocation().getLatitude(), step.getRailway().getDeparturestop().getLocation().getLongitude());
                polylineOptions.add(latLon);
                if (isSameStationTransfer) {
                    addMarker(latLon, "换乘火车", snippet, R.drawable.train_turnpoint);
                } else {
                    addMarker(latLon, "换乘火车", snippet, R.drawable.train_turnpoint);
                }
                // Of the rail points, only the first via stop is added to the bounds.
                for (int j = 0; j < mclatLonPoints.size(); j++) {
                    latLon = new LatLng(mclatLonPoints.get(j).getLocation().getLatitude(), mclatLonPoints.get(j).getLocation().getLongitude());
                    if (j == 0) {
                        b.include(latLon);
                    }
                    polylineOptions.add(latLon);
                }
                latLon = new LatLng(step.getRailway().getArrivalstop().getLocation().getLatitude(), step.getRailway().getArrivalstop().getLocation().getLongitude());
                polylineOptions.add(latLon);
                aMap.addPolyline(new PolylineOptions().addAll(polylineOptions).width(20)
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.map_alr)));
            }
        }

        // Added after every step; its empty snippet gives newLinePoint 0, so no wrapping occurs.
        addMarker(llto, "到达目的地", "", R.drawable.buspath_end);
        b.include(llto);

        // llto is always included just above, so the builder is never empty here.
        LatLngBounds bounds = b.build();

        // Fits all included points with 16 pixels of padding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 16);
        aMap.moveCamera(cameraUpdate);
    }

    private void initEvent() {
        iv_left.setOnClickListener(v -> finish());
        // Tapping the map hides the info window of every marker in markerlist.
        aMap.setOnMapClickListener(latLng -> {
            for (int i = 0; i < markerlist.size(); i++) {
                markerlist.get(i).hideInfoWindow();
            }
        });
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title_from = (TextView) findViewById(R.id.tv_title_from);
        tv_title_to = (TextView) findViewById(R.id.tv_title_to);
        tv_route1 = (TextView) findViewById(R.id.tv_route1);
        tv_routedetails = (TextView) findViewById(R.id.tv_routedetails);
    }

    /**
     * 加载底部信息
     */
    private void loadBottomInfo() {
        // Summarises the bus lines of the first three steps only; get(0) expects at least one
        // step.
        List<BusStep> buslinelist = mBusPath.getSteps();
        String buslinestr = "";
        for (int i = 0; i < buslinelist.get(0).getBusLines().size(); i++) {
            String busLineName = buslinelist.get(0).getBusLines().get(i).getBusLineName();
            // A name is cut before its first "(", so "1路(A-B)" becomes "1路".
            if (busLineName.contains("(")) {
                busLineName = busLineName.substring(0, busLineName.indexOf("("));
            }
            buslinestr += busLineName + "/";
        }

        // Drops the trailing "/" from the join; an empty string is left as is.
        if (buslinestr.length() > 1) {
            buslinestr = buslinestr.substring(0, buslinestr.length() - 1);
        }

        // Steps 1 and 2 are added only when they have bus lines, e.g. "1路/2路" then "1路/2路 <font
        // color='#7c7c7c'>></font> 5路".
        if (buslinelist.size() > 1 && buslinelist.get(1).getBusLines().size() > 0) {
            // The grey separator is added only when earlier text exists, so a plan whose first
            // step has no bus line does not start with ">".
            buslinestr = buslinestr.isEmpty() ? "" : buslinestr + " <font color='#7c7c7c'>></font> ";
            for (int i = 0; i < buslinelist.get(1).getBusLines().size(); i++) {
                String busLineName = buslinelist.get(1).getBusLines().get(i).getBusLineName();
                if (busLineName.contains("(")) {
                    busLineName = busLineName.substring(0, busLineName.indexOf("("));
                }
                buslinestr += busLineName + "/";
            }

            if (buslinestr.length() > 1) {
                buslinestr = buslinestr.substring(0, buslinestr.length() - 1);
            }
        }

        if (buslinelist.size() > 2 && buslinelist.get(2).getBusLines().size() > 0) {
            buslinestr = buslinestr.isEmpty() ? "" : buslinestr + " <font color='#7c7c7c'>></font> ";
            for (int i = 0; i < buslinelist.get(2).getBusLines().size(); i++) {
                String busLineName = buslinelist.get(2).getBusLines().get(i).getBusLineName();
                if (busLineName.contains("(")) {
                    busLineName = busLineName.substring(0, busLineName.indexOf("("));
                }
                buslinestr += busLineName + "/";
            }

            if (buslinestr.length() > 1) {
                buslinestr = buslinestr.substring(0, buslinestr.length() - 1);
            }
        }


        // Html.fromHtml renders the font tags so each ">" appears grey.
        Spanned spanned = Html.fromHtml(buslinestr);
        tv_route1.setText(spanned);
        //耗时,公交距离,步行距离,费用
        int walkdistant = (int) mBusPath.getWalkDistance();
        tv_routedetails.setText(String.format(Locale.getDefault(), getString(R.string.minute_distance_walk_cost),
                mBusPath.getDuration() / 60, mBusPath.getBusDistance() / 1000.0f, walkdistant, mBusPath.getCost()));
    }

    /**
     * Style shared by all walk segments; the callers then make each line dotted.
     */
    private PolylineOptions polylineOptions(List<LatLng> polylineOptions) {
        return new PolylineOptions().addAll(polylineOptions).width(10).color(getResources().getColor(R.color.main_home_bg_blue));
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
        // Saves the map state into the same bundle that onCreate passes back to the MapView.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }
}
