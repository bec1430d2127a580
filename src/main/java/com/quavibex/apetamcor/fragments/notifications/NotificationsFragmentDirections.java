/*
 * Provides the navigation actions from the notifications screen as NavDirections objects, each
 * pairing an action id with an argument Bundle. Static factories create them. The filter action
 * requires a NotificationFilter, the gas station map action takes an optional string set
 * afterwards, and the documents action has no arguments. Each action keeps its arguments in an
 * untyped map and builds a new Bundle from it on every getArguments call. Equality covers both the
 * arguments and the action id.
 */
package com.quavibex.apetamcor.fragments.notifications;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.NotificationFilter;

import java.io.Serializable;
import java.util.HashMap;

public class NotificationsFragmentDirections {
  /**
   * Private, so the class serves only as a holder for the static factories.
   */
  private NotificationsFragmentDirections() {
  }

  @NonNull
  public static ActionNotificationsFragmentToGasStationsMapFragment actionNotificationsFragmentToGasStationsMapFragment(
      ) {
    return new ActionNotificationsFragmentToGasStationsMapFragment();
  }

  @NonNull
  public static ActionNotificationsFragmentToNotificationsFilterFragment actionNotificationsFragmentToNotificationsFilterFragment(
      @NonNull NotificationFilter filter) {
    return new ActionNotificationsFragmentToNotificationsFilterFragment(filter);
  }

  @NonNull
  public static NavDirections actionNotificationsFragmentToDocumentsFragment() {
    // No arguments are needed, so ActionOnlyNavDirections supplies just the action id.
    return new ActionOnlyNavDirections(R.id.action_notificationsFragment_to_documentsFragment);
  }

  public static class ActionNotificationsFragmentToGasStationsMapFragment implements NavDirections {
    /**
     * Empty until setGasStations is called; getArguments still writes the key in that case.
     */
    private final HashMap arguments = new HashMap();

    private ActionNotificationsFragmentToGasStationsMapFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionNotificationsFragmentToGasStationsMapFragment setGasStations(String gasStations) {
      this.arguments.put("gas_stations", gasStations);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The Bundle always contains gas_stations, holding null when unset, so the destination never
      // sees a missing key.
      if (arguments.containsKey("gas_stations")) {
        String gasStations = (String) arguments.get("gas_stations");
        __result.putString("gas_stations", gasStations);
      } else {
        __result.putString("gas_stations", null);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_notificationsFragment_to_gasStationsMapFragment;
    }

    @SuppressWarnings("unchecked")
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
      ActionNotificationsFragmentToGasStationsMapFragment that = (ActionNotificationsFragmentToGasStationsMapFragment) object;
      if (arguments.containsKey("gas_stations") != that.arguments.containsKey("gas_stations")) {
        return false;
      }
      // Two nulls count as equal; a set value is compared with equals.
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
      // With a gasStations hash h and action id a, the result is 31 * (31 + h) + a; an unset value
      // puts 0 in place of h.
      result = 31 * result + (getGasStations() != null ? getGasStations().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNotificationsFragmentToGasStationsMapFragment(actionId=" + getActionId() + "){"
          + "gasStations=" + getGasStations()
          + "}";
    }
  }

  /**
   * The filter argument is required, so this action can only be created through the factory that
   * takes one.
   */
  public static class ActionNotificationsFragmentToNotificationsFilterFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNotificationsFragmentToNotificationsFilterFragment(
        @NonNull NotificationFilter filter) {
      // Null is rejected up front, so getArguments from this path always has a filter to encode.
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionNotificationsFragmentToNotificationsFilterFragment setFilter(
        @NonNull NotificationFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      // Replaces the stored filter and returns this for chaining.
      this.arguments.put("filter", filter);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Parcelable is tried first and Serializable second; the filter screen's fromBundle reads
      // either form with a plain get.
      if (arguments.containsKey("filter")) {
        NotificationFilter filter = (NotificationFilter) arguments.get("filter");
        if (Parcelable.class.isAssignableFrom(NotificationFilter.class) || filter == null) {
          __result.putParcelable("filter", Parcelable.class.cast(filter));
        } else if (Serializable.class.isAssignableFrom(NotificationFilter.class)) {
          __result.putSerializable("filter", Serializable.class.cast(filter));
        } else {
          throw new UnsupportedOperationException(NotificationFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Id of the navigation graph action that leads to the filter screen; navigate uses it to
      // find the destination.
      return R.id.action_notificationsFragment_to_notificationsFilterFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NotificationFilter getFilter() {
      return (NotificationFilter) arguments.get("filter");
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
      ActionNotificationsFragmentToNotificationsFilterFragment that = (ActionNotificationsFragmentToNotificationsFilterFragment) object;
      if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
        return false;
      }
      // Filters are compared with NotificationFilter.equals, so actions built from equal but
      // distinct filter objects are equal.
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
      // Same scheme as the gas station action: 31 * (31 + filter hash) + action id.
      result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNotificationsFragmentToNotificationsFilterFragment(actionId=" + getActionId() + "){"
          + "filter=" + getFilter()
          + "}";
    }
  }
}
