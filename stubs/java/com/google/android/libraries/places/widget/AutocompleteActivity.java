// Stands in for the Places SDK's AutocompleteActivity (the served SDK dropped this widget, and
// the real service needs Google's servers). A plain screen built in code: a search field
// (android.R.id.edit) prefilled with the initial query, and below it a list (android.R.id.list)
// of the places in places/places.json whose name or address contains the typed text, ignoring
// case and accents. Each row is a TextView reading "name\naddress"; tapping one returns RESULT_OK
// with the Place. A table that cannot be read returns RESULT_ERROR with a Status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private JSONArray table;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            table = loadTable();
        } catch (IOException | JSONException e) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString())));
            finish();
            return;
        }
        EditText edit = new EditText(this);
        edit.setId(android.R.id.edit);
        edit.setSingleLine(true);
        edit.setText(getIntent().getStringExtra(Autocomplete.EXTRA_INITIAL_QUERY));
        edit.setSelection(edit.getText().length());
        list = new LinearLayout(this);
        list.setId(android.R.id.list);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        setContentView(root);
        // The list is filled before anything is typed, so an empty query shows the whole table.
        // The real widget shows no predictions until the user types.
        showPlaces(edit.getText().toString());
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPlaces(s.toString());
            }
        });
    }

    private JSONArray loadTable() throws IOException, JSONException {
        try (InputStream in = getClassLoader().getResourceAsStream("places/places.json")) {
            if (in == null) throw new IOException("places/places.json not found");
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("places");
        }
    }

    /**
     * An empty text lists every place of the requested country.
     */
    private void showPlaces(String text) {
        list.removeAllViews();
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        String wanted = fold(text.trim());
        // Every matching row is added, with no cap and no ranking, in the table's order. The real
        // widget shows a short, ranked list of predictions from the Places service.
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.optJSONObject(i);
            if (country != null && !country.equalsIgnoreCase(row.optString("country"))) continue;
            // Matching is a plain substring test on the folded name or address. The real widget
            // matches through the service, not by substring.
            if (!fold(row.optString("name")).contains(wanted) && !fold(row.optString("address")).contains(wanted)) continue;
            TextView item = new TextView(this);
            item.setText(row.optString("name") + "\n" + row.optString("address"));
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(clicked -> choose(row));
            list.addView(item);
        }
    }

    /**
     * Fields that were not asked for stay null, as with the real widget.
     */
    private void choose(JSONObject row) {
        List<String> fields = Arrays.asList(getIntent().getStringArrayExtra(Autocomplete.EXTRA_FIELDS));
        List<AddressComponent> components = new ArrayList<>();
        if (!row.optString("locality").isEmpty()) {
            components.add(new AddressComponent(row.optString("locality"), row.optString("locality"), Arrays.asList("locality", "political")));
        }
        components.add(new AddressComponent(row.optString("province_name"), row.optString("province"), Arrays.asList("administrative_area_level_2", "political")));
        components.add(new AddressComponent(row.optString("community_name"), row.optString("community"), Arrays.asList("administrative_area_level_1", "political")));
        components.add(new AddressComponent(row.optString("country_name"), row.optString("country"), Arrays.asList("country", "political")));
        Place place = new Place(
                fields.contains(Place.Field.ID.name()) ? row.optString("id") : null,
                fields.contains(Place.Field.NAME.name()) ? row.optString("name") : null,
                fields.contains(Place.Field.ADDRESS.name()) ? row.optString("address") : null,
                fields.contains(Place.Field.LAT_LNG.name()) ? new LatLng(row.optDouble("lat"), row.optDouble("lng")) : null,
                fields.contains(Place.Field.ADDRESS_COMPONENTS.name()) ? new AddressComponents(components) : null);
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place).putExtra(Autocomplete.EXTRA_STATUS, Status.RESULT_SUCCESS));
        finish();
    }

    /**
     * Lower case without accents, so "avila" finds "Ávila".
     */
    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
