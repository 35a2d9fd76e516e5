package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.TownSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch (the vendor's SDK and search server are not
 * served): reverse geocoding over the made-up town. The places and bus stations within the query's
 * radius, nearest first; when none is that close, the nearest few within a kilometre. The result
 * arrives on the main thread.
 */
public class GeocodeSearch {
    private static final int NEAREST_COUNT = 5;
    private static final int NEAREST_RADIUS = 1000;

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<PoiItem> all = TownSearch.pois(query.point);
        Collections.sort(all, Comparator.comparingInt(PoiItem::getDistance));
        List<PoiItem> pois = new ArrayList<>();
        for (PoiItem p : all) {
            if (p.getDistance() <= query.radius) {
                pois.add(p);
            }
        }
        if (pois.isEmpty()) {
            for (PoiItem p : all) {
                if (p.getDistance() <= NEAREST_RADIUS && pois.size() < NEAREST_COUNT) {
                    pois.add(p);
                }
            }
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(pois));
        final OnGeocodeSearchListener l = listener;
        TownSearch.post(() -> {
            if (l != null) {
                // Always success in this stub; the SDK also passes error codes, as on a failed
                // request.
                l.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
