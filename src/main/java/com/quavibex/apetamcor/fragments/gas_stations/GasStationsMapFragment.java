/*
 * Shows gas stations from the local Realm store both as map markers and as a list, switched by a
 * button. onCreate opens a live query for stations with a non-empty Proveedor, and its change
 * listener redraws markers and the list. Once the map is loaded, the camera is fitted to the
 * stations passed as an argument or centred on a known location. From then on, each camera idle
 * posts the visible region to the server and upserts the reply into Realm, which fires that
 * listener. The filter screen returns chosen companies under "oil_company", which rebuilds the
 * query, and EventBus location events supply a position when none was stored.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavDirections;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.GasStationAdapter;
import com.quavibex.apetamcor.events.LocationEvent;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.listeners.GasStationListener;
import com.quavibex.apetamcor.models.GasStation;
import com.quavibex.apetamcor.models.GasStationCompany;
import com.quavibex.apetamcor.util.GeneralItemDecoration;
import com.quavibex.apetamcor.util.Helpers;
import com.quavibex.apetamcor.util.NetworkManager;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class GasStationsMapFragment extends BaseFragment implements GasStationListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLoadedCallback {

    /**
     * Starts at 14 and is overwritten with the camera zoom on every idle fetch, so a later
     * re-centre on the location keeps the user's last zoom.
     */
    private float zoom = 14.0f;
    private Location location;
    /**
     * Built from the gas_stations argument in onCreate; when non-null, onMapLoaded fits the camera
     * to it instead of centring on the location.
     */
    private LatLngBounds bounds;
    /**
     * Companies last returned by the filter screen, sent back to it as its companies argument;
     * empty means no company filter.
     */
    private List<GasStationCompany> filters = new ArrayList<>();

    private Button btn_view;
    private Button btn_oil_company;
    private GoogleMap googleMap;
    private GasStationAdapter adapter;
    private RecyclerView rcv_gas_stations;
    private SharedPreferences preferences;
    /**
     * The one live result set read by the list adapter, the markers and marker-click lookups;
     * replaced each time a filter result arrives.
     */
    private RealmResults<GasStation> gasStations;
    private SupportMapFragment mapFragment;

    @Override
    public void onCreate(@Nullable Bundle saved_instance_state) {
        super.onCreate(saved_instance_state);
        bounds = getBounds();
        adapter = new GasStationAdapter(context, this);
        // Only stations with a non-null, non-empty Proveedor are kept.
        gasStations = realm.where(GasStation.class)
                .isNotNull("Proveedor")
                .notEqualTo("Proveedor", "")
                .findAll();
        preferences = context.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        adapter.setGasStations(gasStations);
        gasStations.addChangeListener(results -> setGasStationsInMap());
        // A stored position is restored only if the latitude key exists. The values were kept as
        // floats, so the coordinates carry float precision; a missing provider key gives a
        // Location with a null provider.
        if (preferences.contains("CURRENT_LOCATION_LATITUDE")) {
            location = new Location(preferences.getString("CURRENT_LOCATION_PROVIDER", null));
            location.setLatitude(preferences.getFloat("CURRENT_LOCATION_LATITUDE", 0.0f));
            location.setLongitude(preferences.getFloat("CURRENT_LOCATION_LONGITUDE", 0.0f));
            location.setAltitude(preferences.getFloat("CURRENT_LOCATION_ALTITUDE", 0.0f));
            location.setAccuracy(preferences.getFloat("CURRENT_LOCATION_ACCURACY", 0.0f));
        }
        // Returns at once without location permission, so it never prompts for permission itself.
        checkIfGpsEnabled();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saved_instance_state) {
        View view = inflater.inflate(R.layout.fragment_gas_stations_map, container, false);
        // The map is a child fragment of this one, so it is looked up through the child fragment
        // manager; getMapAsync later calls onMapReady.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        btn_view = view.findViewById(R.id.btn_view);
        btn_oil_company = view.findViewById(R.id.btn_oil_company);
        rcv_gas_stations = view.findViewById(R.id.rcv_gas_stations);
        mapFragment.getMapAsync(this);
        rcv_gas_stations.setLayoutManager(new LinearLayoutManager(context));
        rcv_gas_stations.setAdapter(adapter);
        rcv_gas_stations.addItemDecoration(new GeneralItemDecoration(context, R.dimen.list_item_spacing));
        btn_oil_company.setOnClickListener(clicked -> {
            // The current filters are passed as an array, which is empty when nothing is filtered.
            NavDirections action = GasStationsMapFragmentDirections.actionGasStationsMapFragmentToOilCompanyFilterFragment(filters.toArray(new GasStationCompany[0]));
            navController.navigate(action);
        });
        btn_view.setOnClickListener(clicked -> {
            // Activated means the list is shown and the map hidden, and the label names the view
            // the next click switches to. On the first click the button becomes activated, the
            // list appears, the map is hidden and the label reads view_map.
            btn_view.setActivated(!btn_view.isActivated());
            btn_view.setText(btn_view.isActivated() ? R.string.view_map : R.string.view_list);
            if (btn_view.isActivated()) {
                rcv_gas_stations.setVisibility(View.VISIBLE);
                mapFragment.getView().setVisibility(View.GONE);
            } else {
                rcv_gas_stations.setVisibility(View.GONE);
                mapFragment.getView().setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle saved_instance_state) {
        super.onViewCreated(view, saved_instance_state);
        // The filter screen sets "oil_company" on this entry's saved state handle. Because the
        // observer is bound to the view lifecycle, it is registered again on each new view, and
        // LiveData then delivers the last value again.
        SavedStateHandle savedStateHandle = navController.getCurrentBackStackEntry().getSavedStateHandle();
        savedStateHandle.<List<GasStationCompany>>getLiveData("oil_company").observe(getViewLifecycleOwner(), companies -> {
            // The query is rebuilt from the base conditions each time. A null list leaves filters
            // unchanged and shows all stations. An empty list shows all stations and the "all"
            // label. For two companies the query also requires Proveedor to be one of their app
            // codes, and the button shows both names joined by ", " on one line.
            RealmQuery<GasStation> query = realm.where(GasStation.class)
                    .isNotNull("Proveedor")
                    .notEqualTo("Proveedor", "");
            if (companies != null) {
                filters = companies;
                String[] gas_companies = new String[filters.size()];
                String[] gas_companies_names = new String[filters.size()];
                for (int i = 0; i < filters.size(); i++) {
                    gas_companies[i] = filters.get(i).getApp_code();
                    gas_companies_names[i] = filters.get(i).getNombre();
                }
                if (gas_companies.length > 0) {
                    query = query.and().in("Proveedor", gas_companies);
                    btn_oil_company.setSingleLine(true);
                    btn_oil_company.setText(TextUtils.join(", ", gas_companies_names));
                } else {
                    btn_oil_company.setSingleLine(false);
                    btn_oil_company.setText(R.string.oil_company_all);
                }
            }
            // The old results lose their listener before they are replaced; the new results need
            // their own, or later upserts would not redraw the markers.
            gasStations.removeAllChangeListeners();
            gasStations = query.findAll();
            gasStations.addChangeListener(results -> setGasStationsInMap());
            // The listener fires only on later changes, so the list and markers are refreshed here
            // for the new results.
            adapter.setGasStations(gasStations);
            setGasStationsInMap();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so location events arrive only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Action bar state is set on every resume, including a return from the detail or filter
        // screens.
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.search_gas_station);
        if (activity.getSupportActionBar() != null) activity.getSupportActionBar().show();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the request code of the location settings resolution started in
            // checkIfGpsEnabled. The outcome is only logged.
            case 100:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("LocationUpdate", "onActivityResult: GPS Enabled by user");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("LocationUpdate", "onActivityResult: User rejected GPS request");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGasStationSelected(GasStation gasStation) {
        Bundle bundle = new Bundle();
        bundle.putLong("gas_station_id", gasStation.getId_estacion());
        navController.navigate(R.id.action_gasStationsMapFragment_to_gasStationFragment, bundle);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The my-location layer and its button are turned on only with location permission; the
        // button lookup below works through the map fragment's own view.
        if (Helpers.checkLocationPermissions()) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Move the my-location button to the bottom of the map
            View locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // The top alignment is cleared first so that the bottom rule takes effect. setMargins
            // takes left, top, right and bottom in pixels, which leaves 180 on the right and 32 on
            // the bottom.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.setMargins(0, 0, 180, 32);
        }
        // Camera placement waits for the map-loaded callback, because fitting to bounds needs the
        // map laid out.
        this.googleMap.resetMinMaxZoomPreference();
        this.googleMap.setOnMapLoadedCallback(this);
        this.googleMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onMapLoaded() {
        // The padding comes from a dimension resource. The idle listener is set after the move, so
        // the first idle fetches stations for the fitted region; without bounds,
        // setGoogleMapLocation does both steps.
        if (bounds != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.map_spacing_bounds)));
            googleMap.setOnCameraIdleListener(this::getGasStations);
        } else setGoogleMapLocation();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tag is the station id set in setGasStationsInMap, looked up again in the current
        // results. For a station with a provider it navigates and returns false, which leaves the
        // map's default click handling in place. Otherwise it opens the info window itself and
        // returns true to consume the click.
        long gas_station_id = Long.valueOf(marker.getTag().toString());
        GasStation gasStation = gasStations.where().equalTo("id_estacion", gas_station_id).findFirst();
        if (gasStation != null && gasStation.getProveedor() != null && !gasStation.getProveedor().equals("")) {
            Bundle bundle = new Bundle();
            bundle.putLong("gas_station_id", gas_station_id);
            navController.navigate(R.id.action_gasStationsMapFragment_to_gasStationFragment, bundle);
        } else {
            marker.showInfoWindow();
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationEvent locationEvent) {
        // Only the first location is used, whether it came from preferences or an event, so later
        // fixes never move the camera.
        if (location == null) {
            location = locationEvent.getLocation();
            setGoogleMapLocation();
        }
    }

    /**
     * Reads the optional gas_stations argument, a JSON array of objects with CordX as latitude and
     * CordY as longitude. Returns null when the argument is absent or unparsable, and for an empty
     * array, since bounds need at least one point.
     */
    private LatLngBounds getBounds() {
        try {
            String gasStationsArg = GasStationsMapFragmentArgs.fromBundle(getArguments()).getGasStations();
            if (gasStationsArg != null) {
                JSONArray jsonGasStations = new JSONArray(gasStationsArg);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                Log.e("gas_stations", "" + jsonGasStations.length());
                for (int i = 0; i < jsonGasStations.length(); i++) {
                    JSONObject jsonObject = jsonGasStations.optJSONObject(i);
                    LatLng position = new LatLng(jsonObject.optDouble("CordX"), jsonObject.optDouble("CordY"));
                    Log.e("gas_stations", position.latitude+" "+position.longitude);
                    builder.include(position);
                }
                return jsonGasStations.length() > 0 ? builder.build() : null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void checkIfGpsEnabled() {
        // Both location permissions are required; without them no settings check runs.
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) return;
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(activity);
        client.checkLocationSettings(builder.build())
                .addOnCompleteListener(task -> {
                    try {
                        // getResult throws ApiException when the device settings do not meet the
                        // high-accuracy request; on success nothing further happens.
                        LocationSettingsResponse locationSettingsResponse = task.getResult(ApiException.class);
                    } catch (ApiException exception) {
                        // Only RESOLUTION_REQUIRED starts the system dialog; other failure codes
                        // are ignored.
                        if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Started from this fragment, so the result reaches its
                                // onActivityResult.
                                startIntentSenderForResult(resolvable.getResolution().getIntentSender(), 100, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException exc) {
                                Log.e("UpdateLocation", exc.toString());
                            } catch (ClassCastException exc) {
                                Log.e("UpdateLocation", exc.toString());
                            }
                        }
                    }
                });
    }

    private void setGoogleMapLocation() {
        // Does nothing until the map is ready; it is reached from onMapLoaded and from the first
        // location event. Without a location the camera stays put, but the idle listener is still
        // set so stations are fetched for the current view.
        if (googleMap != null) {
            if (location != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));
            }
            googleMap.setOnCameraIdleListener(this::getGasStations);
        }
    }

    private void getGasStations() {
        try {
            // Runs on every camera idle. The body has the form
            // {"filter_by":{"bounds":{"NE":{"lat","lng"},"SW":{"lat","lng"}}}}, taken from the
            // visible corners.
            zoom = googleMap.getCameraPosition().zoom;
            LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            JSONObject json = new JSONObject();
            JSONObject filterBy = new JSONObject();
            JSONObject bounds = new JSONObject();
            JSONObject NE = new JSONObject();
            JSONObject SW = new JSONObject();
            NE.put("lat", latLngBounds.northeast.latitude);
            NE.put("lng", latLngBounds.northeast.longitude);
            SW.put("lat", latLngBounds.southwest.latitude);
            SW.put("lng", latLngBounds.southwest.longitude);
            bounds.put("NE", NE);
            bounds.put("SW", SW);
            filterBy.put("bounds", bounds);
            json.put("filter_by", filterBy);
            Log.e("GasStations", json.toString());
            String URL = "https://api-app.example/gas-stations/list";
            // The reply's gasstations array is inserted or updated by primary key inside one
            // transaction. That write fires the results listener, which redraws the markers;
            // network errors are only logged.
            NetworkManager.post(URL, json, response -> {
                Log.e("GasStations", ""+response.optJSONArray("gasstations").length());
                realm.executeTransaction(realm -> realm.createOrUpdateAllFromJson(GasStation.class, response.optJSONArray("gasstations")));
            }, error -> Log.e("GasStations", error.toString()));
        } catch (JSONException e) {
            Log.e("GasStations", e.toString());
        }
    }

    private void setGasStationsInMap() {
        // The adapter is refreshed even before the map exists.
        adapter.setGasStations(gasStations);
        if (googleMap != null) {
            // clear() removes every marker, and then one marker is drawn per current result.
            googleMap.clear();
            for (GasStation gasStation : gasStations) {
                LatLng latLng = new LatLng(gasStation.getCordX(), gasStation.getCordY());
                // A station without a provider gets the grey icon titled with its name. Otherwise
                // the title is the current price with tax when prices exist, and there is no title
                // when they do not.
                boolean isGrey = gasStation.getProveedor() == null || gasStation.getProveedor().equals("") ? true : false;
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(isGrey ? R.drawable.ic_gas_station_gray_marker : R.drawable.ic_gas_station_marker);
                MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor);
                if (isGrey) {
                    options.title(gasStation.getNombre());
                } else {
                    if (gasStation.getPrices() != null && gasStation.getPrices().getCurrent() != null)
                        options.title(activity.getString(R.string.current_price, gasStation.getPrices().getCurrent().getPrecioConIva()));
                }
                Marker marker = googleMap.addMarker(options);
                // The id stored as the tag is what onMarkerClick reads back.
                if (marker != null) marker.setTag(gasStation.getId_estacion());
            }
        }
    }
}
