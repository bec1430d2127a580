/*
 * Shows stored notifications in a list backed by a live Realm query, opens a filter screen, and
 * marks notifications read when selected. onCreate builds the default query and connects its
 * change listener to the adapter. onViewCreated listens for a filter returned by the filter
 * screen, rebuilds the query from it, swaps the listeners and then fetches notifications from the
 * server. Server responses are written into Realm inside transactions, and the change listener on
 * the current results pushes those writes to the adapter.
 */
package com.quavibex.apetamcor.fragments.notifications;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.NotificationAdapter;
import com.quavibex.apetamcor.filters.NotificationFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.listeners.NotificationListener;
import com.quavibex.apetamcor.models.Notification;
import com.quavibex.apetamcor.util.GeneralItemDecoration;
import com.quavibex.apetamcor.util.NetworkManager;

import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class NotificationsFragment extends BaseFragment implements NotificationListener {

    private NotificationFilter filter;
    private NotificationAdapter adapter;

    private Button btn_filter;

    private RecyclerView rcv_notifications;

    private RealmResults<Notification> notifications;

    public NotificationsFragment() {
        // Starts with a fresh filter so the filter button always has the non-null argument the
        // navigation action requires.
        this.filter = new NotificationFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.adapter = new NotificationAdapter(context, this);

        // Default view: every notification, newest first by created_at.
        notifications = realm.where(Notification.class)
                .sort("created_at", Sort.DESCENDING)
                .findAll();

        adapter.setNotifications(notifications);

        // Realm calls this after writes that change the results, such as the upsert in
        // getNotifications, which keeps the adapter current.
        notifications.addChangeListener(new RealmChangeListener<RealmResults<Notification>>() {
            @Override
            public void onChange(@NonNull RealmResults<Notification> results) {
                adapter.setNotifications(results);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        btn_filter = view.findViewById(R.id.btn_filter);
        rcv_notifications = view.findViewById(R.id.rcv_notifications);

        btn_filter.setOnClickListener(view1 -> {
            NotificationsFragmentDirections.ActionNotificationsFragmentToNotificationsFilterFragment action = NotificationsFragmentDirections.actionNotificationsFragmentToNotificationsFilterFragment(filter);
            navController.navigate(action);
        });

        rcv_notifications.setLayoutManager(new LinearLayoutManager(context));
        rcv_notifications.setAdapter(adapter);
        rcv_notifications.addItemDecoration(new GeneralItemDecoration(context, R.dimen.list_item_spacing));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The filter screen stores its result under notification_filter on its previous back stack
        // entry, which is this fragment's entry, so this observer fires when the user applies a
        // filter and returns.
        navController.getCurrentBackStackEntry().getSavedStateHandle()
                .getLiveData("notification_filter").observe(getViewLifecycleOwner(), o -> {

            RealmQuery<Notification> query = realm.where(Notification.class);

            // A null value leaves the query unsorted and unfiltered, so all notifications are
            // shown.
            if (o != null) {
                filter = (NotificationFilter) o;
                query.sort("created_at", filter.getSort());

                // Lengths 0 and 2 add no read condition, so choosing both statuses shows
                // everything; with [unread] the query keeps read == false, using only the first
                // entry.
                if (filter.getStatuses() != null && filter.getStatuses().length != 2 && filter.getStatuses().length > 0)
                    query.and().equalTo("read", filter.getStatuses()[0].equals("read"));

                // The nested notification.type.type field must match any one of the selected
                // types.
                if (filter.getTypes() != null && filter.getTypes().length > 0)
                    query.and().in("notification.type.type", filter.getTypes());
            }

            Log.e("Notifications", query.getDescription());

            // Old listeners are removed before the results are replaced; otherwise the previous
            // query would keep pushing its rows into the adapter.
            notifications.removeAllChangeListeners();
            notifications = query.findAll();
            notifications.addChangeListener(results -> adapter.setNotifications(results));
            adapter.setNotifications(notifications);

        });

        getNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();

        mainListener.showBackButton();
        mainListener.setCustomTitle(null);
    }


    @Override
    public void onNotificationSelected(Notification notification) {
        // Notifications that are already read make no request.
        if (!notification.isRead())
            setNotificationRead(notification);

    }

    private void getNotifications() {

        Log.e("Notifications", "getNotifications");

        NetworkManager.get(
                "https://api.backend.example/user/notifications",
                response -> {
                    // Upserts the notifications array from the response; the change listener then
                    // refreshes the list.
                    realm.executeTransaction(realm -> realm.createOrUpdateAllFromJson(Notification.class, response.optJSONArray("notifications")));
                },
                error -> Log.e("Notifications", error.toString())
        );
    }

    private void setNotificationRead(Notification notification) {

        // The id placeholder in the path is replaced with the notification's user id before the
        // request is sent.
        NetworkManager.post(
                "https://api.backend.example/user/notifications/:notification_user_id/read".replace(":notification_user_id", notification.getNotification_user_id() + ""),
                null,
                response -> {
                    // The local read flag changes only after the server call succeeds; on error it
                    // stays unread, so selecting it again retries.
                    realm.executeTransaction(realm -> notification.setRead(true));
                },
                error -> Log.e("Notifications", error.toString())
        );
    }
}
