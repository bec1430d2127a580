/*
 * Takes an email behind a required privacy-policy checkbox and registers it along with device
 * details. On success it navigates with the email in the arguments. A 400 reply to registration is
 * treated as an existing account and is followed by a new-code request, which navigates the same
 * way when it succeeds. Any other failure shows an error in the progress dialog. The FCM token is
 * fetched asynchronously in onCreate and is sent only if it has arrived before continue is
 * pressed.
 */
package com.quavibex.apetamcor.fragments.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.activities.PrivacyPolicyActivity;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.fragments.ProgressDialogFragment;
import com.quavibex.apetamcor.util.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEmailFragment extends BaseFragment {
    // Views
    private ImageButton btn_back;
    private TextInputLayout til_email;
    private EditText edt_email;
    private CheckBox cbx_privacy_policy;
    /**
     * Enabled only while the privacy checkbox is checked.
     */
    private Button btn_continue;
    // Var
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Null until the token fetch succeeds; while null, the device JSON omits fcm_token.
     */
    private String fcmToken;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialogFragment = new ProgressDialogFragment(getChildFragmentManager());
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e("Login","Fetching FCM registration token failed", task.getException());
            } else {
                fcmToken = task.getResult();
                Log.e("FcmToken", fcmToken);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_email, container, false);
        btn_back = view.findViewById(R.id.btn_back);
        til_email = view.findViewById(R.id.til_email);
        edt_email = view.findViewById(R.id.edt_email);
        cbx_privacy_policy = view.findViewById(R.id.cbx_privacy_policy);
        btn_continue = view.findViewById(R.id.btn_continue);

        btn_back.setOnClickListener(v -> navController.popBackStack());
        // The listener fires only on a change, so the button's state before the first toggle comes
        // from the layout.
        cbx_privacy_policy.setOnCheckedChangeListener((compoundButton, isChecked) -> btn_continue.setEnabled(isChecked));
        btn_continue.setOnClickListener(v -> createUser());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Cancels the checkbox's pending click, so tapping the link does not also toggle
                // the box.
                widget.cancelPendingInputEvents();
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link styling and forces an underline on top of it.
                ds.setUnderlineText(true);
            }
        };

        SpannableString spannableString = new SpannableString("política de privacidad");
        // The span covers the whole phrase, and expandTemplate puts it in place of ^1 with the
        // span kept, so only the policy words are clickable.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence text = TextUtils.expandTemplate("Acepto la ^1", spannableString);
        cbx_privacy_policy.setText(text);
        // Without a link movement method the ClickableSpan never receives taps.
        cbx_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    private void createUser() {
        try {
            String email = edt_email.getText().toString().trim();
            if (!email.isEmpty() && email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                // Display dialog
                progressDialogFragment.display();

                // The email travels in this bundle to the next screen when registration succeeds.
                Bundle arguments = new Bundle();
                JSONObject requestBody = new JSONObject();
                JSONObject device = new JSONObject();
                arguments.putString("email", email);
                device.put("device_id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                device.put("device_model", Build.MANUFACTURER + " " + Build.MODEL);
                device.put("name", Build.MANUFACTURER + " " + Build.MODEL);
                device.put("type", "android");
                device.put("fcm_token", fcmToken);
                requestBody.put("email", email);
                requestBody.put("phone", "");
                requestBody.put("device", device);

                // Registers the email and device; the success handler dismisses the dialog and
                // then navigates.
                NetworkManager.post(
                        "https://api.backend-service.example/user",
                        requestBody,
                        false,
                        response -> {
                            Log.e("Login", response.toString());
                            progressDialogFragment.dismiss();
                            navController.navigate(R.id.action_loginEmailFragment_to_loginCodeFragment, arguments);
                        },
                        error -> {
                            if (error.networkResponse != null) {
                                Log.e("Login", "" + error.networkResponse.statusCode);
                            }
                            Log.e("Login", error.toString());
                            // An existing user only needs a new code
                            if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                                sendNewOtp(email);
                            } else {
                                progressDialogFragment.setTitleAndMessage(
                                        getString(R.string.an_error_occurred),
                                        NetworkManager.parseVolleyError(error)
                                );
                            }
                        }
                );
            } else {
                // An invalid or empty email only marks the field; nothing is sent.
                til_email.setError(getString(R.string.field_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the dialog from createUser still showing; it is dismissed only when the new code
     * is sent.
     */
    private void sendNewOtp(String email) {
        try {
            Bundle arguments = new Bundle();
            JSONObject requestBody = new JSONObject();
            arguments.putString("email", email);
            requestBody.put("email", email);

            NetworkManager.post(
                    "https://api.backend-service.example/user/new-otp",
                    requestBody,
                    false,
                    response -> {
                        Log.e("Login", response.toString());
                        progressDialogFragment.dismiss();
                        navController.navigate(R.id.action_loginEmailFragment_to_loginCodeFragment, arguments);
                    },
                    error -> {
                        if (error.networkResponse != null) {
                            Log.e("Login", "" + error.networkResponse.statusCode);
                        }
                        Log.e("Login", error.toString());
                        // A failure here is final: the error stays in the dialog and no navigation
                        // happens.
                        progressDialogFragment.setTitleAndMessage(
                                getString(R.string.an_error_occurred),
                                NetworkManager.parseVolleyError(error)
                        );
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
