package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.TownSearch;

import java.util.List;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient (the vendor's SDK and its location
 * service are not served): it hands on to Android's LocationManager, where a run or a test sets the
 * position as on a phone. Once started it reports on the main looper, at the option's interval until
 * stopped (or once with setOnceLocation): the last known GPS position, else the network one, with
 * the nearest place or station of the stand-in town as its place name and address; with no position
 * yet, error code 12.
 */
public class AMapLocationClient {
    /** The error code of a report without a position. */
    static final int ERROR_NO_POSITION = 12;
    /** How far the nearest place may be to name the position, in metres. */
    private static final int NAME_RADIUS = 5000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::locate;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    /** context may be null; the client then reports no position. */
    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started) {
            return;
        }
        AMapLocation location = read();
        if (option.onceLocation) {
            started = false;
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
        if (started) {
            handler.postDelayed(tick, option.interval);
        }
    }

    private AMapLocation read() {
        if (context == null) {
            return new AMapLocation(ERROR_NO_POSITION);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        int type = 1;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = 5;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return new AMapLocation(ERROR_NO_POSITION);
        }
        List<PoiItem> pois = TownSearch.pois(new LatLonPoint(fix.getLatitude(), fix.getLongitude()));
        PoiItem nearest = null;
        for (PoiItem p : pois) {
            if (p.getDistance() <= NAME_RADIUS && (nearest == null || p.getDistance() < nearest.getDistance())) {
                nearest = p;
            }
        }
        if (nearest == null) {
            return new AMapLocation(fix, type, "", "");
        }
        return new AMapLocation(fix, type, nearest.getAdName() + nearest.getSnippet(), nearest.getTitle());
    }
}
