/*
 * Drives the settings screens of MainActivity under Robolectric and checks what each change leaves
 * behind: the signed-in user's settings in Realm, the SharedPreferences file, the location
 * service, the unique WorkManager work and the activities started. Each test first calls
 * openSettings, which sets the controller and activity fields that the click, checked, text and
 * screen helpers read, so it must run before any of them. A click is followed by idle() so that
 * work posted to the main looper runs before asserting. Values the app writes to Realm are polled
 * with waitFor on storedSetting. The PIN and success screens need explicit looper time, given by
 * enterPin and passSuccessScreen.
 */
package com.quavibex.apetamcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quavibex.apetamcor.activities.LoginActivity;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.activities.PrivacyPolicyActivity;
import com.quavibex.apetamcor.models.AutonomousCommunity;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.services.UpdateLocationService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.realm.Realm;

/** Notification settings, security (fingerprint, PIN), privacy policy and logout. */
public class SettingsJobTest extends AppTestBase {

    /**
     * Kept so that a test can drive the lifecycle later, as the pause and resume in the enrolment
     * test do; set anew by each openSettings.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Every view lookup goes through this field, so a helper called before openSettings fails with
     * a null activity.
     */
    private MainActivity activity;

    // ---- notification settings

    @Test
    public void notificationSettingsShowDefaultsAndPostEachChange() throws Exception {
        // With the location permission the gas-station switch is enabled and, with no stored
        // setting, on; the next test shows it off and disabled without the permission.
        openSettings(true);
        click(R.id.btn_notifications);
        assertTrue(checked(R.id.swt_gas_station));
        assertTrue(checked(R.id.swt_document));
        assertEquals("1 km", text(R.id.txt_distance));

        click(R.id.swt_gas_station);
        // The switch is saved asynchronously, so the test polls Realm; storedSetting returns text,
        // so the boolean is compared as "false".
        waitFor(() -> "false".equals(storedSetting("notification_gasolineras")));
        assertEquals(View.GONE, activity.findViewById(R.id.ctl_distance).getVisibility());
        // Turning gas alerts off must both stop UpdateLocationService and cancel the unique
        // "update_location" work.
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(WorkInfo.State.CANCELLED, trackingWork());

        // Services started earlier, such as during setup, are dropped so that
        // getNextStartedService below returns the one started by this second click.
        shadowOf(app()).clearStartedServices();
        click(R.id.swt_gas_station);
        waitFor(() -> "true".equals(storedSetting("notification_gasolineras")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ctl_distance).getVisibility());
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(WorkInfo.State.ENQUEUED, trackingWork());

        SeekBar distance = activity.findViewById(R.id.skb_distance);
        // setProgress alone saves nothing; the listener's onStopTrackingTouch is called by hand,
        // as at the end of a drag, and progress 5 becomes "5 km" and a stored "5".
        distance.setProgress(5);
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        assertEquals("5 km", text(R.id.txt_distance));
        waitFor(() -> "5".equals(storedSetting("notification_gasolineras_distancia")));

        click(R.id.swt_document);
        waitFor(() -> "false".equals(storedSetting("notification_signature")));
        // Changing the document switch must leave the other settings as they were: gas alerts
        // still "true" and the distance still "5".
        assertEquals("true", storedSetting("notification_gasolineras"));
        assertEquals("5", storedSetting("notification_gasolineras_distancia"));
    }

    @Test
    public void storedSettingsAreShownAndGasAlertsNeedTheLocationPermission() throws Exception {
        // No permission: the gas-station switch is off and locked though the setting is absent (on).
        openSettings(false);
        click(R.id.btn_notifications);
        assertFalse(checked(R.id.swt_gas_station));
        assertFalse(activity.findViewById(R.id.swt_gas_station).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.ctl_distance).getVisibility());

        // Stored settings win over the defaults.
        JSONObject settings = new JSONObject().put("notification_gasolineras", false).put("notification_gasolineras_distancia", 7).put("notification_signature", false);
        // The settings are posted to the back end with the session token, and the user JSON it
        // answers is written into Realm, so the app reads them without a request of its own.
        JSONObject user = call("POST", "/user/settings", new JSONObject().put("settings", settings), token());
        Realm.getDefaultInstance().executeTransaction(r -> r.createOrUpdateObjectFromJson(User.class, user));
        // The permission is granted only now, and the screen is left and reopened so that the
        // notification screen is built again from the stored values.
        grantLocation();
        activity.onBackPressed();
        idle();
        click(R.id.btn_notifications);
        // The stored false wins even with the permission: the switch is enabled but unchecked.
        assertFalse(checked(R.id.swt_gas_station));
        assertTrue(activity.findViewById(R.id.swt_gas_station).isEnabled());
        assertFalse(checked(R.id.swt_document));
        assertEquals("7 km", text(R.id.txt_distance));
        // The seek bar's progress is the distance in km, here 7, matching the label.
        assertEquals(7, ((SeekBar) activity.findViewById(R.id.skb_distance)).getProgress());
    }

    // ---- security

    @Test
    public void fingerprintOnThroughThePromptAndOff() throws Exception {
        // A device that can authenticate takes the prompt path rather than the enrolment path of
        // the later tests.
        biometrics().setCanAuthenticate(true);
        openSettings(false);
        click(R.id.btn_security);

        click(R.id.swt_fingerprint);
        assertTrue(promptShown());
        // A successful prompt leads to the success screen, and "fingerprint" is already saved as
        // true before that screen is passed.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(R.id.loginAccessSuccessFragment2, screen());
        assertTrue(preferences().getBoolean("fingerprint", false));
        passSuccessScreen();
        assertEquals(R.id.settingsSecurityFragment, screen());
        assertTrue(checked(R.id.swt_fingerprint));

        click(R.id.swt_fingerprint);
        // Turning fingerprint off removes the key rather than storing false.
        assertFalse(preferences().contains("fingerprint"));
    }

    @Test
    public void pinOnEditAndOff() throws Exception {
        openSettings(false);
        click(R.id.btn_security);
        // The edit button stays hidden while no PIN is set.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_edit_pin).getVisibility());

        // On: create and confirm, then the success screen returns to security.
        click(R.id.swt_pin);
        assertEquals(R.id.loginPinFragment2, screen());
        enterPin("1234");
        assertEquals(context.getString(R.string.confirm_pin), text(R.id.txt_title));
        enterPin("1234");
        assertEquals(R.id.loginAccessSuccessFragment2, screen());
        assertEquals(context.getString(R.string.pin_success), text(R.id.txt_title));
        passSuccessScreen();
        assertEquals(R.id.settingsSecurityFragment, screen());
        // The confirmed PIN is saved under the "pin" key as the digits entered.
        assertEquals("1234", pin());
        assertTrue(checked(R.id.swt_pin));

        // Edit: the current PIN, then the new one twice.
        click(R.id.btn_edit_pin);
        assertEquals(context.getString(R.string.current_pin), text(R.id.txt_title));
        enterPin("1234");
        assertEquals(context.getString(R.string.new_pin_title), text(R.id.txt_title));
        // The new PIN is entered twice, once to set it and once to confirm it; the confirm title
        // is not checked here.
        enterPin("5678");
        enterPin("5678");
        passSuccessScreen();
        assertEquals(R.id.settingsSecurityFragment, screen());
        assertEquals("5678", pin());

        // Off: the switch alone drops it (no PIN is asked for).
        click(R.id.swt_pin);
        assertNull(pin());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_edit_pin).getVisibility());
    }

    @Test
    public void pinPathsRefuseAWrongPin() throws Exception {
        openSettings(false);
        // The PIN is written straight into the preferences before the security screen opens, so
        // that screen starts as if a PIN had been set.
        preferences().edit().putString("pin", "1234").apply();
        click(R.id.btn_security);

        // Editing with a wrong current PIN is refused and the current PIN is asked again.
        click(R.id.btn_edit_pin);
        enterPin("9999");
        assertEquals(context.getString(R.string.current_pin), text(R.id.txt_title));
        // 5678 is also wrong, since the stored PIN is still 1234, so the title stays on current
        // PIN and nothing is replaced.
        enterPin("5678");
        assertEquals(context.getString(R.string.current_pin), text(R.id.txt_title));
        assertEquals("1234", pin());
    }

    @Test
    public void fingerprintNotEnrolledAsksToEnrolAndAFailedPromptSavesNothing() throws Exception {
        // With no fingerprint enrolled, the switch must start the system enrolment activity
        // instead of showing the prompt.
        biometrics().setAuthenticatorType(androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        openSettings(true);
        click(R.id.btn_security);
        click(R.id.swt_fingerprint);
        // The enrolment intent is kept so that its result can be delivered back to the activity
        // below.
        ShadowActivity.IntentForResult enrol = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_BIOMETRIC_ENROLL, enrol.intent.getAction());
        assertFalse(promptShown());

        // Once enrolled, the prompt is shown; the user cancels it.
        shadowOf(activity).receiveResult(enrol.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(promptShown());
        // A cancelled prompt must leave the switch off, save nothing and show a toast that
        // contains the error text.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        idle();
        assertFalse(checked(R.id.swt_fingerprint));
        assertFalse(preferences().contains("fingerprint"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("cancelled"));
    }

    @Test
    public void fingerprintEnrolledOutsideTheAppOpensThePromptOnReturn() throws Exception {
        biometrics().setAuthenticatorType(androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        openSettings(false);
        click(R.id.btn_security);
        click(R.id.swt_fingerprint);
        ShadowActivity.IntentForResult enrol = shadowOf(activity).getNextStartedActivityForResult();

        // Enrolled in the system settings, which answer with a cancel code; the app resumes.
        shadowOf(activity).receiveResult(enrol.intent, Activity.RESULT_CANCELED, null);
        // The device now reports an enrolled strong biometric, as it would after enrolling in the
        // system settings.
        biometrics().setAuthenticatorType(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // Pausing and resuming replays the return to the app before the switch is tapped again.
        controller.pause().resume();
        click(R.id.swt_fingerprint);
        assertTrue(promptShown());
    }

    // ---- privacy policy

    @Test
    public void privacyPolicyOpensFromSettings() throws Exception {
        openSettings(false);
        click(R.id.btn_privacy_policies);
        // The button's intent is taken from the started activities and checked by building the
        // activity it names.
        assertPrivacyPolicy(shadowOf(activity).getNextStartedActivity());
    }

    // ---- logout

    @Test
    public void logoutClearsEverythingAndOpensTheLoginStart() throws Exception {
        openSettings(true);
        // The first click opens the logout screen, which hides the action bar; the second click on
        // btn_logout performs the logout.
        click(R.id.btn_logout);
        assertFalse(activity.getSupportActionBar().isShowing());
        shadowOf(app()).clearStartedServices();
        click(R.id.btn_logout);

        assertEquals(UpdateLocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(WorkInfo.State.CANCELLED, trackingWork());
        // Logout empties every preference and deletes the user from Realm, while the autonomous
        // communities stay.
        assertTrue(preferences().getAll().isEmpty());
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(User.class).findFirst());
        assertTrue(realm.where(AutonomousCommunity.class).count() > 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the old task is cleared and back
        // cannot return to the settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The login activity is built from the same intent to check that it opens on its start
        // destination.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(R.id.loginStartFragment, navController(login).getCurrentDestination().getId());
    }

    @Test
    public void logoutCancelAndCloseGoBack() throws Exception {
        openSettings(true);
        // Both buttons are tried in one session: each pass reopens the logout screen, and
        // afterwards the token must remain and no activity may have been started.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_close}) {
            click(R.id.btn_logout);
            click(button);
            assertEquals(R.id.settingsFragment, screen());
            assertNotNull(preferences().getString("user_token", null));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    // ---- helpers

    private void openSettings(boolean locationPermission) throws Exception {
        signIn(EMAIL);
        if (locationPermission) {
            grantLocation();
        }
        // setup() takes MainActivity through create, start and resume, so its views exist for the
        // helpers.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The menu item with the settings destination's id is selected, and idle lets the
        // navigation finish.
        shadowOf(activity).clickMenuItem(R.id.settingsFragment);
        idle();
    }

    private void grantLocation() {
        // The grant is made on the application, so it also holds for activities built after it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller asserts.
        idle();
    }

    private boolean checked(int id) {
        // Only works for ids of SwitchCompat views; any other view type throws ClassCastException.
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    private int screen() {
        // The id of the current destination of the activity's navigation controller, for example
        // R.id.settingsSecurityFragment.
        return navController(activity).getCurrentDestination().getId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the digits, then lets the screen's 250 ms step pass. */
    private void enterPin(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit is mapped to a button id by name, so '1' taps btn_pin_1.
            activity.findViewById(context.getResources().getIdentifier("btn_pin_" + digit, "id", context.getPackageName())).performClick();
        }
        // 300 ms covers the screen's 250 ms step with some margin.
        shadowMainLooper().idleFor(Duration.ofMillis(300));
    }

    /** The success screen goes back to security by itself after 3 s. */
    private void passSuccessScreen() {
        // Runs pending work first so that the 3 s timer is already posted when time is advanced.
        idle();
        // 3100 ms passes the 3 s automatic return with 100 ms to spare.
        shadowMainLooper().idleFor(Duration.ofMillis(3100));
    }

    private Application app() {
        // The cast needs the inherited context to be the Application itself.
        return (Application) context;
    }

    private SharedPreferences preferences() {
        // Opens the same preferences file as the app, since the name is read from the same string
        // resource.
        return context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    private String pin() {
        return preferences().getString("pin", null);
    }

    private String token() {
        return preferences().getString("user_token", null);
    }

    /** The value of the signed-in user's setting as stored in Realm from the server's answers. */
    private String storedSetting(String key) {
        User user = Realm.getDefaultInstance().where(User.class).findFirst();
        // Needs a user in Realm, or it throws a NullPointerException; an absent key gives null,
        // and any other value becomes text, so 7 is returned as "7".
        return user.getSettingByKey(key) == null ? null : String.valueOf(user.getSettingByKey(key).getValue());
    }

    private WorkInfo.State trackingWork() throws Exception {
        // get() blocks until WorkManager answers; only the first entry of the unique work is read,
        // and it throws if none was ever enqueued.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("update_location").get().get(0).getState();
    }

    private ShadowBiometricManager biometrics() {
        // The shadow of the framework BiometricManager sets what the device reports to the app.
        return Shadow.extract(context.getSystemService(BiometricManager.class));
    }

    private boolean promptShown() {
        // A shown prompt is detected by the androidx BiometricFragment it adds under this tag.
        return activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment") != null;
    }

    private void assertPrivacyPolicy(Intent intent) {
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // Both the title and the body must come from the app's string resources.
        assertEquals(context.getString(R.string.privacy_policy_title), policy.getTitle().toString());
        assertEquals(context.getString(R.string.privacy_policy_text), ((TextView) policy.findViewById(R.id.txt_privacy_policy)).getText().toString());
    }
}
