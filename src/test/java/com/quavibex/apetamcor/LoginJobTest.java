/*
 * Robolectric tests that drive the sign-in flow screen by screen. Each test builds
 * SplashScreenActivity, then uses follow to open whichever activity it started, and reads the
 * current navigation destination to see which screen is shown. Signing in goes through the e-mail
 * screen and the six-digit code read back with server.lastCode, then reaches the access screen,
 * where a PIN or fingerprint is set up or skipped. atCodeScreen and atAccessScreen chain these
 * steps so that later tests can start mid-flow. The followed field keeps the last controller so a
 * test can pause and resume that activity, and stored state is checked through the app's shared
 * preferences and the default Realm.
 */
package com.quavibex.apetamcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.quavibex.apetamcor.activities.LoginActivity;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.activities.PrivacyPolicyActivity;
import com.quavibex.apetamcor.activities.SplashScreenActivity;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.services.UpdateLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.realm.Realm;

/** Start, sign in by e-mailed code, PIN/fingerprint setup and unlock. */
public class LoginJobTest extends AppTestBase {

    /**
     * Address for the tests that sign in through the screens; tests that start already signed in
     * call the inherited signIn with EMAIL instead.
     */
    private static final String NEW_EMAIL = "new.driver@example.com";
    /**
     * JSON payload sent as the gas-station notification extra. Tests check that it arrives
     * unchanged on the intent that opens MainActivity, whether splash opens it directly or it
     * opens after a PIN or fingerprint unlock.
     */
    private static final String ALERT = "[{\"id_estacion\":10001,\"CordX\":40.4169,\"CordY\":-3.7035}]";
    /**
     * The six code fields in screen order. Box i receives character i of the code, so the loops
     * below assume six-character codes.
     */
    private static final int[] CODE_BOXES = {R.id.edt_code_1, R.id.edt_code_2, R.id.edt_code_3, R.id.edt_code_4, R.id.edt_code_5, R.id.edt_code_6};

    /** The controller of the activity follow opened last. */
    private ActivityController<? extends Activity> followed;

    // --- jobs ---

    @Test
    public void startOpensLoginWithNothingStoredAndHomeWhenSignedIn() throws Exception {
        // With nothing stored, splash hands over to LoginActivity, which opens at its start
        // screen.
        LoginActivity login = follow(splash(new Intent()), LoginActivity.class);
        assertEquals(R.id.loginStartFragment, destination(login));

        // Once signIn has stored a session, a fresh splash skips login and opens MainActivity at
        // home.
        signIn(EMAIL);
        MainActivity main = follow(splash(new Intent()), MainActivity.class);
        assertEquals(R.id.homeFragment, destination(main));

        // A splash started with the alert intent must forward the extra unchanged. Only the
        // started intent is checked here; that activity is never built.
        Intent next = shadowOf(splash(alert())).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ALERT, next.getStringExtra(UpdateLocationService.GAS_STATION_NOTIFICATIONS));
    }

    @Test
    public void signInByMailedCode() throws Exception {
        LoginActivity login = follow(splash(new Intent()), LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(R.id.loginEmailFragment, destination(login));

        ((EditText) login.findViewById(R.id.edt_email)).setText(NEW_EMAIL);
        // With the policy box still unchecked, continue stays disabled even though an address is
        // typed.
        assertFalse(login.findViewById(R.id.btn_continue).isEnabled());
        ((CheckBox) login.findViewById(R.id.cbx_privacy_policy)).setChecked(true);
        login.findViewById(R.id.btn_continue).performClick();
        // The code request finishes asynchronously, so the test polls until the code screen is
        // shown instead of idling once.
        waitFor(() -> destination(login) == R.id.loginCodeFragment);

        // The code the server holds for this address; the loop enters it one character per box.
        String code = server.lastCode(NEW_EMAIL);
        for (int i = 0; i < 6; i++) {
            EditText box = login.findViewById(CODE_BOXES[i]);
            box.setText(code.substring(i, i + 1));
            // After each of the first five boxes, focus must have moved to the next box. The sixth
            // has no successor, hence i < 5. For i = 0 the failure message names box 2.
            if (i < 5) assertTrue("focus moves to box " + (i + 2), login.findViewById(CODE_BOXES[i + 1]).isFocused());
        }
        login.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> destination(login) == R.id.loginAccessFragment);

        // The stored token must be accepted by the server's /user endpoint for the same address,
        // and the first Realm User must carry that address too. This checks both the session and
        // the local copy.
        String token = preferences().getString("user_token", null);
        assertEquals(NEW_EMAIL, call("GET", "/user", null, token).getString("email"));
        assertEquals(NEW_EMAIL, Realm.getDefaultInstance().where(User.class).findFirst().getEmail());
    }

    @Test
    public void setUpPinThenEnterMain() throws Exception {
        // Starts on the access screen after a full sign-in as NEW_EMAIL.
        LoginActivity login = atAccessScreen();
        login.findViewById(R.id.lnt_pin).performClick();
        idle();
        assertEquals(R.id.loginPinFragment, destination(login));

        // The first four digits keep the PIN screen open but switch it to its confirmation step,
        // which shows the confirm_pin title.
        typePin(login, "1234");
        assertEquals(context.getString(R.string.confirm_pin), text(login, R.id.txt_title));
        // A matching confirmation reaches the success screen and stores the PIN in preferences
        // under the key pin, exactly as typed.
        typePin(login, "1234");
        assertEquals(R.id.loginAccessSuccessFragment, destination(login));
        assertEquals(context.getString(R.string.pin_success), text(login, R.id.txt_title));
        assertEquals("1234", preferences().getString("pin", null));

        // Continue starts MainActivity, and follow asserts its class; LoginActivity is then
        // finishing.
        login.findViewById(R.id.btn_continue).performClick();
        follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void setUpFingerprintThenEnterMain() throws Exception {
        // The shadowed platform BiometricManager now reports that it can authenticate, so tapping
        // the option shows a prompt.
        biometrics(true);
        LoginActivity login = atAccessScreen();
        login.findViewById(R.id.lnt_fingerprint).performClick();
        idle();
        // The shadow completes the current prompt session successfully. The idle that follows lets
        // the callback run on the main looper before the result is asserted.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();

        assertEquals(R.id.loginAccessSuccessFragment, destination(login));
        assertEquals(context.getString(R.string.fingerprint_success), text(login, R.id.txt_title));
        assertTrue(preferences().getBoolean("fingerprint", false));
        login.findViewById(R.id.btn_continue).performClick();
        follow(login, MainActivity.class);
    }

    @Test
    public void fingerprintEnrolledOutsideTheAppOpensThePromptOnReturn() throws Exception {
        // The shadow reports that no biometric is enrolled, so the tap starts the system enrolment
        // screen for a result instead of showing a prompt.
        biometrics().setAuthenticatorType(androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        LoginActivity login = atAccessScreen();
        login.findViewById(R.id.lnt_fingerprint).performClick();
        ShadowActivity.IntentForResult enrol = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, enrol.intent.getAction());

        // Enrolled in the system settings, which answer with a cancel code; the app resumes.
        shadowOf(login).receiveResult(enrol.intent, Activity.RESULT_CANCELED, null);
        // A strong authenticator is reported from now on. Pausing and resuming the LoginActivity
        // controller held in followed replays the return from settings before the option is tapped
        // again.
        biometrics().setAuthenticatorType(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG);
        followed.pause().resume();
        login.findViewById(R.id.lnt_fingerprint).performClick();
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(R.id.loginAccessSuccessFragment, destination(login));
    }

    @Test
    public void skipAccessSetupEntersMain() throws Exception {
        // No usable biometric on the device.
        biometrics(false);
        LoginActivity login = atAccessScreen();
        // With no biometrics on the device the fingerprint option is not offered.
        assertEquals(View.GONE, login.findViewById(R.id.lnt_fingerprint).getVisibility());
        // Skipping still reaches MainActivity and finishes LoginActivity, but it must leave no pin
        // entry in preferences.
        login.findViewById(R.id.btn_skip).performClick();
        follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(preferences().contains("pin"));
    }

    @Test
    public void unlockWithSavedPinPassesExtrasOn() throws Exception {
        // A signed-in user with a saved pin makes splash open LoginActivity at the PIN screen in
        // unlock mode, titled current_pin.
        signIn(EMAIL);
        preferences().edit().putString("pin", "2580").apply();
        LoginActivity login = follow(splash(alert()), LoginActivity.class);
        assertEquals(R.id.loginPinFragment, destination(login));
        assertEquals(context.getString(R.string.current_pin), text(login, R.id.txt_title));

        // The correct PIN starts MainActivity at once, carrying the alert extra that splash
        // received.
        typePin(login, "2580");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ALERT, next.getStringExtra(UpdateLocationService.GAS_STATION_NOTIFICATIONS));
        assertTrue(login.isFinishing());
    }

    // --- rules ---

    @Test
    public void emailScreenRules() throws Exception {
        // Goes from the start screen to the e-mail screen.
        LoginActivity login = follow(splash(new Intent()), LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        CheckBox privacy = login.findViewById(R.id.cbx_privacy_policy);
        privacy.setChecked(true);
        // The continue button follows the policy box alone: checking it enables the button and
        // unchecking it disables it again.
        assertTrue(login.findViewById(R.id.btn_continue).isEnabled());
        privacy.setChecked(false);
        assertFalse(login.findViewById(R.id.btn_continue).isEnabled());

        // An invalid address marks the field and sends nothing.
        privacy.setChecked(true);
        ((EditText) login.findViewById(R.id.edt_email)).setText("driver@example");
        // driver@example has no dot in its domain. The field shows field_error, no code is
        // requested and the screen does not change.
        login.findViewById(R.id.btn_continue).performClick();
        idle();
        assertEquals(context.getString(R.string.field_error), String.valueOf(((TextInputLayout) login.findViewById(R.id.til_email)).getError()));
        // A null lastCode shows that no code was issued for this address.
        assertNull(server.lastCode("driver@example"));
        assertEquals(R.id.loginEmailFragment, destination(login));

        // The policy link opens the privacy policy.
        Spanned text = (Spanned) privacy.getText();
        // The checkbox label is a Spanned text whose first ClickableSpan is the policy link;
        // calling onClick on it acts as a tap on that text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        // The policy opens as a separate activity, and its text view must show the full
        // privacy_policy_text string.
        PrivacyPolicyActivity policy = follow(login, PrivacyPolicyActivity.class);
        assertEquals(context.getString(R.string.privacy_policy_text), text(policy, R.id.txt_privacy_policy));

        // A subdomain, a hyphen and capitals in the domain make a valid address.
        ((EditText) login.findViewById(R.id.edt_email)).setText("driver@Mail.Trans-Norte.es");
        // The policy box is still checked from before, so this address alone decides whether the
        // code screen is reached.
        login.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> destination(login) == R.id.loginCodeFragment);
    }

    @Test
    public void backAndContinueAgainTakesTheKnownAddressPathAndResendMailsANewCode() throws Exception {
        // At this point a first code has already been mailed to NEW_EMAIL.
        LoginActivity login = atCodeScreen(NEW_EMAIL);
        String first = server.lastCode(NEW_EMAIL);
        // Back returns to the e-mail screen with the address still filled in.
        login.findViewById(R.id.btn_back).performClick();
        idle();
        assertEquals(NEW_EMAIL, text(login, R.id.edt_email));
        login.findViewById(R.id.btn_continue).performClick(); // POST /user answers 400: /user/new-otp
        // Continuing again with the same address must mail a code that differs from the first.
        waitFor(() -> destination(login) == R.id.loginCodeFragment);
        String second = server.lastCode(NEW_EMAIL);
        assertNotEquals(first, second);

        // Resend opens a confirmation dialog, which the wait detects by its title. After that, the
        // server's latest code must have changed once more.
        login.findViewById(R.id.btn_resend_code).performClick();
        waitFor(() -> "Código reenviado".equals(dialogText(R.id.txt_title)));
        assertNotEquals(second, server.lastCode(NEW_EMAIL));
    }

    @Test
    public void wrongCodeShowsServerMessageThenPasteFillsTheBoxes() throws Exception {
        LoginActivity login = atCodeScreen(NEW_EMAIL);
        String code = server.lastCode(NEW_EMAIL);
        // Chooses a six-digit value that surely differs from the real code: 000000, or 111111 when
        // the real code is 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Pasting into the first box spreads the code across all six boxes, as the final loop
        // checks.
        paste(login, wrong);
        login.findViewById(R.id.btn_continue).performClick();
        // The dialog message carries the server's error text and the title carries the app's
        // generic an_error_occurred string. The screen stays on the code step and no User is
        // written to Realm.
        waitFor(() -> "El código no es correcto".equals(dialogText(R.id.txt_message)));
        assertEquals(context.getString(R.string.an_error_occurred), dialogText(R.id.txt_title));
        assertEquals(R.id.loginCodeFragment, destination(login));
        assertNull(Realm.getDefaultInstance().where(User.class).findFirst());

        // The error dialog is closed with its ok button before the correct code is pasted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        paste(login, code);
        // Each box must hold the matching character of the pasted code; for example, box 3 gets
        // code.substring(2, 3).
        for (int i = 0; i < 6; i++) assertEquals(code.substring(i, i + 1), text(login, CODE_BOXES[i]));
    }

    @Test
    public void pinMismatchStartsTheConfirmationOver() throws Exception {
        // Starts on the access screen.
        LoginActivity login = atAccessScreen();
        login.findViewById(R.id.lnt_pin).performClick();
        idle();
        typePin(login, "1234");
        // A mismatched confirmation keeps the PIN screen open, saves nothing and clears the dots;
        // ic_pin_1 is no longer activated.
        typePin(login, "4321");
        assertEquals(R.id.loginPinFragment, destination(login));
        assertFalse(preferences().contains("pin"));
        assertFalse(login.findViewById(R.id.ic_pin_1).isActivated());

        // Only the confirmation restarts. Typing 1234 again matches the first entry, which was
        // kept, so the flow now succeeds.
        typePin(login, "1234");
        assertEquals(R.id.loginAccessSuccessFragment, destination(login));
        assertEquals("1234", preferences().getString("pin", null));
    }

    @Test
    public void wrongPinIsRefusedAndCleared() throws Exception {
        // The user is signed in with a saved PIN, and splash is started without extras.
        signIn(EMAIL);
        preferences().edit().putString("pin", "2580").apply();
        LoginActivity login = follow(splash(new Intent()), LoginActivity.class);
        // A wrong PIN starts nothing, leaves the activity running and clears the digits already
        // entered.
        typePin(login, "1111");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(login.findViewById(R.id.ic_pin_1).isActivated());
        // Three correct digits after the clear activate dots 1 to 3 but not dot 4. This shows the
        // count restarted from zero.
        typePin(login, "258");
        assertTrue(login.findViewById(R.id.ic_pin_3).isActivated()); // the wrong digits were dropped
        assertFalse(login.findViewById(R.id.ic_pin_4).isActivated());
    }

    @Test
    public void fingerprintStartShowsPromptAndSuccessOpensMain() throws Exception {
        signIn(EMAIL);
        // With the fingerprint flag set and a usable biometric, splash opens LoginActivity, which
        // shows a prompt instead of starting anything.
        preferences().edit().putBoolean("fingerprint", true).apply();
        biometrics(true);
        LoginActivity login = follow(splash(alert()), LoginActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());

        // Only after the prompt succeeds is MainActivity started, and it still carries the alert
        // extra.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ALERT, next.getStringExtra(UpdateLocationService.GAS_STATION_NOTIFICATIONS));
    }

    // --- helpers ---

    /** What the gas station alert starts the app with. */
    private static Intent alert() {
        // Returns a new intent on each call, holding ALERT under the service's notification extra
        // key.
        return new Intent().putExtra(UpdateLocationService.GAS_STATION_NOTIFICATIONS, ALERT);
    }

    /**
     * Retargets the given intent to SplashScreenActivity, which changes the caller's intent, then
     * builds and fully sets up the activity. The activity that splash started is read later
     * through follow.
     */
    private Activity splash(Intent intent) {
        return Robolectric.buildActivity(SplashScreenActivity.class, intent.setClass(context, SplashScreenActivity.class)).setup().get();
    }

    /** Opens the activity that from started, which must be of class cls. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the next intent the source started. Robolectric removes it from the queue, so each
        // start can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The controller is kept in followed so a test can drive lifecycle steps such as pause and
        // resume afterwards.
        followed = Robolectric.buildActivity(cls, intent).setup();
        return cls.cast(followed.get());
    }

    private static int destination(FragmentActivity activity) {
        // Id of the navigation destination now shown, compared by the tests against the fragment
        // ids of the navigation graph.
        return navController(activity).getCurrentDestination().getId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Returns null while no dialog has been shown yet, so waitFor can start polling before the
        // dialog exists.
        return ShadowDialog.getLatestDialog() == null ? null : ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Whether the device has a usable strong biometric. */
    private void biometrics(boolean usable) {
        // Sets only whether the shadowed platform BiometricManager can authenticate; the
        // authenticator type is set separately through biometrics().
        biometrics().setCanAuthenticate(usable);
    }

    private ShadowBiometricManager biometrics() {
        return Shadow.extract(context.getSystemService(BiometricManager.class));
    }

    private SharedPreferences preferences() {
        // The app's own preferences file, named by its shared_preferences string, where the tests
        // read back user_token, pin and fingerprint.
        return context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    /** Taps the digits on the PIN pad, then lets the screen's 250 ms pause pass. */
    private static void typePin(Activity activity, String digits) {
        // Each digit is mapped to a button id of the form btn_pin_ followed by that digit, found
        // by name. Only characters with such a button can be typed.
        for (char c : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("btn_pin_" + c, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
        // Idling 300 ms on the main looper covers the 250 ms pause, so the screen has handled the
        // last digit before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Puts the code on the system clipboard, then runs the paste menu action on the first box, the
     * same action a long-press paste triggers.
     */
    private void paste(Activity activity, String code) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
        ((EditText) activity.findViewById(R.id.edt_code_1)).onTextContextMenuItem(android.R.id.paste);
    }

    /** Through the start and e-mail screens to the code screen. */
    private LoginActivity atCodeScreen(String email) {
        // Goes from splash to the e-mail screen.
        LoginActivity login = follow(splash(new Intent()), LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((CheckBox) login.findViewById(R.id.cbx_privacy_policy)).setChecked(true);
        // Continue is enabled only because the policy box was checked just before it.
        login.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> destination(login) == R.id.loginCodeFragment);
        return login;
    }

    /** Signs in through the screens and stops at the access setup screen. */
    private LoginActivity atAccessScreen() throws Exception {
        // Signs in as NEW_EMAIL, pasting the code the server issued instead of typing it.
        LoginActivity login = atCodeScreen(NEW_EMAIL);
        paste(login, server.lastCode(NEW_EMAIL));
        login.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> destination(login) == R.id.loginAccessFragment);
        return login;
    }
}
