package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the AMap map SDK's Marker (the vendor's SDK is not served): a marker kept by the
 * stand-in map, with the values of its options, an attached object and its info-window state.
 */
public final class Marker {
    private final List<Marker> layer;
    private final View view;
    private LatLng position;
    private final String title;
    private final String snippet;
    private float zIndex;
    private Object object;
    private boolean infoWindowShown;

    /** Made by the stand-in AMap, which keeps its markers in layer and draws them in view. */
    public Marker(MarkerOptions options, List<Marker> layer, View view) {
        this.layer = layer;
        this.view = view;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.postInvalidate();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getZIndex() {
        return zIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * This stub only records that the window is open, which turns the marker's dot blue. AMap
     * draws an info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Puts the marker above every other marker of its map. */
    public void setToTop() {
        for (Marker m : layer) {
            if (m != this && m.zIndex >= zIndex) {
                zIndex = m.zIndex + 1;
            }
        }
        view.invalidate();
    }

    public void remove() {
        layer.remove(this);
        view.invalidate();
    }
}
