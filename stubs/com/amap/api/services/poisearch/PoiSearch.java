package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.TownSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiSearch (the vendor's SDK and search server are not served):
 * searches the made-up town's places and bus stations. A place matches when the keyword is part of
 * its name, address or type, its type's first part is one of the query's categories ("A|B|C"), and
 * it lies within the bound; results are sorted by distance when the bound asks, and cut into pages
 * (page numbers from 0). A city other than the town finds nothing when the query is limited to it.
 * The result arrives on the main thread.
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search runs on the calling thread in this stub and only the callback is posted,
        // whereas the SDK searches in the background.
        final PoiResult result = search();
        final OnPoiSearchListener l = listener;
        TownSearch.post(() -> {
            if (l != null) {
                // Always success in this stub, even with no match; the SDK also passes error
                // codes, as on a failed request.
                l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private PoiResult search() {
        List<PoiItem> found = new ArrayList<>();
        if (TownSearch.reaches(query.city, query.cityLimit)) {
            List<String> categories = query.category == null || query.category.isEmpty()
                    ? null : Arrays.asList(query.category.split("\\|"));
            for (PoiItem item : TownSearch.pois(bound == null ? null : bound.centre)) {
                String type = item.getTypeDes();
                if (query.keyword != null && !query.keyword.isEmpty()
                        && !item.getTitle().contains(query.keyword)
                        && !item.getSnippet().contains(query.keyword)
                        && !type.contains(query.keyword)) {
                    continue;
                }
                if (categories != null && !categories.contains(type.split(";")[0])) {
                    continue;
                }
                if (bound != null && item.getDistance() > bound.radius) {
                    continue;
                }
                found.add(item);
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        }
        int size = Math.max(1, query.pageSize);
        int from = Math.min(found.size(), query.pageNum * size);
        int to = Math.min(found.size(), from + size);
        return new PoiResult(query, new ArrayList<>(found.subList(from, to)), (found.size() + size - 1) / size);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        /** category: type names joined by "|", e.g. "餐饮服务|购物服务". */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** From 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint centre, int radius) {
            this(centre, radius, true);
        }

        /** radius in metres. */
        public SearchBound(LatLonPoint centre, int radius, boolean distanceSort) {
            this.centre = centre;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
