/*
 * Holds the one required argument of the gas station filter screen, a GasStationFilter, and moves
 * it between a Bundle, a SavedStateHandle and an in-memory map. fromBundle and
 * fromSavedStateHandle read the "filter" key and throw IllegalArgumentException when it is missing
 * or null. toBundle and toSavedStateHandle write the value back under the same key. The nested
 * Builder starts from an existing instance or from a filter, and build passes its map to the
 * private constructor.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.quavibex.apetamcor.filters.GasStationFilter;

import java.io.Serializable;
import java.util.HashMap;

public class GasStationFilterFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; only the two factory methods and the Builder fill it.
   */
  private final HashMap arguments = new HashMap();

  private GasStationFilterFragmentArgs() {
  }

  private GasStationFilterFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the Builder's map do not reach an instance it has
    // already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GasStationFilterFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GasStationFilterFragmentArgs __result = new GasStationFilterFragmentArgs();
    // Uses this class's loader so the Bundle can rebuild the app's GasStationFilter when the value
    // is read.
    bundle.setClassLoader(GasStationFilterFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("filter")) {
      // The check is made on the class, so a filter type that is neither Parcelable nor
      // Serializable throws UnsupportedOperationException even when the key is present.
      if (Parcelable.class.isAssignableFrom(GasStationFilter.class) || Serializable.class.isAssignableFrom(GasStationFilter.class)) {
        // get returns the stored object whichever way it was written, so one cast covers both the
        // Parcelable and the Serializable case.
        GasStationFilter filter = (GasStationFilter) bundle.get("filter");
        if (filter == null) {
          throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
        } else {
          __result.arguments.put("filter", filter);
        }
      } else {
        throw new UnsupportedOperationException(GasStationFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Unlike a key that is present but null, a missing key is reported as a missing required
      // argument.
      throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GasStationFilterFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    GasStationFilterFragmentArgs __result = new GasStationFilterFragmentArgs();
    if (savedStateHandle.contains("filter")) {
      GasStationFilter filter;
      // SavedStateHandle values are untyped, so this assignment performs the cast to
      // GasStationFilter.
      filter = savedStateHandle.get("filter");
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      } else {
        __result.arguments.put("filter", filter);
      }
    } else {
      throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public GasStationFilter getFilter() {
    return (GasStationFilter) arguments.get("filter");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("filter")) {
      GasStationFilter filter = (GasStationFilter) arguments.get("filter");
      // Writes a Parcelable when GasStationFilter implements Parcelable, otherwise a Serializable,
      // mirroring how fromBundle accepts either.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("filter")) {
      GasStationFilter filter = (GasStationFilter) arguments.get("filter");
      if (Parcelable.class.isAssignableFrom(GasStationFilter.class) || filter == null) {
        // Same Parcelable-first rule as toBundle, applied to a new SavedStateHandle.
        __result.set("filter", Parcelable.class.cast(filter));
      } else if (Serializable.class.isAssignableFrom(GasStationFilter.class)) {
        __result.set("filter", Serializable.class.cast(filter));
      } else {
        throw new UnsupportedOperationException(GasStationFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    GasStationFilterFragmentArgs that = (GasStationFilterFragmentArgs) object;
    if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
      return false;
    }
    // Equality depends only on the filter, through its own equals, since this type has no action
    // id.
    if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With one argument this is 31 plus the filter's hashCode, or 31 when the filter is null.
    result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GasStationFilterFragmentArgs{"
        + "filter=" + getFilter()
        + "}";
  }

  @SuppressWarnings("unused")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull GasStationFilterFragmentArgs original) {
      // Copies the original's entries, so changes made through the Builder leave the original
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull GasStationFilter filter) {
      // Same null check as setFilter, so every built instance has a non-null filter.
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
    }

    @NonNull
    public GasStationFilterFragmentArgs build() {
      // Each build call returns a new instance holding a copy of the current entries.
      GasStationFilterFragmentArgs result = new GasStationFilterFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFilter(@NonNull GasStationFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GasStationFilter getFilter() {
      return (GasStationFilter) arguments.get("filter");
    }
  }
}
