/*
 * Supplies the typed navigation actions out of the gas station list screen: to a station's detail,
 * to the filter screen and to the map. Each action keeps its arguments in a map, turns them into a
 * Bundle in getArguments, and reports the action id used by the navigation graph. equals and
 * hashCode include both the arguments and the action id. Only the filter argument is required and
 * checked for null; the station id is always set by its factory, and the map's station list is
 * optional.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.GasStationFilter;

import java.io.Serializable;
import java.util.HashMap;

public class GasStationsFragmentDirections {
  private GasStationsFragmentDirections() {
  }

  /**
   * Needs the station id up front; the action keeps it as a boxed Long under gas_station_id.
   */
  @NonNull
  public static ActionGasStationsFragmentToGasStationFragment actionGasStationsFragmentToGasStationFragment(
      long gasStationId) {
    return new ActionGasStationsFragmentToGasStationFragment(gasStationId);
  }

  /**
   * The filter must be non-null; the constructor throws IllegalArgumentException otherwise.
   */
  @NonNull
  public static ActionGasStationsFragmentToGasStationFilterFragment actionGasStationsFragmentToGasStationFilterFragment(
      @NonNull GasStationFilter filter) {
    return new ActionGasStationsFragmentToGasStationFilterFragment(filter);
  }

  /**
   * Takes no arguments; the station list can be added afterwards with setGasStations.
   */
  @NonNull
  public static ActionGasStationsFragmentToGasStationsMapFragment actionGasStationsFragmentToGasStationsMapFragment(
      ) {
    return new ActionGasStationsFragmentToGasStationsMapFragment();
  }

  public static class ActionGasStationsFragmentToGasStationFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGasStationsFragmentToGasStationFragment(long gasStationId) {
      this.arguments.put("gas_station_id", gasStationId);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGasStationsFragmentToGasStationFragment setGasStationId(long gasStationId) {
      // Overwrites the id set by the factory and returns the same action for chaining.
      this.arguments.put("gas_station_id", gasStationId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // Copies the stored id into a new Bundle under the same key that the detail screen reads.
      Bundle __result = new Bundle();
      if (arguments.containsKey("gas_station_id")) {
        long gasStationId = (long) arguments.get("gas_station_id");
        __result.putLong("gas_station_id", gasStationId);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_gasStationsFragment_to_gasStationFragment;
    }

    @SuppressWarnings("unchecked")
    public long getGasStationId() {
      return (long) arguments.get("gas_station_id");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGasStationsFragmentToGasStationFragment that = (ActionGasStationsFragmentToGasStationFragment) object;
      if (arguments.containsKey("gas_station_id") != that.arguments.containsKey("gas_station_id")) {
        return false;
      }
      if (getGasStationId() != that.getGasStationId()) {
        return false;
      }
      // Compares the action id too, so two actions with the same arguments but different
      // destinations are not equal.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Same folding as the args class: for id 5 the first step gives 36, and the action id is
      // then mixed in with another multiply by 31.
      result = 31 * result + (int)(getGasStationId() ^ (getGasStationId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGasStationsFragmentToGasStationFragment(actionId=" + getActionId() + "){"
          + "gasStationId=" + getGasStationId()
          + "}";
    }
  }

  public static class ActionGasStationsFragmentToGasStationFilterFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGasStationsFragmentToGasStationFilterFragment(@NonNull GasStationFilter filter) {
      // A null filter is rejected here and in setFilter, so getFilter never returns null for an
      // action built through the factory.
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGasStationsFragmentToGasStationFilterFragment setFilter(@NonNull GasStationFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("filter")) {
        GasStationFilter filter = (GasStationFilter) arguments.get("filter");
        // Chooses Parcelable or Serializable by checking GasStationFilter's class at run time on
        // each call; a class that is neither makes this method throw
        // UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(GasStationFilter.class) || filter == null) {
          __result.putParcelable("filter", Parcelable.class.cast(filter));
        } else if (Serializable.class.isAssignableFrom(GasStationFilter.class)) {
          __result.putSerializable("filter", Serializable.class.cast(filter));
        } else {
          throw new UnsupportedOperationException(GasStationFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_gasStationsFragment_to_gasStationFilterFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GasStationFilter getFilter() {
      return (GasStationFilter) arguments.get("filter");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGasStationsFragmentToGasStationFilterFragment that = (ActionGasStationsFragmentToGasStationFilterFragment) object;
      if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
        return false;
      }
      // Filters are compared with their own equals, so two distinct filter objects holding the
      // same values count as equal only if GasStationFilter defines equals that way.
      if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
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
      // Uses the filter's own hashCode; the null branch yields 0.
      result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGasStationsFragmentToGasStationFilterFragment(actionId=" + getActionId() + "){"
          + "filter=" + getFilter()
          + "}";
    }
  }

  /**
   * The map action's only argument is an optional string of station ids.
   */
  public static class ActionGasStationsFragmentToGasStationsMapFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGasStationsFragmentToGasStationsMapFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGasStationsFragmentToGasStationsMapFragment setGasStations(String gasStations) {
      // Stores the value even when it is null, which marks the key as present.
      this.arguments.put("gas_stations", gasStations);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("gas_stations")) {
        String gasStations = (String) arguments.get("gas_stations");
        __result.putString("gas_stations", gasStations);
      } else {
        // The key is written in both branches, so the destination always finds gas_stations in its
        // arguments, with null when no list was set.
        __result.putString("gas_stations", null);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_gasStationsFragment_to_gasStationsMapFragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getGasStations() {
      return (String) arguments.get("gas_stations");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGasStationsFragmentToGasStationsMapFragment that = (ActionGasStationsFragmentToGasStationsMapFragment) object;
      // An action given setGasStations(null) is not equal to one never given a list, because key
      // presence differs, although both hash to the same value.
      if (arguments.containsKey("gas_stations") != that.arguments.containsKey("gas_stations")) {
        return false;
      }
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
      // A null list adds 0 here, so the hash then depends only on the action id.
      result = 31 * result + (getGasStations() != null ? getGasStations().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGasStationsFragmentToGasStationsMapFragment(actionId=" + getActionId() + "){"
          + "gasStations=" + getGasStations()
          + "}";
    }
  }
}
