/*
 * Carries this screen's one required navigation argument, a non-null GasStationCompany array under
 * "companies", between a typed object and a Bundle or SavedStateHandle. fromBundle and
 * fromSavedStateHandle read and check it, throwing IllegalArgumentException when it is absent or
 * null. toBundle and toSavedStateHandle write it back out, and Builder assembles an instance from
 * an array or from an existing instance. Every value lives in the raw arguments map, keyed by
 * name.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.quavibex.apetamcor.models.GasStationCompany;

import java.util.Arrays;
import java.util.HashMap;

public class OilCompanyFilterFragmentArgs implements NavArgs {
  /**
   * Raw map whose only key is "companies"; each public way of creating an instance puts that key,
   * so getCompanies returns non-null in practice.
   */
  private final HashMap arguments = new HashMap();

  private OilCompanyFilterFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private OilCompanyFilterFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static OilCompanyFilterFragmentArgs fromBundle(Bundle bundle) {
    OilCompanyFilterFragmentArgs __result = new OilCompanyFilterFragmentArgs();
    // Setting the class loader lets the Parcelable elements be unparcelled as GasStationCompany.
    bundle.setClassLoader(OilCompanyFilterFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("companies")) {
      GasStationCompany[] companies;
      Parcelable[] __array = bundle.getParcelableArray("companies");
      if (__array != null) {
        // getParcelableArray gives a Parcelable[], which cannot be cast to GasStationCompany[].
        // The elements are therefore copied into a new typed array, and arraycopy throws
        // ArrayStoreException if any element is not a GasStationCompany.
        companies = new GasStationCompany[__array.length];
        System.arraycopy(__array, 0, companies, 0, __array.length);
      } else {
        companies = null;
      }
      if (companies == null) {
        throw new IllegalArgumentException("Argument \"companies\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("companies", companies);
    } else {
      throw new IllegalArgumentException("Required argument \"companies\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static OilCompanyFilterFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    OilCompanyFilterFragmentArgs __result = new OilCompanyFilterFragmentArgs();
    if (savedStateHandle.contains("companies")) {
      GasStationCompany[] companies;
      // The handle holds the typed array itself, so it is read directly. A value of another type
      // throws ClassCastException.
      companies = savedStateHandle.get("companies");
      if (companies == null) {
        throw new IllegalArgumentException("Argument \"companies\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("companies", companies);
    } else {
      throw new IllegalArgumentException("Required argument \"companies\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public GasStationCompany[] getCompanies() {
    // Returns the stored array itself, so changes to it are seen by this instance.
    return (GasStationCompany[]) arguments.get("companies");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is written only when present; a missing key yields an empty bundle rather than a
    // default.
    if (arguments.containsKey("companies")) {
      GasStationCompany[] companies = (GasStationCompany[]) arguments.get("companies");
      __result.putParcelableArray("companies", companies);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("companies")) {
      GasStationCompany[] companies = (GasStationCompany[]) arguments.get("companies");
      __result.set("companies", companies);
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
    OilCompanyFilterFragmentArgs that = (OilCompanyFilterFragmentArgs) object;
    if (arguments.containsKey("companies") != that.arguments.containsKey("companies")) {
      return false;
    }
    // Arrays use Object.equals, which compares references. Two instances are therefore equal only
    // when they hold the same array object, while hashCode below hashes the contents.
    if (getCompanies() != null ? !getCompanies().equals(that.getCompanies()) : that.getCompanies() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Arrays.hashCode returns 0 for null, so an instance without companies hashes to 31 * 1 + 0 =
    // 31.
    result = 31 * result + Arrays.hashCode(getCompanies());
    return result;
  }

  @Override
  public String toString() {
    // Concatenating an array prints its type and identity hash, not its elements.
    return "OilCompanyFilterFragmentArgs{"
        + "companies=" + getCompanies()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static final class Builder {
    /**
     * build() copies these entries into the new instance, so later setCompanies calls do not
     * change instances already built; the array itself is shared, not copied.
     */
    private final HashMap arguments = new HashMap();

    public Builder(OilCompanyFilterFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * The argument is required, so this constructor demands it up front.
     */
    public Builder(GasStationCompany[] companies) {
      if (companies == null) {
        throw new IllegalArgumentException("Argument \"companies\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("companies", companies);
    }

    public OilCompanyFilterFragmentArgs build() {
      OilCompanyFilterFragmentArgs result = new OilCompanyFilterFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCompanies(@NonNull GasStationCompany[] companies) {
      if (companies == null) {
        throw new IllegalArgumentException("Argument \"companies\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("companies", companies);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GasStationCompany[] getCompanies() {
      return (GasStationCompany[]) arguments.get("companies");
    }
  }
}
