package com.quavibex.apetamcor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quavibex.apetamcor.R;

/**
 * Hosts the login graph. Started with UNLOCK it first asks for the saved PIN or fingerprint and
 * then opens MainActivity with the extras it was started with.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Extra naming the unlock to ask for: "pin" or "fingerprint". Without it the login starts at
     * its start screen.
     */
    public static final String UNLOCK = "unlock";

    /**
     * Receives the result of the fingerprint unlock.
     */
    private final BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            Toast.makeText(LoginActivity.this, "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtras(getIntent()); // pass on the extras this activity was started with
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        String unlock = getIntent().getStringExtra(UNLOCK);
        if ("pin".equals(unlock) && savedInstanceState == null) {
            // The PIN screen checks the entered PIN against the saved one when pin_security is set.
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            NavController navController = navHostFragment.getNavController();
            Bundle args = new Bundle();
            args.putBoolean("pin_security", true);
            navController.navigate(R.id.action_loginStartFragment_to_loginPinFragment, args);
        } else if ("fingerprint".equals(unlock)) {
            // The prompt is created on every onCreate, so a recreated activity gets the result of
            // the prompt already showing; it is shown only the first time.
            BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), authenticationCallback);
            if (savedInstanceState == null) {
                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle("Toca el sensor de huella dactilar")
                        .setNegativeButtonText("Cancelar")
                        .build();
                biometricPrompt.authenticate(promptInfo);
            }
        }
    }
}
