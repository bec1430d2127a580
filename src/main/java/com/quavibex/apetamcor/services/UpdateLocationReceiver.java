package com.quavibex.apetamcor.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Signalled by UpdateLocationService when it is destroyed while isAlwaysRunning is set. It hands
 * the restart to UpdateLocationWorker, which starts the service again.
 */
public class UpdateLocationReceiver extends BroadcastReceiver {
    private final String TAG = "LocationUpdate";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "restarting service from the receiver");
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(UpdateLocationWorker.class));
    }
}
