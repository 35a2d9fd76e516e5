package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

import town.Town;

/**
 * Part of the stand-in for the AMap search SDK (not a class of the SDK): what the stand-in
 * searches share over the made-up town's data (town.Town): the town's places and bus stations as
 * PoiItems, the city check, and the main-thread post the SDK's callbacks arrive by.
 */
public final class TownSearch {
    /** The code of a search whose city, line or query is unknown. */
    public static final int CODE_NOT_FOUND = 1901;

    private TownSearch() {
    }

    /** Runs r on the main thread, as the SDK calls its listeners. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Whether city names the town: its name, with or without "市", or its adcode. */
    public static boolean isTown(String city) {
        Town t = Town.get();
        return t.city.equals(city) || (t.city + "市").equals(city) || t.adcode.equals(city);
    }

    /**
     * Whether a search in city reaches the town: the town, no city, or a search not limited to
     * the city (the stand-in knows only the town).
     */
    public static boolean reaches(String city, boolean cityLimit) {
        return city == null || city.isEmpty() || isTown(city) || !cityLimit;
    }

    /** The town's district name, e.g. "天长市". */
    public static String district() {
        return Town.get().city + "市";
    }

    /** Metres between two points. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        return Town.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /**
     * The town's places, then its bus stations (type "交通设施服务;公交车站", address "<name>公交站"
     * and the station's note), each with its distance from centre when centre is given.
     */
    public static List<PoiItem> pois(LatLonPoint centre) {
        Town t = Town.get();
        List<PoiItem> list = new ArrayList<>();
        for (Town.Place p : t.places) {
            PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address);
            item.adName = p.adname == null ? district() : p.adname;
            item.setTel(p.tel);
            item.setTypeDes(p.type);
            List<Photo> photos = new ArrayList<>();
            for (String url : p.photos) {
                Photo photo = new Photo();
                photo.setTitle(p.name);
                photo.setUrl(url);
                photos.add(photo);
            }
            item.setPhotos(photos);
            list.add(item);
        }
        for (Town.Station s : t.stations) {
            PoiItem item = new PoiItem(s.id, new LatLonPoint(s.lat, s.lng), s.name, s.name + "公交站" + s.memo);
            item.adName = district();
            item.setTel("");
            item.setTypeDes("交通设施服务;公交车站");
            list.add(item);
        }
        if (centre != null) {
            for (PoiItem item : list) {
                item.setDistance((int) Math.round(distance(centre, item.getLatLonPoint())));
            }
        }
        return list;
    }

    /** Tips for the places and stations whose name contains keyword. */
    public static List<Tip> tips(String keyword) {
        List<Tip> tips = new ArrayList<>();
        for (PoiItem p : pois(null)) {
            if (p.getTitle().contains(keyword)) {
                Tip tip = new Tip();
                tip.setID(p.id);
                tip.setName(p.getTitle());
                tip.setPostion(p.getLatLonPoint());
                tip.setAddress(p.getSnippet());
                tip.setDistrict(p.getAdName());
                tip.setAdcode(Town.get().adcode);
                tips.add(tip);
            }
        }
        return tips;
    }
}
