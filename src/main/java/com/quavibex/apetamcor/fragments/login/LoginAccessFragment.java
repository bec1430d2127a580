/*
 * Offers three ways forward from the login access screen: fingerprint, PIN, or skipping straight
 * to MainActivity. On each resume the fingerprint option is hidden when the device cannot use
 * strong biometrics. When the hardware works but nothing is enrolled, requireAddFingerprint is
 * set, so a tap opens the system enrollment screen instead of the prompt, and onActivityResult
 * retries once the user returns. A successful biometric check removes any stored "pin" preference,
 * sets "fingerprint" to true and navigates to the success screen.
 */
package com.quavibex.apetamcor.fragments.login;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.fragments.BaseFragment;

import java.util.concurrent.Executor;

public class LoginAccessFragment extends BaseFragment {

    /**
     * Request code used to recognise the enrollment screen's result in onActivityResult.
     */
    private static final int REQUEST_FINGERPRINT = 1000;

    private ImageButton btn_back;
    private Button btn_skip;
    private LinearLayout lnt_fingerprint, lnt_pin;

    private SharedPreferences preferences;
    /**
     * Set by checkIfFingerprintIsAvailable and cleared after enrollment; biometricAuthenticate
     * reads it to choose between enrollment and the prompt.
     */
    private boolean requireAddFingerprint = false;

    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Executor executor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = activity.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        // The main-thread executor makes the callbacks below run on the UI thread, where toasts
        // and navigation are allowed.
        executor = ContextCompat.getMainExecutor(context);
        biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // This also fires when the user taps the negative "Cancelar" button or dismisses
                // the prompt.
                Toast.makeText(context, "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Removing the PIN first leaves fingerprint as the single stored access method.
                if (preferences.contains("pin")) {
                    preferences.edit().remove("pin").apply();
                }
                preferences.edit().putBoolean("fingerprint", true).apply();
                // No "method" argument is passed with this navigation.
                navController.navigate(R.id.action_loginAccessFragment_to_loginAccessSuccessFragment);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Called for each finger that does not match; the prompt stays open for another
                // try.
                Toast.makeText(context, "Authentication failed", Toast.LENGTH_SHORT).show();
            }
        });

        // Because device credentials are not allowed, build() requires negative button text.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Toca el sensor de huella dactilar")
                .setNegativeButtonText("Cancelar")
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_access, container, false);

        btn_back = root.findViewById(R.id.btn_back);
        lnt_fingerprint = root.findViewById(R.id.lnt_fingerprint);
        lnt_pin = root.findViewById(R.id.lnt_pin);
        btn_skip = root.findViewById(R.id.btn_skip);

        lnt_fingerprint.setOnClickListener(v -> biometricAuthenticate());
        // The PIN option navigates directly, with no biometric check.
        lnt_pin.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.action_loginAccessFragment_to_loginPinFragment));
        btn_back.setOnClickListener(v -> navController.popBackStack());
        // Finishing the host activity keeps Back from returning to this login flow.
        btn_skip.setOnClickListener(v -> {
            startActivity(new Intent(context, MainActivity.class));
            activity.finish();
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is repeated on every resume, so it also updates requireAddFingerprint after
        // returning from settings. The view is only ever set to GONE here, never back to visible.
        if (!checkIfFingerprintIsAvailable()) {
            lnt_fingerprint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("FINGERPRINT", requestCode + " - " + resultCode);
        // Back from the enrollment screen: try authenticating again
        if (requestCode == REQUEST_FINGERPRINT && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER)) {
            requireAddFingerprint = false;
            biometricAuthenticate();
        }
    }

    private boolean checkIfFingerprintIsAvailable() {
        BiometricManager biometricManager = BiometricManager.from(context);
        boolean available;

        // Each result is mapped to an outcome. BIOMETRIC_SUCCESS means the prompt can be shown.
        // BIOMETRIC_ERROR_NONE_ENROLLED still counts as available, but enrollment is needed first.
        // Any other result, such as no hardware, hides the option.
        switch (biometricManager.canAuthenticate(BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                // A fingerprint enrolled since an earlier check leads to the prompt again.
                requireAddFingerprint = false;
                available = true;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e("MY_APP_TAG", "Biometric features are not enrolled.");
                requireAddFingerprint = true;
                available = true;
                break;
            default:
                available = false;
                Log.e("MY_APP_TAG", "Biometric features not working.");
                break;
        }

        return available;
    }

    /**
     * Chooses enrollment or the prompt according to the flag left by the last availability check.
     */
    private void biometricAuthenticate() {
        if (requireAddFingerprint) {
            // Nothing enrolled yet: send the user to the system enrollment screen first
            Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
            enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG);
            // The result comes back to onActivityResult with REQUEST_FINGERPRINT, which then calls
            // this method again.
            this.startActivityForResult(enrollIntent, REQUEST_FINGERPRINT);
        } else {
            biometricPrompt.authenticate(promptInfo);
        }
    }
}
