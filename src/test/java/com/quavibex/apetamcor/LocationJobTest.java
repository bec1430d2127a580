/*
 * Exercises UpdateLocationService, the location tracking that MainActivity starts, with fixes
 * simulated on Robolectric's LocationManager. setUp grants location permissions, subscribes this
 * test to EventBus for LocationEvents, and registers a Volley listener that records the service's
 * station searches and their completion. tearDown undoes both so that no listener outlives its
 * test. Tests start the service, feed it fixes through move(), and then check the stored
 * preferences, the search bodies, notifications, WorkManager state, and the chain of activities
 * that an alert's tap starts.
 */
package com.quavibex.apetamcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.quavibex.apetamcor.activities.LoginActivity;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.activities.SplashScreenActivity;
import com.quavibex.apetamcor.events.LocationEvent;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.services.UpdateLocationReceiver;
import com.quavibex.apetamcor.services.UpdateLocationService;
import com.quavibex.apetamcor.services.UpdateLocationWorker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * Location tracking by UpdateLocationService (restarted through UpdateLocationReceiver
 * and UpdateLocationWorker) and the nearby gas station alert it raises.
 */
public class LocationJobTest extends AppTestBase {
    /** Madrid centre: the nearest stations are 10006 (1.4 km) and 10003 (1.9 km). */
    private static final double LAT = 40.4168, LNG = -3.7038;

    /**
     * All three lists are copy-on-write, so appends from Volley's listener and the EventBus
     * subscriber can interleave with reads on the test thread.
     */
    private final List<Location> events = new CopyOnWriteArrayList<>();
    /** Bodies of the service's /gas-stations/list requests, and how many got their answer. */
    private final List<JSONObject> searches = new CopyOnWriteArrayList<>();
    private final List<Request<?>> answered = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        // Only requests to /gas-stations/list count; other URLs are skipped before the body is
        // parsed.
        if (!request.getUrl().endsWith("/gas-stations/list")) return;
        try {
            // Only the service's searches: the gas stations screen a test here opens searches too.
            JSONObject body = new JSONObject(new String(request.getBody()));
            if (!body.getJSONObject("filter_by").has("ubicaciones")) return;
            // A search is counted when queued and its request is recorded when finished;
            // awaitAnswers compares the two counts.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) searches.add(body);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered.add(request);
        } catch (Exception e) {
            // The listener cannot throw checked exceptions, so a body that fails to parse is
            // rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    };
    private LocationManager locationManager;
    private NotificationManager notificationManager;

    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        events.add(event.getLocation());
    }

    @Before
    public void setUp() throws Exception {
        // Permissions are granted before any service starts, so the service can register for
        // location updates.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().register(this);
        queue().addRequestEventListener(recorder);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        queue().removeRequestEventListener(recorder);
    }

    /** A GPS fix from Robolectric's location manager, delivered on the main looper. */
    private void move(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is given an accuracy of 5 m and the current wall-clock and elapsed-realtime
        // stamps.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /** Waits for every queued station search to be answered. */
    private void awaitAnswers() {
        // This also returns at once when nothing was queued, since 0 equals 0.
        waitFor(() -> answered.size() == searches.size());
    }

    /** The user's settings as the settings screen leaves them: saved on the server and in Realm. */
    private void saveSettings(JSONObject settings) throws Exception {
        String token = preferences().getString("user_token", null);
        // The server's updated user is written to Realm, where the service reads the alert
        // settings.
        JSONObject user = call("POST", "/user/settings", new JSONObject().put("settings", settings), token);
        Realm.getDefaultInstance().executeTransaction(r -> r.createOrUpdateObjectFromJson(User.class, user));
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    private ServiceController<UpdateLocationService> startService(Intent intent) {
        // Creates the service and delivers one start command with flags 0 and startId 1.
        return Robolectric.buildService(UpdateLocationService.class, intent).create().startCommand(0, 1);
    }

    /** The gas station alert, or null (the foreground notification is id 1). */
    private Notification alert() {
        return shadowOf(notificationManager).getNotification(0);
    }

    @Test
    public void tracksFixesInTheForegroundUntilStopped() throws Exception {
        signIn(EMAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity starts the service; its intent is captured here so the same
        // intent can be used to run it.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(UpdateLocationService.class.getName(), started.getComponent().getClassName());
        WorkManager workManager = WorkManager.getInstance(context);
        // Scheduled: WorkManager may already be running it on its own threads, so ENQUEUED or RUNNING.
        assertFalse(workManager.getWorkInfosForUniqueWork("update_location").get().get(0).getState().isFinished());

        ServiceController<UpdateLocationService> service = startService(started);
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Observando ubicación del dispositivo", foreground.extras.getString(Notification.EXTRA_TEXT));

        // One fix must raise a LocationEvent and be stored in preferences; floats are stored
        // there, hence the looser 1e-5 tolerance.
        move(LAT, LNG);
        assertEquals(LAT, events.get(0).getLatitude(), 1e-6);
        assertEquals(LAT, preferences().getFloat("CURRENT_LOCATION_LATITUDE", 0), 1e-5);
        assertEquals(LNG, preferences().getFloat("CURRENT_LOCATION_LONGITUDE", 0), 1e-5);
        assertEquals(LocationManager.GPS_PROVIDER, preferences().getString("CURRENT_LOCATION_PROVIDER", null));
        // Waiting lets the fix's search finish before tracking stops, so no request is left
        // pending at teardown.
        awaitAnswers();

        // Stopping through the activity before destroying the service must leave no listeners, no
        // foreground notification, no restart broadcast, and the work cancelled.
        main.stopTracking();
        service.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf((Application) context).getBroadcastIntents().isEmpty());
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfosForUniqueWork("update_location").get().get(0).getState());
    }

    @Test
    public void restartsThroughTheReceiverAndTheWorkerWhileAlwaysRunning() throws Exception {
        signIn(EMAIL);
        ServiceController<UpdateLocationService> service = startService(new Intent(context, UpdateLocationService.class));
        WorkManager workManager = WorkManager.getInstance(context);
        // Destroying without stopTracking sends a broadcast to UpdateLocationReceiver, unlike the
        // stopped case above.
        service.destroy();
        Intent signal = shadowOf((Application) context).getBroadcastIntents().get(0);
        assertEquals(UpdateLocationReceiver.class.getName(), signal.getComponent().getClassName());
        // The restart comes from a worker run that succeeds and then starts the service again.
        waitFor(() -> succeeded(workManager) == 1);
        Intent restart = shadowOf((Application) context).getNextStartedService();
        assertEquals(UpdateLocationService.class.getName(), restart.getComponent().getClassName());
        // The destroyed service's updates are removed; the restarted one registers its own, and a
        // fix is handled once.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        startService(restart);
        move(LAT, LNG);
        // If the destroyed service's listener had survived, this single fix would have produced
        // two events.
        assertEquals(1, events.size());
    }

    /** How many UpdateLocationWorker runs have finished (periodic work never reaches SUCCEEDED). */
    private static int succeeded(WorkManager workManager) {
        try {
            int n = 0;
            // Work is looked up by the tag that equals the worker's class name, and every
            // succeeded run is counted.
            for (WorkInfo info : workManager.getWorkInfosByTag(UpdateLocationWorker.class.getName()).get()) {
                if (info.getState() == WorkInfo.State.SUCCEEDED) n++;
            }
            return n;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void alertsTheStationsWithinTheDistanceAndOpensThemOnTheMap() throws Exception {
        signIn(EMAIL);
        // An alert distance of 2 km covers both 10006 (1.4 km) and 10003 (1.9 km).
        saveSettings(new JSONObject().put("notification_gasolineras_distancia", 2));
        // With fingerprint on, the tap's path runs through LoginActivity and a biometric prompt
        // before MainActivity.
        preferences().edit().putBoolean("fingerprint", true).apply();
        startService(new Intent(context, UpdateLocationService.class));

        move(LAT, LNG);
        // The first search's location entry carries the fix's lat, lng and the 2 km distance from
        // the settings.
        JSONObject place = searches.get(0).getJSONObject("filter_by").getJSONArray("ubicaciones").getJSONObject(0);
        assertEquals(LAT, place.getDouble("lat"), 1e-6);
        assertEquals(LNG, place.getDouble("lng"), 1e-6);
        assertEquals(2, place.getInt("distance_km"));
        waitFor(() -> alert() != null);
        assertEquals("Hay 2 gasolineras a menos de 2 km", alert().extras.getString(Notification.EXTRA_TITLE));

        // Sending the alert's content intent stands in for the user tapping it.
        alert().contentIntent.send();
        Intent tapped = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
        JSONArray stations = new JSONArray(tapped.getStringExtra(UpdateLocationService.GAS_STATION_NOTIFICATIONS));
        assertEquals(10003, stations.getJSONObject(0).getLong("id_estacion"));
        assertEquals(10006, stations.getJSONObject(1).getLong("id_estacion"));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        // A successful biometric session lets LoginActivity start MainActivity with the alert's
        // extras.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(R.id.gasStationsMapFragment, navController(main).getCurrentDestination().getId());
        // The map opens on the alerted stations: BP Toledo (10003) and Galp Atocha (10006), by price.
        Fragment map = main.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        ViewGroup surface = (ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.map).getView();
        waitFor(() -> markerTitles(surface).size() == 2);
        // containsAll leaves the order unchecked; the titles are built from the current_price
        // resource, so they match the app's formatting.
        assertTrue(markerTitles(surface).containsAll(Arrays.asList(context.getString(R.string.current_price, 1.569), context.getString(R.string.current_price, 1.559))));
    }

    /** The map stand-in shows each marker as a TextView with the marker's title. */
    private static List<String> markerTitles(ViewGroup surface) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < surface.getChildCount(); i++) {
            if (surface.getChildAt(i) instanceof TextView) titles.add(((TextView) surface.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void searchesAgainOnlyBeyondTheDistanceFromTheLastAlert() throws Exception {
        signIn(EMAIL);
        saveSettings(new JSONObject().put("notification_gasolineras_distancia", 2));
        startService(new Intent(context, UpdateLocationService.class));
        move(LAT, LNG);
        waitFor(() -> alert() != null);
        // The alert is cancelled so the later wait sees a newly posted one rather than this one.
        notificationManager.cancel(0);

        move(LAT + 0.015, LNG); // 1.7 km north of the alert
        assertEquals(1, searches.size());
        // The distance is measured from the last alert's fix, not from the previous fix. Each step
        // is 1.7 km, below 2, yet this second step searches because it is 3.4 km from the alert.
        move(LAT + 0.03, LNG + 0.01); // 1.7 km on, 3.4 km from the alert: 10002, 10004 and 10005
        assertEquals(2, searches.size());
        waitFor(() -> alert() != null);
        assertEquals("Hay 3 gasolineras a menos de 2 km", alert().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noStationFoundRaisesNoAlertAndTheNextFixSearchesAgain() throws Exception {
        signIn(EMAIL);
        startService(new Intent(context, UpdateLocationService.class));
        move(LAT, LNG); // nothing within the default 1 km
        awaitAnswers();
        assertNull(alert());
        // This move is only about 110 m, yet a new search starts, because no alert was raised to
        // serve as a reference point.
        move(LAT + 0.001, LNG);
        assertEquals(2, searches.size());
        awaitAnswers();
        assertNull(alert());
    }

    @Test
    public void alertsOffInTheSettingsMakeNoSearch() throws Exception {
        signIn(EMAIL);
        saveSettings(new JSONObject().put("notification_gasolineras", false));
        startService(new Intent(context, UpdateLocationService.class));
        move(LAT, LNG);
        // The fix is still tracked and published; only the station search is skipped.
        assertEquals(1, events.size());
        assertTrue(searches.isEmpty());
    }
}
