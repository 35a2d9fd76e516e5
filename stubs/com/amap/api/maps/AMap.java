package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's AMap (the vendor's SDK is not served): the map behind a MapView.
 * It keeps the markers and lines added to it and the camera (centre and zoom), and calls the
 * listeners the code registers: camera change and finish after each camera move, map loaded after
 * the MapView is created, map touch, map click and marker click when the MapView is tapped.
 * A run can also tap a marker with {@link #performMarkerClick(Marker)}.
 */
public final class AMap {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    /** A move to bounds made before the view had its size, applied once it has. */
    private CameraUpdate pending;
    private boolean loaded;

    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /** The markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        // Every marker, including those outside the view, unlike AMap, which returns only the
        // markers in the visible area.
        return new ArrayList<>(markers);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null && (view.getWidth() == 0 || view.getHeight() == 0)) {
            pending = update;
            return;
        }
        pending = null;
        LatLng target = update.target;
        float zoom = update.zoom;
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
            zoom = fitZoom(b, update.padding);
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        view.invalidate();
        final CameraPosition moved = camera;
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
                cameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    /** The stand-in does not animate: the camera jumps. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The largest zoom that shows the box inside the view less the padding; the current zoom when the padding leaves no room. */
    private float fitZoom(LatLngBounds b, int padding) {
        int w = view.getWidth() - 2 * padding;
        int h = view.getHeight() - 2 * padding;
        if (w <= 0 || h <= 0) {
            return camera.zoom;
        }
        double dx = Math.abs(b.northeast.longitude - b.southwest.longitude) * view.pixelsPerDegree(0);
        double dy = Math.abs(MapView.mercatorY(b.northeast.latitude) - MapView.mercatorY(b.southwest.latitude));
        double scale = Math.min(w / Math.max(dx, 1e-9), h / Math.max(dy, 1e-9));
        return (float) (Math.log(scale) / Math.log(2));
    }

    /**
     * Does nothing in this stub, so no device position is drawn, unlike AMap, which shows the
     * my-location layer when enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Taps a marker, as a finger on it would: the marker-click listener is called, and unless it
     * returns true the marker's info window opens (a tap on an open one counts as a tap on the
     * window). Returns what the listener returned.
     */
    public boolean performMarkerClick(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
            marker.showInfoWindow();
        }
        return handled;
    }

    /** Called by the MapView when it gets its size: applies a move to bounds made before. */
    void onSized() {
        if (pending != null) {
            moveCamera(pending);
        }
    }

    /** Called once by the MapView after it is created. */
    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    /** A tap on the map at point, away from any marker. */
    void onMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
