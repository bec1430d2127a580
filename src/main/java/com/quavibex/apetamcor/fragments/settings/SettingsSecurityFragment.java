/*
 * Manages two local unlock methods, fingerprint and PIN, held in shared preferences as a
 * "fingerprint" boolean and a "pin" string, and keeps at most one of them on. onCreate builds the
 * biometric prompt, whose success callback drops any PIN, sets the fingerprint flag and opens the
 * success screen; onResume syncs both switches from the preferences and then attaches their
 * listeners. Turning the PIN switch on opens the PIN screen, and turning either switch off deletes
 * its preference. When no fingerprint is enrolled, turning the switch on first opens the system
 * enrollment screen, and onActivityResult then shows the prompt.
 */
package com.quavibex.apetamcor.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.fragments.BaseFragment;

import java.util.concurrent.Executor;

public class SettingsSecurityFragment extends BaseFragment {

    private SwitchCompat swt_fingerprint;
    private SwitchCompat swt_pin;
    private Button btn_edit_pin;
    private SharedPreferences preferences;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    /**
     * Built once in onCreate and reused by each biometricAuthenticate call.
     */
    private BiometricPrompt.PromptInfo promptInfo;

    /**
     * Request code that ties the enrollment screen's result back to onActivityResult.
     */
    private static final int REQUEST_FINGERPRINT = 1000;

    /**
     * Set by checkIfFingerprintIsAvailable when nothing is enrolled; biometricAuthenticate reads
     * it to choose enrollment over the prompt.
     */
    private boolean requireAddFingerprint = false;

    public SettingsSecurityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = activity.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);

        executor = ContextCompat.getMainExecutor(context);
        // Callbacks arrive on the main executor, so they can update the switches directly.
        biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Any error, including tapping the negative button, unchecks the switch; the flag
                // was never written, so the switch listener finds nothing to remove.
                swt_fingerprint.setChecked(false);
                Toast.makeText(context, "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The fingerprint replaces the PIN: the stored PIN is dropped before the flag is
                // written.
                if (preferences.contains("pin")){
                    preferences.edit().remove("pin").apply();
                }
                preferences.edit().putBoolean("fingerprint", true).apply();
                // This fires the PIN listener, which finds no PIN left and hides the edit button
                // through checkPin.
                swt_pin.setChecked(false);
                btn_edit_pin.setVisibility(View.GONE);
                navController.navigate(R.id.action_settingsSecurityFragment_to_loginAccessSuccessFragment2, getArgs("fingerprint"));
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Fires for each finger that isn't recognized, while the prompt itself can stay
                // open for another try.
                swt_fingerprint.setChecked(false);
                Toast.makeText(context, "Authentication failed", Toast.LENGTH_SHORT).show();
            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Toca el sensor de huella dactilar")
                .setNegativeButtonText(getString(R.string.cancel))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_security, container, false);
        swt_fingerprint = view.findViewById(R.id.swt_fingerprint);
        swt_pin = view.findViewById(R.id.swt_pin);
        btn_edit_pin = view.findViewById(R.id.btn_edit_pin);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.settings);
        if (activity.getSupportActionBar() != null) activity.getSupportActionBar().show();
        // State is read from the preferences on each resume, so a PIN saved by the PIN screen
        // shows as on when returning here.
        swt_fingerprint.setChecked(preferences.getBoolean("fingerprint", false));
        swt_pin.setChecked(preferences.getString("pin", null) != null);
        swt_fingerprint.setOnCheckedChangeListener(null);
        swt_fingerprint.setOnCheckedChangeListener((v, isChecked) -> {
            // Turning on without a saved flag starts authentication; otherwise the flag is
            // removed.
            if (isChecked && !preferences.getBoolean("fingerprint", false)){
                biometricAuthenticate();
            }else{
                if (preferences.contains("fingerprint")){
                    preferences.edit().remove("fingerprint").apply();
                }
            }
        });

        swt_pin.setOnCheckedChangeListener(null);
        swt_pin.setOnCheckedChangeListener((v, isChecked) -> {
            // Enabling the PIN first unchecks the fingerprint, whose listener removes its flag,
            // then opens the PIN screen with edit=false.
            if (isChecked && preferences.getString("pin", null) == null) {
                swt_fingerprint.setChecked(false);
                navController.navigate(R.id.action_settingsSecurityFragment_to_loginPinFragment2, getArgs("pin"));
            }else{
                if (preferences.contains("pin")){
                    preferences.edit().remove("pin").apply();
                }
            }
            // Runs after each toggle so the edit button follows whether a PIN is stored.
            checkPin();
        });

        btn_edit_pin.setOnClickListener(view -> {
            // Same PIN screen as setup, but with edit=true.
            navController.navigate(R.id.action_settingsSecurityFragment_to_loginPinFragment2, getArgs("pin", true));
        });

        checkPin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FINGERPRINT) {
            // RESULT_FIRST_USER is accepted along with RESULT_OK; the flag is cleared so the retry
            // shows the prompt instead of reopening enrollment.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
                requireAddFingerprint = false;
                biometricAuthenticate();
            }
        }
    }

    /**
     * Returns false for every state other than success and none-enrolled; none-enrolled still
     * counts as available because the user can enroll from the enrollment screen.
     */
    private boolean checkIfFingerprintIsAvailable(){
        boolean hasFingerPrintAvailable = true;
        BiometricManager biometricManager = BiometricManager.from(context);
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                // A fingerprint enrolled since an earlier check leads to the prompt again.
                requireAddFingerprint = false;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e("MY_APP_TAG", "Biometric features are not enrolled.");
                requireAddFingerprint = true;
                break;
            default:
                Log.e("MY_APP_TAG", "Biometric features not working.");
                hasFingerPrintAvailable = false;
        }
        return hasFingerPrintAvailable;
    }

    private void biometricAuthenticate() {
        // The enrollment request asks for strong biometrics, the same class that
        // checkIfFingerprintIsAvailable tests.
        if (requireAddFingerprint) {
            Intent intent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
            intent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
            startActivityForResult(intent, REQUEST_FINGERPRINT);
        } else {
            biometricPrompt.authenticate(promptInfo);
        }
    }

    /**
     * Also refreshes requireAddFingerprint as a side effect of the availability check.
     */
    private void checkPin(){
        // When biometrics are unusable, the fingerprint switch is hidden. The edit button follows
        // the stored PIN either way.
        if (!checkIfFingerprintIsAvailable()){
            swt_fingerprint.setVisibility(View.GONE);
        }
        if (preferences.getString("pin", null) == null) {
            btn_edit_pin.setVisibility(View.GONE);
        } else {
            btn_edit_pin.setVisibility(View.VISIBLE);
        }
    }

    private Bundle getArgs(String method){
        return getArgs(method, false);
    }

    /**
     * Every bundle carries security=true; method is "pin" or "fingerprint", and edit is true only
     * from the edit-PIN button.
     */
    private Bundle getArgs(String method, boolean edit){
        Bundle bundle = new Bundle();
        bundle.putBoolean("security", true);
        bundle.putString("method", method);
        bundle.putBoolean("edit", edit);
        return bundle;
    }
}
