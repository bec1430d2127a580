package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

/**
 * Clase para guardar el tipo de una notificación
 */
public class NotificationType
        extends RealmObject
{

    /**
     * "signature" for documents; any other value is about gas stations.
     */
    private String type;

    public NotificationType()
    {
    }

    public String getType()
    {
        return type;
    }
}
