package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

/**
 * Clase para guardar la distancia y la duración de una ruta
 */
public class RouteExtraData
        extends RealmObject
{

    /**
     * Both are display texts as the route service gives them, not numbers.
     */
    private String distance;

    private String duration;

    public RouteExtraData()
    {
    }

    public String getDistance()
    {
        return distance;
    }

    public String getDuration()
    {
        return duration;
    }
}
