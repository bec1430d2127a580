// Stands in for play-services-maps' CustomCap (no Google Play services here): a bitmap drawn at
// one end of a polyline, scaled by the line width over refWidth.
package com.google.android.gms.maps.model;

public final class CustomCap {

    public final BitmapDescriptor bitmapDescriptor;
    public final float refWidth;

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }
}
