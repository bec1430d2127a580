/*
 * Presents the logout confirmation screen. Close and cancel pop this screen off the navigation
 * stack. Confirming stops tracking through the host, clears the app's private preferences, deletes
 * every Realm object in one transaction, calls Ubigeo.setData, and starts LoginActivity as the
 * root of a fresh task.
 */
package com.quavibex.apetamcor.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.activities.LoginActivity;
import com.quavibex.apetamcor.util.Ubigeo;

public class LogoutFragment extends BaseFragment {
    private ImageButton btn_close;
    private Button btn_logout;
    private Button btn_cancel;
    private SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file name comes from a string resource and the file is opened in private
        // mode, so clearing it below wipes every setting stored in that file.
        preferences = context.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, container, false);
        btn_close = view.findViewById(R.id.btn_close);
        btn_logout = view.findViewById(R.id.btn_logout);
        btn_cancel = view.findViewById(R.id.btn_cancel);

        btn_close.setOnClickListener((View view1) -> back());
        btn_cancel.setOnClickListener((view1) -> back());

        btn_logout.setOnClickListener((view1) -> {
            mainListener.stopTracking();
            preferences.edit().clear().apply();
            // executeTransaction runs synchronously, so the database is empty before the login
            // screen starts.
            realm.executeTransaction((realm) -> realm.deleteAll());

            Ubigeo.setData();

            Intent logoutIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes the current task's activities, so going back from
            // the login screen cannot return here.
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logoutIntent);
        });

        return view;
    }

    private void back() {
        navController.popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is hidden while this screen shows, and nothing here shows it again.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }
}
