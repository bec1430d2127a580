/*
 * Callback that receives the notification the user picks.
 */
package com.quavibex.apetamcor.listeners;

import com.quavibex.apetamcor.models.Notification;

public interface NotificationListener {
    void onNotificationSelected(Notification notification);
}
