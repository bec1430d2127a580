/*
 * Robolectric tests of route planning on MainActivity's map screen, the saved routes list and its
 * filter, and the home shortcut, run on a configuration 1200dp tall. Each test signs in and opens
 * MainActivity; screen returns the fragment the nav host shows now, and most helpers read views
 * from it. A route is planned by choosing departure and arrival in AutocompleteActivity, whose
 * result is then delivered back to MainActivity by the test. Markers and lines are read back as
 * child views of the map fragment: TextView children are markers, and every other child holds a
 * Polyline that is read by reflection. Saved routes are written straight into the default Realm as
 * server-shaped JSON built from places.json.
 */
package com.quavibex.apetamcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.models.GasStation;
import com.quavibex.apetamcor.models.Route;
import com.quavibex.apetamcor.models.RouteRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

/** Planning a route with the stations along it, saving it, the saved routes list and its filter, and home. */
@Config(qualifiers = "h1200dp")
public class RoutesJobTest extends AppTestBase {
    private MainActivity activity;
    /**
     * One Realm instance, opened with the test object and used on the test thread to seed and read
     * routes.
     */
    private final Realm realm = Realm.getDefaultInstance();

    @Before
    public void openApp() throws Exception {
        signIn(EMAIL);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets MainActivity finish loading its first screen before any test starts.
        idle();
    }

    @Test
    public void plansRouteWithStationsAlongIt() {
        newRoute("Madrid", "Zaragoza");

        // After planning, the fields show the full addresses of the chosen places.
        assertEquals("Madrid, España", text(R.id.edt_departure));
        assertEquals("Zaragoza, España", text(R.id.edt_arrival));
        // 19 stations lie along Madrid - Zaragoza, plus the untitled start marker
        List<String> titles = titles();
        assertEquals(20, titles.size());
        assertTrue(titles.contains("Gasolinera Tetuán"));
        assertTrue(titles.contains(""));
        // the route is drawn twice, the top line with its start and end caps
        List<Polyline> lines = polylines();
        assertEquals(2, lines.size());
        // Only the upper of the two lines has caps, so it is chosen by a non-null start cap
        // whatever order the children come in.
        Polyline top = lines.get(0).getStartCap() != null ? lines.get(0) : lines.get(1);
        // Both caps must be built from a bitmap.
        assertNotNull(top.getStartCap().bitmapDescriptor.getBitmap());
        assertNotNull(top.getEndCap().bitmapDescriptor.getBitmap());

        // The view toggle switches from the map to the list, and the button then offers view_map
        // to switch back.
        screen().getView().findViewById(R.id.btn_view).performClick();
        idle();
        assertEquals(context.getString(R.string.view_map), text(R.id.btn_view));
        RecyclerView list = screen().getView().findViewById(R.id.rcv_gas_stations);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list holds the 19 stations, without the start marker.
        assertEquals(19, list.getAdapter().getItemCount());
        // The first row's name is read before the click so it can be matched against the Realm
        // station whose id the detail screen received as gas_station_id.
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString();
        list.getChildAt(0).performClick();
        idle();
        assertEquals(R.id.gasStationFragment, navController(activity).getCurrentDestination().getId());
        assertEquals(name, realm.where(GasStation.class)
                .equalTo("id_estacion", screen().getArguments().getLong("gas_station_id")).findFirst().getNombre());
    }

    @Test
    public void oilCompanyFilterNarrowsStations() {
        newRoute("Madrid", "Zaragoza");
        // Opens the company list; the loop clicks the row whose text equals the company named
        // below.
        screen().getView().findViewById(R.id.btn_oil_company).performClick();
        idle();
        RecyclerView companies = screen().getView().findViewById(R.id.rcv_oil_companies);
        for (int i = 0; i < companies.getChildCount(); i++) {
            if (((TextView) companies.getChildAt(i)).getText().toString().equals("Repsol")) companies.getChildAt(i).performClick();
        }
        screen().getView().findViewById(R.id.btn_filter).performClick();
        idle();

        // The button shows the chosen company. The map keeps 5 stations plus the start marker, 6
        // markers in all, and the list shows the same 5 stations.
        assertEquals("Repsol", text(R.id.btn_oil_company));
        assertEquals(6, titles().size());
        RecyclerView list = screen().getView().findViewById(R.id.rcv_gas_stations);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void markerOpensDetailOnlyForCompanyStations() {
        newRoute("Madrid", "Zaragoza");
        // A marker titled with the station name only gets selected and leaves the route screen
        // open. A marker whose title ends in a price per litre opens the detail screen.
        TextView grey = marker("Gasolinera Tetuán");
        grey.performClick();
        idle();
        assertEquals(R.id.routeFragment, navController(activity).getCurrentDestination().getId());
        assertTrue(grey.isSelected());

        marker(titles().stream().filter(title -> title.endsWith("€/l")).findFirst().get()).performClick();
        idle();
        assertEquals(R.id.gasStationFragment, navController(activity).getCurrentDestination().getId());
    }

    @Test
    public void startRouteSavesItAndOpensDirections() {
        newRoute("Madrid", "Zaragoza");
        screen().getView().findViewById(R.id.btn_start_route).performClick();

        // Start route hands off to an external ACTION_VIEW intent carrying the origin and
        // destination coordinates and driving mode.
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=40.4168,-3.7038&destination=41.6488,-0.8891&travelmode=driving", maps.getDataString());
        // Saving is asynchronous, so the test waits until one Route is stored, then checks its
        // addresses and the distance of the planned route.
        waitFor(() -> realm.where(Route.class).count() == 1);
        Route saved = realm.where(Route.class).findFirst();
        assertEquals("Madrid, España", saved.getRequest().getFrom().getAddress());
        assertEquals("Zaragoza, España", saved.getRequest().getTo().getAddress());
        assertEquals("273 km", saved.getExtra_data().getDistance());
    }

    @Test
    public void routeIsSavedOnlyOnce() throws Exception {
        newRoute("Madrid", "Zaragoza");
        // A tap that saves queues its POST at once.
        AtomicInteger saves = new AtomicInteger();
        // Counts only queued POST requests whose URL ends in /routes/favorites; any other request
        // is ignored.
        RequestQueue.RequestEventListener recorder = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getMethod() == Request.Method.POST
                    && request.getUrl().endsWith("/routes/favorites")) saves.incrementAndGet();
        };
        queue().addRequestEventListener(recorder);
        screen().getView().findViewById(R.id.btn_start_route).performClick();
        waitFor(() -> realm.where(Route.class).count() == 1);
        // A second tap on the same planned route must not post again.
        screen().getView().findViewById(R.id.btn_start_route).performClick();
        // a saved route opened from the list is not saved again either
        activity.findViewById(R.id.routesFragment).performClick();
        idle();
        // Opening the saved route from the list and waiting for its 20 markers loads it on the map
        // before the third tap.
        row(R.id.rcv_routes, 0).performClick();
        waitFor(() -> titles().size() == 20);
        screen().getView().findViewById(R.id.btn_start_route).performClick();
        queue().removeRequestEventListener(recorder);
        // Three taps, on the first save, a repeat and a reopened route, produce a single POST and
        // a single stored route.
        assertEquals(1, saves.get());
        assertEquals(1, realm.where(Route.class).count());
    }

    @Test
    public void swapExchangesPointsAndPlansAgain() {
        activity.findViewById(R.id.routesFragment).performClick();
        idle();
        screen().getView().findViewById(R.id.btn_start_route).performClick();
        idle();
        // Only a departure is set, so no route can be planned yet.
        pick(R.id.edt_departure, "Madrid");
        // with one point only the swap does nothing
        screen().getView().findViewById(R.id.btn_switch).performClick();
        idle();
        assertEquals("Madrid, España", text(R.id.edt_departure));
        assertEquals("", text(R.id.edt_arrival));

        // The arrival completes the pair and planning runs; 20 markers show that the route and its
        // stations are displayed.
        pick(R.id.edt_arrival, "Zaragoza");
        waitFor(() -> titles().size() == 20);
        screen().getView().findViewById(R.id.btn_switch).performClick();
        // While the route is planned again, the start button is hidden; it becomes visible again
        // once the swapped route is ready.
        assertEquals(View.GONE, screen().getView().findViewById(R.id.btn_start_route).getVisibility());
        waitFor(() -> screen().getView().findViewById(R.id.btn_start_route).getVisibility() == View.VISIBLE);
        assertEquals("Zaragoza, España", text(R.id.edt_departure));
        assertEquals("Madrid, España", text(R.id.edt_arrival));
        screen().getView().findViewById(R.id.btn_start_route).performClick();
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=41.6488,-0.8891&destination=40.4168,-3.7038&travelmode=driving",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // the province and community go with their point
        waitFor(() -> realm.where(Route.class).count() == 1);
        // The saved request keeps each point's province and community codes, which moved along
        // with the swapped points.
        RouteRequest saved = realm.where(Route.class).findFirst().getRequest();
        assertEquals("Z", saved.getFrom().getProvince());
        assertEquals("AR", saved.getFrom().getAutonomous_community());
        assertEquals("M", saved.getTo().getProvince());
        assertEquals("MD", saved.getTo().getAutonomous_community());
    }

    @Test
    public void savedRoutesListNewestFirstAndRowOpensRoute() throws Exception {
        // The created_at values set the order, with route 2 newest, then 3, then 1.
        saveRoute(1, "Madrid", "Zaragoza", "2024-05-01T10:00:00Z");
        saveRoute(2, "Zaragoza", "Barcelona", "2024-05-03T10:00:00Z");
        saveRoute(3, "Sevilla", "Málaga", "2024-05-02T10:00:00Z");
        activity.findViewById(R.id.routesFragment).performClick();
        idle();

        // The list shows departures newest first by created_at.
        assertEquals(Arrays.asList("Zaragoza, España", "Sevilla, España", "Madrid, España"), departures(R.id.rcv_routes));
        row(R.id.rcv_routes, 0).performClick();
        // Opening a row navigates to the route screen; this route shows 15 markers once loaded.
        waitFor(() -> titles().size() == 15);
        assertEquals(R.id.routeFragment, navController(activity).getCurrentDestination().getId());
        assertEquals("Zaragoza, España", text(R.id.edt_departure));
        assertEquals("Barcelona, España", text(R.id.edt_arrival));
    }

    @Test
    public void filterNarrowsAndOrdersSavedRoutes() throws Exception {
        saveRoute(1, "Madrid", "Zaragoza", "2024-05-01T10:00:00Z");
        saveRoute(2, "Zaragoza", "Barcelona", "2024-05-02T10:00:00Z");
        saveRoute(3, "Girona", "Barcelona", "2024-05-03T10:00:00Z");
        saveRoute(4, "Sevilla", "Málaga", "2024-05-04T10:00:00Z");
        activity.findViewById(R.id.routesFragment).performClick();
        idle();

        // community: a route matches by its departure or its arrival
        filter(() -> select(spinner(R.id.spn_autonomous_community), "Cataluña"));
        // Only routes touching that community remain, newest first: Girona to Barcelona, then
        // Zaragoza to Barcelona.
        assertEquals(Arrays.asList("Girona, España", "Zaragoza, España"), departures(R.id.rcv_routes));

        // oldest first; the choice is kept when the filter is opened again
        filter(() -> screen().getView().findViewById(R.id.btn_sort_desc).performClick());
        // With oldest first, the order of the two routes is reversed.
        assertEquals(Arrays.asList("Zaragoza, España", "Girona, España"), departures(R.id.rcv_routes));
        // Reopening the filter and applying it unchanged gives the same result, and the sort
        // button is still activated.
        filter(() -> assertTrue(screen().getView().findViewById(R.id.btn_sort_desc).isActivated()));
        assertEquals(Arrays.asList("Zaragoza, España", "Girona, España"), departures(R.id.rcv_routes));

        // a province among all the communities, kept when the filter is opened again
        filter(() -> {
            // The community is reset to Todas before the province is chosen.
            select(spinner(R.id.spn_autonomous_community), "Todas");
            select(spinner(R.id.spn_province), "Zaragoza");
        });
        // The Zaragoza province matches Madrid to Zaragoza by its arrival and Zaragoza to
        // Barcelona by its departure; oldest first still applies.
        assertEquals(Arrays.asList("Madrid, España", "Zaragoza, España"), departures(R.id.rcv_routes));
        // Reopening shows the province spinner still set to Zaragoza.
        filter(() -> assertEquals("Zaragoza", spinner(R.id.spn_province).getSelectedItem()));
        assertEquals(Arrays.asList("Madrid, España", "Zaragoza, España"), departures(R.id.rcv_routes));
    }

    @Test
    public void homeShowsThreeNewestRoutes() throws Exception {
        saveRoute(1, "Madrid", "Zaragoza", "2024-05-01T10:00:00Z");
        saveRoute(2, "Zaragoza", "Barcelona", "2024-05-02T10:00:00Z");
        saveRoute(3, "Girona", "Barcelona", "2024-05-03T10:00:00Z");
        saveRoute(4, "Sevilla", "Málaga", "2024-05-04T10:00:00Z");
        // Home is shown on start, so after idling it shows the seeded routes, limited to the three
        // newest.
        idle();

        assertEquals(Arrays.asList("Sevilla, España", "Girona, España", "Zaragoza, España"), departures(R.id.rcv_routes));
        // Row 2 is Zaragoza to Barcelona, which shows 15 markers once loaded.
        row(R.id.rcv_routes, 2).performClick();
        waitFor(() -> titles().size() == 15);
        assertEquals("Barcelona, España", text(R.id.edt_arrival));

        activity.findViewById(R.id.homeFragment).performClick();
        idle();
        // The refuel shortcut on home opens the gas stations map.
        screen().getView().findViewById(R.id.btn_refuel).performClick();
        idle();
        assertEquals(R.id.gasStationsMapFragment, navController(activity).getCurrentDestination().getId());
    }

    // --- helpers

    private void newRoute(String from, String to) {
        activity.findViewById(R.id.routesFragment).performClick();
        idle();
        screen().getView().findViewById(R.id.btn_start_route).performClick();
        idle();
        pick(R.id.edt_departure, from);
        pick(R.id.edt_arrival, to);
        // Waits for any marker to appear, which shows that the route has been planned.
        waitFor(() -> !titles().isEmpty());
    }

    /** Chooses a place in the Places stand-in opened by the field. */
    private void pick(int field, String place) {
        // The field starts AutocompleteActivity for a result. The test builds that activity from
        // the started intent, types the place and clicks the first suggestion.
        screen().getView().findViewById(field).performClick();
        idle();
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, r.intent).setup().get();
        ((EditText) places.findViewById(android.R.id.edit)).setText(place);
        ((ViewGroup) places.findViewById(android.R.id.list)).getChildAt(0).performClick();
        // The result code and intent set by the places activity are delivered to MainActivity with
        // receiveResult, so the screen receives the chosen place.
        shadowOf(activity).receiveResult(r.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        idle();
    }

    /** Opens the routes filter, lets the action change it and applies it. */
    private void filter(Runnable action) {
        // The same btn_filter id opens the filter on the list screen and applies it on the filter
        // screen.
        screen().getView().findViewById(R.id.btn_filter).performClick();
        idle();
        action.run();
        idle();
        screen().getView().findViewById(R.id.btn_filter).performClick();
        idle();
    }

    private Spinner spinner(int id) {
        return screen().getView().findViewById(id);
    }

    private static void select(Spinner spinner, String item) {
        // Selects the last position whose text equals item; if nothing matches, the selection is
        // unchanged.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        idle();
    }

    /** A saved route as the server returns it, between two places of the Places stand-in. */
    private void saveRoute(long id, String from, String to, String createdAt) throws Exception {
        // The name joins both places, and distance and duration are fixed values, so created_at
        // alone decides the order of the rows.
        JSONObject route = new JSONObject().put("favorite_routes_id", id).put("name", from + " - " + to).put("created_at", createdAt)
                .put("request", new JSONObject().put("from", point(from)).put("to", point(to)).put("region", "es"))
                .put("extra_data", new JSONObject().put("distance", "100 km").put("duration", "1 h 0 min"));
        // Written inside a Realm transaction on the test thread.
        realm.executeTransaction(r -> r.createObjectFromJson(Route.class, route));
    }

    private static JSONObject point(String name) throws Exception {
        // The resource is read and parsed again on every call.
        JSONArray places = new JSONObject(new String(RoutesJobTest.class.getResourceAsStream("/places/places.json").readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("places");
        // The loop has no bound: an unknown name ends in a JSONException once the index passes the
        // last place.
        for (int i = 0; ; i++) {
            JSONObject p = places.getJSONObject(i);
            if (p.getString("name").equals(name)) {
                // Keys are renamed for the route JSON; for example, community becomes
                // autonomous_community.
                return new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")).put("address", p.getString("address"))
                        .put("province", p.getString("province")).put("autonomous_community", p.getString("community"));
            }
        }
    }

    private Fragment screen() {
        // The nav host's primary navigation fragment is the screen now shown.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String text(int id) {
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    private View row(int list, int position) {
        // The row is read from the list's attached children, so position counts from the first
        // child shown.
        return ((RecyclerView) screen().getView().findViewById(list)).getChildAt(position);
    }

    private List<String> departures(int list) {
        // Reads each attached row's txt_departure in child order.
        RecyclerView rows = screen().getView().findViewById(list);
        List<String> departures = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            departures.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_departure)).getText().toString());
        }
        return departures;
    }

    private ViewGroup map() {
        // The map fragment is a child of the current screen, under id map.
        return (ViewGroup) screen().getChildFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** The map's markers are its TextView children, titled. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // map() is looked up again on every call, so the titles always come from the current
        // screen.
        for (int i = 0; i < map().getChildCount(); i++) {
            if (map().getChildAt(i) instanceof TextView) titles.add(((TextView) map().getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private TextView marker(String title) {
        for (int i = 0; i < map().getChildCount(); i++) {
            View child = map().getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(title)) return (TextView) child;
        }
        // An AssertionError names the missing title.
        throw new AssertionError("no marker " + title);
    }

    /** The map's lines are its other children, each drawing one Polyline. */
    private List<Polyline> polylines() {
        List<Polyline> lines = new ArrayList<>();
        try {
            for (int i = 0; i < map().getChildCount(); i++) {
                View child = map().getChildAt(i);
                // Every child that is not a TextView is read through a declared field named
                // polyline; a missing field becomes an AssertionError.
                if (!(child instanceof TextView)) {
                    Field polyline = child.getClass().getDeclaredField("polyline");
                    polyline.setAccessible(true);
                    lines.add((Polyline) polyline.get(child));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return lines;
    }
}
