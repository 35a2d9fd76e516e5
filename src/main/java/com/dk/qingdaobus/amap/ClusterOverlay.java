/*
 * Merges station points that lie close together on screen into one marker each, and redraws the
 * markers whenever the map camera stops moving. assignClusters turns the pixel radius into a
 * ground distance for the current zoom, sorts items greedily into clusters, removes the previous
 * markers and adds one marker per cluster with an icon from the ClusterRender. Each marker carries
 * its Cluster as its object, and onMarkerClick reads that object back to hand the cluster's items
 * to the click listener. Because the constructor takes over the map's camera and marker-click
 * listeners, markers added to this map elsewhere also send their clicks here.
 */
package com.dk.qingdaobus.amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dk.qingdaobus.tools.MapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点点聚合：在当前缩放级别下，屏幕上相距小于聚合范围（像素）的站点合成一个标记。
 * 接管地图的镜头变化和标记点击监听，镜头停止后重新聚合。
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    private AMap mAMap;
    private List<ClusterItem> mClusterItems;
    private List<Cluster> mClusters = new ArrayList<>();
    /**
     * Holds the markers currently on the map, one per cluster; every pass clears and refills it,
     * and getAllMarker hands out this same list.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private int mClusterSize;
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;

    /**
     * @param amap         地图
     * @param clusterItems 要显示的站点
     * @param clusterSize  聚合范围（像素）
     * @param context      上下文
     */
    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mClusterItems = clusterItems;
        mClusterSize = clusterSize;
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        // 调用方在构造后才设置样式和点击监听，所以首次聚合放到消息队列里
        new Handler(Looper.getMainLooper()).post(this::assignClusters);
    }

    /**
     * Must be set before the first posted pass runs, since assignClusters calls the renderer
     * without a null check.
     */
    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    /**
     * 当前地图上的所有聚合标记
     */
    public List<Marker> getAllMarker() {
        return mMarkers;
    }

    /**
     * Left empty so that clusters are recomputed only once the camera settles, not on every frame
     * of a gesture.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        assignClusters();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster cluster = (Cluster) marker.getObject();
        if (cluster != null && mClusterClickListener != null) {
            mClusterClickListener.onClick(marker, cluster.getClusterItems());
        }
        // Returns true for every marker, so the map's own click handling never runs, even when no
        // listener is set.
        return true;
    }

    /**
     * 按当前缩放级别重新聚合并重画标记
     */
    private void assignClusters() {
        CameraPosition camera = mAMap.getCameraPosition();
        // Web 墨卡托投影下每像素代表的米数
        double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom);
        // At latitude 0 and zoom 16 the scale is 156543.03392 / 65536 ≈ 2.39 m per pixel, so a
        // clusterSize of 100 gives a radius of about 239 m; at latitude 60 the cosine halves that
        // to about 119 m.
        double clusterDistance = mClusterSize * metersPerPixel;

        mClusters.clear();
        for (ClusterItem item : mClusterItems) {
            Cluster cluster = null;
            // Greedy and order-dependent: an item joins the first existing cluster whose centre
            // lies within clusterDistance, measured to the centre only, so two members of one
            // cluster can be farther apart than the radius.
            for (Cluster c : mClusters) {
                if (MapHelper.GetDistance(c.getCenterLatLng().latitude, c.getCenterLatLng().longitude,
                        item.getPosition().latitude, item.getPosition().longitude) < clusterDistance) {
                    cluster = c;
                    break;
                }
            }
            if (cluster == null) {
                cluster = new Cluster(item.getPosition());
                mClusters.add(cluster);
            }
            cluster.addClusterItem(item);
        }

        // Previous markers are removed from the map, not just dropped from the list, or each pass
        // would stack a new set on top of the old one.
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (Cluster cluster : mClusters) {
            Drawable drawable = mClusterRender.getDrawAble(cluster.getClusterItems().size(), cluster.getClusterItems());
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1.0f)
                    .position(cluster.getCenterLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(toBitmap(drawable))));
            marker.setObject(cluster);
            mMarkers.add(marker);
        }
        mClusterRender.onClusterChanged();
    }

    private Bitmap toBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so each side is clamped to at least one pixel.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
