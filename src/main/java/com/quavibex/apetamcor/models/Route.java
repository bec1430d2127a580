package com.quavibex.apetamcor.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Clase para guardar una ruta favorita del usuario
 */
public class Route
        extends RealmObject
{

    /**
     * Realm primary key, given by the server when the route is saved.
     */
    @PrimaryKey
    private long favorite_routes_id;

    private Date created_at;

    private RouteRequest request;

    private RouteExtraData extra_data;

    public Route()
    {
    }

    public long getFavorite_routes_id()
    {
        return favorite_routes_id;
    }

    public Date getCreated_at()
    {
        return created_at;
    }

    public RouteRequest getRequest()
    {
        return request;
    }

    public RouteExtraData getExtra_data()
    {
        return extra_data;
    }
}
