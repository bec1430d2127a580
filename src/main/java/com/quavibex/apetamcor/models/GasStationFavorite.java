/*
 * Records that a user marked a station as a favourite, persisted by Realm with favorite_id as the
 * key. The station and the user are held as plain ids rather than Realm links, so deleting a
 * station or a user leaves these rows in place.
 */
package com.quavibex.apetamcor.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Clase para gestionar las gasolineras favoritas
 */
public class GasStationFavorite
        extends RealmObject
{

    @PrimaryKey
    private long favorite_id;

    /**
     * Matches GasStation.id_estacion by value, and nothing here checks that such a station exists.
     */
    private long id_estacion;

    private long user_id;

    /**
     * Both timestamps are nullable and are set only by callers.
     */
    private Date created_at;

    private Date updated_at;

    public GasStationFavorite()
    {
    }

    public long getFavorite_id()
    {
        return favorite_id;
    }

    public void setFavorite_id(long favorite_id)
    {
        this.favorite_id = favorite_id;
    }

    public long getId_estacion()
    {
        return id_estacion;
    }

    public void setId_estacion(long id_estacion)
    {
        this.id_estacion = id_estacion;
    }

    public long getUser_id()
    {
        return user_id;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public Date getCreated_at()
    {
        return created_at;
    }

    public void setCreated_at(Date created_at)
    {
        this.created_at = created_at;
    }

    public Date getUpdated_at()
    {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at)
    {
        this.updated_at = updated_at;
    }
}
