package com.quavibex.apetamcor.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Clase para guardar una notificación recibida por el usuario
 */
public class Notification
        extends RealmObject
{

    /**
     * Realm primary key: the id of this notification for this user, also used in the URL that
     * marks it read.
     */
    @PrimaryKey
    private long notification_user_id;

    private boolean read;

    private Date created_at;

    private NotificationPayload notification;

    public Notification()
    {
    }

    public long getNotification_user_id()
    {
        return notification_user_id;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public Date getCreated_at()
    {
        return created_at;
    }

    public NotificationPayload getNotification()
    {
        return notification;
    }
}
