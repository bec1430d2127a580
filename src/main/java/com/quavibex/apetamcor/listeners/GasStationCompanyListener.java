/*
 * Callback that receives the gas station company the user picks.
 */
package com.quavibex.apetamcor.listeners;

import com.quavibex.apetamcor.models.GasStationCompany;

public interface GasStationCompanyListener {
    void onGasStationCompanySelected(GasStationCompany company);
}
