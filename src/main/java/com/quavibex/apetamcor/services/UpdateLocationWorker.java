/*
 * Runs as WorkManager work that starts UpdateLocationService when its static flags show it is
 * stopped yet meant to keep running. It uses startForegroundService so that the start is accepted
 * on Android 8+. Each run returns success whatever happened, so WorkManager never retries it.
 */
package com.quavibex.apetamcor.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class UpdateLocationWorker extends Worker {
    private final Context context;
    private final String TAG = "LocationUpdate";

    public UpdateLocationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "doWork called for: " + this.getId());
        Log.d(TAG, "Service Running: " + UpdateLocationService.isServiceRunning);

        // Starting only when the service is not running keeps a running instance from being
        // started again.
        if (!UpdateLocationService.isServiceRunning && UpdateLocationService.isAlwaysRunning) {
            Log.d(TAG, "starting service from doWork");
            Intent intent = new Intent(context, UpdateLocationService.class);
            ContextCompat.startForegroundService(context, intent);
        }

        return Result.success();
    }

    @Override
    public void onStopped() {
        Log.d(TAG, "onStopped called for: " + this.getId());
        super.onStopped();
    }
}
