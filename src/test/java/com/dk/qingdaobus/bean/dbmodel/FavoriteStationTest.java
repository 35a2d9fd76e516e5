/*
 * Checks that favouriting one route at one station saves a row with the station's name and
 * position, and that toggling it again removes only that route's rows there while other routes
 * stay favourites.
 */
package com.dk.qingdaobus.bean.dbmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.util.DbUtil;

import org.junit.Test;

/** The star: one route at one station, on and off. */
public class FavoriteStationTest extends AppTest {

    @Test
    public void starTogglesOneRouteAtOneStation() throws Exception {
        LocationPoint s4 = new LocationPoint(119.005, 32.684);
        // Starring routes 1 and 3 at S4 gives two separate favourites, and each call reports
        // success with true.
        assertTrue(FavoriteStation.triggerFavoriteStation("1", "S4", "千秋广场", s4));
        assertTrue(FavoriteStation.triggerFavoriteStation("3", "S4", "千秋广场", s4));
        FavoriteStation saved = FavoriteStation.getFavoriteStation("1", "S4");
        assertEquals("千秋广场", saved.getStationName());
        // The LocationPoint is built longitude first, so 119.005 must come back as the longitude
        // and 32.684 as the latitude.
        assertEquals(32.684, saved.getLat(), 1e-9);
        assertEquals(119.005, saved.getLon(), 1e-9);

        // Off again: every row of that route and station goes, the other route stays.
        DbUtil.getInstance().getDbManager().save(new FavoriteStation("S4", "", "千秋广场", "", 32.684, 119.005, "1", "", ""));
        // Route 1 at S4 now has two rows, the starred one and the one saved just above, so this
        // toggle must remove both for the check below to pass.
        assertTrue(FavoriteStation.triggerFavoriteStation("1", "S4", "千秋广场", s4));
        assertFalse(FavoriteStation.isFavoriteStation("1", "S4"));
        assertTrue(FavoriteStation.isFavoriteStation("3", "S4"));
        // S5 was never starred, so route 3 counts only at S4.
        assertFalse(FavoriteStation.isFavoriteStation("3", "S5"));
    }
}
