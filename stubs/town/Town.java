package town;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in data, not the app's: the small made-up town (town.json beside this file) that the two stand-ins
 * share, the bus company's server (busserver) and the AMap search/location stand-in (com.amap.api.*).
 * The same stations, routes and coordinates serve both.
 */
public class Town {
    public String city;
    public String adcode;
    public Weather weather;
    public List<Station> stations = new ArrayList<>();
    public List<Route> routes = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    /** Bus server data from here on. Peak periods "HH:mm-HH:mm", when departures follow peakSpan. */
    public List<String> peakHours = new ArrayList<>();
    public List<Bus> buses = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<PoiClass> poiClasses = new ArrayList<>();
    public List<District> districts = new ArrayList<>();
    public List<LostGoods> lostGoods = new ArrayList<>();
    public List<Notice> inquiryGoods = new ArrayList<>();
    public List<TypeEntry> typeEntries = new ArrayList<>();
    public Version version;

    public static class Weather {
        public String weather;
        public String temperature;
    }

    public static class Station {
        public String id;
        public String name;
        public String memo = "";
        public double lat;
        public double lng;
    }

    /** A main route; a route that is not combined has one sub-route with the route's id. */
    public static class Route {
        public String id;
        public String name;
        public String memo = "";
        public String type = "本地公交";
        public String price = "2";
        public boolean combine;
        public List<SubRoute> subRoutes = new ArrayList<>();
    }

    public static class SubRoute {
        public String id;
        public String name;
        /** Usually two: up (index 0) and down (index 1). */
        public List<Segment> segments = new ArrayList<>();
    }

    public static class Segment {
        public String id;
        public String name;
        /** The line id that the AMap stand-in's bus line search and transfer plans use. */
        public String amapid = "";
        /** First and last departure, "HH:mm". */
        public String first;
        public String last;
        public int normalSpan = 10;
        public int peakSpan = 6;
        public int minutesPerStop = 2;
        /** Station ids in running order. */
        public List<String> stations = new ArrayList<>();
        /** Plates of the buses that run this segment's departures in turn. */
        public List<String> buses = new ArrayList<>();
    }

    public static class Place {
        public String id;
        public String name;
        public String address;
        public String tel = "";
        /** AMap-style type, "大类;小类", e.g. "餐饮服务;中餐厅". */
        public String type;
        /** The bus server's category id (busserver data). */
        public String classify;
        /** Business district id (busserver data). */
        public String district;
        public String adname;
        public double lat;
        public double lng;
        public List<String> photos = new ArrayList<>();
        public boolean recommend;
        public int recommendIndex;
    }

    /** A bus by its plate (the plates that segments list). */
    public static class Bus {
        public String id;
        public String plate;
        public String driver = "";
        /** Shown with the "love bus" icon. */
        public boolean love;
        /** Has a live photo (served as the placeholder image "bus-" + id). */
        public boolean photo;
    }

    /** A news item; useFor is the app's single type code ("0" route news, "1", "10" about us, "11" car rental, "14"). */
    public static class News {
        public String id;
        public String useFor;
        public String title;
        public String summary = "";
        /** "yyyy-MM-dd" and "HH:mm:ss". */
        public String date;
        public String time;
        public boolean homePage;
        public int stick;
        /** Route ids (main and sub) the item concerns. */
        public List<String> routes = new ArrayList<>();
        public String subHeading = "";
        /** Placeholder image name, served under img/. */
        public String image;
        /** Page path under the server that the item opens ("" for none). */
        public String link = "";
        /** HTML. */
        public String body;
    }

    public static class Banner {
        public String id;
        /** "4" start page, "3" home, "0" around. */
        public String useFor;
        public int order;
        public String title;
        public String image;
        /** The news item the banner opens ("" for none). */
        public String news = "";
    }

    /** A place category; Place.classify holds its id. */
    public static class PoiClass {
        public String id;
        public String name;
        public String level = "0";
        public int order;
        public String parent = "";
        public boolean fastTips;
        public int fastIndex;
    }

    /** A business district; Place.district holds its id; an empty parent makes a top-level entry. */
    public static class District {
        public String id;
        public String name;
        public String level;
        public int order;
        public String parent = "";
        public double lat;
        public double lng;
        public int radius;
    }

    /** A found item held by the company. */
    public static class LostGoods {
        public String route;
        /** "yyyy-MM-dd". */
        public String date;
        public String name;
        public String desc;
        public String contact;
        public String tel;
        public String address;
        public boolean taken;
    }

    /** A lost-item notice posted by a user. */
    public static class Notice {
        public String id;
        public String title;
        public String content;
        public String contactor;
        public String tel;
        public String image = "";
        public String loginName;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String created;
    }

    /** A dictionary entry, e.g. the feedback types (typeName "IDEATYPE"). */
    public static class TypeEntry {
        public String typeName;
        public String key;
        public String value;
        /** "yyyy-MM-dd". */
        public String updated;
    }

    /** The latest app version; url "" means none to download. */
    public static class Version {
        public String number;
        public String name;
        public String notes;
        public String force;
        public String url;
    }

    private static Town sTown;

    public static synchronized Town get() {
        if (sTown == null) {
            try (Reader r = new InputStreamReader(Town.class.getResourceAsStream("town.json"), StandardCharsets.UTF_8)) {
                sTown = new Gson().fromJson(r, Town.class);
            } catch (Exception e) {
                throw new IllegalStateException("town.json", e);
            }
        }
        return sTown;
    }

    public Station station(String id) {
        for (Station s : stations) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
