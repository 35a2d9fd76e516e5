package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's MapView (the vendor's SDK and its renderer are not served): a
 * plain view that draws no map tiles, only a background, the map's lines and a dot per marker
 * (blue while its info window is open), placed by a Mercator projection around the camera. A tap on it taps the topmost marker under the
 * finger, or else the map at that point.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return map;
    }

    /** The map counts as loaded once the host has created the view. */
    public void onCreate(Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(map::onLoaded);
    }

    /**
     * These lifecycle calls do nothing in this stub, whereas the SDK's MapView uses them to resume
     * and pause its drawing, save the map's state and free the map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onSized();
    }

    float pixelsPerDegree(float zoom) {
        return (float) (256 * density * Math.pow(2, zoom) / 360);
    }

    /** Latitude on the Mercator scale, in degrees (equal to the latitude near the equator). */
    static double mercatorY(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    private float screenX(LatLng p) {
        LatLng c = map.getCameraPosition().target;
        return (float) (getWidth() / 2f + (p.longitude - c.longitude) * pixelsPerDegree(map.getCameraPosition().zoom));
    }

    private float screenY(LatLng p) {
        LatLng c = map.getCameraPosition().target;
        return (float) (getHeight() / 2f - (mercatorY(p.latitude) - mercatorY(c.latitude)) * pixelsPerDegree(map.getCameraPosition().zoom));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = map.getCameraPosition().target;
        float ppd = pixelsPerDegree(map.getCameraPosition().zoom);
        double lng = c.longitude + (x - getWidth() / 2f) / ppd;
        double my = mercatorY(c.latitude) - (y - getHeight() / 2f) / ppd;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(my))) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    /** The markers from bottom to top. */
    private List<Marker> markersByZ() {
        List<Marker> list = new ArrayList<>(map.markers);
        Collections.sort(list, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            List<LatLng> pts = line.getPoints();
            // Line widths above 8 dp are capped here, while the SDK draws a line at the width its
            // options give.
            paint.setStrokeWidth(Math.min(line.getWidth(), 8 * density));
            paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{4 * density, 4 * density}, 0) : null);
            for (int i = 0; i + 1 < pts.size(); i++) {
                paint.setColor(line.getColor(i));
                canvas.drawLine(screenX(pts.get(i)), screenY(pts.get(i)), screenX(pts.get(i + 1)), screenY(pts.get(i + 1)), paint);
            }
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : markersByZ()) {
            if (m.getPosition() == null) {
                continue;
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(screenX(m.getPosition()), screenY(m.getPosition()), 7 * density, paint);
            paint.setColor(m.isInfoWindowShown() ? 0xFF1E88E5 : 0xFFE53935);
            canvas.drawCircle(screenX(m.getPosition()), screenY(m.getPosition()), 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            List<Marker> byZ = markersByZ();
            for (int i = byZ.size() - 1; i >= 0; i--) {
                Marker m = byZ.get(i);
                if (m.getPosition() != null
                        && Math.hypot(screenX(m.getPosition()) - event.getX(), screenY(m.getPosition()) - event.getY()) < 16 * density) {
                    map.performMarkerClick(m);
                    return true;
                }
            }
            map.onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }
}
