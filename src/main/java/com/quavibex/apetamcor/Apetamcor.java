package com.quavibex.apetamcor;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.quavibex.apetamcor.models.AutonomousCommunity;
import com.quavibex.apetamcor.util.Ubigeo;

import io.realm.Realm;

/**
 * Application class. It sets up Realm before any activity, service or worker runs and keeps the
 * application context for code that has none of its own.
 */
public class Apetamcor extends Application implements Configuration.Provider {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);

        // The filter screens read the communities and provinces from Realm, so they are seeded on
        // the first run. Logout seeds them again after deleting everything.
        Realm realm = Realm.getDefaultInstance();
        if (realm.where(AutonomousCommunity.class).count() == 0) {
            Ubigeo.setData();
        }
        realm.close();
    }

    /**
     * Lets WorkManager start on demand with this configuration the first time it is used, when
     * the initializer declared in the manifest has not run before (Robolectric creates providers
     * only when they are first resolved). The process name is this package's, so WorkManager
     * schedules its work here.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    /**
     * Returns the application context, set in onCreate.
     */
    public static Context getAppContext() {
        return context;
    }
}
