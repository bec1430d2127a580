/*
 * Lets the user pick a departure and an arrival place, asks a remote service for the route between
 * them along with the gas stations on it, and shows the result as a map or as a list. Each place
 * pick arrives in onActivityResult, and once both points have coordinates getRoute posts them. The
 * response stores the encoded polyline, distance and duration, writes the stations into Realm and
 * records their ids. Those ids drive the Realm query shared by the list adapter, the map markers
 * and the oil company filter. Map drawing always clears the map before stations are added, so the
 * route line is drawn after them. Starting navigation first saves the route as a favorite unless
 * one was loaded from the route_id argument.
 */
package com.quavibex.apetamcor.fragments.routes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.maps.android.PolyUtil;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.GasStationAdapter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.fragments.ProgressDialogFragment;
import com.quavibex.apetamcor.listeners.GasStationListener;
import com.quavibex.apetamcor.models.GasStation;
import com.quavibex.apetamcor.models.GasStationCompany;
import com.quavibex.apetamcor.models.Route;
import com.quavibex.apetamcor.models.RouteRequestPoint;
import com.quavibex.apetamcor.util.GeneralItemDecoration;
import com.quavibex.apetamcor.util.Helpers;
import com.quavibex.apetamcor.util.NetworkManager;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteFragment extends BaseFragment implements GasStationListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Request codes that tell onActivityResult whether a picked place fills the departure point or
     * the arrival point.
     */
    private static final int PLACE_AUTOCOMPLETE_DEPARTURE_REQUEST_CODE = 23487;
    private static final int PLACE_AUTOCOMPLETE_ARRIVAL_REQUEST_CODE = 23488;

    // Layout global elements
    private EditText edt_departure;
    private EditText edt_arrival;
    private Button btn_oil_company;
    private Button btn_view;
    private ImageButton btn_switch;
    private Button btn_start_route;
    private RecyclerView rcv_gas_stations;
    private SupportMapFragment mapFragment;

    // Shows a progress dialog when requesting remote data
    private ProgressDialogFragment progressDialogFragment;

    // A Favorite route object or null if no route set as favorite yet
    private Route route;

    // Initialise default Long list of ids and both route points
    private Long[] ids = new Long[0];
    private RouteRequestPoint to = new RouteRequestPoint();
    private RouteRequestPoint from = new RouteRequestPoint();
    /**
     * Oil companies currently chosen on the filter screen; each new route response clears them,
     * and they are passed back to that screen as its starting selection.
     */
    private List<GasStationCompany> filters = new ArrayList<>();

    /**
     * Assigned only in onMapReady; the drawing methods use it directly.
     */
    private GoogleMap googleMap;
    /**
     * Encoded overview polyline of the latest route response, null until a route is received;
     * onResume, onMapReady and onCreateView check it to decide whether a route already exists.
     */
    private String polyline;
    /**
     * Distance and duration texts from the first leg of the route response, sent as extra data
     * when the route is saved as a favorite.
     */
    private String distance;
    private String duration;

    private GasStationAdapter adapter;
    /**
     * Realm results for the stations whose id is in ids, optionally narrowed by provider; shared
     * by the adapter, the map markers and the marker click lookup.
     */
    private RealmResults<GasStation> gasStations;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the title and back button
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.routes);

        adapter = new GasStationAdapter(context, this);
        progressDialogFragment = new ProgressDialogFragment(getChildFragmentManager());

        // get the Route id argument passed via bundle and load that favorite route
        long routeId = getArguments().getLong("route_id", 0);
        // The argument defaults to 0 when absent; a null result means nothing is pre-filled, and a
        // later start-route tap saves a new favorite.
        route = realm.where(Route.class).equalTo("favorite_routes_id", routeId).findFirst();

        // ids is still the empty initial array here; the query is rebuilt once a route response
        // sets the ids.
        gasStations = realm.where(GasStation.class).in("id_estacion", ids).findAll();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_route, container, false);

        // The map is a child fragment declared in the layout, so it is looked up through the child
        // fragment manager rather than the inflated root.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        edt_departure = root.findViewById(R.id.edt_departure);
        edt_arrival = root.findViewById(R.id.edt_arrival);
        btn_oil_company = root.findViewById(R.id.btn_oil_company);
        btn_view = root.findViewById(R.id.btn_view);
        btn_switch = root.findViewById(R.id.btn_switch);
        btn_start_route = root.findViewById(R.id.btn_start_route);
        rcv_gas_stations = root.findViewById(R.id.rcv_gas_stations);

        // The map comes back later through onMapReady, and googleMap stays null until then.
        mapFragment.getMapAsync(this);
        rcv_gas_stations.setLayoutManager(new LinearLayoutManager(context));
        rcv_gas_stations.setAdapter(adapter);
        rcv_gas_stations.addItemDecoration(new GeneralItemDecoration(context, R.dimen.list_item_spacing));

        edt_departure.setOnClickListener(v -> {
            // The address components are requested so that onActivityResult can scan them for
            // province and region.
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS);
            // The current text seeds the search and results are limited to the given country; the
            // overlay returns its result to onActivityResult under the departure request code.
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).setInitialQuery(edt_departure.getText().toString()).setCountry("ES").build(context);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_DEPARTURE_REQUEST_CODE);
        });

        edt_arrival.setOnClickListener(v -> {
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS);
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).setInitialQuery(edt_arrival.getText().toString()).setCountry("ES").build(context);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_ARRIVAL_REQUEST_CODE);
        });

        btn_oil_company.setOnClickListener(v -> {
            // The current selection is passed as an array; the screen's result is read back under
            // the oil_company key observed in onViewCreated.
            RouteFragmentDirections.ActionRouteFragmentToOilCompanyFilterFragment navDirection = RouteFragmentDirections.actionRouteFragmentToOilCompanyFilterFragment(filters.toArray(new GasStationCompany[0]));
            navController.navigate(navDirection);
        });

        btn_view.setOnClickListener(v -> {
            // The activated state is the toggle: activated means the list is showing, and the
            // label then offers the map.
            btn_view.setActivated(!btn_view.isActivated());
            btn_view.setText(btn_view.isActivated() ? R.string.view_map : R.string.view_list);
            if (btn_view.isActivated()) {
                // show list
                rcv_gas_stations.setVisibility(View.VISIBLE);
                btn_start_route.setVisibility(View.GONE);
                mapFragment.getView().setVisibility(View.GONE);
            } else {
                // show map
                rcv_gas_stations.setVisibility(View.GONE);
                btn_start_route.setVisibility(View.VISIBLE);
                mapFragment.getView().setVisibility(View.VISIBLE);
            }
        });

        btn_switch.setOnClickListener(v -> {
            // A swap needs both points picked; otherwise the tap does nothing.
            if (from.getLat() != null && to.getLat() != null) {
                // The departure coordinates and region are saved first because they are overwritten
                // with the arrival ones below.
                Double fromLat = from.getLat();
                Double fromLng = from.getLng();
                String fromProvince = from.getProvince();
                String fromAutonomousCommunity = from.getAutonomous_community();
                // exchange points
                String fromAux = edt_departure.getText().toString();
                edt_departure.setText(edt_arrival.getText());
                edt_arrival.setText(fromAux);
                from.setLat(to.getLat());
                from.setLng(to.getLng());
                // Addresses are cleared because setFavoriteRoute refills them from the text fields
                // when the route is saved.
                from.setAddress(null);
                from.setProvince(to.getProvince());
                from.setAutonomous_community(to.getAutonomous_community());
                to.setLat(fromLat);
                to.setLng(fromLng);
                to.setAddress(null);
                to.setProvince(fromProvince);
                to.setAutonomous_community(fromAutonomousCommunity);
                // animate the button
                btn_switch.animate().setDuration(250).rotation(btn_switch.getRotation() + 180);
                // request the new route
                getRoute();
            }
        });

        btn_start_route.setOnClickListener(v -> {
            // set route as favorite
            setFavoriteRoute();

            // open maps to navigation
            Uri mapsIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + from.getLat() + "," + from.getLng() + "&destination=" + to.getLat() + "," + to.getLng() + "&travelmode=driving");
            // The directions link carries only the two coordinate pairs and driving mode, and it
            // opens in whichever app handles the view intent.
            startActivity(new Intent(Intent.ACTION_VIEW, mapsIntentUri));
        });

        // is set a favorite route pre fill that route's data
        if (route != null) {
            // Only coordinates and address texts are restored from the favorite; province and
            // region stay unset in both request points.
            from.setLat(route.getRequest().getFrom().getLat());
            from.setLng(route.getRequest().getFrom().getLng());
            to.setLat(route.getRequest().getTo().getLat());
            to.setLng(route.getRequest().getTo().getLng());
            edt_departure.setText(route.getRequest().getFrom().getAddress());
            edt_arrival.setText(route.getRequest().getTo().getAddress());
            // polyline lives as long as the fragment instance, so a view rebuilt after returning
            // from another screen reuses the loaded route instead of requesting it again.
            if (polyline == null) {
                getRoute();
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // subscribe to the oil company filter result
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("oil_company").observe(getViewLifecycleOwner(), result -> {
            // The query always restarts from the route's station ids, so clearing the filter
            // widens the results again.
            RealmQuery<GasStation> realmQuery = realm.where(GasStation.class).in("id_estacion", ids);
            // A null result keeps the previous filters and button label but still rebuilds and
            // redraws from the unfiltered id query.
            if (result != null) {
                filters = (List<GasStationCompany>) result;
                // Within this block this local array of company codes shadows the field of station
                // ids.
                String[] ids = new String[filters.size()];
                String[] names = new String[filters.size()];
                for (int i = 0; i < filters.size(); i++) {
                    ids[i] = filters.get(i).getApp_code();
                    names[i] = filters.get(i).getNombre();
                }
                // filter the query by the selected companies, or show all if none are selected
                if (ids.length > 0) {
                    // Example: choosing two companies with app codes A and B keeps only stations
                    // whose Proveedor is A or B and labels the button with both names separated by
                    // a comma.
                    realmQuery = realmQuery.and().in("Proveedor", ids);
                    btn_oil_company.setSingleLine(true);
                    btn_oil_company.setText(TextUtils.join(", ", names));
                } else {
                    btn_oil_company.setSingleLine(false);
                    btn_oil_company.setText(R.string.oil_company_all);
                }
            }
            gasStations = realmQuery.findAll();
            adapter.setGasStations(gasStations);
            setGasStationsInMap();
            setRouteInMap();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // set the title and back button
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.routes);

        // Turns back on the controls that setRouteInMap enables, for a route loaded before the
        // view was rebuilt.
        if (polyline != null) {
            btn_oil_company.setEnabled(true);
            btn_view.setEnabled(true);
            btn_switch.setAlpha(1f);
            btn_start_route.setVisibility(View.VISIBLE);
        }
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check that the data isn't null
        if (data == null) {
            // Without data neither point changes and no route is requested.
            Log.e("Places", "No data result");
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            // Coordinates are required; a place without them is only logged and leaves the point
            // untouched.
            if (place.getLatLng() != null) {
                if (requestCode == PLACE_AUTOCOMPLETE_DEPARTURE_REQUEST_CODE) {
                    from.setLat(place.getLatLng().latitude);
                    from.setLng(place.getLatLng().longitude);
                    if (place.getAddressComponents() != null) {
                        // Level 2 components become the province and level 1 the autonomous
                        // community, both from short names; a later component of the same type
                        // overwrites an earlier one.
                        for (AddressComponent addressComponent : place.getAddressComponents().asList()) {
                            if (addressComponent.getTypes().contains("administrative_area_level_2")) {
                                from.setProvince(addressComponent.getShortName());
                                Log.e("Places", addressComponent.getShortName() + " " + addressComponent.getName() + " " + addressComponent.getTypes());
                            }
                            if (addressComponent.getTypes().contains("administrative_area_level_1")) {
                                from.setAutonomous_community(addressComponent.getShortName());
                                Log.e("Places", addressComponent.getShortName() + " " + addressComponent.getName() + " " + addressComponent.getTypes());
                            }
                        }
                    }
                    edt_departure.setText(place.getAddress());
                    // The route is requested right away; getRoute returns early until the other
                    // point has coordinates too.
                    getRoute();
                } else if (requestCode == PLACE_AUTOCOMPLETE_ARRIVAL_REQUEST_CODE) {
                    to.setLat(place.getLatLng().latitude);
                    to.setLng(place.getLatLng().longitude);
                    if (place.getAddressComponents() != null) {
                        for (AddressComponent addressComponent : place.getAddressComponents().asList()) {
                            if (addressComponent.getTypes().contains("administrative_area_level_2")) {
                                to.setProvince(addressComponent.getShortName());
                                Log.e("Places", addressComponent.getShortName() + " " + addressComponent.getName() + " " + addressComponent.getTypes());
                            }
                            if (addressComponent.getTypes().contains("administrative_area_level_1")) {
                                to.setAutonomous_community(addressComponent.getShortName());
                                Log.e("Places", addressComponent.getShortName() + " " + addressComponent.getName() + " " + addressComponent.getTypes());
                            }
                        }
                    }
                    edt_arrival.setText(place.getAddress());
                    getRoute();
                }
            } else {
                Log.e("Places", requestCode + " no LatLng");
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            // A picker error only logs its status message; any other result code, such as a
            // cancel, changes nothing.
            Status status = Autocomplete.getStatusFromIntent(data);
            Log.e("Places", status.getStatusMessage());
        }

    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Marker taps go to onMarkerClick, which uses each marker's tag to find its station.
        this.googleMap = googleMap;
        this.googleMap.setOnMarkerClickListener(this);
        // A view rebuilt on return from another screen gets a new, empty map, so a route already
        // loaded is drawn on it again.
        if (polyline != null) {
            setGasStationsInMap();
            setRouteInMap();
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // the route start marker carries no gas station id
        if (marker.getTag() == null) {
            // Returning false lets the map apply its default behavior to the untagged start
            // marker.
            return false;
        }
        // setGasStationsInMap tags station markers with their id, so the tag's string form parses
        // back to that long.
        long gas_station_id = Long.valueOf(marker.getTag().toString());
        // The lookup searches only the current, possibly filtered, results.
        GasStation gasStation = gasStations.where().equalTo("id_estacion", gas_station_id).findFirst();
        // only gas stations with a provider open the detail screen
        if (gasStation != null && gasStation.getProveedor() != null && !gasStation.getProveedor().equals("")) {
            Bundle args = new Bundle();
            args.putLong("gas_station_id", gas_station_id);
            navController.navigate(R.id.action_routeFragment_to_gasStationFragment, args);
        } else {
            // show the info window without navigation
            marker.showInfoWindow();
        }
        // Returning true consumes the tap, so the map skips its default handling; for stations
        // without a provider the info window is shown explicitly above.
        return true;
    }

    @Override
    public void onGasStationSelected(GasStation gasStation) {
        // only gas stations with a provider open the detail screen
        if (gasStation == null || gasStation.getProveedor() == null || gasStation.getProveedor().equals("")) {
            return;
        }
        Log.e("gas_station", gasStation.getNombre() + " - " + gasStation.getProveedor());
        Bundle args = new Bundle();
        args.putLong("gas_station_id", gasStation.getId_estacion());
        navController.navigate(R.id.action_routeFragment_to_gasStationFragment, args);
    }

    /**
     * Show a progress dialog and call Volley to request a remote route starting and destination point.
     * If error show the error message in the progress dialog.
     */
    private void getRoute() {
        // Both points need coordinates; after a single pick the method returns here without
        // showing the dialog.
        if(from.getLat() == null || to.getLat() == null){
            return;
        }
        try {
            progressDialogFragment.display();
            btn_start_route.setVisibility(View.GONE);
            // create the json object
            JSONObject route = new JSONObject();
            route.put("from", from.toJson());
            route.put("to", to.toJson());
            // Fixed options: the region code, prices and alternatives requested, ferries avoided,
            // and polylines left encoded for setRouteInMap to decode with PolyUtil.
            route.put("region", "es");
            route.put("no_route_response", false);
            route.put("with_prices", true);
            route.put("avoid", "ferries");
            route.put("alternatives", true);
            route.put("decode_polylines", false);
            Log.e("Places", route.toString());
            NetworkManager.post("https://api.fuel-routes.example/routes/gas-stations",
                    route,
                    response -> {
                        progressDialogFragment.dismiss();
                        // Only the overview polyline and the first leg's texts are kept; each
                        // escaped double backslash collapses to a single one before PolyUtil
                        // decodes the string.
                        polyline = response.optJSONObject("route").optJSONObject("overview_polyline").optString("points").replace("\\\\", "\\");
                        distance = response.optJSONObject("route").optJSONArray("legs").optJSONObject(0).optJSONObject("distance").optString("text");
                        duration = response.optJSONObject("route").optJSONArray("legs").optJSONObject(0).optJSONObject("duration").optString("text");
                        // A new route drops any company filter and resets the button label to all
                        // companies.
                        filters.clear();
                        btn_oil_company.setSingleLine(false);
                        btn_oil_company.setText(R.string.oil_company_all);
                        // setIds must run before setGasStations, whose Realm query reads the ids
                        // field.
                        setIds(response.optJSONArray("gas-stations"));
                        setGasStations(response.optJSONArray("gas-stations"));
                        setRouteInMap();
                    },
                    error -> progressDialogFragment.setTitleAndMessage(getString(R.string.an_error_occurred), NetworkManager.parseVolleyError(error))
            );
        } catch (JSONException exception) {
            Log.e("Places", exception.toString());
        }
    }

    /**
     * Call Volley to set a remote route request as a favorite route.
     */
    private void setFavoriteRoute() {
        // A favorite loaded from the arguments or already saved on this screen is not posted
        // again.
        if (route != null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject requestObject = new JSONObject();
            JSONObject extra_dataObject = new JSONObject();

            // set address strings
            from.setAddress(edt_departure.getText().toString());
            to.setAddress(edt_arrival.getText().toString());

            // These are the text values from the last route response, or null if none arrived.
            extra_dataObject.put("distance", distance);
            extra_dataObject.put("duration", duration);
            requestObject.put("from", from.toJson());
            requestObject.put("to", to.toJson());
            requestObject.put("region", "es");

            // The name comes from a formatted string resource filled with the two address texts.
            jsonObject.put("name", getString(R.string.route_name, from.getAddress(), to.getAddress()));
            jsonObject.put("request", requestObject);
            jsonObject.put("extra_data", extra_dataObject);

            Log.e("Route", jsonObject.toString());
            // The server reply is stored in Realm as a Route and kept in the route field, so later
            // start-route taps skip this request.
            NetworkManager.post("https://api.fuel-routes.example/routes/favorites",
                    jsonObject,
                    response -> realm.executeTransaction(realm -> route = realm.createObjectFromJson(Route.class, response)),
                    error -> Log.e("Route", error.toString())
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGasStations(JSONArray gasStations) {
        Log.e("Route", ids.length + " total");
        // Stations from the response are inserted or updated in one transaction, then read back
        // filtered by ids, so only this route's stations show.
        realm.executeTransaction(realm -> realm.createOrUpdateAllFromJson(GasStation.class, gasStations));
        this.gasStations = realm.where(GasStation.class).in("id_estacion", ids).findAll();
        adapter.setGasStations(this.gasStations);
        setGasStationsInMap();
    }

    private void setGasStationsInMap() {
        // Clearing removes every marker and polyline, so setRouteInMap has to run after this to
        // put the route back.
        googleMap.clear();
        for (GasStation gasStation : gasStations) {
            // getCordX is used as latitude and getCordY as longitude.
            LatLng latLng = new LatLng(gasStation.getCordX(), gasStation.getCordY());
            // isGrey is true for stations with no provider; they get the gray marker and
            // their name as title, and a tap on them only opens the info window.
            boolean isGrey = gasStation.getProveedor() == null || gasStation.getProveedor().equals("");
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(isGrey ? R.drawable.ic_gas_station_gray_marker : R.drawable.ic_gas_station_marker);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
            if (isGrey) {
                markerOptions.title(gasStation.getNombre());
            } else {
                // A station with a provider gets its current price including tax as the title only
                // when price data exists; otherwise the marker has no title.
                if (gasStation.getPrices() != null && gasStation.getPrices().getCurrent() != null) {
                    markerOptions.title(getString(R.string.current_price, gasStation.getPrices().getCurrent().getPrecioConIva()));
                }
            }
            Marker marker = googleMap.addMarker(markerOptions);
            if (marker != null) {
                // onMarkerClick reads this id tag back; a null marker is simply left without a
                // tag.
                marker.setTag(gasStation.getId_estacion());
            }
        }
    }

    private void setRouteInMap() {
        // All decoded points go into the bounds, so the camera fits the whole route.
        List<LatLng> latLngs = PolyUtil.decode(polyline);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            bounds.include(latLng);
        }
        LatLngBounds latLngBounds = bounds.build();

        // Two identical lines are stacked: the first takes the dark color and stroke width as an
        // outline, and the second, drawn on top, takes the main color and width plus caps through
        // its line tag.
        Polyline auxRoute = googleMap.addPolyline(new PolylineOptions().clickable(false).addAll(latLngs));
        Polyline route = googleMap.addPolyline(new PolylineOptions().clickable(false).addAll(latLngs));
        route.setTag("line");

        stylePolyline(auxRoute, R.color.blue_dark, R.dimen.map_width_stroke);
        stylePolyline(route, R.color.blue, R.dimen.map_width);

        // This plain, untagged marker at the first point marks the route start.
        googleMap.addMarker(new MarkerOptions().position(latLngs.get(0)));
        // The padding in pixels comes from the map_spacing dimension.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, getResources().getDimensionPixelSize(R.dimen.map_spacing)));

        // Enabling these controls shows that a route is available.
        btn_oil_company.setEnabled(true);
        btn_view.setEnabled(true);
        btn_switch.setAlpha(1f);
        btn_start_route.setVisibility(View.VISIBLE);
    }

    private void stylePolyline(Polyline polyline, @ColorRes int color, @DimenRes int width) {
        // Only the polyline tagged line gets the custom caps; an untagged one, such as the
        // outline, gets only width, color and round joints.
        String tag = polyline.getTag() != null ? polyline.getTag().toString() : "";
        if (tag.equals("line")) {
            // The cap bitmaps are scaled against a reference stroke width of 10 pixels.
            polyline.setStartCap(new CustomCap(BitmapDescriptorFactory.fromBitmap(Helpers.drawableToBitmap(context, R.drawable.ic_cap_start)), 10));
            polyline.setEndCap(new CustomCap(BitmapDescriptorFactory.fromBitmap(Helpers.drawableToBitmap(context, R.drawable.ic_cap_end)), 10));
        }
        // Resolves the dimension resource to pixels and the color resource to a color value.
        polyline.setWidth(getResources().getDimensionPixelSize(width));
        polyline.setColor(ContextCompat.getColor(context, color));
        polyline.setJointType(JointType.ROUND);
    }

    private void setIds(@NonNull JSONArray gasStations) {
        Long[] ids = new Long[gasStations.length()];
        for (int i = 0; i < gasStations.length(); i++) {
            // Ids keep response order; an entry without id_estacion yields 0 from optLong, and
            // replacing the field changes the id set for every later query.
            ids[i] = gasStations.optJSONObject(i).optLong("id_estacion");
            Log.e("Route", gasStations.optJSONObject(i).optLong("id_estacion") + "");
        }
        this.ids = ids;
    }
}
