package com.quavibex.apetamcor.events;

import android.location.Location;

/**
 * EventBus event posted by UpdateLocationService with each new location fix.
 */
public class LocationEvent {
    private final Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
