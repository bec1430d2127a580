/*
 * Shows the first screen of the login flow, whose single login button leads to the email screen
 * through a navigation action id. It keeps no state beyond the button reference.
 */
package com.quavibex.apetamcor.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.navigation.Navigation;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.fragments.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginStartFragment extends BaseFragment {

    private Button btn_login;


    public LoginStartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login_start, container, false);

        btn_login = rootView.findViewById(R.id.btn_login);

        // The listener looks up the NavController from the clicked view when tapped, so this
        // fragment needs no controller of its own, and it passes no arguments to the email screen.
        btn_login.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.action_loginStartFragment_to_loginEmailFragment));

        return rootView;
    }

}
