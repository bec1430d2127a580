/*
 * Lists the user's favorite gas stations and keeps that list in sync with Realm. A live Realm
 * result feeds the adapter, and a change listener pushes every database change to it. Each time
 * the filter screen stores a filter under gas_station_filter in the back stack entry's saved
 * state, the query is rebuilt and the result and listener are swapped. After the view is created,
 * a network request upserts the favorites into Realm, which fires the listener and refreshes the
 * list. A station id passed in a notification extra sends the user straight to the map.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.GasStationAdapter;
import com.quavibex.apetamcor.filters.GasStationFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.listeners.GasStationListener;
import com.quavibex.apetamcor.models.GasStation;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.util.GeneralItemDecoration;
import com.quavibex.apetamcor.util.NetworkManager;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasStationsFragment extends BaseFragment implements GasStationListener {

    private Button btn_filter, btn_search;
    private RecyclerView rcv_gas_stations;

    private GasStationAdapter adapter;
    /**
     * Starts empty and is replaced by the last non-null filter received, so reopening the filter
     * screen shows the current choices.
     */
    private GasStationFilter filter = new GasStationFilter();
    /**
     * Live Realm result; whichever instance is current is the one whose listener updates the
     * adapter.
     */
    private RealmResults<GasStation> gasStations;
    private User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getAuthUser();

        adapter = new GasStationAdapter(context, this);

        gasStations = realm.where(GasStation.class).equalTo("user_favorite", true).findAll();
        adapter.setGasStations(gasStations);
        // Keeps the adapter in step with inserts, updates and deletes of favorite stations,
        // including those caused by the network refresh.
        gasStations.addChangeListener(gasStations -> adapter.setGasStations(gasStations));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_gas_stations, container, false);

        btn_filter = view.findViewById(R.id.btn_filter);
        btn_search = view.findViewById(R.id.btn_search);
        rcv_gas_stations = view.findViewById(R.id.rcv_gas_stations);

        btn_filter.setOnClickListener(v -> {
            // Passes the current filter so the filter screen opens with its existing selections.
            navController.navigate(GasStationsFragmentDirections.actionGasStationsFragmentToGasStationFilterFragment(filter));
        });

        btn_search.setOnClickListener(v -> {
            navController.navigate(R.id.action_gasStationsFragment_to_gasStationsMapFragment);
        });

        rcv_gas_stations.setAdapter(adapter);
        rcv_gas_stations.setLayoutManager(new LinearLayoutManager(context));
        rcv_gas_stations.addItemDecoration(new GeneralItemDecoration(context, R.dimen.list_item_spacing, R.dimen.bottom_spacing));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A notification can start the activity with a string of station ids; in that case the
        // user is sent to the map showing those stations.
        if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().getString("last_gas_station_notification") != null) {
            String gasStationsIds = activity.getIntent().getExtras().getString("last_gas_station_notification");
            // The extra is removed before navigating, so recreating this view does not open the
            // map a second time.
            activity.getIntent().removeExtra("last_gas_station_notification");

            navController.navigate(GasStationsFragmentDirections.actionGasStationsFragmentToGasStationsMapFragment().setGasStations(gasStationsIds));
        }

        NavBackStackEntry navBackStackEntry = navController.getCurrentBackStackEntry();
        SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();

        // Observed with the view's lifecycle, so the observer is detached when the view is
        // destroyed and added again when it is recreated.
        savedStateHandle.<GasStationFilter>getLiveData("gas_station_filter").observe(getViewLifecycleOwner(), new Observer<GasStationFilter>() {
            @Override
            public void onChanged(GasStationFilter filter) {
                // Always starts from all favorites; a null filter therefore resets the list while
                // keeping the previous filter field.
                RealmQuery<GasStation> query = realm.where(GasStation.class).equalTo("user_favorite", true);

                if (filter != null) {

                    GasStationsFragment.this.filter = filter;

                    if (filter.getAutonomous_community() != null) {
                        // Region and province names are upper-cased with Locale.ROOT so the result
                        // does not depend on the device's language, then matched against the
                        // stored fields.
                        query.and().like("CCAA", filter.getAutonomous_community().getName().toUpperCase(Locale.ROOT));
                    }

                    if (filter.getProvince() != null) {
                        query.and().like("Provincia", filter.getProvince().getName().toUpperCase(Locale.ROOT));
                    }

                    if (filter.getCompany() != null) {
                        // The company code is compared without regard to case.
                        query.and().equalTo("Proveedor", filter.getCompany().getApp_code(), Case.INSENSITIVE);
                    }
                }

                Log.e("GasStation", query.getDescription());
                // Detaches the old result's listeners before replacing it, so the old query cannot
                // push its rows into the adapter afterwards.
                gasStations.removeAllChangeListeners();
                gasStations = query.findAll();
                gasStations.addChangeListener(gasStations -> adapter.setGasStations(gasStations)     );
                // Pushed at once, because the new result's listener fires only on later changes.
                adapter.setGasStations(gasStations);
            }
        });

        getFavoriteGasStations();
    }

    @Override
    public void onResume() {
        super.onResume();

        mainListener.resetToolbar();
    }

    @Override
    public void onGasStationSelected(GasStation gasStation) {
        Bundle args = new Bundle();
        // Same key that the detail screen reads in its onCreate.
        args.putLong("gas_station_id", gasStation.getId_estacion());

        navController.navigate(R.id.action_gasStationsFragment_to_gasStationFragment, args);
    }

    private void getFavoriteGasStations() {
        try {

            JSONObject params = new JSONObject();

            JSONObject filter_by = new JSONObject();
            // Requests details for every station id the user has saved.
            filter_by.put("ids", new JSONArray(user.getGasStationIds()));
            params.put("filter_by", filter_by);

            Log.e("GasStation", params.toString());

            NetworkManager.post("https://api.fuel-stations.example/gas-stations/list",
                    params,
                    response -> {
                        // Upserts the returned array; if the gasstations key is missing or not an
                        // array, optJSONArray returns null rather than throwing.
                        realm.executeTransaction(realm -> realm.createOrUpdateAllFromJson(GasStation.class, response.optJSONArray("gasstations")));
                    },
                    error -> Log.e("GasStation", error.toString())
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
