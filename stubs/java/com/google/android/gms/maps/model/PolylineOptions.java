// Stands in for play-services-maps' PolylineOptions (no Google Play services here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();

    /**
     * Polylines take no clicks on this map, so the flag changes nothing.
     */
    public PolylineOptions clickable(boolean clickable) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
