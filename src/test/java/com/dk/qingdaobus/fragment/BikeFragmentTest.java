package com.dk.qingdaobus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.MainActivity;
import com.dk.qingdaobus.util.BusAPI;
import com.dk.qingdaobus.util.LocationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import town.Town;

/** The 自行车 tab: the bike site's map around the position, and the BusAPI bridge its page calls. */
public class BikeFragmentTest extends AppTest {

    private static final String SITE = "https://liaocheng.map.esstation.com/";

    /** The device's position, as a new fix reaches the app. */
    private static void fix(double lat, double lng) {
        setLocation(lat, lng);
        LocationUtil.getInstance().getCurrentLocation(null);
        waitFor("fix", () -> LocationUtil.getInstance().getLatitude() == lat && LocationUtil.getInstance().getLongitude() == lng);
    }

    private static ShadowWebView bikeTab(MainActivity main) {
        ((View) main.findViewById(R.id.rl_mycenter).getParent()).findViewById(R.id.ll_bike).performClick();
        idle(100);
        return shadowOf((WebView) main.findViewById(R.id.webView));
    }

    @Test
    public void mapCentredOnMeReloadsAndTellsThePageWhereIAm() {
        fix(LAT, LNG);
        MainActivity main = start(MainActivity.class, null);
        ShadowWebView web = bikeTab(main);
        assertEquals(SITE + "Home/Map?lnglat=119.004900,32.684100", web.getLastLoadedUrl());

        fix(32.6897, 119.0046);
        main.findViewById(R.id.tv_reload).performClick();
        assertEquals(SITE + "Home/Map?lnglat=119.004600,32.689700", web.getLastLoadedUrl());

        // The page asks through the bridge, from its own thread.
        ((BusAPI) web.getJavascriptInterface("BusAPI")).getLocation("showMe");
        idle(100);
        assertEquals("javascript:showMe('{\"IsSuccess\":true,\"MessageInfo\":{\"LatLng\":{\"Latitude\":32.6897,\"Longitude\":119.0046},"
                + "\"Title\":\"天长宾馆\",\"SecondTitle\":\"天长市市政府路8号\"}}')", web.getLastLoadedUrl());
    }

    @Test
    public void mapCentredOnlyOnAFullPositionAndAQuoteKeepsTheCallbackOneString() {
        // On the prime meridian the longitude is 0, as it is before any fix.
        fix(51.4779, 0);
        ShadowWebView web = bikeTab(start(MainActivity.class, null));
        assertEquals(SITE, web.getLastLoadedUrl());

        Town.Place hotel = Town.get().places.get(0);
        hotel.name = "Tom's";
        try {
            fix(hotel.lat - 0.0001, hotel.lng);
        } finally {
            hotel.name = "天长宾馆";
        }
        ((BusAPI) web.getJavascriptInterface("BusAPI")).getLocation("f");
        idle(100);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"Title\":\"Tom\\u0027s\""));
    }
}
