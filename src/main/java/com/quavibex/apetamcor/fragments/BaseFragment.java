/*
 * Gives each screen fragment shared plumbing: the host activity and context captured in onAttach,
 * a Realm instance opened in onCreate and closed in onDestroy, a notification builder tied to the
 * app's default channel, and a NavController found once the view exists. Subclasses must call
 * super.onCreate before using realm, and navController is null until onViewCreated has run.
 */
package com.quavibex.apetamcor.fragments;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.listeners.MainListener;
import com.quavibex.apetamcor.models.User;

import io.realm.Realm;

public class BaseFragment extends Fragment {
    protected Realm realm;
    protected AppCompatActivity activity;
    protected Context context;
    protected MainListener mainListener;
    protected NavController navController;
    protected NotificationManager notifyManager;
    protected NotificationCompat.Builder notificationBuilder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host is cast to AppCompatActivity, so hosting this fragment in any other activity
        // type throws ClassCastException.
        activity = (AppCompatActivity) getActivity();
        // mainListener stays null unless the host implements MainListener, so subclasses that call
        // it require such a host.
        if (activity instanceof MainListener){
            mainListener = (MainListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();

        // context is already set here because onAttach runs before onCreate in the fragment
        // lifecycle.
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context, getString(R.string.default_notification_channel_id));

        // Notification channels exist only from API 26 (O), so the channel is registered only
        // there, under the same id the builder uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(context.getColor(R.color.yellow));
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notifyManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    protected User getAuthUser() {
        // Returns the first User stored in Realm, or null when none is stored, as after a logout
        // deletes everything.
        return realm.where(User.class).findFirst();
    }
}
