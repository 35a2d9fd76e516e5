package busserver;

import com.dk.qingdaobus.config.CustomConfig;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import town.Town;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the bus company's HTTP server (MyConstants.httpURL + method, called through xUtils), which
 * cannot be had here. It serves every endpoint the app reaches (shared/endpoints.md) from the made-up town
 * in stubs/town/town.json, computing each answer from the request: filters, distances, bus positions
 * from the timetables and the clock (Lines), and keeps what the app saves (users, photos, feedback,
 * lost-item notices, route ratings) in memory. Encrypted parameters are read with the app's own
 * EncryptHelper; signatures are not checked. The payment calls (balance, transaction records) it answers
 * as a billing stand-in (nothing is ever paid). Its address is the app's setting, CustomConfig.baseUrl()
 * (system property busserver.url).
 */
public class BusServer {

    /** The time of day the real-time answers use. */
    public static Clock clock = Clock.systemDefaultZone();

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Path UPLOADS = Paths.get("target", "busserver", "uploads");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer sServer;

    private final Town town = Town.get();
    private final Lines lines = new Lines(town);
    private final String base = new CustomConfig().baseUrl();
    private final String basePath = URI.create(base).getPath();

    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Town.Notice> notices = new ArrayList<>(town.inquiryGoods);
    private final Map<String, String> ratings = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Bus server stand-in at " + new CustomConfig().baseUrl());
    }

    /**
     * Starts the server on the port of the setting, once per JVM (Robolectric may load this class again in
     * another sandbox: the system property tells it the port is served already).
     */
    public static synchronized void start() throws IOException {
        if (sServer != null || System.getProperty("busserver.started") != null) return;
        URL url = new URL(new CustomConfig().baseUrl());
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? 80 : url.getPort()), 0);
        BusServer bus = new BusServer();
        server.createContext("/", bus::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "busserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        sServer = server;
        System.setProperty("busserver.started", "true");
    }

    // ---------------------------------------------------------------- HTTP

    /** A request's parameters: UTF-8 percent-decoded, the first of repeated names, missing = "". */
    static class Req {
        final Map<String, List<String>> params = new HashMap<>();

        Req(String query) throws IOException {
            if (query == null) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        String p(String name) {
            List<String> v = params.get(name);
            return v == null ? "" : v.get(0);
        }

        /** An encrypted (E) parameter, decoded. */
        String e(String name) {
            return EncryptHelper.DeencryptCodeString(p(name));
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        double d(String name) {
            try {
                return Double.parseDouble(p(name));
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith(basePath) ? path.substring(basePath.length()) : path.substring(1);
            Req q = new Req(ex.getRequestURI().getRawQuery());
            if (rel.startsWith("img/")) {
                byte[] png = image(rel.substring(4));
                if (png == null) send(ex, 404, "text/plain", "");
                else send(ex, 200, "image/png", png);
                return;
            }
            if (rel.startsWith("uploads/")) {
                String name = rel.substring(8);
                Path file = UPLOADS.resolve(name);
                if (!name.matches("[A-Za-z0-9]+\\.jpg") || !Files.exists(file)) send(ex, 404, "text/plain", "");
                else send(ex, 200, "image/jpeg", Files.readAllBytes(file));
                return;
            }
            String[] segs = path.split("/");
            String method = "";
            for (String s : segs) {
                if (!s.isEmpty()) method = s;
            }
            Object body = answer(method, q, ex);
            if (body == null && !KNOWN_NULL.contains(method)) {
                send(ex, 404, "text/plain", "");
            } else if (body instanceof Page) {
                send(ex, 200, "text/html; charset=utf-8", ((Page) body).html);
            } else if (body instanceof Raw) {
                send(ex, 200, "text/plain; charset=utf-8", ((Raw) body).text);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Endpoints whose "not found" answer is the JSON body null. */
    private static final Set<String> KNOWN_NULL = new HashSet<>(Arrays.asList(
            "QueryDetail_ByRouteID", "Query_LinemomentNP", "Query_LinemomentDisplan", "Query_BusStationState", "Query_BusState"));

    /** A body sent as it is (not JSON-encoded). */
    static class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    static class Page {
        final String html;

        Page(String title, String body) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Object answer(String method, Req q, HttpExchange ex) throws IOException {
        switch (method) {
            case "UpdateAndroid": return updateAndroid(q);
            case "Register": return register(q);
            case "Login": return login(q);
            case "UploadPicture": return uploadPicture(ex);
            case "UpdateUserInfo": return updateUserInfo(q);
            case "Query_AllRouteData": return allRoutes(false);
            case "Query_AllSubRouteData": return allRoutes(true);
            case "Query_RouteStatData": return routeStatData(q);
            case "Query_ByStationID": return byStationID(q);
            case "Query_ByStationIDReturnAll": return byStationIDReturnAll(q);
            case "QueryDetail_ByRouteID": return detailByRouteID(q);
            case "Query_RouteLine": return routeLine(q);
            case "Query_NearbyStatInfo": return nearby(q);
            case "Query_ByStaName": return byStaName(q);
            case "Query_ByUidAndStationName": return byUidAndStationName(q);
            case "Query_BusStationState": return busStationState(q);
            case "Query_GetPic": return getPic(q);
            case "Query_BusStateVague": return busStateVague(q);
            case "Query_BusState": return busState(q);
            case "Query_LinemomentNP":
            case "Query_LinemomentDisplan": return timetable(q);
            case "Query_ByNewInfoSummary": return newsSummary(q);
            case "Query_ByNewInfoByID": return newsByID(q);
            case "QueryBannerInfo": return banners(q);
            case "QueryPOIInfoList": return poiInfoList(q);
            case "QueryRecommendPOI": return recommendPoi(q);
            case "QueryPOIInfoListByKey": return poiByKey(q);
            case "QueryPOIClassifyInfoList": return poiClasses();
            case "QueryBusinessDistrictInfoList": return districts();
            case "Query_LostGoods": return lostGoods(q);
            case "QueryInquiryGoods": return inquiryGoods(q);
            case "Save_LostGoods": return saveLostGoods(q);
            case "Query_GetTypeEntry": return typeEntries(q);
            case "FeedBackInfoNP": return saveFeedback(q);
            case "Query_FeedBackInfoNP": return feedbackList(q);
            case "Save_RouteEvaluate": return saveRating(q);
            case "Query_BalanceSum": return obj("Mobile", q.e("Mobile"), "BalanceSum", "0.00");
            case "Query_TransactionRecord": return new ArrayList<>();
            case "BusPosition_hd.html": return busPositionPage();
            case "PubInformation": return newsPage(q);
            case "privacy.html": return new Page("隐私政策", "<p>" + company() + "（以下简称“我们”）重视您的隐私。本应用只为提供公交查询服务而使用您的位置和手机号，不向第三方提供。</p>");
            case "service.html": return new Page("服务协议", "<p>本应用由" + company() + "提供，公交实时信息仅供参考，以实际运营为准。</p>");
            case "share.html": return new Page(town.city + "公交", "<p>" + company() + "的公交查询应用：附近站点、实时公交、线路、换乘和周边。</p>");
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> result(boolean ok, String info) {
        return obj("IsSuccess", ok, "ErrorInfo", info);
    }

    private String company() {
        return new CustomConfig().companyName();
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    /** Minutes since midnight, with seconds as a fraction. */
    private double minuteOfDay() {
        LocalDateTime t = now();
        return t.getHour() * 60 + t.getMinute() + t.getSecond() / 60.0;
    }

    /** Today at "HH:mm", as "yyyy-MM-dd HH:mm:ss". */
    private String today(String hhmm) {
        return LocalDate.now(clock) + " " + hhmm + ":00";
    }

    private String img(String name) {
        return base + "img/" + name + ".png";
    }

    private static Map<String, Object> point(double lat, double lng) {
        return obj("Longitude", lng, "Latitude", lat);
    }

    private static String metres(double d) {
        return String.format(Locale.ROOT, "%.1f", d);
    }

    private Town.Route route(String id) {
        for (Town.Route r : town.routes) {
            if (r.id.equals(id)) return r;
        }
        return null;
    }

    /** A route id of either level: a main route gives its sub-routes, a sub-route itself. */
    private List<Lines.Line> linesOf(String id) {
        Town.Route main = route(id);
        List<Lines.Line> list = new ArrayList<>();
        for (Lines.Line l : lines.lines) {
            if (main != null ? l.route == main : l.sub.id.equals(id)) list.add(l);
        }
        return list;
    }

    private Town.Bus busById(String id) {
        for (Town.Bus b : town.buses) {
            if (b.id.equals(id)) return b;
        }
        return null;
    }

    private Town.Bus busByPlate(String plate) {
        for (Town.Bus b : town.buses) {
            if (b.plate.equals(plate)) return b;
        }
        return null;
    }

    private String stationName(String id) {
        return town.station(id).name;
    }

    private String endStaInfo(Town.Segment seg) {
        return stationName(seg.stations.get(0)) + "-->" + stationName(seg.stations.get(seg.stations.size() - 1));
    }

    /** Orders names like "2路" before "10路". */
    private static final Comparator<String> BY_NUMBER = (a, b) -> {
        Matcher x = Pattern.compile("^\\d+").matcher(a), y = Pattern.compile("^\\d+").matcher(b);
        if (x.find() && y.find() && !x.group().equals(y.group())) return Integer.parseInt(x.group()) - Integer.parseInt(y.group());
        return a.compareTo(b);
    };

    // ---------------------------------------------------------------- app and user

    private Object updateAndroid(Req q) {
        Town.Version v = town.version;
        boolean newer = !v.url.isEmpty() && compareVersions(v.number, q.p("Edition")) > 0;
        return obj("EditionNum", v.number, "EditionExp", v.notes, "UrlStr", newer ? v.url : "",
                "EditionName", v.name, "ForceUpdateLevel", newer ? v.force : "0");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int number(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    private static final String[] USER_TEXT = {"Sex", "Iccard", "Realname", "Busiccard", "Email", "Photo", "NickName", "Qq", "Weixin"};

    private synchronized Object register(Req q) {
        String phone = q.e("Username");
        if (phone.isEmpty()) return result(false, "手机号不能为空");
        if (!users.containsKey(phone)) {
            Map<String, Object> u = obj("UserName", phone, "Phone", phone, "AppUserid", String.format("U%04d", users.size() + 1), "Age", 0);
            for (String f : USER_TEXT) {
                u.put(f, "");
            }
            // A new account's nickname is its phone number, which the app shows masked (138****5678).
            u.put("NickName", phone);
            users.put(phone, u);
        }
        return result(true, "");
    }

    private synchronized Object login(Req q) {
        Map<String, Object> u = users.get(q.e("Username"));
        return obj("ResultInfo", u == null ? result(false, "用户不存在") : result(true, ""), "UserInfo", u);
    }

    private synchronized Object updateUserInfo(Req q) {
        String id = q.e("Appuserid");
        Map<String, Object> user = null;
        for (Map<String, Object> u : users.values()) {
            if (u.get("AppUserid").equals(id)) user = u;
        }
        if (user == null) user = users.get(q.p("UserName"));
        if (user == null) return result(false, "用户不存在");
        for (String f : USER_TEXT) {
            if (q.has(f)) user.put(f, q.p(f));
        }
        if (q.p("Age").matches("\\d+")) user.put("Age", Integer.parseInt(q.p("Age")));
        return result(true, "");
    }

    /** The multipart file part "pic", saved under target/ and served back under uploads/. */
    private synchronized Object uploadPicture(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!m.find()) return result(false, "没有图片");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"pic\"");
        if (part < 0) return result(false, "没有图片");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + m.group(1), start);
        Files.createDirectories(UPLOADS);
        String name = "p" + System.currentTimeMillis() + ".jpg";
        Files.write(UPLOADS.resolve(name), Arrays.copyOfRange(body, start, end));
        return result(true, base + "uploads/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routes and stations

    /** Main routes; with sub-routes also each sub-route that has a name of its own. */
    private Object allRoutes(boolean withSubRoutes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Route r : town.routes) {
            list.add(obj("RouteID", r.id, "RouteName", r.name, "RouteMemos", r.memo, "IsHaveSubRouteCombine", r.combine ? "1" : "0"));
            for (Town.SubRoute s : r.subRoutes) {
                if (withSubRoutes && !s.id.equals(r.id) && !s.name.equals(r.name)) {
                    list.add(obj("RouteID", s.id, "RouteName", s.name, "RouteMemos", r.memo, "IsHaveSubRouteCombine", "0"));
                }
            }
        }
        list.sort((a, b) -> BY_NUMBER.compare((String) a.get("RouteName"), (String) b.get("RouteName")));
        return obj("IsNewData", "1", "TimeStamp", now().format(DATE_TIME), "RouteList", list);
    }

    private Object routeStatData(Req q) {
        String id = q.e("RouteID");
        Town.Route main = route(id);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Lines.Line> all = linesOf(id);
        if (all.isEmpty()) return list;
        if (main != null && !main.combine) {
            list.add(routeData(main.id, main.name, main, all));
            return list;
        }
        for (Town.SubRoute s : main != null ? main.subRoutes : Collections.singletonList(all.get(0).sub)) {
            List<Lines.Line> segs = new ArrayList<>();
            for (Lines.Line l : all) {
                if (l.sub == s) segs.add(l);
            }
            list.add(routeData(s.id, s.name, all.get(0).route, segs));
        }
        return list;
    }

    private Map<String, Object> routeData(String id, String name, Town.Route r, List<Lines.Line> segs) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean peak = lines.peak(minuteOfDay());
        for (Lines.Line l : segs) {
            List<Map<String, Object>> stations = new ArrayList<>();
            for (int i = 0; i < l.seg.stations.size(); i++) {
                stations.add(stationInfo(l.seg, i, peak));
            }
            list.add(obj("SegmentID", l.seg.id, "SegmentName", l.seg.name, "FirstTime", today(l.seg.first), "LastTime", today(l.seg.last),
                    "RoutePrice", r.price, "NormalTimeSpan", l.seg.normalSpan, "PeakTimeSpan", l.seg.peakSpan,
                    "FirtLastShiftInfo", "", "FirtLastShiftInfo2", "", "Memos", r.memo, "Baidumapid", "", "Amapid", l.seg.amapid,
                    "DrawType", "0", "StationList", stations));
        }
        return obj("IsNewData", "1", "RouteID", id, "RouteName", name, "RouteType", r.type, "SegmentList", list);
    }

    /**
     * Stop i of a segment; with the stretch to the next stop in 4 sections (two per half), congested
     * (yellow, slower) in peak hours.
     */
    private Map<String, Object> stationInfo(Town.Segment seg, int i, boolean peak) {
        Town.Station s = town.station(seg.stations.get(i));
        List<Map<String, Object>> sections = new ArrayList<>();
        if (i + 1 < seg.stations.size()) {
            Town.Station b = town.station(seg.stations.get(i + 1));
            for (int k = 0; k < 4; k++) {
                sections.add(obj("StationID", s.id, "SectionPostion", point(s.lat + (b.lat - s.lat) * k / 4, s.lng + (b.lng - s.lng) * k / 4),
                        "DegreeOfCongestion", peak ? "3" : "4", "Speed", peak ? "20" : "35"));
            }
        }
        return obj("StationID", s.id, "StationName", s.name, "StationNO", String.valueOf(i + 1), "StationPostion", point(s.lat, s.lng),
                "Speed", "", "Distance", "", "StationMemo", s.memo, "DualSerial", 0, "StationSort", i + 1, "StationSectionList", sections);
    }

    private Object routeLine(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lines.Line l : linesOf(q.e("RouteID"))) {
            List<Map<String, Object>> parts = new ArrayList<>();
            for (int i = 0; i + 1 < l.seg.stations.size(); i++) {
                Town.Station a = town.station(l.seg.stations.get(i)), b = town.station(l.seg.stations.get(i + 1));
                parts.add(obj("StationID", a.id, "LineStr", a.lng + "," + a.lat + ";" + b.lng + "," + b.lat));
            }
            list.add(obj("SegmentID", l.seg.id, "StaLl", parts));
        }
        return list;
    }

    private Object nearby(Req q) {
        double lat = q.d("Latitude"), lng = q.d("Longitude"), range = q.d("Range");
        List<Town.Station> found = new ArrayList<>();
        for (Town.Station s : town.stations) {
            if (Town.distance(lat, lng, s.lat, s.lng) <= range) found.add(s);
        }
        found.sort(Comparator.comparingDouble(s -> Town.distance(lat, lng, s.lat, s.lng)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Station s : found) {
            list.add(obj("StationID", s.id, "StationName", s.name, "StationNO", "", "StationPostion", point(s.lat, s.lng), "Speed", "",
                    "Distance", metres(Town.distance(lat, lng, s.lat, s.lng)), "StationMemo", s.memo, "DualSerial", 0, "StationSort", 0,
                    "StationSectionList", new ArrayList<>()));
        }
        return list;
    }

    private Object byStaName(Req q) {
        String key = q.p("StationName").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Station s : town.stations) {
            if (!s.name.toLowerCase(Locale.ROOT).contains(key)) continue;
            Lines.Line on = null;
            for (Lines.Line l : lines.lines) {
                if (on == null && l.index(s.id) >= 0) on = l;
            }
            list.add(obj("StationID", s.id, "StationName", s.name, "StationMemo", s.memo, "Longitude", String.valueOf(s.lng),
                    "Latitude", String.valueOf(s.lat), "Routeid", on == null ? "" : on.route.id, "Subrouteid", on == null ? "" : on.sub.id,
                    "Segmentid", on == null ? "" : on.seg.id));
        }
        return list;
    }

    // ---------------------------------------------------------------- real time

    /** One bus as the app's RealTimeInfo, toward stop q of its segment (q < 0: the stop is not on it). */
    private Map<String, Object> realTime(Lines.Run r, int q, double now) {
        Town.Segment seg = r.line.seg;
        Town.Bus bus = busByPlate(r.plate);
        String at = stationName(seg.stations.get(r.index));
        int n = seg.stations.size();
        String crowd = r.scheduled ? "1" : lines.peak(now) ? "3" : r.index >= n / 3 && r.index < 2 * n / 3 ? "2" : "1";
        return obj("BusID", bus == null ? r.plate : bus.id, "BusName", r.plate,
                "ArriveStaName", r.leaving ? stationName(seg.stations.get(r.index + 1)) : at,
                "ArriveTime", q < 0 ? "" : Lines.hhmm(r.dep + q * seg.minutesPerStop),
                "SendTime", today(Lines.hhmm(r.dep)), "BusPostion", point(r.lat, r.lng), "StationID", seg.stations.get(r.index),
                "RunTime", q < 0 ? 0 : Lines.runTime(r, q, now), "ISLast", r.last ? 1 : 0, "SpaceNum", q < 0 ? -1 : Lines.spaceNum(r, q),
                "Areaconglevel", crowd, "Productid", "", "ForeCastInfo1", status(r), "ForeCastInfo2", "",
                "Temperature", town.weather == null ? "" : town.weather.temperature, "Distance", metres(q < 0 ? 0 : lines.distance(r, q)),
                "SubRouteID", r.line.sub.id, "islovebus", bus != null && bus.love ? "1" : "0");
    }

    /** "预计HH:mm发车" for a departure that has not left, else "到达" (at) or "离开" (just left) and the stop. */
    private String status(Lines.Run r) {
        return r.scheduled ? "预计" + Lines.hhmm(r.dep) + "发车" : (r.leaving ? "离开" : "到达") + stationName(r.line.seg.stations.get(r.index));
    }

    /** Not yet past stop q: before it, or standing at it. */
    private static boolean coming(Lines.Run r, int q) {
        return Lines.spaceNum(r, q) > 0 || Lines.spaceNum(r, q) == 0 && !r.leaving;
    }

    /**
     * One route direction at a stop: the buses coming to it, nearest first, or the next departure when none
     * comes. With every line of the route given (the route screen), also the buses that have passed the stop
     * or run where it is not, after those.
     */
    private Map<String, Object> stationRealTime(String routeId, String routeName, Lines.Line line, int q, List<Lines.Line> all) {
        double now = minuteOfDay();
        String stationId = line.seg.stations.get(q);
        List<Lines.Run> coming = new ArrayList<>(), rest = new ArrayList<>();
        for (Lines.Line l : all.isEmpty() ? Collections.singletonList(line) : all) {
            for (Lines.Run r : lines.running(l, now)) {
                int at = l.index(stationId);
                if (at >= 0 && coming(r, at)) coming.add(r);
                else if (!all.isEmpty()) rest.add(r);
            }
        }
        coming.sort(Comparator.comparingInt((Lines.Run r) -> Lines.spaceNum(r, r.line.index(stationId)))
                .thenComparingInt(r -> Lines.runTime(r, r.line.index(stationId), now)));
        rest.sort(Comparator.comparingInt((Lines.Run r) -> r.line.index(stationId) < 0 ? 1 : Lines.spaceNum(r, r.line.index(stationId))).reversed());
        List<Map<String, Object>> buses = new ArrayList<>();
        for (Lines.Run r : coming) {
            buses.add(realTime(r, r.line.index(stationId), now));
        }
        Lines.Run next = coming.isEmpty() ? lines.next(line, null, now) : null;
        if (next != null) buses.add(realTime(next, q, now));
        for (Lines.Run r : rest) {
            buses.add(realTime(r, r.line.index(stationId), now));
        }
        return obj("RouteID", routeId, "StationID", stationId, "StationName", stationName(stationId), "RouteName", routeName,
                "EndStaInfo", endStaInfo(line.seg), "FirstTime", today(line.seg.first), "LastTime", today(line.seg.last),
                "FirtLastShiftInfo", "", "FirtLastShiftInfo2", "", "MainSubRouteID", line.route.id, "RealtimeInfoList", buses);
    }

    /** Each route direction that departs from the stop ("-1": all routes, else the given route's). */
    private Object byStationID(Req q) {
        String routeId = q.e("RouteID"), stationId = q.e("StationID");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lines.Line l : routeId.equals("-1") ? lines.lines : linesOf(routeId)) {
            int i = l.index(stationId);
            if (i >= 0 && i < l.seg.stations.size() - 1) {
                list.add(stationRealTime(routeId.equals("-1") ? l.sub.id : routeId, l.sub.name, l, i, Collections.emptyList()));
            }
        }
        return list;
    }

    /** The route screen: one element with every bus on the route (with "1", on all its sub-routes). */
    private Object byStationIDReturnAll(Req q) {
        String routeId = q.e("RouteID"), stationId = q.e("StationID");
        List<Lines.Line> all = linesOf(routeId);
        if (!all.isEmpty() && q.e("IsmainsubCombine").equals("1")) all = linesOf(all.get(0).route.id);
        Lines.Line line = null;
        for (Lines.Line l : all) {
            int i = l.index(stationId);
            if (i >= 0 && (line == null || i < l.seg.stations.size() - 1 && line.index(stationId) == line.seg.stations.size() - 1)) line = l;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (line == null) return list;
        boolean whole = all.get(0).sub != all.get(all.size() - 1).sub;
        list.add(stationRealTime(routeId, whole ? line.route.name : line.sub.name, line, line.index(stationId), all));
        return list;
    }

    /** A transfer plan's first bus leg: the AMap line id, or the stop names in order. */
    private Object byUidAndStationName(Req q) {
        String uid = q.p("Uid"), from = q.p("StartStationName"), to = q.p("EndStationName");
        List<Map<String, Object>> list = new ArrayList<>();
        Lines.Line found = null;
        int at = -1;
        boolean exact = false;
        for (Lines.Line l : lines.lines) {
            int i = nameIndex(l, from, 0);
            if (i < 0) continue;
            if (l.seg.amapid.equals(uid)) {
                found = l;
                at = i;
                break;
            }
            int j = nameIndex(l, to, i + 1);
            boolean fits = j > i && String.valueOf(j - i).equals(q.p("StationNum"));
            if (j > i && (found == null || fits && !exact)) {
                found = l;
                at = i;
                exact = fits;
            }
        }
        if (found != null && at < found.seg.stations.size() - 1) {
            list.add(stationRealTime(found.sub.id, found.sub.name, found, at, Collections.emptyList()));
        }
        return list;
    }

    private int nameIndex(Lines.Line l, String name, int from) {
        for (int i = from; i < l.seg.stations.size(); i++) {
            if (stationName(l.seg.stations.get(i)).equals(name)) return i;
        }
        return -1;
    }

    /** The buses on one segment, for the map. */
    private Object detailByRouteID(Req q) {
        String routeId = q.e("RouteID"), segId = q.e("Segmentid");
        double now = minuteOfDay();
        for (Lines.Line l : lines.lines) {
            if (!l.seg.id.equals(segId) || !linesOf(routeId).contains(l)) continue;
            List<Map<String, Object>> buses = new ArrayList<>();
            List<Lines.Run> runs = lines.running(l, now);
            for (Lines.Run r : runs) {
                List<String> st = l.seg.stations;
                Town.Bus bus = busByPlate(r.plate);
                buses.add(obj("BusID", bus == null ? r.plate : bus.id, "BusName", r.plate, "StationID", st.get(r.index),
                        "ArriveTime", Lines.hhmm(r.dep + r.index * l.seg.minutesPerStop),
                        "ArriveStaInfo", status(r),
                        "NextStaInfo", r.index + 1 < st.size() ? stationName(st.get(r.index + 1)) : "", "Productid", "",
                        "BusPostion", point(r.lat, r.lng)));
            }
            boolean over = runs.isEmpty() && lines.next(l, null, now) == null;
            return obj("RouteID", routeId, "SegmentID", segId, "IsEnd", over ? "1" : "0", "BusPosList", buses);
        }
        return null;
    }

    private Object busStationState(Req q) {
        Town.Bus bus = busById(q.e("Busid"));
        if (bus == null) return null;
        double now = minuteOfDay();
        Lines.Line l = lines.lineOf(bus.plate);
        Lines.Run r = q.p("isForeCast").equals("1") ? lines.next(l, bus.plate, now) : lines.runOf(bus.plate, now);
        List<String> st = l.seg.stations;
        return obj("BusName", bus.plate, "Busid", bus.id, "StartStationName", stationName(st.get(0)),
                "EndStationName", stationName(st.get(st.size() - 1)), "LeaveTime", r == null ? "" : today(Lines.hhmm(r.dep)));
    }

    private Object getPic(Req q) {
        Town.Bus bus = busById(q.e("Busid"));
        return new Raw(GSON.toJson(bus != null && bus.photo ? img("bus-" + bus.id) : ""));
    }

    private Map<String, Object> busInfo(Town.Bus bus) {
        double now = minuteOfDay();
        Lines.Line l = lines.lineOf(bus.plate);
        Lines.Run r = lines.runOf(bus.plate, now);
        boolean running = r != null && !r.scheduled;
        Lines.Run next = lines.next(l, bus.plate, running ? r.dep : now);
        Town.Station first = town.station(l.seg.stations.get(0));
        return obj("Busid", bus.id, "BusName", bus.plate, "Routename", l.sub.name, "Rundirtion", l.direction == 0 ? "上行" : "下行",
                "Driver", bus.driver, "OnoffworkInfo", running ? "运营中" : next != null ? "待发" : "收车",
                "CurrShiftInfo", running ? Lines.hhmm(r.dep) : "无", "NextShiftInfo", next != null ? Lines.hhmm(next.dep) : "无",
                "Longitude", String.valueOf(r != null ? r.lng : first.lng), "Latitude", String.valueOf(r != null ? r.lat : first.lat),
                "Actdatetime", now().format(DATE_TIME), "Productid", "");
    }

    private Object busStateVague(Req q) {
        String key = q.p("BusName").toUpperCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Bus b : town.buses) {
            if (b.plate.toUpperCase(Locale.ROOT).contains(key) && lines.lineOf(b.plate) != null) list.add(busInfo(b));
        }
        return list;
    }

    private Object busState(Req q) {
        Town.Bus b = busByPlate(q.p("BusName"));
        return b == null || lines.lineOf(b.plate) == null ? null : busInfo(b);
    }

    /** Today's departures of the route's two directions (Query_LinemomentNP and Query_LinemomentDisplan). */
    private Object timetable(Req q) {
        String id = q.e("RouteID");
        List<Lines.Line> all = linesOf(id);
        if (all.isEmpty()) return null;
        Town.SubRoute sub = all.get(0).sub;
        Town.Route main = route(id);
        Map<String, Object> m = obj("RouteName", main != null ? main.name : sub.name, "LineMDescript", "");
        String[] keys = {"Segup", "Segdown"};
        String[] titles = {"SegmomentUpDescript", "SegmomentDownDescript"};
        for (int i = 0; i < 2; i++) {
            Town.Segment seg = i < sub.segments.size() ? sub.segments.get(i) : null;
            List<Map<String, Object>> times = new ArrayList<>();
            if (seg != null) {
                for (int t : lines.departures(seg)) {
                    times.add(obj("SendTime", Lines.hhmm(t), "Memo", ""));
                }
            }
            m.put(keys[i] + "mID", seg == null ? "" : seg.id);
            m.put(titles[i], seg == null ? "" : stationName(seg.stations.get(0)));
            m.put(keys[i] + "mList", times);
        }
        return m;
    }

    /** The vehicle inquiry page: every bus and where it is now. */
    private Object busPositionPage() {
        StringBuilder sb = new StringBuilder("<p>更新时间 " + now().format(DATE_TIME) + "</p><table border=\"1\" cellpadding=\"4\">"
                + "<tr><th>车辆</th><th>线路</th><th>方向</th><th>状态</th><th>经度, 纬度</th></tr>");
        for (Town.Bus b : town.buses) {
            Lines.Line l = lines.lineOf(b.plate);
            if (l == null) continue;
            Lines.Run r = lines.runOf(b.plate, minuteOfDay());
            Map<String, Object> i = busInfo(b);
            sb.append("<tr><td>").append(b.plate).append("</td><td>").append(l.sub.name).append("</td><td>").append(l.seg.name)
                    .append("</td><td>").append(r == null ? "今日已收车" : status(r)).append("</td><td>")
                    .append(i.get("Longitude")).append(", ").append(i.get("Latitude")).append("</td></tr>");
        }
        return new Page(town.city + "公交车辆位置", sb.append("</table>").toString());
    }

    // ---------------------------------------------------------------- news and banners

    private Town.News news(String id) {
        for (Town.News n : town.news) {
            if (n.id.equals(id)) return n;
        }
        return null;
    }

    private String routeNames(Town.News n) {
        List<String> names = new ArrayList<>();
        for (String id : n.routes) {
            Town.Route r = route(id);
            if (r != null) names.add(r.name);
        }
        return String.join(",", names);
    }

    private Object newsSummary(Req q) {
        List<String> types = Arrays.asList(q.p("UseFor").split(","));
        List<Town.News> found = new ArrayList<>();
        for (Town.News n : town.news) {
            if (types.contains(n.useFor)) found.add(n);
        }
        found.sort((a, b) -> (b.date + b.time).compareTo(a.date + a.time));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.News n : found) {
            list.add(obj("ID", n.id, "Title", n.title, "Summary", n.summary, "RealeaseTime", n.date, "UseFor", n.useFor,
                    "HomePage", n.homePage ? "1" : "0", "ImageList", Collections.singletonList(img(n.image)),
                    "StickIndex", String.valueOf(n.stick), "RouteID", String.join(",", n.routes), "StationID", "",
                    "RouteName", routeNames(n), "StationName", "", "SubHeading", n.subHeading, "TitlePicUrl", img(n.image),
                    "NavigationUrl", n.link.isEmpty() ? "" : base + n.link));
        }
        return list;
    }

    private Object newsByID(Req q) {
        Town.News n = news(q.e("ID"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (n != null) {
            list.add(obj("ID", n.id, "Title", n.title, "Content", n.body, "RealeaseTime", n.date, "RealeaseRealTime", n.date + " " + n.time,
                    "RouteID", String.join(",", n.routes), "StationID", "", "RouteName", routeNames(n), "StationName", ""));
        }
        return list;
    }

    /** A news item as a page (the company notices the app opens with ?pulishid=, and banner links). */
    private Object newsPage(Req q) {
        Town.News n = news(q.p("pulishid"));
        return n == null ? null : new Page(n.title, "<p>" + n.date + "</p>" + n.body);
    }

    private Object banners(Req q) {
        List<Town.Banner> found = new ArrayList<>();
        for (Town.Banner b : town.banners) {
            if (b.useFor.equals(q.p("UseFor"))) found.add(b);
        }
        found.sort(Comparator.comparingInt(b -> b.order));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Banner b : found) {
            list.add(obj("bannerurl", img(b.image), "linkurl", b.news.isEmpty() ? "" : base + "page/PubInformation?pulishid=" + b.news,
                    "title", b.title));
        }
        return list;
    }

    /** The images the data names: news, banners, bus photos and category icons. */
    private Set<String> imageNames() {
        Set<String> names = new HashSet<>();
        for (Town.News n : town.news) {
            names.add(n.image);
        }
        for (Town.Banner b : town.banners) {
            names.add(b.image);
        }
        for (Town.Bus b : town.buses) {
            if (b.photo) names.add("bus-" + b.id);
        }
        for (Town.PoiClass c : town.poiClasses) {
            names.add("icon-" + c.id);
        }
        return names;
    }

    /** A placeholder image named in the data: one solid shape, its colour from the name. */
    private synchronized byte[] image(String file) throws IOException {
        if (!file.endsWith(".png")) return null;
        String name = file.substring(0, file.length() - 4);
        if (!imageNames().contains(name)) return null;
        if (!images.containsKey(name)) {
            boolean icon = name.startsWith("icon-");
            int w = icon ? 96 : name.startsWith("banner-") ? 720 : 480, h = icon ? 96 : 300;
            BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bi.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f));
            if (icon) g.fillOval(0, 0, w, h);
            else g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", out);
            images.put(name, out.toByteArray());
        }
        return images.get(name);
    }

    // ---------------------------------------------------------------- places

    private Town.PoiClass poiClass(String id) {
        for (Town.PoiClass c : town.poiClasses) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    private boolean matches(Town.Place p, String key) {
        Town.PoiClass c = poiClass(p.classify);
        return p.name.contains(key) || p.address.contains(key) || p.type.contains(key) || c != null && c.name.contains(key);
    }

    private Map<String, Object> poi(Town.Place p, double lat, double lng) {
        return obj("poiid", p.id, "poiname", p.name, "address", p.address, "longitude", p.lng, "latitude", p.lat, "tele", p.tel,
                "showorder", String.valueOf(p.recommendIndex), "photofiles", String.join(";", p.photos), "poiclassifyid", p.classify,
                "url", "", "postcode", "", "email", "", "linkperson", "", "isrecommend", p.recommend ? "1" : "0",
                "recommendindex", String.valueOf(p.recommendIndex), "poiclassifynm", p.type,
                "distance", String.valueOf(Math.round(Town.distance(lat, lng, p.lat, p.lng))));
    }

    private List<Map<String, Object>> byDistance(List<Town.Place> found, double lat, double lng) {
        found.sort(Comparator.comparingDouble(p -> Town.distance(lat, lng, p.lat, p.lng)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Place p : found) {
            list.add(poi(p, lat, lng));
        }
        return list;
    }

    private Object poiInfoList(Req q) {
        double lat = q.d("latitude"), lng = q.d("longitude"), radius = q.d("radius");
        String classify = q.p("poiclassify"), key = q.p("Searchkey");
        Town.PoiClass c = poiClass(classify);
        boolean byClass = !classify.isEmpty() && !classify.equals("-1");
        boolean byKey = !key.isEmpty() && !(c != null && key.equals(c.name));
        List<Town.Place> found = new ArrayList<>();
        for (Town.Place p : town.places) {
            if (Town.distance(lat, lng, p.lat, p.lng) <= radius && (!byClass || p.classify.equals(classify)) && (!byKey || matches(p, key))) {
                found.add(p);
            }
        }
        return byDistance(found, q.d("latitudeL"), q.d("longitudeL"));
    }

    private Object recommendPoi(Req q) {
        List<Town.Place> found = new ArrayList<>();
        for (Town.Place p : town.places) {
            if (p.recommend) found.add(p);
        }
        found.sort(Comparator.comparingInt(p -> p.recommendIndex));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Place p : found) {
            list.add(poi(p, q.d("latitude"), q.d("longitude")));
        }
        return list;
    }

    private Object poiByKey(Req q) {
        List<Town.Place> found = new ArrayList<>();
        for (Town.Place p : town.places) {
            if (matches(p, q.p("Searchkey"))) found.add(p);
        }
        return byDistance(found, q.d("latitude"), q.d("longitude"));
    }

    private Object poiClasses() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.PoiClass c : town.poiClasses) {
            list.add(obj("poiclassifyid", c.id, "name", c.name, "poilevel", c.level, "showorder", c.order, "parentid", c.parent,
                    "isextendshow", "0", "isfasttips", c.fastTips ? "1" : "0", "fasttipsindex", String.valueOf(c.fastIndex),
                    "icourl", img("icon-" + c.id)));
        }
        return list;
    }

    private Object districts() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.District d : town.districts) {
            list.add(obj("businessdistrictid", d.id, "name", d.name, "busilevel", d.level, "showorder", d.order, "parentid", d.parent,
                    "longitude", d.lng, "latitude", d.lat, "radius", d.radius));
        }
        return list;
    }

    // ---------------------------------------------------------------- lost and found, feedback

    /** Found items, newest first, 20 a page. */
    private Object lostGoods(Req q) {
        List<Town.LostGoods> found = new ArrayList<>(town.lostGoods);
        found.sort((a, b) -> b.date.compareTo(a.date));
        int page = Math.max(1, (int) q.d("Index"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * 20; i < Math.min(found.size(), page * 20); i++) {
            Town.LostGoods g = found.get(i);
            list.add(obj("RouteName", g.route, "LostTime", g.date, "GoodsName", g.name, "GoodsDescribe", g.desc, "ContactPerson", g.contact,
                    "Telephone", g.tel, "AddressInfo", g.address, "IsGet", g.taken ? "1" : "0"));
        }
        return list;
    }

    private synchronized Object inquiryGoods(Req q) {
        String login = q.p("LoginName");
        List<Town.Notice> found = new ArrayList<>();
        for (Town.Notice n : notices) {
            if (login.isEmpty() || login.equals(n.loginName)) found.add(n);
        }
        found.sort((a, b) -> b.created.compareTo(a.created));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.Notice n : found) {
            list.add(obj("inquirygoodid", n.id, "title", n.title, "content", n.content, "contactor", n.contactor, "telnum", n.tel,
                    "imagepath", n.image, "loginname", n.loginName, "created", n.created));
        }
        return list;
    }

    private synchronized Object saveLostGoods(Req q) {
        Town.Notice n = new Town.Notice();
        n.id = "Q" + (notices.size() + 1);
        n.title = q.p("Title");
        n.content = q.p("Content");
        n.contactor = q.p("Contactor");
        n.tel = q.p("TelNum");
        n.image = q.p("ImagePath");
        n.loginName = q.e("LoginName");
        n.created = now().format(DATE_TIME);
        notices.add(n);
        return result(true, "");
    }

    private Object typeEntries(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Town.TypeEntry t : town.typeEntries) {
            if (t.typeName.equals(q.p("typeName"))) {
                list.add(obj("TypeName", t.typeName, "ItemKey", t.key, "ItemValue", t.value, "UpdateTime", t.updated));
            }
        }
        return list;
    }

    /** Stores a feedback; the app reads success from the body, exactly "true". */
    private synchronized Object saveFeedback(Req q) {
        String label = "其它";
        for (Town.TypeEntry t : town.typeEntries) {
            if (t.typeName.equals("IDEATYPE") && t.value.equals(q.p("pType"))) label = t.key;
        }
        feedback.add(obj("ID", "F" + (feedback.size() + 1), "ParentID", q.p("ParentID"), "Title", q.p("Caption"), "Content", q.p("Content"),
                "Type", label, "QueTime", now().format(DATE_TIME), "AnsTime", "", "AnsContent", "", "UniqueCode", q.p("UniqueCode"),
                "Mobile", q.p("Mobile")));
        return new Raw("true");
    }

    private synchronized Object feedbackList(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : feedback) {
            if (f.get("UniqueCode").equals(q.p("UniqueCode"))) {
                Map<String, Object> m = new LinkedHashMap<>(f);
                m.remove("Mobile");
                list.add(0, m);
            }
        }
        return list;
    }

    private synchronized Object saveRating(Req q) {
        String route = q.e("SubRouteID"), value = q.p("EvaluateValue");
        if (linesOf(route).isEmpty()) return result(false, "线路不存在");
        if (!value.matches("[1-5]")) return result(false, "评分无效");
        ratings.put(q.e("Account") + "|" + route, value);
        return result(true, "");
    }
}
