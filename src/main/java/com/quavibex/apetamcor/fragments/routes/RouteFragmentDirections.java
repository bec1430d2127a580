/*
 * Builds the navigation requests that leave the route screen: one toward the oil-company filter
 * carrying an array of companies, and one toward a gas-station screen carrying a station id. Each
 * static factory returns an action object that keeps its arguments in a private map under the
 * Bundle key names. The navigation controller reads getActionId to find the destination and
 * getArguments to get the Bundle it hands over. Setters write into that same map and return the
 * object, so calls can be chained before navigating.
 */
package com.quavibex.apetamcor.fragments.routes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.models.GasStationCompany;

import java.util.Arrays;
import java.util.HashMap;

public class RouteFragmentDirections {
    /**
     * Private constructor, so the class serves only as a holder for the static factory methods.
     */
    private RouteFragmentDirections() {
    }

    /**
     * A null array makes the action constructor throw IllegalArgumentException; an empty array is
     * accepted and passed on as is.
     */
    public static ActionRouteFragmentToOilCompanyFilterFragment actionRouteFragmentToOilCompanyFilterFragment(
            @NonNull GasStationCompany[] companies) {
        return new ActionRouteFragmentToOilCompanyFilterFragment(companies);
    }

    /**
     * Any long is accepted, including zero or a negative value, because the id is stored without
     * any check.
     */
    public static ActionRouteFragmentToGasStationFragment actionRouteFragmentToGasStationFragment(
            long gasStationId) {
        return new ActionRouteFragmentToGasStationFragment(gasStationId);
    }

    public static class ActionRouteFragmentToOilCompanyFilterFragment implements NavDirections {
        /**
         * Raw map keyed by argument name; here it holds only the companies array, stored by
         * reference.
         */
        private final HashMap arguments = new HashMap();

        private ActionRouteFragmentToOilCompanyFilterFragment(
                @NonNull GasStationCompany[] companies) {
            // The @NonNull annotation is not enforced at runtime, so this explicit check turns a
            // null into an immediate IllegalArgumentException instead of a later failure.
            if (companies == null) {
                throw new IllegalArgumentException(
                        "Argument \"companies\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("companies", companies);
        }

        @NonNull
        public ActionRouteFragmentToOilCompanyFilterFragment setCompanies(
                @NonNull GasStationCompany[] companies) {
            if (companies == null) {
                throw new IllegalArgumentException(
                        "Argument \"companies\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("companies", companies);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // The key is always present after construction, so the array is always written.
            // putParcelableArray accepting this array means GasStationCompany is Parcelable.
            if (arguments.containsKey("companies")) {
                GasStationCompany[] companies = (GasStationCompany[]) arguments.get("companies");
                __outBundle.putParcelableArray("companies", companies);
            }
            return __outBundle;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public GasStationCompany[] getCompanies() {
            // Cast back from the raw map; non-null because both the constructor and the setter
            // reject null.
            return (GasStationCompany[]) arguments.get("companies");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionRouteFragmentToOilCompanyFilterFragment that = (ActionRouteFragmentToOilCompanyFilterFragment) object;
            if (arguments.containsKey("companies") != that.arguments.containsKey("companies")) {
                return false;
            }
            // For arrays, Object.equals compares identity, so this check passes only when both
            // actions hold the same array instance.
            if (getCompanies() != null ? !getCompanies().equals(that.getCompanies())
                    : that.getCompanies() != null) {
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
            // Arrays.hashCode folds over the element hashes, and a null array contributes 0.
            result = 31 * result + Arrays.hashCode(getCompanies());
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionRouteFragmentToOilCompanyFilterFragment(actionId=" + getActionId() + "){"
                    + "companies=" + getCompanies()
                    + "}";
        }

        @Override
        public int getActionId() {
            // Destination comes from the generated R id of this navigation action, not from the
            // arguments.
            return R.id.action_routeFragment_to_oilCompanyFilterFragment;
        }
    }

    public static class ActionRouteFragmentToGasStationFragment implements NavDirections {
        /**
         * Holds the id as a boxed Long under "gas_station_id".
         */
        private final HashMap arguments = new HashMap();

        private ActionRouteFragmentToGasStationFragment(
                long gasStationId) {
            // Autoboxes the long; the key is set here, so it is always present afterwards.
            this.arguments.put("gas_station_id", gasStationId);
        }

        @NonNull
        public ActionRouteFragmentToGasStationFragment setGasStationId(long gasStationId) {
            this.arguments.put("gas_station_id", gasStationId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("gas_station_id")) {
                // Unboxes the stored Long; the constructor always sets the key, so this branch is
                // always taken.
                long gasStationId = (long) arguments.get("gas_station_id");
                __outBundle.putLong("gas_station_id", gasStationId);
            }
            return __outBundle;
        }

        @SuppressWarnings("unchecked")
        public long getGasStationId() {
            // Unboxing would throw NullPointerException on a missing key, which cannot happen
            // because the constructor always puts it.
            return (long) arguments.get("gas_station_id");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionRouteFragmentToGasStationFragment that = (ActionRouteFragmentToGasStationFragment) object;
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
            // Folds the 64-bit id into an int by XORing its high half into its low half; for
            // example, id 1 gives 1, and id 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
            result = 31 * result + (int) (getGasStationId() ^ (getGasStationId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionRouteFragmentToGasStationFragment(actionId=" + getActionId() + "){"
                    + "gasStationId=" + getGasStationId()
                    + "}";
        }

        @Override
        public int getActionId() {
            // Destination id of this action, used by the navigation controller together with
            // getArguments.
            return R.id.action_routeFragment_to_gasStationFragment;
        }
    }
}
