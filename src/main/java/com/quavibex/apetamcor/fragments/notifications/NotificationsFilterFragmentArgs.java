/*
 * Carries the one required NotificationFilter argument into the filter screen and converts it to
 * and from a Bundle or SavedStateHandle under the key filter. fromBundle and fromSavedStateHandle
 * check that the value is present and non-null before storing it in the untyped arguments map, and
 * getFilter casts it back out. The to methods write it as Parcelable when the class is Parcelable,
 * otherwise as Serializable. Builder offers a mutable path to the same map, either copied from
 * existing args or started from a filter.
 */
package com.quavibex.apetamcor.fragments.notifications;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.quavibex.apetamcor.filters.NotificationFilter;

import java.io.Serializable;
import java.util.HashMap;

public class NotificationsFilterFragmentArgs implements NavArgs {
  /**
   * Untyped map keyed by argument name; the only key used is filter, and every reader casts the
   * value back to NotificationFilter.
   */
  private final HashMap arguments = new HashMap();

  private NotificationsFilterFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private NotificationsFilterFragmentArgs(HashMap argumentsMap) {
    // Entries are copied, so later changes to the builder's map do not reach this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NotificationsFilterFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NotificationsFilterFragmentArgs __result = new NotificationsFilterFragmentArgs();
    // The class loader is set before reading so the Bundle can unmarshal the app's own
    // NotificationFilter class.
    bundle.setClassLoader(NotificationsFilterFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("filter")) {
      NotificationFilter filter;
      // Reading is allowed only when NotificationFilter is Parcelable or Serializable, since
      // otherwise it cannot travel in a Bundle.
      if (Parcelable.class.isAssignableFrom(NotificationFilter.class) || Serializable.class.isAssignableFrom(NotificationFilter.class)) {
        filter = (NotificationFilter) bundle.get("filter");
      } else {
        throw new UnsupportedOperationException(NotificationFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but mapped to null is rejected just like a missing key, with a
      // different message.
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("filter", filter);
    } else {
      throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NotificationsFilterFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    NotificationsFilterFragmentArgs __result = new NotificationsFilterFragmentArgs();
    if (savedStateHandle.contains("filter")) {
      NotificationFilter filter;
      // No type check is needed here because SavedStateHandle hands back the stored object and the
      // assignment casts it.
      filter = savedStateHandle.get("filter");
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("filter", filter);
    } else {
      throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public NotificationFilter getFilter() {
    // The cast is needed because the map is raw; every construction path either stores a non-null
    // filter or throws.
    return (NotificationFilter) arguments.get("filter");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("filter")) {
      NotificationFilter filter = (NotificationFilter) arguments.get("filter");
      // A null filter is routed to putParcelable, which stores null under the key instead of
      // failing in the Serializable branch.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("filter")) {
      NotificationFilter filter = (NotificationFilter) arguments.get("filter");
      // Mirrors toBundle in the same Parcelable-first order, so both forms hold the same kind of
      // value.
      if (Parcelable.class.isAssignableFrom(NotificationFilter.class) || filter == null) {
        __result.set("filter", Parcelable.class.cast(filter));
      } else if (Serializable.class.isAssignableFrom(NotificationFilter.class)) {
        __result.set("filter", Serializable.class.cast(filter));
      } else {
        throw new UnsupportedOperationException(NotificationFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    NotificationsFilterFragmentArgs that = (NotificationsFilterFragmentArgs) object;
    // Presence is compared first, so args with and without a filter key never match even when both
    // getters would return null.
    if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
      return false;
    }
    if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With a filter whose hashCode is h the result is 31 + h; with no filter it is 31.
    result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NotificationsFilterFragmentArgs{"
        + "filter=" + getFilter()
        + "}";
  }

  /**
   * The builder keeps its own map, so edits made before build() never change an existing args
   * instance.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull NotificationsFilterFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull NotificationFilter filter) {
      // Null is rejected at construction, so build() always yields args whose getFilter is
      // non-null.
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
    }

    @NonNull
    public NotificationsFilterFragmentArgs build() {
      NotificationsFilterFragmentArgs result = new NotificationsFilterFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFilter(@NonNull NotificationFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NotificationFilter getFilter() {
      return (NotificationFilter) arguments.get("filter");
    }
  }
}
