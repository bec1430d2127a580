/*
 * Holds the typed navigation argument for the gas station detail screen: a single required long
 * stored under the gas_station_id key. Instances are built from a Bundle, from a SavedStateHandle,
 * or through the Builder, and can be written back to either form. The two read paths throw when
 * the key is absent, so every instance they produce carries an id.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GasStationFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; gas_station_id maps to a boxed Long.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private GasStationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private GasStationFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GasStationFragmentArgs fromBundle(Bundle bundle) {
    GasStationFragmentArgs __result = new GasStationFragmentArgs();
    bundle.setClassLoader(GasStationFragmentArgs.class.getClassLoader());
    // No default is declared for this argument, so a bundle without the key fails here rather than
    // yielding 0.
    if (bundle.containsKey("gas_station_id")) {
      long gasStationId;
      gasStationId = bundle.getLong("gas_station_id");
      __result.arguments.put("gas_station_id", gasStationId);
    } else {
      throw new IllegalArgumentException("Required argument \"gas_station_id\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GasStationFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    GasStationFragmentArgs __result = new GasStationFragmentArgs();
    if (savedStateHandle.contains("gas_station_id")) {
      long gasStationId;
      // The stored value is unboxed to long, so it must be a Long.
      gasStationId =  savedStateHandle.get("gas_station_id");
      __result.arguments.put("gas_station_id", gasStationId);
    } else {
      throw new IllegalArgumentException("Required argument \"gas_station_id\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getGasStationId() {
    // Unboxes the stored value; the instances built in this class always hold the key, so this
    // does not see a missing entry.
    return (long) arguments.get("gas_station_id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("gas_station_id")) {
      long gasStationId = (long) arguments.get("gas_station_id");
      __result.putLong("gas_station_id", gasStationId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("gas_station_id")) {
      long gasStationId = (long) arguments.get("gas_station_id");
      __result.set("gas_station_id", gasStationId);
    }
    return __result;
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
    GasStationFragmentArgs that = (GasStationFragmentArgs) object;
    // Two instances are equal only if they agree both on whether the id is present and on its
    // value.
    if (arguments.containsKey("gas_station_id") != that.arguments.containsKey("gas_station_id")) {
      return false;
    }
    if (getGasStationId() != that.getGasStationId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the long into an int by XOR-ing its high and low halves; for id 5 this gives 5, and 31
    // * 1 + 5 = 36.
    result = 31 * result + (int)(getGasStationId() ^ (getGasStationId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "GasStationFragmentArgs{"
        + "gasStationId=" + getGasStationId()
        + "}";
  }

  /**
   * Copies arguments in and out, so changing a Builder after build() does not alter the args
   * already built, because the constructor copies the map again.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(GasStationFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(long gasStationId) {
      // The id is required by this constructor, so every args object built from it has the key.
      this.arguments.put("gas_station_id", gasStationId);
    }

    @NonNull
    public GasStationFragmentArgs build() {
      GasStationFragmentArgs result = new GasStationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setGasStationId(long gasStationId) {
      this.arguments.put("gas_station_id", gasStationId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getGasStationId() {
      return (long) arguments.get("gas_station_id");
    }
  }
}
