/*
 * Confirms that an access method was set up: it vibrates for 50 ms, slides and fades in a check
 * mark, and shows the PIN title when "method" is "pin". When the "security" argument is true, the
 * continue button is hidden and, after 3 seconds, back is clicked automatically, returning to
 * settingsSecurityFragment. Otherwise continue opens MainActivity and finishes the activity, and
 * back pops a single screen.
 */
package com.quavibex.apetamcor.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.activities.MainActivity;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.util.Helpers;

public class LoginAccessSuccessFragment extends BaseFragment {

    private ImageButton btn_back;
    private TextView txt_title;
    private ImageView img_check;
    private Button btn_continue;
    private Bundle args;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.setVibration(context, 50L);
        // The raw bundle is read, so "security" can be used even though
        // LoginAccessSuccessFragmentArgs models only "method".
        args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_access_success, container, false);

        btn_back = root.findViewById(R.id.btn_back);
        txt_title = root.findViewById(R.id.txt_title);
        img_check = root.findViewById(R.id.img_check);
        btn_continue = root.findViewById(R.id.btn_continue);

        // animate() starts on its own. After a 500 ms delay, the image moves to translation 0 and
        // alpha 1 over 500 ms from whatever values the layout gives it.
        img_check.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(500)
                .setStartDelay(500);

        if (args != null) {
            // Any non-null arguments must include "method", since equals is called on the value
            // getString returns.
            if (args.getString("method").equals("pin")) {
                txt_title.setText(R.string.pin_success);
            }

            // With "security" set, the continue button is hidden and back is pressed automatically
            // after 3000 ms, unless the user has already left this screen.
            if (args.getBoolean("security")) {
                btn_continue.setVisibility(View.GONE);
                Helpers.setTimeout(() -> {
                    if (getView() != null) btn_back.performClick();
                }, 3000L);
            }
        }


        // Finishing the activity after starting MainActivity removes this flow from the back
        // stack.
        btn_continue.setOnClickListener(v -> {
            startActivity(new Intent(context, MainActivity.class));
            activity.finish();
        });

        btn_back.setOnClickListener(v -> {
            // With inclusive set to false, every screen above settingsSecurityFragment is removed
            // and that screen itself stays.
            if (args.getBoolean("security")){
                navController.popBackStack(R.id.settingsSecurityFragment,false);
            } else {
                navController.popBackStack();
            }
        });

        return root;
    }
}
