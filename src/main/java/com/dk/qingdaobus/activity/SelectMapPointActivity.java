/*
 * Lets the user pick a point on an AMap map and hands it back to the calling screen. The camera
 * opens on LocationUtil's last position at zoom 16. Unless updateCenter is false, each time the
 * camera settles two async requests run: a reverse geocode, which sets the center label and
 * favorite icon, and a 1000 m POI search, which fills the list and draws up to 10 markers whose
 * index matches the row index. Tapping a row or the center label returns "title" and "latlng" with
 * result code Utils.GET_MAP_POINT and finishes. Favorite places from the database are drawn as a
 * separate marker set and redrawn after each favorite toggle.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.MapCenterArroundAdapter;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.ResourceHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectMapPointActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener
        , PoiSearch.OnPoiSearchListener {

    /**
     * Same object as the activity; the POI search and the favorite icon lookup use it as their
     * Context.
     */
    private Context mContext = this;

    private ImageView iv_left = null;
    private TextView tv_title = null;

    private TextView tv_center = null;
    private ImageView img_fav_center = null;
    private ListView lv_arround = null;

    private MapView mMapView = null;
    private AMap aMap;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private GeocodeSearch geocoderSearch;
    private PoiSearch poiSearch;

    /**
     * Shared with the adapter, so onPoiSearched fills it in place and then notifies; row i shows
     * poilist item i.
     */
    private List<PoiItem> poilist = new ArrayList<>();
    /**
     * Parallel to poilist: marker i belongs to row i, which the row click relies on.
     */
    private List<Marker> markerlist = new ArrayList<>();
    /**
     * Kept apart from markerlist so clearing the POI markers on each camera stop leaves the
     * favorite markers on the map.
     */
    private List<Marker> favmarkerlist = new ArrayList<>();

    private MapCenterArroundAdapter arroundAdapter = null;

    /**
     * False only between a marker click and the camera stop that click causes, so that one stop
     * runs no new lookup.
     */
    private boolean updateCenter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_map_point);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView is driven by this activity's lifecycle: onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy are each forwarded to it.
        mMapView.onCreate(savedInstanceState);

        tv_center = (TextView) findViewById(R.id.tv_center);
        img_fav_center = (ImageView) findViewById(R.id.img_fav_center);
        lv_arround = (ListView) findViewById(R.id.lv_arround);

        // setMap must run before initEvent, because the camera listener uses geocoderSearch, which
        // setMap creates.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setMap();
        }
        initEvent();

        // The label shows LocationUtil's address until the first reverse geocode reply replaces
        // it.
        tv_center.setText(LocationUtil.getInstance().getAddress());
        tv_title.setText("地图选点");

        arroundAdapter = new MapCenterArroundAdapter(poilist);
        lv_arround.setAdapter(arroundAdapter);

        // Draws saved places once at start; the favorite button calls this again after each
        // toggle.
        loadFavPlace();
    }

    private void initEvent() {
        iv_left.setOnClickListener(v -> SelectMapPointActivity.this.finish());
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                // a marker click moved the camera; keep its title as the center
                if (!updateCenter) {
                    // The flag is reset here so only the single move caused by the marker click is
                    // skipped, and later pans search again.
                    updateCenter = true;
                    return;
                }

                // Old POI markers go at once, but poilist keeps its rows until the new reply
                // arrives, so the row click guard below can find fewer markers than rows.
                for (Marker m : markerlist) {
                    m.remove();
                }
                markerlist.clear();

                LatLonPoint pt = new LatLonPoint(cameraPosition.target.latitude
                        , cameraPosition.target.longitude);
                // Reverse geocode within 10 m of the camera target in AMap coordinates; the reply
                // arrives in onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(pt, 10, "autonavi");
                geocoderSearch.getFromLocationAsyn(query);

                PoiSearch.Query poiquery = new PoiSearch.Query("", "餐饮服务|购物服务|生活服务|交通设施服务|金融保险服务", MyConstants.CITY_NAME);//第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
                poiquery.setPageSize(10);//设置每页多少条数据
                poiquery.setPageNum(0);//第一页开始
                // A new PoiSearch is built for each camera stop, all with this activity as
                // listener, so the reply of an earlier stop can still reach onPoiSearched.
                poiSearch = new PoiSearch(mContext, poiquery);
                poiSearch.setOnPoiSearchListener(SelectMapPointActivity.this);
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude
                        , cameraPosition.target.longitude), 1000));//设置周边搜索的中心点以及半径
                poiSearch.searchPOIAsyn();//异步搜索

            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Set before moving the camera so the camera stop that follows keeps the marker's
                // title instead of starting a new lookup.
                updateCenter = false;
                tv_center.setText(marker.getTitle());
                // Centers on the marker at the current zoom.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom));
                return true;
            }
        });

        lv_arround.setOnItemClickListener((parent, view, position, id) -> {
            if (markerlist.size() > position) {
                // The chosen row maps to the marker at the same index, and the returned title and
                // LatLng come from that marker, not from poilist.
                Marker marker = markerlist.get(position);
                Intent intent = new Intent();
                intent.putExtra("title", marker.getTitle());
                intent.putExtra("latlng", marker.getPosition());
                // The result code is Utils.GET_MAP_POINT, so the caller must check for that code;
                // "latlng" holds a LatLng.
                setResult(Utils.GET_MAP_POINT, intent);
                finish();
            }
        });

        img_fav_center.setOnClickListener(v -> {
            // The favorite state is read before the toggle, so the icon flips to the opposite of
            // it, and only when triggerFavorite reports success; the key is the label text plus
            // the camera target's coordinates.
            boolean isfav = FavoritePlace.isFavorite(tv_center.getText().toString(), aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
            if (FavoritePlace.triggerFavorite(tv_center.getText().toString(), aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude)) {
                img_fav_center.setImageDrawable(getResources().getDrawable(isfav ? R.drawable.favorite_place_normal : R.drawable.favorite_place_selected));
            }
            // Favorite markers are redrawn whether or not the toggle succeeded.
            loadFavPlace();
        });

        tv_center.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("title", tv_center.getText().toString());
            // Returns the camera target, not the coordinates of the place the label names.
            intent.putExtra("latlng", aMap.getCameraPosition().target);
            setResult(Utils.GET_MAP_POINT, intent);
            finish();
        });
    }

    private void setMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomPosition(1);
        LatLng centerPOI = new LatLng(LocationUtil.getInstance().getLatitude()
                , LocationUtil.getInstance().getLongitude());
        // The starting zoom is 16; later camera moves made in this file keep whatever zoom the
        // user has.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPOI, 16));
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(false);
        // Created once; each reverse geocode reply goes to onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location client exists only after activate has run, hence the null checks here and
        // in onPause.
        if (mlocationClient != null)
            mlocationClient.startLocation();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mlocationClient != null)
            mlocationClient.stopLocation();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client before the map view is destroyed.
        deactivate();
        mMapView.onDestroy();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // The first POI of the reply names the center; with an error code or no POIs, the
            // label and icon keep their previous values.
            if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                PoiItem POI = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                tv_center.setText(POI.getTitle());
                // 显示该地点的收藏状态
                if (FavoritePlace.isFavorite(POI.getTitle(), POI.getLatLonPoint().getLatitude(), POI.getLatLonPoint().getLongitude())) {
                    img_fav_center.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_place_selected));
                } else {
                    img_fav_center.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_place_normal));
                }
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 go on to the map's listener; failed fixes and calls made
        // after deactivate are dropped.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                mListener.onLocationChanged(amapLocation);//显示系统小蓝点
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built once; later activate calls only swap the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks the location service to include an address with each fix.
            mLocationOption.setNeedAddress(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * Removes the previous favorite markers first, so repeated calls never stack duplicates, then
     * adds one marker per database row whose PlaceType is "normal".
     */
    private void loadFavPlace() {
        for (Marker marker : favmarkerlist) {
            marker.remove();
        }
        favmarkerlist.clear();

        //加载收藏的站点，显示在地图上
        List<FavoritePlace> favoritePlaceList = null;//收藏的站点
        try {
             favoritePlaceList = DbUtil.getInstance().getDbManager().selector(FavoritePlace.class)
                    .where("PlaceType", "=", "normal")
                    .findAll();
        } catch (Exception e) {
            // If the query throws, the list stays null and no favorite markers are drawn.
            e.printStackTrace();
        }
        if (favoritePlaceList != null && favoritePlaceList.size() != 0) {
            for (FavoritePlace place : favoritePlaceList) {
                LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
                // Favorite markers are not in markerlist, so the list never points to them;
                // clicking one still goes through the marker click listener and puts the place's
                // name in the label.
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).title(place.getPlaceName()).position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.score_selected)));
                favmarkerlist.add(marker);
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A failed search leaves the previous rows and markers as they were.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            poilist.clear();
            // The markers of an earlier reply go with its rows, so marker i stays row i.
            for (Marker m : markerlist) {
                m.remove();
            }
            markerlist.clear();
            // At most 10 items, matching the page size; for example, 14 results still give 10 rows
            // and 10 markers.
            for (int j = 0; j < poiResult.getPois().size() && j < 10; j++) {

                poilist.add(poiResult.getPois().get(j));

                LatLng position = new LatLng(poiResult.getPois().get(j).getLatLonPoint().getLatitude()
                        , poiResult.getPois().get(j).getLatLonPoint().getLongitude());

                // The icon index is one-based, so row 0 gets getMarkersIcon(1) and row 9 gets
                // getMarkersIcon(10).
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).title(poiResult.getPois().get(j).getTitle()).position(position).icon(BitmapDescriptorFactory.fromResource(ResourceHelper.getMarkersIcon(j + 1))));
                markerlist.add(marker);
            }

            // The adapter reads poilist directly, so this redraws the rows with the new items.
            arroundAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
