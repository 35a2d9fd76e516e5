package com.dk.qingdaobus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.MainActivity;
import com.dk.qingdaobus.util.BusAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import town.Town;

/** The 自行车 tab: the bike site's map around the position, and the BusAPI bridge its page calls. */
public class BikeFragmentTest extends AppTest {

    private static final String SITE = "https://liaocheng.map.esstation.com/";

    private static ShadowWebView bikeTab(MainActivity main) {
        tab(main, R.id.ll_bike);
        return shadowOf((WebView) main.findViewById(R.id.webView));
    }

    @Test
    public void mapCentredOnMeReloadsAndTellsThePageWhereIAm() {
        MainActivity main = start(MainActivity.class, null);
        ShadowWebView web = bikeTab(main);
        assertEquals(SITE + "Home/Map?lnglat=119.004900,32.684100", web.getLastLoadedUrl());

        locate(32.6897, 119.0046);
        main.findViewById(R.id.tv_reload).performClick();
        assertEquals(SITE + "Home/Map?lnglat=119.004600,32.689700", web.getLastLoadedUrl());

        // Two pages in the web view: back goes back a page first, then asks for a second press to exit.
        web.pushEntryToHistory(SITE);
        web.pushEntryToHistory(SITE + "Home/Map");
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // The page asks through the bridge, from its own thread.
        ((BusAPI) web.getJavascriptInterface("BusAPI")).getLocation("showMe");
        idle(100);
        assertEquals("javascript:showMe('{\"IsSuccess\":true,\"MessageInfo\":{\"LatLng\":{\"Latitude\":32.6897,\"Longitude\":119.0046},"
                + "\"Title\":\"天长宾馆\",\"SecondTitle\":\"天长市市政府路8号\"}}')", web.getLastLoadedUrl());

        // A download that no app here opens leaves the tab as it is.
        shadowOf(app).checkActivities(true);
        web.getDownloadListener().onDownloadStart(SITE + "bike.apk", "", "", "application/vnd.android.package-archive", 1);
        assertTrue(main.findViewById(R.id.webView).isShown());
    }

    @Test
    public void mapCentredOnlyOnAFullPositionAndAQuoteKeepsTheCallbackOneString() {
        // On the prime meridian the longitude is 0, as it is before any fix.
        locate(51.4779, 0);
        ShadowWebView web = bikeTab(start(MainActivity.class, null));
        assertEquals(SITE, web.getLastLoadedUrl());

        Town.Place hotel = Town.get().places.get(0);
        hotel.name = "Tom's";
        try {
            locate(hotel.lat - 0.0001, hotel.lng);
        } finally {
            hotel.name = "天长宾馆";
        }
        ((BusAPI) web.getJavascriptInterface("BusAPI")).getLocation("f");
        idle(100);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"Title\":\"Tom\\u0027s\""));
    }
}
