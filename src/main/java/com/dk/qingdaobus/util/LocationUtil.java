/*
 * Single shared wrapper around the AMap location client, created on first getInstance through a
 * holder class. Construction sets up continuous high-accuracy updates every second and starts the
 * first fix. onLocationChanged caches the latest fix, broadcasts LOCATION_CHANGED, updates address
 * and coordinates, and calls each pending one-shot listener once. getLocation and getH5Location
 * answer from the cache when one exists, otherwise they start the client and wait; recycle clears
 * the cache and client so the next request rebuilds them.
 */
package com.dk.qingdaobus.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.global.MyApplication;

/**
 * 定位帮助类
 *
 */

public class LocationUtil implements AMapLocationListener {

    private AMapLocation mLocation = null;

    /**
     * The holder class is loaded only when getInstance first reads it, so the client starts then
     * and not when LocationUtil is first referenced.
     */
    private static class SingletonHolder {
        private final static LocationUtil INSTANCE = new LocationUtil();
    }

    private LocationUtil() {
        initLocation();
    }

    public static LocationUtil getInstance() {
        return LocationUtil.SingletonHolder.INSTANCE;
    }

    //声明mlocationClient对象
    private AMapLocationClient mClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mOption = null;

    /**
     * A single slot: a second request before the fix arrives replaces the first listener, which is
     * then never called.
     */
    private locationListener mListener = null;

    /**
     * 定位结果回调
     */
    public interface locationListener {
        void result(AMapLocation result);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mClient = new AMapLocationClient(MyApplication.getInstance());
        //设置定位参数
        mOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mOption.setNeedAddress(true);
        // 设置是否只定位一次
        mOption.setOnceLocation(false);
        // 设置是否开启缓存
        mOption.setLocationCacheEnable(false);
        // 设置是否优先返回GPS定位结果
        mOption.setGpsFirst(false);
        // 设置定位间隔,单位毫秒
        mOption.setInterval(1000);
        //给定位客户端对象设置定位参数
        mClient.setLocationOption(mOption);
        // 启动首次定位
        getLocation(null);
    }

    /**
     * Never reassigned here, so getCity always returns the configured constant, not the located
     * city.
     */
    private String city = MyConstants.CITY_NAME;
    private String address = "";
    /**
     * Reads as (0, 0) until the first fix arrives.
     */
    private LatLng latLng = new LatLng(0, 0);

    /**
     * 获取定位
     *
     * @param listener 返回定位数据
     */
    public void getLocation(locationListener listener) {
        // Once any fix is cached, later calls return that same fix and start no new request.
        if (mLocation == null) {
            getCurrentLocation(listener);
        } else {
            if (listener != null)
                listener.result(mLocation);
        }
    }

    /**
     * 定位，返回最新的GPS位置
     *
     * @param listener 定位结果回调
     */
    public void getCurrentLocation(locationListener listener) {
        // mOption is null only after recycle, so this rebuilds the client before starting.
        if (mOption == null) initLocation();
        mListener = listener;
        mClient.setLocationListener(this);
        mClient.startLocation();
    }

    private int gpsfail = 0;


    private locationListener h5Listener = null;

    public void getH5Location(locationListener listener) {
        if (mLocation != null) {
            // Called at once with the cached fix, on the caller's thread.
            listener.result(mLocation);

        } else {
            if (mOption == null) initLocation();
            h5Listener = listener;
            // Avoids restarting a client that is already running; the pending listener is still
            // set.
            if (!mClient.isStarted()) {
                mClient.startLocation();
            }
        }
    }

    private boolean isFisrtH5Location = false;

    /*
    * 定位成功返回数据
    * */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null != amapLocation) {
            // Updates of type 1 or 5 stop the client at once; any other type only counts toward a
            // limit.
            if (amapLocation.getLocationType() == 1 || amapLocation.getLocationType() == 5) {
                mClient.stopLocation();
            } else {
                gpsfail++;
                // Example: the 15th non-1, non-5 update stops the client and resets the count, so
                // a later start again allows 15.
                if (gpsfail == 15) {
                    gpsfail = 0;
                    mClient.stopLocation();
                }
            }
            MessageManager.getInstance().sendMessege(MessageManager.LOCATION_CHANGED);
            mLocation = amapLocation;

            address = mLocation.getPoiName();
            latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

            // Each listener is cleared after one call, so a request is answered with exactly one
            // fix.
            if (mListener != null) {
                mListener.result(mLocation);
                mListener = null;
            }
            if (h5Listener != null) {
                h5Listener.result(amapLocation);
                h5Listener = null;
            }
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mClient != null && mClient.isStarted()) {
            mClient.stopLocation();
        }
    }

    /**
     * 回收定位
     */
    public void recycle() {
        // Dropping the cache means the next getLocation starts a fresh request.
        mLocation = null;
        if (mClient != null) {
            mClient.onDestroy();
        }
        mOption = null;
    }

    /**
     * 城市
     *
     * @return 城市
     */
    public String getCity() {
        return city;
    }

    /**
     * 地址
     *
     * @return 地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 纬度
     *
     * @return 纬度
     */
    public double getLatitude() {
        return latLng.latitude;
    }

    /**
     * 经度
     *
     * @return 经度
     */
    public double getLongitude() {
        return latLng.longitude;
    }

    /**
     * 当前坐标
     *
     * @return 经纬度
     */
    public LatLng getLatLng() {
        return latLng;
    }
}
