// Stands in for play-services-maps' Marker (no Google Play services here). GoogleMap shows each
// marker as a clickable TextView on the map surface: the title as text above the icon.
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Marker {

    private final MarkerOptions options;
    private final View view;
    private Object tag;

    public Marker(MarkerOptions options, View view) {
        this.options = options;
        this.view = view;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Only one info window is open on a map: this marker's view becomes the selected one and is
     * brought to the front.
     */
    public void showInfoWindow() {
        ViewGroup surface = (ViewGroup) view.getParent();
        for (int i = 0; i < surface.getChildCount(); i++) {
            surface.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
        view.bringToFront();
    }
}
