package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.TownSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import town.Town;

/**
 * Stand-in for the AMap search SDK's RouteSearch (the vendor's SDK and route server are not
 * served): bus transfer plans over the made-up town's routes. A plan walks from the start to a stop
 * within walking distance, rides one route segment to a later stop of it within walking distance of
 * the end, and walks on to the end; each segment gives its best such plan. Walks are straight lines
 * in whole metres at 1.2 m/s, rides follow the stops at 20 km/h, the cost is the route's price. Plans are sorted by
 * duration, or by walking distance for bus mode 3 (least walking); with no segment serving both
 * ends there is no plan. The result arrives on the main thread.
 */
public class RouteSearch {
    private static final double MAX_WALK = 1500;
    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 20 / 3.6;
    private static final int LEAST_WALK = 3;

    private OnRouteSearchListener listener;

    /**
     * The context is ignored here. The AMap class uses it to reach its route server.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        // Every mode but 3 sorts by duration here. The AMap SDK's mode 1 ranks by cost, which this
        // stub does not do.
        Comparator<BusPath> order = Comparator.comparingLong(BusPath::getDuration);
        if (query.mode == LEAST_WALK) {
            order = Comparator.comparingDouble(BusPath::getWalkDistance).thenComparing(order);
        }
        Town town = Town.get();
        final List<BusPath> paths = new ArrayList<>();
        boolean known = TownSearch.reaches(query.city, true);
        if (known) {
            LatLonPoint from = query.fromAndTo.from;
            LatLonPoint to = query.fromAndTo.to;
            for (Town.Route route : town.routes) {
                for (Town.SubRoute sub : route.subRoutes) {
                    for (Town.Segment seg : sub.segments) {
                        BusPath best = null;
                        for (int i = 0; i < seg.stations.size(); i++) {
                            if (TownSearch.distance(from, point(town, seg, i)) > MAX_WALK) {
                                continue;
                            }
                            for (int j = i + 1; j < seg.stations.size(); j++) {
                                if (TownSearch.distance(point(town, seg, j), to) > MAX_WALK) {
                                    continue;
                                }
                                BusPath path = plan(town, route, sub, seg, i, j, from, to);
                                if (best == null || order.compare(path, best) < 0) {
                                    best = path;
                                }
                            }
                        }
                        if (best != null) {
                            paths.add(best);
                        }
                    }
                }
            }
            Collections.sort(paths, order);
        }
        final int code = known ? AMapException.CODE_AMAP_SUCCESS : TownSearch.CODE_NOT_FOUND;
        final OnRouteSearchListener l = listener;
        TownSearch.post(() -> {
            if (l != null) {
                l.onBusRouteSearched(new BusRouteResult(paths), code);
            }
        });
    }

    private static LatLonPoint point(Town town, Town.Segment seg, int index) {
        Town.Station s = town.station(seg.stations.get(index));
        return new LatLonPoint(s.lat, s.lng);
    }

    /** Walk from to stop i, ride seg (named as the SDK names lines: "2路区间(广陵路口--新河公园)") to stop j, walk to to. */
    private static BusPath plan(Town town, Town.Route route, Town.SubRoute sub, Town.Segment seg, int i, int j, LatLonPoint from, LatLonPoint to) {
        List<BusStationItem> stops = new ArrayList<>();
        List<LatLonPoint> course = new ArrayList<>();
        float busDistance = 0;
        for (int k = i; k <= j; k++) {
            LatLonPoint p = point(town, seg, k);
            if (k > i) {
                busDistance += TownSearch.distance(course.get(course.size() - 1), p);
            }
            course.add(p);
            stops.add(new BusStationItem(town.station(seg.stations.get(k)).name, p));
        }
        BusStationItem board = stops.get(0);
        BusStationItem alight = stops.get(stops.size() - 1);
        String line = sub.name + "(" + town.station(seg.stations.get(0)).name + "--" + town.station(seg.stations.get(seg.stations.size() - 1)).name + ")";
        RouteBusLineItem ride = new RouteBusLineItem(line, seg.amapid, course, board, alight,
                new ArrayList<>(stops.subList(1, stops.size() - 1)));
        RouteBusWalkItem walkIn = walk(from, board.getLatLonPoint(), board.getBusStationName());
        RouteBusWalkItem walkOut = walk(alight.getLatLonPoint(), to, "终点");
        long duration = walkIn.getDuration() + Math.round(busDistance / BUS_SPEED) + walkOut.getDuration();
        List<BusStep> steps = Arrays.asList(
                new BusStep(walkIn, Collections.singletonList(ride), null),
                new BusStep(walkOut, new ArrayList<>(), null));
        return new BusPath(new ArrayList<>(steps), Float.parseFloat(route.price), duration, busDistance,
                walkIn.getDistance() + walkOut.getDistance());
    }

    private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to, String toName) {
        float distance = Math.round(TownSearch.distance(from, to));
        WalkStep step = new WalkStep(String.format(Locale.getDefault(), "步行%d米到达%s", Math.round(distance), toName),
                Arrays.asList(from, to));
        return new RouteBusWalkItem(from, to, distance, Math.round(distance / WALK_SPEED), Collections.singletonList(step));
    }

    /**
     * Only bus plans are computed here, so the drive, walk and ride callbacks are never called.
     */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;

        /** mode: 0 fastest, 3 least walking, 2 fewest changes (every plan here has one ride); nightFlag is not used. */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
        }
    }
}
