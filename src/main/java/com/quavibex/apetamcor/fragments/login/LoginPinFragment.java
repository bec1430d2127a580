/*
 * Runs a four-digit PIN keypad in one of three modes chosen from the fragment's arguments. With no
 * mode set, the user enters a new PIN and then confirms it. In "edit" mode the stored PIN must be
 * entered first, then a new PIN and its confirmation follow. In "pin_security" mode a correct
 * stored PIN opens MainActivity. onClickPin routes each tap by the mode flags to one handler,
 * which updates its own digit string, lights the four indicator views by that string's length, and
 * acts on the fourth digit. A confirmed PIN is saved under "pin" in shared preferences and any
 * "fingerprint" entry is removed.
 */
package com.quavibex.apetamcor.fragments.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.util.Helpers;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginPinFragment extends BaseFragment {

    private ImageButton btn_back, btn_delete;
    private Button btn_pin_0, btn_pin_1, btn_pin_2, btn_pin_3, btn_pin_4, btn_pin_5, btn_pin_6, btn_pin_7, btn_pin_8, btn_pin_9;
    private View ic_pin_1, ic_pin_2, ic_pin_3, ic_pin_4;
    private TextView txt_title;
    /**
     * Digit strings built one tap at a time: pin is the new PIN, confirm_pin is its repetition,
     * and current_pin is the attempt at the stored PIN, shared by edit mode and security mode.
     */
    private String pin = "", confirm_pin = "", current_pin = "";
    /**
     * onClickPin checks isSecurity first, then isEditing, then isConfirm, so a set isSecurity
     * overrides the other two.
     */
    private boolean isEditing = false, isConfirm = false, isSecurity = false;
    /**
     * Navigation arguments read in onCreate; they may be null, so every read checks for that.
     */
    private Bundle mArgs;
    private SharedPreferences preferences;


    public LoginPinFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArgs = getArguments();
        // The PIN is kept here in plain string form under the key "pin"; the edit and security
        // modes compare taps against that value.
        preferences = activity.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }

        // The mode flags are read in onResume, after onCreateView has bound txt_title, and again
        // on every resume. If both "edit" and "pin_security" are true, the title is the same and
        // security mode wins in onClickPin.
        if (mArgs != null && mArgs.getBoolean("edit", false)) {
            isEditing = mArgs.getBoolean("edit", false);
            txt_title.setText(R.string.current_pin);
        }

        if (mArgs != null && mArgs.getBoolean("pin_security", false)) {
            isSecurity = mArgs.getBoolean("pin_security", false);
            txt_title.setText(R.string.current_pin);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login_pin, container, false);

        btn_back = rootView.findViewById(R.id.btn_back);
        txt_title = rootView.findViewById(R.id.txt_title);
        ic_pin_1 = rootView.findViewById(R.id.ic_pin_1);
        ic_pin_2 = rootView.findViewById(R.id.ic_pin_2);
        ic_pin_3 = rootView.findViewById(R.id.ic_pin_3);
        ic_pin_4 = rootView.findViewById(R.id.ic_pin_4);
        btn_pin_1 = rootView.findViewById(R.id.btn_pin_1);
        btn_pin_2 = rootView.findViewById(R.id.btn_pin_2);
        btn_pin_3 = rootView.findViewById(R.id.btn_pin_3);
        btn_pin_4 = rootView.findViewById(R.id.btn_pin_4);
        btn_pin_5 = rootView.findViewById(R.id.btn_pin_5);
        btn_pin_6 = rootView.findViewById(R.id.btn_pin_6);
        btn_pin_7 = rootView.findViewById(R.id.btn_pin_7);
        btn_pin_8 = rootView.findViewById(R.id.btn_pin_8);
        btn_pin_9 = rootView.findViewById(R.id.btn_pin_9);
        btn_pin_0 = rootView.findViewById(R.id.btn_pin_0);
        btn_delete = rootView.findViewById(R.id.btn_delete);

        btn_back.setOnClickListener(v -> navController.popBackStack());

        // Each button passes itself, and onClickPin parses its tag as an int, so every keypad
        // button needs a numeric tag or the tap throws NumberFormatException.
        btn_pin_1.setOnClickListener(v -> onClickPin(btn_pin_1));
        btn_pin_2.setOnClickListener(v -> onClickPin(btn_pin_2));
        btn_pin_3.setOnClickListener(v -> onClickPin(btn_pin_3));
        btn_pin_4.setOnClickListener(v -> onClickPin(btn_pin_4));
        btn_pin_5.setOnClickListener(v -> onClickPin(btn_pin_5));
        btn_pin_6.setOnClickListener(v -> onClickPin(btn_pin_6));
        btn_pin_7.setOnClickListener(v -> onClickPin(btn_pin_7));
        btn_pin_8.setOnClickListener(v -> onClickPin(btn_pin_8));
        btn_pin_9.setOnClickListener(v -> onClickPin(btn_pin_9));
        btn_pin_0.setOnClickListener(v -> onClickPin(btn_pin_0));
        // Delete goes through the same path; the handlers treat any negative parsed value as
        // "remove the last digit".
        btn_delete.setOnClickListener(v -> onClickPin(btn_delete));

        return rootView;
    }


    private void onClickPin(View view) {
        // This local shadows the field pin, which is why the handlers write this.pin for the
        // field.
        int pin = Integer.parseInt(view.getTag().toString());

        if (isSecurity) {
            checkPinSecurity(pin);
        } else if (isEditing) {
            setCurrentPin(pin);
        } else {
            if (isConfirm) {
                setConfirmPin(pin);
            } else {
                setPin(pin);
            }
        }
    }

    private void setPin(int pin) {
        // For example, "12" plus a tap on 3 becomes "123", and a delete then gives "12" again; a
        // delete on an empty string is ignored.
        if (pin >= 0) {
            this.pin += pin;
        } else {
            if (this.pin.length() > 0)
                this.pin = this.pin.substring(0, this.pin.length() - 1);
        }

        // The indicators fill left to right by length, so a length of 2 lights only ic_pin_1 and
        // ic_pin_2.
        ic_pin_4.setActivated(this.pin.length() > 3);
        ic_pin_3.setActivated(this.pin.length() > 2);
        ic_pin_2.setActivated(this.pin.length() > 1);
        ic_pin_1.setActivated(this.pin.length() > 0);

        if (this.pin.length() == 4) {
            // Set at once, so a digit tapped during the pause goes to the confirmation.
            isConfirm = true;
            // After 250 ms the indicators are cleared and the title switches to the confirmation
            // prompt. pin stays at four digits, because every later tap goes to setConfirmPin.
            Helpers.setTimeout(() -> {
                ic_pin_4.setActivated(false);
                ic_pin_3.setActivated(false);
                ic_pin_2.setActivated(false);
                ic_pin_1.setActivated(false);
                txt_title.setText(R.string.confirm_pin);
                Helpers.setVibration(context, 50);
            }, 250);
        }

        Log.e("PIN", String.valueOf(this.pin.length()));
    }

    private void setConfirmPin(int pin) {
        if (pin >= 0) {
            confirm_pin += pin;
        } else {
            if (confirm_pin.length() > 0)
                confirm_pin = confirm_pin.substring(0, confirm_pin.length() - 1);
        }

        ic_pin_4.setActivated(confirm_pin.length() > 3);
        ic_pin_3.setActivated(confirm_pin.length() > 2);
        ic_pin_2.setActivated(confirm_pin.length() > 1);
        ic_pin_1.setActivated(confirm_pin.length() > 0);

        // The check runs only when the fourth digit arrives; deletes below four digits just update
        // the indicators.
        if (confirm_pin.length() == 4) {
            if (this.pin.equals(confirm_pin)) {
                Bundle args = new Bundle();
                args.putString("method", "pin");

                // Removing the fingerprint entry before saving leaves the PIN as the only stored
                // access method, and the next screen receives "method" = "pin".
                if (preferences.contains("fingerprint"))
                    preferences.edit().remove("fingerprint").apply();

                preferences.edit().putString("pin", confirm_pin).apply();

                // The "security" argument chooses between two navigation actions and is passed on
                // to the success screen.
                if (mArgs != null && mArgs.getBoolean("security", false)){
                    args.putBoolean("security", mArgs.getBoolean("security"));
                    navController.navigate(R.id.action_loginPinFragment2_to_loginAccessSuccessFragment2, args);
                } else {
                    navController.navigate(R.id.action_loginPinFragment_to_loginAccessSuccessFragment, args);
                }
            } else {
                // On a mismatch only the confirmation is cleared, so the user retries against the
                // same first entry. The hovered state shows the error, with a 250 ms vibration,
                // until the timeout resets every indicator.
                confirm_pin = "";
                ic_pin_4.setHovered(true);
                ic_pin_3.setHovered(true);
                ic_pin_2.setHovered(true);
                ic_pin_1.setHovered(true);
                Helpers.setVibration(context, 250);
                Helpers.setTimeout(() -> {
                    ic_pin_4.setActivated(false);
                    ic_pin_4.setHovered(false);
                    ic_pin_3.setActivated(false);
                    ic_pin_3.setHovered(false);
                    ic_pin_2.setActivated(false);
                    ic_pin_2.setHovered(false);
                    ic_pin_1.setActivated(false);
                    ic_pin_1.setHovered(false);
                }, 250);
            }
        }

        Log.e("PIN", this.pin.length() + " - " + confirm_pin.length());
    }

    /**
     * Verifies the stored PIN in edit mode; a match turns this screen into the new-PIN entry flow.
     */
    private void setCurrentPin(int pin) {
        if (pin >= 0) {
            current_pin += pin;
        } else {
            if (current_pin.length() > 0)
                current_pin = current_pin.substring(0, current_pin.length() - 1);
        }

        ic_pin_4.setActivated(current_pin.length() > 3);
        ic_pin_3.setActivated(current_pin.length() > 2);
        ic_pin_2.setActivated(current_pin.length() > 1);
        ic_pin_1.setActivated(current_pin.length() > 0);

        if (current_pin.length() == 4) {
            // If no PIN is stored, getString returns null and equals is false, so every attempt is
            // rejected.
            if (current_pin.equals(preferences.getString("pin", null))) {
                // With isEditing cleared and isConfirm still false, the next taps reach setPin and
                // build the new PIN.
                isEditing = false;
                Helpers.setTimeout(() -> {
                    ic_pin_4.setActivated(false);
                    ic_pin_3.setActivated(false);
                    ic_pin_2.setActivated(false);
                    ic_pin_1.setActivated(false);
                    txt_title.setText(R.string.new_pin_title);
                    Helpers.setVibration(context, 50);
                }, 250);
            } else {
                // A wrong attempt is discarded whole rather than trimmed, so the user starts again
                // from the first digit.
                current_pin = "";
                ic_pin_4.setHovered(true);
                ic_pin_3.setHovered(true);
                ic_pin_2.setHovered(true);
                ic_pin_1.setHovered(true);
                Helpers.setVibration(context, 250);
                Helpers.setTimeout(() -> {
                    ic_pin_4.setActivated(false);
                    ic_pin_4.setHovered(false);
                    ic_pin_3.setActivated(false);
                    ic_pin_3.setHovered(false);
                    ic_pin_2.setActivated(false);
                    ic_pin_2.setHovered(false);
                    ic_pin_1.setActivated(false);
                    ic_pin_1.setHovered(false);
                }, 250);
            }
        }

    }

    /**
     * Security-mode gate: uses the same digit buffer and comparison as setCurrentPin but opens the
     * main screen on a match.
     */
    private void checkPinSecurity(int pin) {
        if (pin >= 0) {
            current_pin += pin;
        } else {
            if (current_pin.length() > 0)
                current_pin = current_pin.substring(0, current_pin.length() - 1);
        }

        ic_pin_4.setActivated(current_pin.length() > 3);
        ic_pin_3.setActivated(current_pin.length() > 2);
        ic_pin_2.setActivated(current_pin.length() > 1);
        ic_pin_1.setActivated(current_pin.length() > 0);

        if (current_pin.length() == 4) {
            if (current_pin.equals(preferences.getString("pin", null))) {
                Helpers.setVibration(context, 50);
                // The hosting activity is finished after MainActivity starts, so Back does not
                // return to the PIN screen.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtras(activity.getIntent()); // pass on the extras this activity was started with
                startActivity(intent);
                activity.finish();
            } else {
                current_pin = "";
                ic_pin_4.setHovered(true);
                ic_pin_3.setHovered(true);
                ic_pin_2.setHovered(true);
                ic_pin_1.setHovered(true);
                Helpers.setVibration(context, 250);
                Helpers.setTimeout(() -> {
                    ic_pin_4.setActivated(false);
                    ic_pin_4.setHovered(false);
                    ic_pin_3.setActivated(false);
                    ic_pin_3.setHovered(false);
                    ic_pin_2.setActivated(false);
                    ic_pin_2.setHovered(false);
                    ic_pin_1.setActivated(false);
                    ic_pin_1.setHovered(false);
                }, 250);
            }
        }

    }

}
