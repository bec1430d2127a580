/*
 * Describes the two navigation requests from the routes list: one to the route screen with an
 * optional route id, and one to the filter screen with a required RouteFilter. Factories return
 * action objects that store their arguments in a private map. getActionId picks the destination
 * and getArguments packs the map into a Bundle. The route action writes route_id as 0 when no id
 * was set, while the filter action demands its argument when it is created.
 */
package com.quavibex.apetamcor.fragments.routes;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.RouteFilter;

import java.io.Serializable;
import java.util.HashMap;

public class RoutesFragmentDirections {
    private RoutesFragmentDirections() {
    }

    /**
     * Starts with no route id, so getRouteId and getArguments report 0 until setRouteId is called.
     */
    public static ActionRoutesFragmentToRouteFragment actionRoutesFragmentToRouteFragment() {
        return new ActionRoutesFragmentToRouteFragment();
    }

    public static ActionRoutesFragmentToRoutesFilterFragment actionRoutesFragmentToRoutesFilterFragment(
            @NonNull RouteFilter filter) {
        return new ActionRoutesFragmentToRoutesFilterFragment(filter);
    }

    public static class ActionRoutesFragmentToRoutesFilterFragment implements NavDirections {
        /**
         * Raw map holding only the "filter" argument, stored by reference.
         */
        private final HashMap arguments = new HashMap();

        private ActionRoutesFragmentToRoutesFilterFragment(
                @NonNull RouteFilter filter) {
            // The @NonNull annotation is not enforced at runtime, so null is rejected here with
            // IllegalArgumentException.
            if (filter == null) {
                throw new IllegalArgumentException(
                        "Argument \"filter\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("filter", filter);
        }

        @NonNull
        public ActionRoutesFragmentToRoutesFilterFragment setFilter(@NonNull RouteFilter filter) {
            if (filter == null) {
                throw new IllegalArgumentException(
                        "Argument \"filter\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("filter", filter);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("filter")) {
                RouteFilter filter = (RouteFilter) arguments.get("filter");
                // Parcelable storage is tried first and Serializable is the fallback. A type that
                // is neither throws UnsupportedOperationException when the Bundle is built, not
                // when the action is created.
                if (Parcelable.class.isAssignableFrom(RouteFilter.class)
                        || filter == null) {
                    __outBundle.putParcelable("filter", Parcelable.class.cast(filter));
                } else if (Serializable.class.isAssignableFrom(RouteFilter.class)) {
                    __outBundle.putSerializable("filter", Serializable.class.cast(filter));
                } else {
                    throw new UnsupportedOperationException(RouteFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public RouteFilter getFilter() {
            // Non-null, because both the constructor and setFilter reject null.
            return (RouteFilter) arguments.get("filter");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionRoutesFragmentToRoutesFilterFragment that = (ActionRoutesFragmentToRoutesFilterFragment) object;
            if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
                return false;
            }
            // Delegates to RouteFilter.equals, so equality depends on how that class defines it.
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
            // Combines the filter hash with the action id, so the same filter under another action
            // hashes differently.
            result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionRoutesFragmentToRoutesFilterFragment(actionId=" + getActionId() + "){"
                    + "filter=" + getFilter()
                    + "}";
        }

        @Override
        public int getActionId() {
            // Destination id for this action; the filter travels only in getArguments.
            return R.id.action_routesFragment_to_routesFilterFragment;
        }
    }

    public static class ActionRoutesFragmentToRouteFragment implements NavDirections {
        /**
         * Empty until setRouteId is called, because this action has no required arguments.
         */
        private final HashMap arguments = new HashMap();

        private ActionRoutesFragmentToRouteFragment() {
        }

        @NonNull
        public ActionRoutesFragmentToRouteFragment setRouteId(long routeId) {
            // Autoboxes the id to a Long, which getArguments and getRouteId unbox later.
            this.arguments.put("route_id", routeId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // The else branch writes 0L so the receiver always finds route_id; for example,
            // actionRoutesFragmentToRouteFragment() with no setter yields route_id = 0.
            if (arguments.containsKey("route_id")) {
                long routeId = (long) arguments.get("route_id");
                __outBundle.putLong("route_id", routeId);
            } else {
                __outBundle.putLong("route_id", 0L);
            }
            return __outBundle;
        }

        @SuppressWarnings("unchecked")
        public long getRouteId() {
            // Falls back to 0L when the key is absent, matching getArguments.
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
            ActionRoutesFragmentToRouteFragment that = (ActionRoutesFragmentToRouteFragment) object;
            // An action with no id and one with setRouteId(0) differ here, even though both report
            // 0.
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
            // Folds the 64-bit id into an int by XORing its high half into its low half, so the
            // two cases above hash alike.
            result = 31 * result + (int) (getRouteId() ^ (getRouteId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionRoutesFragmentToRouteFragment(actionId=" + getActionId() + "){"
                    + "routeId=" + getRouteId()
                    + "}";
        }

        @Override
        public int getActionId() {
            // Destination id for this action, paired with the route_id Bundle from getArguments.
            return R.id.action_routesFragment_to_routeFragment;
        }
    }
}
