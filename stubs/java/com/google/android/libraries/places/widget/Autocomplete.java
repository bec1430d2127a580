// Stands in for the Places SDK's Autocomplete (the served SDK dropped this widget, and the real
// service needs Google's servers): the intent opens this stand-in's AutocompleteActivity, which
// searches a table of Spanish places shipped with it.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_INITIAL_QUERY = "places.initial_query";
    static final String EXTRA_COUNTRY = "places.country";
    static final String EXTRA_PLACE = "places.place";
    static final String EXTRA_STATUS = "places.status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    /**
     * Both modes open the same plain screen here.
     */
    public static class IntentBuilder {

        private final List<Place.Field> fields;
        private String initialQuery;
        private String country;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public IntentBuilder setInitialQuery(String initialQuery) {
            this.initialQuery = initialQuery;
            return this;
        }

        /**
         * Two-letter country code; only places of that country are offered.
         */
        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Intent build(Context context) {
            String[] names = new String[fields.size()];
            for (int i = 0; i < fields.size(); i++) names[i] = fields.get(i).name();
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_FIELDS, names)
                    .putExtra(EXTRA_INITIAL_QUERY, initialQuery)
                    .putExtra(EXTRA_COUNTRY, country);
        }
    }
}
