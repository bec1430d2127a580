/*
 * Callback that receives the gas station the user picks.
 */
package com.quavibex.apetamcor.listeners;

import com.quavibex.apetamcor.models.GasStation;

public interface GasStationListener {
    void onGasStationSelected(GasStation gasStation);
}
