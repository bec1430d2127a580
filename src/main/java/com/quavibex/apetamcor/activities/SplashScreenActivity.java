package com.quavibex.apetamcor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.models.User;

import io.realm.Realm;

/**
 * Launcher activity with no layout. It opens the login when no user is stored, the unlock when a
 * PIN or fingerprint is set, and MainActivity otherwise, passing its extras on (the gas station
 * alert's "last_gas_station_notification").
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        Realm realm = Realm.getDefaultInstance();
        boolean hasUser = realm.where(User.class).findFirst() != null;
        realm.close();

        Intent intent;
        if (!hasUser) {
            intent = new Intent(this, LoginActivity.class);
        } else if (preferences.contains("pin")) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra(LoginActivity.UNLOCK, "pin");
        } else if (preferences.getBoolean("fingerprint", false)) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra(LoginActivity.UNLOCK, "fingerprint");
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
