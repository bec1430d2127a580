/*
 * Lets the user toggle two notification settings and pick a distance, reading the current values
 * from the signed-in user's stored settings and sending each change to the server. onCreate loads
 * the user, the shared preferences file and a location-permission check once, and onCreateView
 * seeds the widgets from them before attaching listeners that call setSetting. setSetting builds
 * the full settings map, posts it, merges the response into Realm as a User, and then starts or
 * stops tracking or clears the cached last location, depending on which key changed.
 */
package com.quavibex.apetamcor.fragments.settings;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.models.UserSetting;
import com.quavibex.apetamcor.util.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingsNotificationsFragment extends BaseFragment {

    private SwitchCompat swt_gas_station;
    private SwitchCompat swt_document;
    private TextView txt_distance;
    private SeekBar skb_distance;
    private ConstraintLayout ctl_distance;
    /**
     * Realm-backed user whose settings list provides the initial widget state and is the base of
     * every request body.
     */
    private User user;
    private SharedPreferences preferences;
    /**
     * True only when both fine and coarse location are granted; it is read once in onCreate and
     * not checked again while the fragment lives.
     */
    private boolean hasLocationPermissions = false;

    public SettingsNotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getAuthUser();
        preferences = activity.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        hasLocationPermissions = EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_notifications, container, false);

        swt_gas_station = view.findViewById(R.id.swt_gas_station);
        swt_document = view.findViewById(R.id.swt_document);
        txt_distance = view.findViewById(R.id.txt_distance);
        skb_distance = view.findViewById(R.id.skb_distance);
        ctl_distance = view.findViewById(R.id.ctl_distance);

        // Falls back to 1 when the user has no distance setting; the same value seeds both the
        // thumb and the label.
        int distance = getDistance();

        // A missing setting counts as on, but without location permission the gas-station switch
        // shows off regardless. These calls run before the listeners are attached, so seeding
        // sends no request.
        swt_gas_station.setChecked(hasLocationPermissions && checkSettingByKey("notification_gasolineras"));
        swt_document.setChecked(checkSettingByKey("notification_signature"));
        skb_distance.setProgress(distance);
        txt_distance.setText(getString(R.string.settings_distance, distance));
        // The distance row is shown only while the gas-station switch is on.
        ctl_distance.setVisibility(!swt_gas_station.isChecked() ? View.GONE : View.VISIBLE);

        swt_gas_station.setEnabled(hasLocationPermissions);

        swt_gas_station.setOnCheckedChangeListener((v, isChecked) -> {
           ctl_distance.setVisibility(isChecked ? View.VISIBLE : View.GONE);
           // Turning gas-station alerts off drops the cached last location at once, before the
           // request is sent.
           if (!isChecked){
               preferences.edit()
                       .remove("LAST_LOCATION_PROVIDER")
                       .remove("LAST_LOCATION_LATITUDE")
                       .remove("LAST_LOCATION_LONGITUDE")
                       .apply();
           }
           setSetting("notification_gasolineras", isChecked);
        });

        swt_document.setOnCheckedChangeListener((v, isChecked) -> {
            setSetting("notification_signature", isChecked);
        });

        skb_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the value is posted once in
                // onStopTrackingTouch, so dragging from 1 to 5 sends a single request carrying 5.
                txt_distance.setText(getString(R.string.settings_distance, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSetting("notification_gasolineras_distancia", seekBar.getProgress());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.settings);
    }

    /**
     * Returns the stored boolean for key, or true when the user has no setting with that key, so
     * an unset notification counts as enabled.
     */
    public boolean checkSettingByKey(String key){
        boolean enabled = true;
        UserSetting setting = user.getSettingByKey(key);
        if (setting!= null){

            enabled = setting.getValueBoolean();
        }
        return enabled;
    }

    private int getDistance(){
        int distance = 1;
        UserSetting setting = user.getSettingByKey("notification_gasolineras_distancia");
        if (setting!= null){
            distance = setting.getValueInteger();
        }
        return distance;
    }

    /**
     * Sends the user's whole settings object with key set to value, not only the changed entry.
     */
    public void setSetting(String key, Object value){
        try {
            JSONObject body = new JSONObject();
            JSONObject settings = new JSONObject();
            UserSetting userSetting = user.getSettings().where().equalTo("key", key).findFirst();
            // A key the user doesn't have yet is added here, since the loop below only overwrites
            // keys already present. Example: with stored settings a=1, setSetting("b", 2) sends
            // a=1 and b=2, while setSetting("a", 3) sends only a=3.
            if (userSetting == null){
                settings.put(key, value);
            }
            for (UserSetting setting : user.getSettings()) {
                if (setting.getKey().equals(key)){
                    settings.put(setting.getKey(), value);
                }else {
                    settings.put(setting.getKey(), setting.getValue());
                }
            }
            body.put("settings", settings);
            Log.e("Settings", body.toString());
            NetworkManager.post("https://settings-api.example/user/settings", body, response -> {
                // Runs only on a successful response; the side effects below happen after the
                // Realm write, never on the error path.
                realm.executeTransaction(realm1 -> realm1.createOrUpdateObjectFromJson(User.class, response));
                if (key.equals("notification_gasolineras")) {
                    // This key is only set from the switch listener, which passes a boolean, so
                    // the cast holds; tracking starts or stops only after the server accepts the
                    // change.
                    Boolean track = (Boolean) value;
                    Log.e("Settings", track + "");
                    if (track){
                        mainListener.startTracking();
                    }else {
                        mainListener.stopTracking();
                    }
                }else if (key.equals("notification_gasolineras_distancia")) {
                    // A new radius drops the same cached last-location keys that are removed when
                    // alerts are turned off.
                    preferences.edit()
                            .remove("LAST_LOCATION_PROVIDER")
                            .remove("LAST_LOCATION_LATITUDE")
                            .remove("LAST_LOCATION_LONGITUDE")
                            .apply();
                }
            }, error -> {
                // Errors are only logged; neither Realm nor the preferences change.
                Log.e("User", error.toString());
            });
        } catch (JSONException e) {
            // Reaching here means no request was sent.
            e.printStackTrace();
        }
    }
}
