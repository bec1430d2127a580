/*
 * Holds the single route_id navigation argument of the route screen and converts it to and from a
 * Bundle and a SavedStateHandle, with a Builder for creating it. When route_id is absent,
 * fromBundle and fromSavedStateHandle store 0 and toBundle and toSavedStateHandle write 0, so
 * every form read from or handed to the screen carries a value.
 */
package com.quavibex.apetamcor.fragments.routes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RouteFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; route_id, stored as a boxed Long, is the only key used.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private RouteFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private RouteFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static RouteFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RouteFragmentArgs __result = new RouteFragmentArgs();
        bundle.setClassLoader(RouteFragmentArgs.class.getClassLoader());
        // A bundle without the key still gets route_id stored as 0, so the key is always present
        // after fromBundle.
        if (bundle.containsKey("route_id")) {
            long routeId;
            routeId = bundle.getLong("route_id");
            __result.arguments.put("route_id", routeId);
        } else {
            __result.arguments.put("route_id", 0L);
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static RouteFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        RouteFragmentArgs __result = new RouteFragmentArgs();
        // Same default as fromBundle when the handle lacks the key.
        if (savedStateHandle.contains("route_id")) {
            long routeId;
            routeId = savedStateHandle.get("route_id");
            __result.arguments.put("route_id", routeId);
        } else {
            __result.arguments.put("route_id", 0L);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getRouteId() {
        // The containsKey check covers args built by a Builder that never set the id.
        return arguments.containsKey("route_id") ? (long) arguments.get("route_id") : 0L;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is written even when absent, so a round trip always yields route_id.
        if (arguments.containsKey("route_id")) {
            long routeId = (long) arguments.get("route_id");
            __result.putLong("route_id", routeId);
        } else {
            __result.putLong("route_id", 0L);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("route_id")) {
            long routeId = (long) arguments.get("route_id");
            __result.set("route_id", routeId);
        } else {
            __result.set("route_id", 0L);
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
        RouteFragmentArgs that = (RouteFragmentArgs) object;
        // Both objects must have or lack the key and report the same id; an absent key reads as 0,
        // so the key check keeps a missing id from equaling an explicit 0.
        if (arguments.containsKey("route_id") != that.arguments.containsKey("route_id")) {
            return false;
        }
        if (getRouteId() != that.getRouteId()) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
        int result = 1;
        // Folds the 64-bit id into an int by XOR of its high and low halves; for id 5 the result
        // is 31 + 5 = 36.
        result = 31 * result + (int)(getRouteId() ^ (getRouteId() >>> 32));
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String toString() {
        return "RouteFragmentArgs{"
                + "routeId=" + getRouteId()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull RouteFragmentArgs original) {
            // Copies the entries, so later setRouteId calls leave the source args unchanged.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public RouteFragmentArgs build() {
            // The constructor copies the map, so changing the builder afterwards does not affect
            // instances already built.
            RouteFragmentArgs result = new RouteFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setRouteId(long routeId) {
            this.arguments.put("route_id", routeId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public long getRouteId() {
            return arguments.containsKey("route_id") ? (long) arguments.get("route_id") : 0L;
        }
    }
}
