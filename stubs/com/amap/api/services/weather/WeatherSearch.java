package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.TownSearch;

import town.Town;

/**
 * Stand-in for the AMap search SDK's WeatherSearch (the vendor's SDK and weather server are not
 * served): the live weather of the made-up town, from its data; another city gets an error code and
 * no result. The result arrives on the main thread.
 */
public class WeatherSearch {
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    /**
     * The context is ignored here, unlike the AMap class, which needs it to reach its server.
     */
    public WeatherSearch(Context context) {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final boolean known = TownSearch.isTown(query.city);
        Town.Weather w = Town.get().weather;
        final LocalWeatherLiveResult result = known ? new LocalWeatherLiveResult(new LocalWeatherLive(w.weather, w.temperature)) : null;
        final OnWeatherSearchListener l = listener;
        TownSearch.post(() -> {
            if (l != null) {
                l.onWeatherLiveSearched(result, known ? AMapException.CODE_AMAP_SUCCESS : TownSearch.CODE_NOT_FOUND);
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
