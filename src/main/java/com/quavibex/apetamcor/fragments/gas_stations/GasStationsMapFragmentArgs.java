/*
 * Holds the map fragment's single optional navigation argument, gas_stations, a nullable String
 * that getBounds parses as JSON. It converts that argument between a Bundle or SavedStateHandle
 * and an internal map, and stores an absent key as null, so getGasStations returns null rather
 * than failing.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GasStationsMapFragmentArgs implements NavArgs {
  /**
   * Maps argument names to values; after fromBundle or fromSavedStateHandle it always contains
   * "gas_stations", possibly with a null value.
   */
  private final HashMap arguments = new HashMap();

  private GasStationsMapFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private GasStationsMapFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GasStationsMapFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GasStationsMapFragmentArgs __result = new GasStationsMapFragmentArgs();
    // The class loader is set before any value is read from the bundle.
    bundle.setClassLoader(GasStationsMapFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("gas_stations")) {
      String gasStations;
      gasStations = bundle.getString("gas_stations");
      __result.arguments.put("gas_stations", gasStations);
    } else {
      __result.arguments.put("gas_stations", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GasStationsMapFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    GasStationsMapFragmentArgs __result = new GasStationsMapFragmentArgs();
    if (savedStateHandle.contains("gas_stations")) {
      String gasStations;
      gasStations = savedStateHandle.get("gas_stations");
      __result.arguments.put("gas_stations", gasStations);
    } else {
      __result.arguments.put("gas_stations", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getGasStations() {
    return (String) arguments.get("gas_stations");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("gas_stations")) {
      String gasStations = (String) arguments.get("gas_stations");
      __result.putString("gas_stations", gasStations);
    } else {
      __result.putString("gas_stations", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("gas_stations")) {
      String gasStations = (String) arguments.get("gas_stations");
      __result.set("gas_stations", gasStations);
    } else {
      __result.set("gas_stations", null);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    GasStationsMapFragmentArgs that = (GasStationsMapFragmentArgs) object;
    if (arguments.containsKey("gas_stations") != that.arguments.containsKey("gas_stations")) {
      return false;
    }
    if (getGasStations() != null ? !getGasStations().equals(that.getGasStations()) : that.getGasStations() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getGasStations() != null ? getGasStations().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GasStationsMapFragmentArgs{"
        + "gasStations=" + getGasStations()
        + "}";
  }

  public static final class Builder {
    /**
     * The builder keeps its own map, and build copies it into a new instance, so setting values
     * later does not change args that were already built.
     */
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(GasStationsMapFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public GasStationsMapFragmentArgs build() {
      GasStationsMapFragmentArgs result = new GasStationsMapFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setGasStations(@Nullable String gasStations) {
      this.arguments.put("gas_stations", gasStations);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getGasStations() {
      return (String) arguments.get("gas_stations");
    }
  }
}
