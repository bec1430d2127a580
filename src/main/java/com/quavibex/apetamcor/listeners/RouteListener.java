/*
 * Callback that receives the favorite route the user picks.
 */
package com.quavibex.apetamcor.listeners;

import com.quavibex.apetamcor.models.Route;

public interface RouteListener {
    void onRouteSelected(Route route);
}
