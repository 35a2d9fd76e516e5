package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.TownSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's Inputtips (the vendor's SDK and search server are not served):
 * suggests the made-up town's places and bus stations whose name contains the typed text, each with
 * its point, address, district, adcode and id. Empty text, or a city other than the town when the
 * query is limited to it, gives no tips. The tips arrive on the main thread.
 */
public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = query.keyword != null && !query.keyword.isEmpty() && TownSearch.reaches(query.city, query.cityLimit)
                ? TownSearch.tips(query.keyword) : new ArrayList<>();
        final InputtipsListener l = listener;
        TownSearch.post(() -> {
            if (l != null) {
                // Always success in this stub, unlike the SDK, which also passes error codes.
                l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
