/*
 * Shows notifications from Realm results, each with an unread state and an icon chosen by
 * notification type. Each row binds a message, a formatted creation date, the activated state and
 * the icon. A tap is turned back into a position through the view tag and passed to the listener.
 * setNotifications replaces the results and redraws every row.
 */
package com.quavibex.apetamcor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.listeners.NotificationListener;
import com.quavibex.apetamcor.models.Notification;
import com.quavibex.apetamcor.util.Helpers;

import io.realm.RealmResults;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final NotificationListener listener;
    private RealmResults<Notification> notifications;

    public NotificationAdapter(Context context, NotificationListener listener) {
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_notification, parent, false);
        view.setTag(viewType);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NotificationAdapter.ViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        // The message and the type both come from the nested object returned by getNotification,
        // so every bind reads through that inner object.
        holder.txt_message.setText(notification.getNotification().getMsg());
        holder.txt_date.setText(Helpers.dateToString(notification.getCreated_at()));
        // Activated is the inverse of isRead, so an unread notification binds as activated and a
        // read one does not. A change to the read flag appears only after a rebind.
        holder.row.setActivated(!notification.isRead());

        // Only the exact string "signature" gets the documents icon, and any other type, including
        // a different case, gets the gas station icon. Because equals is called on the type value,
        // that value must not be null.
        if (notification.getNotification().getType().getType().equals("signature")) {
            holder.img_type.setImageResource(R.drawable.ic_documents_active);
        } else {
            holder.img_type.setImageResource(R.drawable.ic_gas_station_active);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setNotifications has run.
        return notifications != null ? notifications.size() : 0;
    }

    // One view type per position, so the view tag set in onCreateViewHolder is the row position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Same tag-to-index lookup as the other list adapters: the Integer tag equals the row
        // position.
        listener.onNotificationSelected(notifications.get(Integer.parseInt(v.getTag().toString())));
    }

    public void setNotifications(RealmResults<Notification> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View row;
        protected ImageView img_type;
        protected TextView txt_message;
        protected TextView txt_date;

        public ViewHolder(View v) {
            super(v);
            row = v.findViewById(R.id.row);
            img_type = v.findViewById(R.id.img_type);
            txt_message = v.findViewById(R.id.txt_message);
            txt_date = v.findViewById(R.id.txt_date);
        }

    }

}
