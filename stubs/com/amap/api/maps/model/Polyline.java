package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for the AMap map SDK's Polyline (the vendor's SDK is not served): a line kept by the
 * stand-in map.
 */
public final class Polyline {
    private final PolylineOptions options;
    private boolean dottedLine;

    /** Made by the stand-in AMap. */
    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public float getWidth() {
        return options.width;
    }

    /** The colour of section i (from point i to point i + 1). */
    public int getColor(int section) {
        List<Integer> colors = options.colorValues;
        if (colors == null || colors.isEmpty()) {
            return options.color;
        }
        return colors.get(Math.min(section, colors.size() - 1));
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }
}
