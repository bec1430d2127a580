/*
 * Builds the top-level settings menu: onCreateView inflates the layout, finds four buttons and
 * wires each click to a navigation action or an activity launch, and onResume restores the host's
 * chrome. It dereferences navController, context, activity and mainListener from BaseFragment, so
 * these need to be non-null by the time the view is created or resumed.
 */
package com.quavibex.apetamcor.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.activities.PrivacyPolicyActivity;
import com.quavibex.apetamcor.fragments.BaseFragment;

/**
 * Top-level settings menu. Each button opens its screen through a navigation action declared for
 * this destination, except the privacy policy, which is an activity.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Each onCreateView replaces these with the buttons of the newly inflated view.
     */
    private Button btn_notifications;
    private Button btn_security;
    private Button btn_privacy_policies;
    private Button btn_logout;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        btn_notifications = view.findViewById(R.id.btn_notifications);
        btn_security = view.findViewById(R.id.btn_security);
        btn_privacy_policies = view.findViewById(R.id.btn_privacy_policies);
        btn_logout = view.findViewById(R.id.btn_logout);

        // NavController.navigate throws if the current destination has no action with this id, so
        // each id must stay declared for this destination in the navigation graph.
        btn_notifications.setOnClickListener(v -> navController.navigate(R.id.action_settingsFragment_to_settingsNotificationsFragment));

        btn_security.setOnClickListener(v -> navController.navigate(R.id.action_settingsFragment_to_settingsSecurityFragment));

        // The privacy policy runs as its own activity outside the navigation back stack, so back
        // from it returns here through the activity stack.
        btn_privacy_policies.setOnClickListener(v -> startActivity(new Intent(context, PrivacyPolicyActivity.class)));

        btn_logout.setOnClickListener(v -> {
            navController.navigate(R.id.action_settingsFragment_to_logoutFragment);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the child screens, so the back button,
        // title and visible action bar are set again each time; the null check covers a host
        // without a support action bar.
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.settings);
        if (activity.getSupportActionBar() != null) activity.getSupportActionBar().show();
    }
}
