/*
 * Builds typed navigation requests for the two actions leaving the home screen: one to the route
 * screen with a long route_id, and one to the gas-station map with an optional gas_stations
 * string. Each request keeps the arguments that were set in a private map, turns them into a
 * Bundle in getArguments with defaults for any left unset, and supplies its action id to
 * NavController. equals compares the action id, each argument's value and whether that argument
 * was set at all.
 */
package com.quavibex.apetamcor.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

import java.util.HashMap;

public class HomeFragmentDirections {
  /**
   * Private so the class is used only through its static factories.
   */
  private HomeFragmentDirections() {
  }

  public static ActionHomeFragmentToRouteFragment actionHomeFragmentToRouteFragment() {
    return new ActionHomeFragmentToRouteFragment();
  }

  public static ActionHomeFragmentToGasStationsMapFragment actionHomeFragmentToGasStationsMapFragment(
      ) {
    return new ActionHomeFragmentToGasStationsMapFragment();
  }

  public static class ActionHomeFragmentToRouteFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToRouteFragment() {
    }

    /**
     * Returns this so calls can chain, e.g. actionHomeFragmentToRouteFragment().setRouteId(7).
     */
    public ActionHomeFragmentToRouteFragment setRouteId(long routeId) {
        this.arguments.put("route_id", routeId);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("route_id")) {
            long routeId = (Long) arguments.get("route_id");
            __result.putLong("route_id", routeId);
        } else {
            // An unset route id still reaches the destination, as 0L.
            __result.putLong("route_id", 0L);
        }
        return __result;
    }

    public long getRouteId() {
      return arguments.containsKey("route_id") ? (long) arguments.get("route_id") : 0L;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeFragmentToRouteFragment that = (ActionHomeFragmentToRouteFragment) object;
      // A request whose route_id was set to 0 differs from one where it was never set, even though
      // both produce the same Bundle.
      if (arguments.containsKey("route_id") != that.arguments.containsKey("route_id")) {
        return false;
      }
      if (getRouteId() != that.getRouteId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the long into an int by XOR-ing its high half into its low half: routeId 5 gives 5,
      // so result is 31*1+5 = 36 before the action id is added; routeId 4294967296 (2^32) gives 1.
      result = 31 * result + (int) (getRouteId() ^ (getRouteId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToRouteFragment(actionId=" + getActionId() + "){"
          + "routeId=" + getRouteId()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_routeFragment;
    }
  }

  public static class ActionHomeFragmentToGasStationsMapFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToGasStationsMapFragment() {
    }

    public ActionHomeFragmentToGasStationsMapFragment setGasStations(@Nullable String gasStations) {
        this.arguments.put("gas_stations", gasStations);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("gas_stations")) {
            String gasStations = (String) arguments.get("gas_stations");
            __result.putString("gas_stations", gasStations);
        } else {
            // An unset gas_stations is written as an explicit null string, so the key is always
            // present in the Bundle.
            __result.putString("gas_stations", null);
        }
        return __result;
    }

    @Nullable
    public String getGasStations() {
      // Returns null both when the value was never set and when it was set to null; equals tells
      // these apart through containsKey.
      return (String) arguments.get("gas_stations");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeFragmentToGasStationsMapFragment that = (ActionHomeFragmentToGasStationsMapFragment) object;
      if (arguments.containsKey("gas_stations") != that.arguments.containsKey("gas_stations")) {
        return false;
      }
      // Null-tolerant string comparison: two nulls match, while a null and a non-null do not.
      if (getGasStations() != null ? !getGasStations().equals(that.getGasStations()) : that.getGasStations() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A null gas_stations contributes 0 to the hash.
      result = 31 * result + (getGasStations() != null ? getGasStations().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToGasStationsMapFragment(actionId=" + getActionId() + "){"
          + "gasStations=" + getGasStations()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_gasStationsMapFragment;
    }
  }
}
