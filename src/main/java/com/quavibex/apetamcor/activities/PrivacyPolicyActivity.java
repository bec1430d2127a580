/*
 * Activity that shows the privacy policy layout under its own toolbar with an Up arrow, and
 * returns to whichever screen started it.
 */
package com.quavibex.apetamcor.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavibex.apetamcor.R;

/**
 * Shows the privacy policy text. Up closes it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installed as the action bar first, so the Up arrow and title set below apply to this
        // toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.privacy_policy_title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing, rather than navigating to a parent, goes back to the caller's screen.
        finish();
        return true;
    }
}
