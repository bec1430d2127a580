/*
 * Drives the gas stations screens of MainActivity end to end under Robolectric. Each test signs
 * in, stores a location in shared preferences and launches the activity, then clicks views and
 * reads back map marker titles, list row names and detail texts. The helpers reach the current
 * screen through the nav host's primary navigation fragment, so each lookup reads whichever
 * destination is showing at that moment. Every click and selection is followed by idle() so that
 * navigation and adapter updates settle before the next assertion. Server round trips are awaited
 * with waitFor, and favourites are written and read on the back end directly through call() with
 * the saved user token.
 */
package com.quavibex.apetamcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.activities.SplashScreenActivity;
import com.quavibex.apetamcor.models.GasStation;
import com.quavibex.apetamcor.models.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

/**
 * The gas stations jobs (map search, favourites list and its filter, station detail, the
 * alert opening the map), through MainActivity against the back end, the map stand-in drawn as
 * marker views, on a phone-sized screen (the lists show their rows).
 */
@Config(qualifiers = "w360dp-h800dp")
public class GasStationsJobTest extends AppTestBase {

    @Test
    public void mapSearchShowsTheStationsInViewNarrowsThemByCompanyAndOpensOne() throws Exception {
        signIn(EMAIL);
        // The stored point 40.434, -3.670 lies near the two Madrid stations the map is expected to
        // draw, Repsol Alcalá and Shell América.
        MainActivity activity = launchAt(40.434f, -3.670f);

        // btn_refuel is looked up on the whole activity rather than through view(). The map's
        // fetch answers asynchronously, which is why waitFor is used instead of a single idle().
        activity.findViewById(R.id.btn_refuel).performClick();
        waitFor(() -> markers(activity).size() == 2);
        // Marker titles come back in the map surface's child order, so this assertion also checks
        // the drawing order.
        assertEquals(Arrays.asList("1.589 €/l", "1.599 €/l"), markers(activity));
        // btn_view swaps the map for a list of the same fetched stations, named in the same order
        // as the markers.
        click(activity, R.id.btn_view);
        assertEquals(Arrays.asList("Repsol Alcalá", "Shell América"), rows(activity));

        click(activity, R.id.btn_oil_company);
        clickText(view(activity, R.id.rcv_oil_companies), "Repsol");
        // Picking a company does not filter by itself; the btn_filter click applies the choice and
        // returns to the map.
        click(activity, R.id.btn_filter);
        // Back on the map, the next camera stop fetches again and only Repsol is drawn.
        waitFor(() -> markers(activity).size() == 1);
        assertEquals("Repsol", text(activity, R.id.btn_oil_company));
        assertEquals(Collections.singletonList("1.589 €/l"), markers(activity));

        // clickText walks up from the title's TextView to the nearest clickable ancestor, which
        // opens that station's detail screen.
        clickText(mapSurface(activity), "1.589 €/l");
        assertEquals(R.id.gasStationFragment, navController(activity).getCurrentDestination().getId());
        assertEquals("Repsol Alcalá", text(activity, R.id.txt_name));
    }

    @Test
    public void favouritesListIsFetchedByIdsAndTheFilterNarrowsItAndIsShownOnReopening() throws Exception {
        signIn(EMAIL);
        // Four favourites are stored on the server and in Realm before launch, so the tab fetches
        // exactly these ids.
        setFavourites(10001, 10013, 10017, 10033);
        MainActivity activity = launchAt(40.434f, -3.670f);

        openGasStationsTab(activity);
        waitFor(() -> rows(activity).size() == 4);
        assertEquals(Arrays.asList("Repsol Alcalá", "Shell Ateca", "Repsol Zaragoza Centro", "Repsol Monreal del Campo"), rows(activity));

        // btn_filter toggles the filter panel: the first click opens it, and the next click
        // applies the spinners' choices.
        click(activity, R.id.btn_filter);
        select(activity, R.id.spn_autonomous_community, "Aragón");
        select(activity, R.id.spn_province, "Zaragoza");
        select(activity, R.id.spn_oil_company, "Repsol");
        click(activity, R.id.btn_filter);
        // Aragón, Zaragoza and Repsol together leave one of the four favourites.
        assertEquals(Collections.singletonList("Repsol Zaragoza Centro"), rows(activity));

        // Reopening the panel must show the choices just applied, not reset spinners.
        click(activity, R.id.btn_filter);
        assertEquals("Aragón", selected(activity, R.id.spn_autonomous_community));
        assertEquals("Zaragoza", selected(activity, R.id.spn_province));
        assertEquals("Repsol", selected(activity, R.id.spn_oil_company));
    }

    @Test
    public void stationDetailShowsItsDataSavesItAsFavouriteAndStartsDirections() throws Exception {
        signIn(EMAIL);
        MainActivity activity = launchAt(40.434f, -3.670f);
        activity.findViewById(R.id.btn_refuel).performClick();
        waitFor(() -> markers(activity).size() == 2);
        click(activity, R.id.btn_view);
        // The list row is clicked by the station's name, reaching the clickable row through its
        // parent chain.
        clickText(view(activity, R.id.rcv_gas_stations), "Repsol Alcalá");

        assertEquals("Repsol Alcalá", text(activity, R.id.txt_name));
        assertEquals("Calle de Alcalá, 250, Madrid (MADRID)", text(activity, R.id.txt_address));
        assertEquals("91 197919", text(activity, R.id.txt_phone));
        assertEquals("Abierto 24 h", text(activity, R.id.txt_schedule));
        assertEquals("1.589 €/l", text(activity, R.id.txt_price));
        assertEquals("1.579 €/l", text(activity, R.id.txt_price_tomorrow));
        // Five past-price rows are expected, and the first row shows the oldest listed price,
        // 1.613.
        RecyclerView past = view(activity, R.id.rcv_prices);
        assertEquals(5, past.getChildCount());
        assertEquals("1.613 €/l", ((TextView) past.getChildAt(0).findViewById(R.id.txt_price)).getText().toString());
        assertEquals("Guardar", text(activity, R.id.btn_favorite));

        // Saving is a server round trip; the button text changes only after the answer arrives,
        // hence the wait.
        click(activity, R.id.btn_favorite);
        waitFor(() -> text(activity, R.id.btn_favorite).equals("Guardada"));
        // No favourites existed before, so the server now holds only this station's id, 10001.
        assertEquals(Collections.singletonList(10001L), serverFavourites());

        click(activity, R.id.btn_start_route);
        // The directions intent is the next activity started after the btn_start_route click.
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is the station's own coordinates, 40.431,-3.664, not the user's stored
        // location.
        assertTrue(directions.getDataString().contains("destination=40.431,-3.664&travelmode=driving"));
    }

    @Test
    public void gasStationAlertOpensTheMapFramedOnTheNotifiedStationsOnce() throws Exception {
        signIn(EMAIL);
        // The alert's payload is built from the server's own answer for three ids, so the extra
        // carries full station objects.
        JSONArray notified = call("POST", "/gas-stations/list",
                new JSONObject().put("filter_by", new JSONObject().put("ids", new JSONArray(Arrays.asList(10017, 10018, 10019)))), token())
                .getJSONArray("gasstations");
        // The alert's tap opens the splash screen, which hands its extras on to MainActivity.
        Intent alert = new Intent(context, SplashScreenActivity.class).putExtra("last_gas_station_notification", notified.toString());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, alert).setup().get();
        // MainActivity is built from the intent the splash screen started, so the extras it
        // receives are the ones the splash passed on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        // Three markers, one per notified station, appear without any location being stored.
        waitFor(() -> markers(activity).size() == 3);
        assertEquals(R.id.gasStationsMapFragment, navController(activity).getCurrentDestination().getId());
        assertEquals(Arrays.asList("1.529 €/l", "1.519 €/l", "1.535 €/l"), markers(activity));

        // Back on the list, the extra is spent: the map does not open again.
        activity.onBackPressed();
        // idle() lets the back navigation finish before the destination is read.
        idle();
        assertEquals(R.id.gasStationsFragment, navController(activity).getCurrentDestination().getId());
    }

    @Test
    public void alertWithNoStationsOpensTheMapOnTheUserLocation() throws Exception {
        signIn(EMAIL);
        // The location is stored because an empty alert has no stations to frame.
        context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE).edit()
                .putFloat("CURRENT_LOCATION_LATITUDE", 40.434f).putFloat("CURRENT_LOCATION_LONGITUDE", -3.670f).apply();
        // The empty array goes straight to MainActivity, skipping the splash screen.
        Intent alert = new Intent(context, MainActivity.class).putExtra("last_gas_station_notification", "[]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, alert).setup().get();

        // The two markers are the stations near the stored point, the same pair the first test
        // sees at this location.
        waitFor(() -> markers(activity).size() == 2);
        assertEquals(R.id.gasStationsMapFragment, navController(activity).getCurrentDestination().getId());
    }

    @Test
    public void favouritesFilterNarrowsByCommunityByProvinceOfAllCommunitiesAndByCompany() throws Exception {
        signIn(EMAIL);
        setFavourites(10001, 10013, 10017, 10033);
        MainActivity activity = launchAt(40.434f, -3.670f);
        openGasStationsTab(activity);
        waitFor(() -> rows(activity).size() == 4);

        click(activity, R.id.btn_filter);
        // Choosing only a community keeps the three Aragón favourites and drops the Madrid one.
        select(activity, R.id.spn_autonomous_community, "Aragón");
        click(activity, R.id.btn_filter);
        assertEquals(Arrays.asList("Shell Ateca", "Repsol Zaragoza Centro", "Repsol Monreal del Campo"), rows(activity));

        // A province picked from the whole list, with every community, is found by its name.
        click(activity, R.id.btn_filter);
        select(activity, R.id.spn_autonomous_community, "Todas");
        select(activity, R.id.spn_province, "Teruel");
        click(activity, R.id.btn_filter);
        assertEquals(Collections.singletonList("Repsol Monreal del Campo"), rows(activity));

        click(activity, R.id.btn_filter);
        // The explicit type witness makes view() return a Spinner; plain inference on a call
        // receiver would give View, which has no getSelectedItem.
        assertEquals("Teruel", GasStationsJobTest.<Spinner>view(activity, R.id.spn_province).getSelectedItem());
        select(activity, R.id.spn_province, "Todas");
        // Resetting the province to Todas means only the company narrows the list, leaving the
        // single Shell favourite.
        select(activity, R.id.spn_oil_company, "Shell");
        click(activity, R.id.btn_filter);
        assertEquals(Collections.singletonList("Shell Ateca"), rows(activity));
    }

    @Test
    public void sortChosenOnTheFilterSurvivesApplyingItAgain() throws Exception {
        signIn(EMAIL);
        MainActivity activity = launchAt(40.434f, -3.670f);
        openGasStationsTab(activity);

        click(activity, R.id.btn_filter);
        // Ascending is the active sort before anything is chosen.
        assertTrue(view(activity, R.id.btn_sort_asc).isActivated());
        click(activity, R.id.btn_sort_desc);
        click(activity, R.id.btn_filter);   // apply
        click(activity, R.id.btn_filter);   // reopen
        assertTrue(view(activity, R.id.btn_sort_desc).isActivated());
        // The second apply leaves the panel untouched, so it must reapply the descending sort
        // rather than fall back to the default.
        click(activity, R.id.btn_filter);   // apply untouched
        click(activity, R.id.btn_filter);   // reopen

        assertTrue(view(activity, R.id.btn_sort_desc).isActivated());
        assertFalse(view(activity, R.id.btn_sort_asc).isActivated());
    }

    @Test
    public void savedStationTappedAgainLeavesTheFavouritesOnServerAndList() throws Exception {
        signIn(EMAIL);
        // Station 10001 starts as a favourite, so its detail opens with the saved label.
        setFavourites(10001, 10017);
        MainActivity activity = launchAt(40.434f, -3.670f);
        openGasStationsTab(activity);
        waitFor(() -> rows(activity).size() == 2);
        clickText(view(activity, R.id.rcv_gas_stations), "Repsol Alcalá");
        assertEquals("Guardada", text(activity, R.id.btn_favorite));

        // Tapping a saved station removes it; the server keeps only the other id, 10017.
        click(activity, R.id.btn_favorite);
        waitFor(() -> text(activity, R.id.btn_favorite).equals("Guardar"));
        assertEquals(Collections.singletonList(10017L), serverFavourites());

        // Going back refetches the favourites, so the list shrinks to the remaining station.
        activity.onBackPressed();
        waitFor(() -> rows(activity).size() == 1);
        assertEquals(Collections.singletonList("Repsol Zaragoza Centro"), rows(activity));
    }

    @Test
    public void stationsWithoutCompanyAreFetchedButNeitherDrawnNorListed() throws Exception {
        signIn(EMAIL);
        // This point, 40.46, -3.694, is near both Cepsa Castellana and station 10005, which the
        // test expects to have no company.
        MainActivity activity = launchAt(40.46f, -3.694f);
        openGasStationsTab(activity);
        click(activity, R.id.btn_search);
        // Station 10005 landing in Realm shows that the fetch finished. idle() then lets the
        // drawing catch up before markers are counted.
        waitFor(() -> Realm.getDefaultInstance().where(GasStation.class).equalTo("id_estacion", 10005L).findFirst() != null);
        idle();

        // Only one marker is drawn although two stations were fetched.
        assertEquals(Collections.singletonList("1.579 €/l"), markers(activity));
        click(activity, R.id.btn_view);
        assertEquals(Collections.singletonList("Cepsa Castellana"), rows(activity));
    }

    private MainActivity launchAt(float latitude, float longitude) {
        // apply() updates the in-memory preferences at once, so the activity's setup already sees
        // this location.
        context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE).edit()
                .putFloat("CURRENT_LOCATION_LATITUDE", latitude).putFloat("CURRENT_LOCATION_LONGITUDE", longitude).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void openGasStationsTab(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.gasStationsFragment);
        idle();
    }

    private String token() {
        // Returns null when no token is stored.
        return context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE).getString("user_token", null);
    }

    /** Gives the signed-in user these favourites on the server and in Realm, as the detail screen stores them. */
    private void setFavourites(long... ids) throws Exception {
        JSONArray list = new JSONArray();
        for (long id : ids) list.put(id);
        // The server answers with the updated user object. createOrUpdate then replaces the stored
        // user, so the app reads the same favourites locally.
        JSONObject user = call("POST", "/user/favorites", new JSONObject().put("ids", list), token());
        Realm.getDefaultInstance().executeTransaction(r -> r.createOrUpdateObjectFromJson(User.class, user));
    }

    private List<Long> serverFavourites() throws Exception {
        // Favourites come back as station objects; only their id_estacion values are kept, in the
        // server's order.
        JSONArray favorites = call("GET", "/user", null, token()).getJSONArray("favorites");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < favorites.length(); i++) ids.add(favorites.getJSONObject(i).getLong("id_estacion"));
        return ids;
    }

    private static Fragment screen(MainActivity activity) {
        // The nav host's child primary navigation fragment is the destination currently shown, so
        // this follows navigation.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static <T extends View> T view(MainActivity activity, int id) {
        // Returns null when the current screen lacks the id; the generic return type makes the
        // cast unchecked.
        return screen(activity).getView().findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void click(MainActivity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    private static ViewGroup mapSurface(MainActivity activity) {
        // The fragment with id R.id.map inside the current screen holds the markers as child views
        // of its root.
        return (ViewGroup) screen(activity).getChildFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** The titles of the markers on the map shown. */
    private static List<String> markers(MainActivity activity) {
        ViewGroup surface = mapSurface(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < surface.getChildCount(); i++) {
            // Children that are not TextViews are skipped, so only marker titles are collected.
            if (surface.getChildAt(i) instanceof TextView) titles.add(((TextView) surface.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The station names of the list shown. */
    private static List<String> rows(MainActivity activity) {
        RecyclerView list = view(activity, R.id.rcv_gas_stations);
        List<String> names = new ArrayList<>();
        // getChildCount counts only rows that are laid out, so a row beyond the screen's height
        // would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    private static void select(MainActivity activity, int id, String item) {
        Spinner spinner = view(activity, id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The loop does not stop at a match: with duplicate labels the last one wins, and with
            // no match the selection is left as it was.
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        idle();
    }

    private static String selected(MainActivity activity, int id) {
        // Throws a NullPointerException when nothing is selected.
        return ((Spinner) view(activity, id)).getSelectedItem().toString();
    }

    /** Clicks the view showing this text, or the nearest clickable view holding it. */
    private static void clickText(ViewGroup group, String text) {
        View view = find(group, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(ViewGroup group, String text) {
        // The search is depth-first in child order, and the first matching TextView wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) return child;
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }
}
