/*
 * Collects a six-character one-time code in six single-character boxes and exchanges it, with the
 * email from the fragment arguments, for a session. The continue button runs login, which joins
 * the boxes and posts email and code. On success editUser stores the returned token and login
 * time, then posts the device details. getUser then fetches the user, and setUser writes it to
 * Realm and navigates on. Every request failure ends in displayError, which turns the shared
 * progress dialog into an error message. The FCM token is fetched asynchronously in onCreate and
 * read only when the device details are built.
 */
package com.quavibex.apetamcor.fragments.login;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.fragments.ProgressDialogFragment;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.util.CodeTextWatcher;
import com.quavibex.apetamcor.util.NetworkManager;
import com.quavibex.apetamcor.views.MonitoringEditText;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodeFragment extends BaseFragment implements MonitoringEditText.OnCutCopyPasteListener {
    // Views
    private ImageButton btn_back;
    /**
     * The six code boxes, filled by typing or all at once by onPaste, and read left to right by
     * login.
     */
    private MonitoringEditText edt_code_1,edt_code_2,edt_code_3,edt_code_4,edt_code_5,edt_code_6;
    private Button btn_resend_code, btn_continue;
    // Var
    private String email;
    /**
     * One dialog serves every request: it is shown before sending, retitled by a resend or an
     * error, and dismissed only in setUser.
     */
    private ProgressDialogFragment progressDialogFragment;
    private SharedPreferences preferences;
    /**
     * Stays null until the asynchronous token fetch in onCreate succeeds.
     */
    private String fcmToken;
    private ClipboardManager clipboard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "email", or this call fails; the
        // value goes into the login, resend and edit requests.
        email = getArguments().getString("email");
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        progressDialogFragment = new ProgressDialogFragment(getChildFragmentManager());
        preferences = context.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        // The token arrives later on a callback, so a quick tap on continue can build the device
        // details before fcmToken is set.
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
        View view = inflater.inflate(R.layout.fragment_login_code, container, false);
        btn_back = view.findViewById(R.id.btn_back);
        edt_code_1 = view.findViewById(R.id.edt_code_1);
        edt_code_2 = view.findViewById(R.id.edt_code_2);
        edt_code_3 = view.findViewById(R.id.edt_code_3);
        edt_code_4 = view.findViewById(R.id.edt_code_4);
        edt_code_5 = view.findViewById(R.id.edt_code_5);
        edt_code_6 = view.findViewById(R.id.edt_code_6);
        btn_resend_code = view.findViewById(R.id.btn_resend_code);
        btn_continue = view.findViewById(R.id.btn_continue);

        // Every watcher gets this same array in box order, together with the box it watches.
        EditText[] editTexts = new EditText[]{edt_code_1, edt_code_2, edt_code_3, edt_code_4, edt_code_5, edt_code_6};
        // Each box reports pastes here, so pasting into any box fills all six.
        edt_code_1.setOnCutCopyPasteListener(this);
        edt_code_2.setOnCutCopyPasteListener(this);
        edt_code_3.setOnCutCopyPasteListener(this);
        edt_code_4.setOnCutCopyPasteListener(this);
        edt_code_5.setOnCutCopyPasteListener(this);
        edt_code_6.setOnCutCopyPasteListener(this);
        edt_code_1.addTextChangedListener(new CodeTextWatcher(edt_code_1, editTexts));
        edt_code_2.addTextChangedListener(new CodeTextWatcher(edt_code_2, editTexts));
        edt_code_3.addTextChangedListener(new CodeTextWatcher(edt_code_3, editTexts));
        edt_code_4.addTextChangedListener(new CodeTextWatcher(edt_code_4, editTexts));
        edt_code_5.addTextChangedListener(new CodeTextWatcher(edt_code_5, editTexts));
        edt_code_6.addTextChangedListener(new CodeTextWatcher(edt_code_6, editTexts));

        btn_back.setOnClickListener(v -> navController.popBackStack());
        btn_resend_code.setOnClickListener(v -> resendOtp());
        btn_continue.setOnClickListener(v -> login());

        return view;
    }

    @Override
    public void onPaste() {
        // Surrounding whitespace is dropped before measuring, so " 123456 " counts as six
        // characters.
        String code = clipboard.getText().toString().trim();
        // Text shorter than six characters leaves every box as it was.
        if (code.length() >= 6) {
            edt_code_1.setText(code.substring(0, 1));
            edt_code_2.setText(code.substring(1, 2));
            edt_code_3.setText(code.substring(2, 3));
            edt_code_4.setText(code.substring(3, 4));
            edt_code_5.setText(code.substring(4, 5));
            // The last box takes the sixth character, so longer text fills the boxes with its
            // first six.
            edt_code_6.setText(code.substring(5, 6));
        }
    }

    /**
     * Copy and cut need no handling; only paste changes the boxes.
     */
    @Override
    public void onCopy() {

    }

    @Override
    public void onCut() {

    }

    /**
     * Concatenates the six boxes in order into the code that is sent.
     */
    private void login() {
        String otp = "";
        otp += edt_code_1.getText().toString();
        otp += edt_code_2.getText().toString();
        otp += edt_code_3.getText().toString();
        otp += edt_code_4.getText().toString();
        otp += edt_code_5.getText().toString();
        otp += edt_code_6.getText().toString();
        // The request goes out only when the combined length is exactly six; otherwise the tap
        // does nothing and shows no message.
        if (otp.length() == 6) {
            // Display dialog
            progressDialogFragment.display();

            try {
                JSONObject body = new JSONObject();
                body.put("email", email);
                body.put("otp", otp);

                // On success the response JSON goes to editUser, which continues the chain; on
                // failure it goes to displayError.
                NetworkManager.post(
                        "https://api.backend-service.example/login",
                        body,
                        false,
                        this::editUser,
                        this::displayError
                );

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for a fresh code for the same email.
     */
    private void resendOtp() {
        try {
            // Display dialog
            progressDialogFragment.display();

            JSONObject body = new JSONObject();
            body.put("email", email);

            // On success the dialog stays on screen and only its title changes to confirm the
            // resend.
            NetworkManager.post(
                    "https://api.backend-service.example/user/new-otp",
                    body,
                    false,
                    response -> progressDialogFragment.setTitle("Código reenviado"),
                    this::displayError
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful login; the token and the login time in epoch milliseconds are saved
     * before the device is registered.
     */
    private void editUser(JSONObject body) {
        try {
            // Store the session token locally before editing the user
            preferences.edit()
                    .putString("user_token", body.optString("token"))
                    .putLong("user_login", new Date().getTime())
                    .apply();
            Bundle arguments = new Bundle();
            JSONObject requestBody = new JSONObject();
            JSONObject device = new JSONObject();
            arguments.putString("email", email);
            // ANDROID_ID is read through the hosting activity's content resolver.
            device.put("device_id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            device.put("device_model", Build.MANUFACTURER + " " + Build.MODEL);
            device.put("name", Build.MANUFACTURER + " " + Build.MODEL);
            device.put("type", "android");
            // When fcmToken is still null, org.json removes the key, so the request carries no
            // fcm_token field.
            device.put("fcm_token", fcmToken);
            requestBody.put("email", email);
            requestBody.put("phone", "");
            requestBody.put("device", device);

            // Unlike the other posts here, this call passes no boolean flag; on success it moves
            // on to fetching the user.
            NetworkManager.post(
                    "https://api.backend-service.example/user/edit",
                    requestBody,
                    response -> getUser(),
                    this::displayError
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last request of the login chain; its result goes to setUser.
     */
    private void getUser() {
        NetworkManager.get(
                "https://api.backend-service.example/user",
                this::setUser,
                this::displayError
        );
    }

    private void setUser(JSONObject body) {
        Log.e("Login", body.toString());
        // The response JSON is written to Realm as a User, creating the record or updating an
        // existing one, inside a single transaction.
        realm.executeTransaction(realm -> realm.createOrUpdateObjectFromJson(User.class, body));
        // The dialog is dismissed before navigating, because this is the only place the chain ends
        // successfully.
        progressDialogFragment.dismiss();
        navController.navigate(R.id.action_loginCodeFragment_to_loginAccessFragment);
    }

    /**
     * Turns the still-visible progress dialog into an error message and leaves it showing.
     */
    private void displayError(VolleyError error) {
        // A failure without a server reply, such as a timeout, has no networkResponse, so its
        // status is logged only when one is present.
        if (error.networkResponse != null) {
            Log.e("Login", "" + error.networkResponse.statusCode);
        }
        Log.e("Login", error.toString());
        progressDialogFragment.setTitleAndMessage(
                getString(R.string.an_error_occurred),
                NetworkManager.parseVolleyError(error)
        );
    }
}
