package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

/**
 * Clase para guardar el mensaje y el tipo de una notificación
 */
public class NotificationPayload
        extends RealmObject
{

    private String msg;

    private NotificationType type;

    public NotificationPayload()
    {
    }

    public String getMsg()
    {
        return msg;
    }

    public NotificationType getType()
    {
        return type;
    }
}
