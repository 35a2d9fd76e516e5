package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.TownSearch;

import java.util.ArrayList;
import java.util.List;

import town.Town;

/**
 * Stand-in for the AMap search SDK's BusLineSearch (the vendor's SDK and search server are not
 * served): looks a line up by id among the made-up town's route segments (their amapid). The line's
 * course runs through its stations in order. An unknown id or city finds no line, with an error
 * code. The result arrives on the main thread.
 */
public class BusLineSearch {
    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        Town town = Town.get();
        final List<BusLineItem> lines = new ArrayList<>();
        if (TownSearch.reaches(query.city, true)) {
            for (Town.Route route : town.routes) {
                for (Town.SubRoute sub : route.subRoutes) {
                    for (Town.Segment seg : sub.segments) {
                        if (seg.amapid.equals(query.query)) {
                            List<LatLonPoint> course = new ArrayList<>();
                            for (String id : seg.stations) {
                                Town.Station s = town.station(id);
                                course.add(new LatLonPoint(s.lat, s.lng));
                            }
                            lines.add(new BusLineItem(route.name + "(" + seg.name + ")", seg.amapid, course));
                        }
                    }
                }
            }
        }
        final int code = lines.isEmpty() ? TownSearch.CODE_NOT_FOUND : AMapException.CODE_AMAP_SUCCESS;
        final OnBusLineSearchListener l = listener;
        TownSearch.post(() -> {
            if (l != null) {
                l.onBusLineSearched(new BusLineResult(lines), code);
            }
        });
    }

    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }
}
