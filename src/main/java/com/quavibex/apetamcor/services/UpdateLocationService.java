/*
 * Runs a sticky foreground service that listens to GPS and network location updates, and for each
 * non-null fix publishes a LocationEvent on the EventBus, stores the fix in shared preferences and
 * refreshes the foreground notification. Each fix may also trigger a gas station lookup. The first
 * Realm User's settings decide whether lookups are on and the search radius in kilometres. A
 * lookup is posted only when no reference position is stored yet or the device has moved further
 * than that radius from it. A response with stations raises a high-priority notification and saves
 * the current fix as the new reference point, while isSearchingGasStations stops a second request
 * from starting before the first answers or fails.
 */
package com.quavibex.apetamcor.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.quavibex.apetamcor.Apetamcor;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.activities.SplashScreenActivity;
import com.quavibex.apetamcor.events.LocationEvent;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.models.UserSetting;
import com.quavibex.apetamcor.util.Helpers;
import com.quavibex.apetamcor.util.NetworkManager;

import io.realm.Realm;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the LocationListener for both providers, so onLocationChanged receives fixes from
 * GPS and network alike, delivered on the main looper.
 */
public class UpdateLocationService extends Service implements LocationListener {
    private final String TAG = "LocationUpdate";
    private final String CHANNEL_ID = "foreground_channel";

    /**
     * Set just before the gas station request is posted and cleared when its response or error
     * arrives; while it is set, new fixes skip the lookup.
     */
    private boolean isSearchingGasStations = false;

    /**
     * Static so UpdateLocationWorker can read them without binding; isServiceRunning is true from
     * onStartCommand until onDestroy, and isAlwaysRunning decides which branch onDestroy takes.
     */
    public static boolean isServiceRunning;
    public static boolean isAlwaysRunning;

    private SharedPreferences preferences;
    /**
     * Zero time and zero distance ask each provider for every update it produces, with no
     * throttling.
     */
    private static final long MIN_TIME_BW_UPDATES = 0;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    /**
     * Used as the request code of the PendingIntent that opens the gas station results.
     */
    private static final int GAS_STATION_NOTIFICATION_ID = 215315;
    /**
     * Serves both as the intent extra carrying the station JSON and as the preference key holding
     * the time of the last gas station notification in milliseconds.
     */
    public static final String GAS_STATION_NOTIFICATIONS = "last_gas_station_notification";

    /**
     * Latest non-null fix; getGasStations, getDistanceBetweenLocations and showNotification read
     * it, so they rely on setLocation having stored one first.
     */
    private Location location;
    private LocationManager locationManager;
    private NotificationManager notifyManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Each new instance resets isServiceRunning to false and sets isAlwaysRunning back to true,
     * even if another component had cleared it.
     */
    public UpdateLocationService() {
        isServiceRunning = false;
        isAlwaysRunning = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "onCreate called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w(TAG, "onStartCommand called");
        // The foreground channel has to exist before startForeground posts a notification on it on
        // Android 8+.
        createForegroundNotificationChannel();
        isServiceRunning = true;
        // Preferences and system services are obtained here rather than in onCreate, so the
        // listener callbacks and onDestroy depend on onStartCommand having run at least once.
        preferences = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id));
        // This high-importance channel backs the gas station alerts built with
        // notificationBuilder, separate from the minimal foreground channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(getColor(R.color.yellow));
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notifyManager.createNotificationChannel(notificationChannel);
        }
        // Registration runs first, so setLocation may already call startForeground with a cached
        // last-known fix; the next line posts the same notification again.
        configLocationUpdate();
        startForeground(1, createForegroundNotification());
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        // Passing true also removes the foreground notification.
        stopForeground(true);
        // While isAlwaysRunning is true, the receiver is signalled to start the service again, and
        // this instance's updates are removed as well, since the new one registers its own.
        if (isAlwaysRunning) {
            Intent intent = new Intent(this, UpdateLocationReceiver.class);
            sendBroadcast(intent);
            locationManager.removeUpdates(UpdateLocationService.this);
        }else {
            locationManager.removeUpdates(UpdateLocationService.this);
            Log.d(TAG, "remove updates");
        }
        Log.w(TAG, "onDestroy called");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, provider + " now is " + status);
        // Re-running the configuration registers this listener on whichever providers are enabled
        // now.
        configLocationUpdate();
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG, provider + " now is enabled");
        configLocationUpdate();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only logged; no registration is changed here.
        Log.e(TAG, provider + " now is disabled");
    }

    /**
     * Configuration to get the location of the user.
     */
    private void configLocationUpdate() {
        boolean isGpsEnabled;
        boolean isNetworkEnabled;
        // Without permission nothing is registered, and the last-known lookups below are skipped
        // too.
        if (!Helpers.checkLocationPermissions()) return;
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both providers may be registered at once, and fixes from each reach onLocationChanged
        // interleaved.
        if (isGpsEnabled) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, UpdateLocationService.this, Looper.getMainLooper());
            Log.w(TAG, "Gps configured");
        }
        if (isNetworkEnabled) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, UpdateLocationService.this, Looper.getMainLooper());
            Log.w(TAG, "Network configured");
        }
        // Cached fixes give an immediate position; the network one is applied second, so when both
        // exist it replaces the GPS one whatever their ages, and null results are ignored by
        // setLocation.
        setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Gets the location of the user and posts the event to the bus.
     * @param location The new location
     */
    private void setLocation(Location location) {
        if (location != null) {
            this.location = location;
            // The stored values are narrowed to float, which keeps about seven significant digits
            // of each coordinate.
            EventBus.getDefault().post(new LocationEvent(this.location));
            preferences.edit()
                    .putFloat("CURRENT_LOCATION_LATITUDE", (float) location.getLatitude())
                    .putFloat("CURRENT_LOCATION_LONGITUDE", (float) location.getLongitude())
                    .putFloat("CURRENT_LOCATION_ALTITUDE", (float) location.getAltitude())
                    .putFloat("CURRENT_LOCATION_ACCURACY", location.getAccuracy())
                    .putString("CURRENT_LOCATION_PROVIDER", location.getProvider())
                    .apply();

            // The same id re-posts the foreground notification, whose content does not depend on
            // the fix.
            startForeground(1, createForegroundNotification());

            // Skipped while a request is in flight, so at most one lookup runs at a time.
            if (!isSearchingGasStations) {
                getGasStations();
            }

            Log.i(TAG, this.location.getLatitude() + " - " + this.location.getLongitude() + " " + this.location.getProvider());
        }
    }

    /**
     * Requests the gas stations near the current location when the user has the
     * notifications enabled and has moved far enough since the last notification.
     */
    private void getGasStations() {
        // try-with-resources closes the Realm instance on the early return as well.
        try (Realm realm = Realm.getDefaultInstance()) {
            User user = realm.where(User.class).findFirst();
            if (user != null) {
                UserSetting userSetting = user.getSettingByKey("notification_gasolineras");
                UserSetting userDistance = user.getSettingByKey("notification_gasolineras_distancia");

                // A missing setting counts as enabled, and the radius defaults to 1 km when its
                // setting is absent.
                if (userSetting == null || userSetting.getValueBoolean()) {
                    int distance = 1;

                    if (userDistance != null) {
                        distance = userDistance.getValueInteger();
                    }

                    // Returns before the flag is set, so the next fix checks the distance again.
                    if (!checkDistanceToNotification(distance)) {
                        return;
                    }

                    isSearchingGasStations = true;

                    // The body takes the form
                    // {"filter_by":{"ubicaciones":[{"lat":40.4,"lng":-3.7,"distance_km":5}]}} for
                    // a fix at 40.4, -3.7 with a 5 km radius.
                    JSONObject ubicacion = new JSONObject();
                    JSONObject filter_by = new JSONObject();
                    JSONArray ubicaciones = new JSONArray();

                    ubicacion.put("lat", location.getLatitude());
                    ubicacion.put("lng", location.getLongitude());
                    ubicacion.put("distance_km", distance);
                    ubicaciones.put(ubicacion);

                    filter_by.put("ubicaciones", ubicaciones);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("filter_by", filter_by);

                    Log.i("LocationUpdates", jsonObject.toString());

                    // The lambda needs an effectively final copy of distance.
                    int finalDistance = distance;
                    // Both callbacks clear isSearchingGasStations, the success one through
                    // showNotification, which receives the array under gasstations.
                    NetworkManager.post("https://api.service.example/gas-stations/list", jsonObject,
                            response -> showNotification(response.optJSONArray("gasstations"), finalDistance),
                            error -> {
                                isSearchingGasStations = false;
                                Log.e("LocationUpdates", error.toString());
                            });
                }
            }
        } catch (JSONException e) {
            // The JSONException comes from JSONObject.put, which rejects non-finite numbers.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no reference position exists, or when the fix lies more than userDistance
     * kilometres from it; with userDistance 5 the threshold becomes 5000 m, so a fix 5200 m away
     * passes and one 4800 m away does not.
     */
    private boolean checkDistanceToNotification(int userDistance) {
        boolean showNotification = false;
        // The provider key is written only together with the reference coordinates in
        // showNotification, so its presence means a reference exists.
        if (preferences.contains("LAST_LOCATION_PROVIDER")) {
            float distance = getDistanceBetweenLocations();
            userDistance *= 1000;
            Log.i(TAG, "Distance: " + distance + " " + userDistance);
            showNotification = getDistanceBetweenLocations() > userDistance;
        } else {
            showNotification = true;
        }
        return showNotification;
    }

    /**
     * Rebuilds the reference point from preferences and returns its straight-line distance to the
     * current fix in metres.
     */
    private float getDistanceBetweenLocations() {
        Location initLocation = new Location(preferences.getString("LAST_LOCATION_PROVIDER", "gps"));
        initLocation.setLatitude(preferences.getFloat("LAST_LOCATION_LATITUDE", 0));
        initLocation.setLongitude(preferences.getFloat("LAST_LOCATION_LONGITUDE", 0));
        return initLocation.distanceTo(location);
    }

    /**
     * Changes the search boolean and, depending on the nearest gas station, shows a notification depending on the range.
     * @param distance The range for the last gas stations search
     * @param nearestGasStation The nearest gas station from the API
     */
    private void showNotification(JSONArray nearestGasStation, int distance) {
        int size = nearestGasStation.length();
        // Cleared first so that a response with no stations also allows new lookups, but leaves
        // the reference point unchanged and the next fix searches again.
        isSearchingGasStations = false;
        if (size > 0) {
            // Intent that starts the Activity.
            Intent activityIntent = new Intent(this, SplashScreenActivity.class);
            // The station array travels to SplashScreenActivity as a JSON string extra.
            activityIntent.putExtra(GAS_STATION_NOTIFICATIONS, nearestGasStation.toString());
            PendingIntent navigationIntent = PendingIntent.getActivity(Apetamcor.getAppContext(), GAS_STATION_NOTIFICATION_ID,
                    activityIntent, Helpers.getNotificationFlag());
            String message = "";
            // The string is chosen by count; 3 stations within 5 km format
            // gas_stations_notification with 3 and 5.
            if (size == 1) {
                message = getString(R.string.gas_station_notification, distance);
            } else {
                message = getString(R.string.gas_stations_notification, size, distance);
            }

            Uri notificationSound = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION);
            int randId = Helpers.getRandomNumber();
            Log.e("gas_stations", nearestGasStation.toString());
            // Only logs each station's CordX and CordY; the local LatLng shadows the location
            // field inside the loop.
            for (int i = 0; i < nearestGasStation.length(); i++) {
                JSONObject object = nearestGasStation.optJSONObject(i);
                LatLng location = new LatLng(
                        object.optDouble("CordX"),
                        object.optDouble("CordY")
                );
                Log.e("gas_stations", location.latitude + " " + location.longitude);
            }
            Log.e("gas_stations", randId + " " + nearestGasStation.length());
            notificationBuilder.setAutoCancel(true)
                    .setContentTitle(message)
                    .setSound(notificationSound)
                    .setContentIntent(navigationIntent)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setColor(getResources().getColor(R.color.yellow))
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // The fixed id 0 makes each new alert replace the previous one instead of stacking.
            notifyManager.notify(0, notificationBuilder.build());

            // The current fix becomes the reference point for checkDistanceToNotification, stored
            // together with the time in milliseconds since the epoch.
            preferences.edit()
                    .putLong(GAS_STATION_NOTIFICATIONS, new Date().getTime())
                    .putString("LAST_LOCATION_PROVIDER", location.getProvider())
                    .putFloat("LAST_LOCATION_LATITUDE", (float) location.getLatitude())
                    .putFloat("LAST_LOCATION_LONGITUDE", (float) location.getLongitude())
                    .apply();

            Log.e(TAG, new Date().getTime() + " " + message);
        }
    }

    /**
     * Built on CHANNEL_ID, the minimal channel, with a tap action that opens SplashScreenActivity;
     * the text is fixed, so every call yields the same content.
     */
    private Notification createForegroundNotification() {
        Intent activityIntent = new Intent(this, SplashScreenActivity.class);
        PendingIntent navigationIntent = PendingIntent.getActivity(this, 0, activityIntent, Helpers.getNotificationFlag());
        String message = "Observando ubicación del dispositivo";
        Log.e(TAG, new Date().getTime() + " " + message);
        Notification notification = new NotificationCompat.Builder(this,
                CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentIntent(navigationIntent)
                .setColor(getResources().getColor(R.color.yellow))
                .build();
        return notification;
    }


    /**
     * Creates the minimal-importance channel used by the foreground notification on Android 8+.
     */
    private void createForegroundNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel channel = new
                    NotificationChannel(CHANNEL_ID, name,
                    NotificationManager.IMPORTANCE_MIN);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            // VISIBILITY_SECRET hides the ongoing notification on the lock screen; recreating an
            // existing channel on later starts does not duplicate it.
            channel.setLockscreenVisibility(Notification
                    .VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
