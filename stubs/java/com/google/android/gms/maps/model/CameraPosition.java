// Stands in for play-services-maps' CameraPosition (no Google Play services here): the map's
// centre and zoom, without tilt or bearing.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
