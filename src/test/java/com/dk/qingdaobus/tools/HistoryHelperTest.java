/*
 * Checks HistoryHelper's search history against the SearchRecord table. Saving an item that is
 * already there keeps one row and moves it to the top, and removal matches the name together with
 * the coordinates.
 */
package com.dk.qingdaobus.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dk.qingdaobus.AppTest;
import com.dk.qingdaobus.bean.dbmodel.SearchRecord;
import com.dk.qingdaobus.util.DbUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search history the search screens and the trip pickers keep. */
public class HistoryHelperTest extends AppTest {

    /**
     * Reads the table newest first by LastClickTime and labels each row with its name and
     * latitude, so the two stops that share the name 市政府 stay apart.
     */
    private static List<String> newestFirst() throws Exception {
        List<String> out = new ArrayList<>();
        for (SearchRecord r : DbUtil.getInstance().getDbManager().selector(SearchRecord.class).orderBy("LastClickTime", true).findAll()) {
            out.add(r.getItemName() + " " + r.getLatitude());
        }
        return out;
    }

    @Test
    public void savesOnceAnItemMovesItUpWhenTappedAgainAndRemovesByNameAndPoint() throws Exception {
        // The two 市政府 stops, as the station search saves them (by stop id).
        HistoryHelper.saveHistory("S5", "市政府", "station", 32.689, 119.005, "", app);
        Thread.sleep(1000); // the history orders by the second
        HistoryHelper.saveHistory("S13", "市政府", "station", 32.6894, 119.0056, "", app);
        Thread.sleep(1000);
        // Saving S5 again refreshes its time instead of adding a row, so the list still has two
        // entries, with S5 now first.
        HistoryHelper.saveHistory("S5", "市政府", "station", 32.689, 119.005, "", app);
        assertEquals(Arrays.asList("市政府 32.689", "市政府 32.6894"), newestFirst());

        assertTrue(HistoryHelper.removeHistory("市政府", 32.6894, 119.0056));
        assertEquals(Arrays.asList("市政府 32.689"), newestFirst());
        // A second removal of the same point returns false, and so does a name that has no saved
        // match.
        assertFalse(HistoryHelper.removeHistory("市政府", 32.6894, 119.0056));
        assertFalse(HistoryHelper.removeHistory("千秋广场", 32.689, 119.005));
    }
}
