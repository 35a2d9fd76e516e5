package busserver;

import town.Town;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the bus company's real-time system (part of the stand-in bus server): where the made-up
 * town's buses are, computed from each segment's timetable and the time of day. Departures leave every
 * normalSpan minutes (peakSpan in peak hours) from first to last, each run by the segment's buses in
 * turn; a bus stands at a stop for the first half of minutesPerStop and drives to the next in the second.
 */
class Lines {

    /** One segment (direction) with the sub-route and route it belongs to. */
    static class Line {
        Town.Route route;
        Town.SubRoute sub;
        Town.Segment seg;
        int direction;

        int index(String stationId) {
            return seg.stations.indexOf(stationId);
        }
    }

    /** A departure: running now, or scheduled (not yet left the first stop). */
    static class Run {
        Line line;
        String plate;
        int dep;
        boolean last;
        boolean scheduled;
        double elapsed;
        int index;
        boolean leaving;
        double lat;
        double lng;
    }

    final Town town;
    final List<Line> lines = new ArrayList<>();

    Lines(Town town) {
        this.town = town;
        for (Town.Route r : town.routes) {
            for (Town.SubRoute s : r.subRoutes) {
                for (int i = 0; i < s.segments.size(); i++) {
                    Line l = new Line();
                    l.route = r;
                    l.sub = s;
                    l.seg = s.segments.get(i);
                    l.direction = i;
                    lines.add(l);
                }
            }
        }
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    boolean peak(double minute) {
        for (String h : town.peakHours) {
            String[] p = h.split("-");
            if (minute >= minutes(p[0]) && minute < minutes(p[1])) return true;
        }
        return false;
    }

    /** Today's departures of a segment, minutes of the day; the last one is always run. */
    List<Integer> departures(Town.Segment seg) {
        List<Integer> list = new ArrayList<>();
        int last = minutes(seg.last);
        for (int t = minutes(seg.first); t <= last; t += peak(t) ? seg.peakSpan : seg.normalSpan) {
            list.add(t);
        }
        if (list.isEmpty() || list.get(list.size() - 1) != last) list.add(last);
        return list;
    }

    /** The buses on a segment now, one run per bus (its latest departure). */
    List<Run> running(Line line, double now) {
        int n = line.seg.stations.size(), m = line.seg.minutesPerStop;
        List<Integer> deps = departures(line.seg);
        Map<String, Run> byPlate = new LinkedHashMap<>();
        for (int k = 0; k < deps.size(); k++) {
            double elapsed = now - deps.get(k);
            if (elapsed >= 0 && elapsed < (n - 1) * m + m / 2.0) {
                Run r = run(line, deps, k, now);
                byPlate.put(r.plate, r);
            }
        }
        return new ArrayList<>(byPlate.values());
    }

    /** Departure k of a segment at the time now: scheduled at the first stop until it leaves, then on its way. */
    private Run run(Line line, List<Integer> deps, int k, double now) {
        Town.Segment seg = line.seg;
        int n = seg.stations.size(), m = seg.minutesPerStop;
        Run r = new Run();
        r.line = line;
        r.plate = seg.buses.get(k % seg.buses.size());
        r.dep = deps.get(k);
        r.last = k == deps.size() - 1;
        r.scheduled = now < r.dep;
        r.elapsed = Math.max(0, now - r.dep);
        r.index = Math.min(n - 1, (int) (r.elapsed / m));
        double rest = r.elapsed - r.index * m;
        r.leaving = r.index < n - 1 && rest >= m / 2.0;
        Town.Station a = town.station(seg.stations.get(r.index)), b = town.station(seg.stations.get(r.leaving ? r.index + 1 : r.index));
        double f = r.leaving ? (rest - m / 2.0) / (m / 2.0) : 0;
        r.lat = Math.round((a.lat + (b.lat - a.lat) * f) * 1e6) / 1e6;
        r.lng = Math.round((a.lng + (b.lng - a.lng) * f) * 1e6) / 1e6;
        return r;
    }

    /** Stops between the bus and stop q of its segment; 0 or less when at or past it. */
    static int spaceNum(Run r, int q) {
        return q - r.index;
    }

    /** Minutes until the bus reaches stop q, 0 when it is there or past it. */
    static int runTime(Run r, int q, double now) {
        int m = r.line.seg.minutesPerStop;
        if (r.scheduled) return (int) Math.ceil(r.dep - now) + q * m;
        return spaceNum(r, q) <= 0 ? 0 : (int) Math.ceil(q * m - r.elapsed);
    }

    /** Metres along the line from the bus to stop q, 0 when it is there or past it. */
    double distance(Run r, int q) {
        List<String> st = r.line.seg.stations;
        if (q <= r.index) return 0;
        int from = r.leaving ? r.index + 1 : r.index;
        Town.Station s = town.station(st.get(from));
        double d = Town.distance(r.lat, r.lng, s.lat, s.lng);
        for (int i = from; i < q; i++) {
            Town.Station a = town.station(st.get(i)), b = town.station(st.get(i + 1));
            d += Town.distance(a.lat, a.lng, b.lat, b.lng);
        }
        return d;
    }

    /** The segment that lists a plate. */
    Line lineOf(String plate) {
        for (Line l : lines) {
            if (l.seg.buses.contains(plate)) return l;
        }
        return null;
    }

    /** The bus's run now, or its next departure, or null. */
    Run runOf(String plate, double now) {
        Line l = lineOf(plate);
        if (l == null) return null;
        for (Run r : running(l, now)) {
            if (r.plate.equals(plate)) return r;
        }
        return next(l, plate, now);
    }

    /** The next departure today that has not left yet (of the given bus, or of any when plate is null), or null. */
    Run next(Line l, String plate, double now) {
        List<Integer> deps = departures(l.seg);
        for (int k = 0; k < deps.size(); k++) {
            String p = l.seg.buses.get(k % l.seg.buses.size());
            if (deps.get(k) > now && (plate == null || p.equals(plate))) return run(l, deps, k, now);
        }
        return null;
    }
}
