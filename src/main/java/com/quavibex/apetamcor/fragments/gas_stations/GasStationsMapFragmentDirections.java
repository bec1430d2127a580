/*
 * Builds the navigation actions that leave the map fragment: one to the station detail screen
 * carrying a long gasStationId, and one to the company filter screen carrying a GasStationCompany
 * array. Each action keeps its arguments in a map and turns them into a Bundle under the same
 * keys. It also reports the navigation action id that getActionId returns.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.models.GasStationCompany;

import java.util.Arrays;
import java.util.HashMap;

public class GasStationsMapFragmentDirections {
  private GasStationsMapFragmentDirections() {
  }

  @NonNull
  public static ActionGasStationsMapFragmentToGasStationFragment actionGasStationsMapFragmentToGasStationFragment(
      long gasStationId) {
    return new ActionGasStationsMapFragmentToGasStationFragment(gasStationId);
  }

  @NonNull
  public static ActionGasStationsMapFragmentToOilCompanyFilterFragment actionGasStationsMapFragmentToOilCompanyFilterFragment(
      @NonNull GasStationCompany[] companies) {
    return new ActionGasStationsMapFragmentToOilCompanyFilterFragment(companies);
  }

  public static class ActionGasStationsMapFragmentToGasStationFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGasStationsMapFragmentToGasStationFragment(long gasStationId) {
      // The id is stored boxed as a Long under "gas_station_id", the same key that the fragment
      // puts in its own bundles.
      this.arguments.put("gas_station_id", gasStationId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGasStationsMapFragmentToGasStationFragment setGasStationId(long gasStationId) {
      this.arguments.put("gas_station_id", gasStationId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("gas_station_id")) {
        // Unboxes the stored Long for the Bundle; the constructor always sets the key, so the
        // branch is always taken.
        long gasStationId = (Long) arguments.get("gas_station_id");
        __result.putLong("gas_station_id", gasStationId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_gasStationsMapFragment_to_gasStationFragment;
    }

    @SuppressWarnings("unchecked")
    public long getGasStationId() {
      return (long) arguments.get("gas_station_id");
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
      ActionGasStationsMapFragmentToGasStationFragment that = (ActionGasStationsMapFragmentToGasStationFragment) object;
      if (arguments.containsKey("gas_station_id") != that.arguments.containsKey("gas_station_id")) {
        return false;
      }
      if (getGasStationId() != that.getGasStationId()) {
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
      // Folds the 64-bit id into an int by XOR-ing its high half onto its low half. For id 5 the
      // high half is 0, so 5 is added, giving 31*1+5 = 36 before the action id is mixed in.
      result = 31 * result + (int) (getGasStationId() ^ (getGasStationId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGasStationsMapFragmentToGasStationFragment(actionId=" + getActionId() + "){"
          + "gasStationId=" + getGasStationId()
          + "}";
    }
  }

  public static class ActionGasStationsMapFragmentToOilCompanyFilterFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGasStationsMapFragmentToOilCompanyFilterFragment(
        @NonNull GasStationCompany[] companies) {
      // A null array is rejected with IllegalArgumentException; an empty array is accepted, and
      // the fragment passes one when no filter is set.
      if (companies == null) {
        throw new IllegalArgumentException("Argument \"companies\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("companies", companies);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGasStationsMapFragmentToOilCompanyFilterFragment setCompanies(
        @NonNull GasStationCompany[] companies) {
      if (companies == null) {
        throw new IllegalArgumentException("Argument \"companies\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("companies", companies);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("companies")) {
        GasStationCompany[] companies = (GasStationCompany[]) arguments.get("companies");
        // Stored as a parcelable array, so GasStationCompany must implement Parcelable for this to
        // compile.
        __result.putParcelableArray("companies", companies);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_gasStationsMapFragment_to_oilCompanyFilterFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GasStationCompany[] getCompanies() {
      return (GasStationCompany[]) arguments.get("companies");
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
      ActionGasStationsMapFragmentToOilCompanyFilterFragment that = (ActionGasStationsMapFragmentToOilCompanyFilterFragment) object;
      if (arguments.containsKey("companies") != that.arguments.containsKey("companies")) {
        return false;
      }
      // Arrays use Object.equals here, so two actions match on this field only when they hold the
      // same array instance.
      if (getCompanies() != null ? !getCompanies().equals(that.getCompanies()) : that.getCompanies() != null) {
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
      // Arrays.hashCode hashes the elements in order, so arrays with equal contents give the same
      // value.
      result = 31 * result + Arrays.hashCode(getCompanies());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGasStationsMapFragmentToOilCompanyFilterFragment(actionId=" + getActionId() + "){"
          + "companies=" + getCompanies()
          + "}";
    }
  }
}
