package com.quavibex.apetamcor.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.listeners.MainListener;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.models.UserSetting;
import com.quavibex.apetamcor.services.UpdateLocationService;
import com.quavibex.apetamcor.services.UpdateLocationWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hosts the main graph under a toolbar and a bottom navigation. It asks for the location
 * permission and runs the location tracking for the fragments.
 */
public class MainActivity extends AppCompatActivity implements MainListener, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_LOCATION = 1001;
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Name of the unique periodic work that restarts UpdateLocationService while tracking is on.
     */
    private static final String LOCATION_WORK = "update_location";

    private NavController navController;
    private NavOptions topLevelOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Installed before the fragments run, since they show, hide and title the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();

        // The top-level screens replace each other above the start destination, and opening the
        // one already shown does nothing.
        topLevelOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(navController.getGraph().getStartDestination(), false)
                .build();

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            navController.navigate(item.getItemId(), null, topLevelOptions);
            return true;
        });
        // Keeps the selected item in step with the screen shown, also after back or Up.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            MenuItem item = bottomNavigation.getMenu().findItem(destination.getId());
            if (item != null) item.setChecked(true);
        });

        if (savedInstanceState == null) {
            // GasStationsFragment reads and removes the extra, then opens the map on the stations.
            if (getIntent().getStringExtra(UpdateLocationService.GAS_STATION_NOTIFICATIONS) != null) {
                navController.navigate(R.id.gasStationsFragment, null, topLevelOptions);
            }

            if (EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
                startTrackingIfEnabled();
            } else {
                EasyPermissions.requestPermissions(this, "Se necesita la ubicación para avisarte de las gasolineras cercanas", REQUEST_LOCATION, LOCATION_PERMISSIONS);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The item ids are the destination ids.
        if (item.getItemId() == R.id.notificationsFragment || item.getItemId() == R.id.settingsFragment) {
            navController.navigate(item.getItemId(), null, new NavOptions.Builder().setLaunchSingleTop(true).build());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    @Override
    public void resetToolbar() {
        // Shown again, since some screens hide it.
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(R.string.app_name);
    }

    @Override
    public void showBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A null title leaves the title empty.
     */
    @Override
    public void setCustomTitle(@Nullable @StringRes Integer title) {
        if (title == null) {
            setTitle("");
        } else {
            setTitle(title);
        }
    }

    /**
     * Runs UpdateLocationService in the foreground and enqueues the worker that starts it again
     * whenever it is not running.
     */
    @Override
    public void startTracking() {
        UpdateLocationService.isAlwaysRunning = true;
        ContextCompat.startForegroundService(this, new Intent(this, UpdateLocationService.class));

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateLocationWorker.class, 15, TimeUnit.MINUTES).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(LOCATION_WORK, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * isAlwaysRunning is cleared first: while it is set, the service's onDestroy signals the
     * receiver to start it again and keeps the location updates.
     */
    @Override
    public void stopTracking() {
        UpdateLocationService.isAlwaysRunning = false;
        WorkManager.getInstance(this).cancelUniqueWork(LOCATION_WORK);
        stopService(new Intent(this, UpdateLocationService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_LOCATION && EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
            startTrackingIfEnabled();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Without the permission there is no tracking; the notification settings keep the switch
        // off.
    }

    /**
     * Starts tracking when the user's gas station notifications are on. A setting that is not
     * stored counts as on.
     */
    private void startTrackingIfEnabled() {
        Realm realm = Realm.getDefaultInstance();
        User user = realm.where(User.class).findFirst();
        UserSetting setting = user.getSettingByKey("notification_gasolineras");
        boolean enabled = setting == null || setting.getValueBoolean();
        realm.close();

        if (enabled) {
            startTracking();
        }
    }
}
