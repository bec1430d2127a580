package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

/**
 * Clase para guardar los puntos de salida y llegada de una ruta
 */
public class RouteRequest
        extends RealmObject
{

    private RouteRequestPoint from;

    private RouteRequestPoint to;

    public RouteRequest()
    {
    }

    public RouteRequestPoint getFrom()
    {
        return from;
    }

    public RouteRequestPoint getTo()
    {
        return to;
    }
}
