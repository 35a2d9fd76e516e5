package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's SmoothMoveMarker (the vendor's SDK is not served): a marker that
 * moves along a line at an even speed over the total duration, stepped by a main-looper Handler.
 */
public class SmoothMoveMarker {
    private static final long STEP_MS = 100;

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private long totalMs;
    private Marker marker;
    private long startTime;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** In seconds. */
    public void setTotalDuration(int seconds) {
        totalMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        if (points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        }
        startTime = SystemClock.uptimeMillis();
        handler.post(this::step);
    }

    private void step() {
        float done = totalMs <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalMs);
        marker.setPosition(pointAt(done));
        if (done < 1) {
            handler.postDelayed(this::step, STEP_MS);
        }
    }

    /** The point reached after the given share of the line's length. */
    private LatLng pointAt(float share) {
        float total = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            total += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
        }
        float left = share * total;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            float d = AMapUtils.calculateLineDistance(a, b);
            if (left <= d && d > 0) {
                float t = left / d;
                return new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            }
            left -= d;
        }
        return points.get(points.size() - 1);
    }
}
