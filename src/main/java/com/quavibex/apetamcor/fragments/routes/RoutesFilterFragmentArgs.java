/*
 * Carries the single required RouteFilter argument into the filter screen and converts it between
 * a Bundle, a SavedStateHandle and this typed wrapper. fromBundle and fromSavedStateHandle read
 * the "filter" key and throw when it is missing or null. toBundle and toSavedStateHandle write it
 * back, trying Parcelable storage before Serializable. The Builder creates or copies the same kind
 * of argument map and produces new instances, so the wrapper itself exposes no setters.
 */
package com.quavibex.apetamcor.fragments.routes;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.quavibex.apetamcor.filters.RouteFilter;

import java.io.Serializable;
import java.util.HashMap;

public class RoutesFilterFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; it holds only "filter".
     */
    private final HashMap arguments = new HashMap();

    /**
     * Empty instance, filled only by the two static readers before they return it.
     */
    private RoutesFilterFragmentArgs() {
    }

    private RoutesFilterFragmentArgs(HashMap argumentsMap) {
        // Copies the map entries, so later Builder changes do not reach this instance, though the
        // RouteFilter object itself is shared by reference.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static RoutesFilterFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RoutesFilterFragmentArgs __result = new RoutesFilterFragmentArgs();
        // Gives the Bundle this app's class loader so it can unmarshal a RouteFilter when get is
        // called.
        bundle.setClassLoader(RoutesFilterFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("filter")) {
            // Runtime type check: RouteFilter must be Parcelable or Serializable to live in a
            // Bundle, otherwise UnsupportedOperationException is thrown.
            if (Parcelable.class.isAssignableFrom(RouteFilter.class) || Serializable.class.isAssignableFrom(RouteFilter.class)) {
                // Bundle.get returns the value whether it was stored as a Parcelable or as a
                // Serializable.
                RouteFilter filter = (RouteFilter) bundle.get("filter");
                if (filter == null) {
                    throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("filter", filter);
            } else {
                throw new UnsupportedOperationException(RouteFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // The argument has no default, so a Bundle without "filter" fails here instead of
            // yielding a null filter.
            throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static RoutesFilterFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        RoutesFilterFragmentArgs __result = new RoutesFilterFragmentArgs();
        // Same rules as fromBundle, but the handle returns the stored object directly, so no class
        // loader step is needed.
        if (savedStateHandle.contains("filter")) {
            RouteFilter filter = savedStateHandle.get("filter");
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
    public RouteFilter getFilter() {
        // Never null here, because every path that builds an instance either rejects null or
        // copies a map that already holds a non-null filter.
        return (RouteFilter) arguments.get("filter");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("filter")) {
            RouteFilter filter = (RouteFilter) arguments.get("filter");
            // Parcelable is tested first, so a type that is both Parcelable and Serializable goes
            // in as a Parcelable.
            if (Parcelable.class.isAssignableFrom(RouteFilter.class) || filter == null) {
                __result.putParcelable("filter", Parcelable.class.cast(filter));
            } else if (Serializable.class.isAssignableFrom(RouteFilter.class)) {
                __result.putSerializable("filter", Serializable.class.cast(filter));
            } else {
                throw new UnsupportedOperationException(RouteFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("filter")) {
            RouteFilter filter = (RouteFilter) arguments.get("filter");
            // Same choice as toBundle: Parcelable first, then Serializable, otherwise an
            // exception.
            if (Parcelable.class.isAssignableFrom(RouteFilter.class) || filter == null) {
                __result.set("filter", Parcelable.class.cast(filter));
            } else if (Serializable.class.isAssignableFrom(RouteFilter.class)) {
                __result.set("filter", Serializable.class.cast(filter));
            } else {
                throw new UnsupportedOperationException(RouteFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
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
        RoutesFilterFragmentArgs that = (RoutesFilterFragmentArgs) object;
        if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
            return false;
        }
        // Delegates to RouteFilter.equals, so equality depends on how that class defines it.
        if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // A null filter would contribute 0, matching the null branch in equals.
        result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoutesFilterFragmentArgs{"
                + "filter=" + getFilter()
                + "}";
    }

    /**
     * Mutable builder over its own map; build snapshots that map into a new args object.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(@NonNull RouteFilter filter) {
            // The only Builder path that starts from a bare filter, so it rejects null just like
            // the readers.
            if (filter == null) {
                throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("filter", filter);
        }

        /**
         * Copies the other instance's map as is, so the filter it held carries over without a new
         * null check.
         */
        public Builder(@NonNull RoutesFilterFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public RoutesFilterFragmentArgs build() {
            // Each build copies the current map into a new instance, so two builds give
            // independent objects sharing the same RouteFilter.
            RoutesFilterFragmentArgs result = new RoutesFilterFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setFilter(@NonNull RouteFilter filter) {
            if (filter == null) {
                throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("filter", filter);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public RouteFilter getFilter() {
            return (RouteFilter) arguments.get("filter");
        }
    }
}
