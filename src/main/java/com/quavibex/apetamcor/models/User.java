package com.quavibex.apetamcor.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para guardar la información del usuario autenticado
 */
public class User
        extends RealmObject
{

    /**
     * Realm primary key, so every user response updates the one stored user instead of adding a
     * second one.
     */
    @PrimaryKey
    private long id;

    private String email;

    private RealmList<UserSetting> settings;

    private RealmList<GasStationCompany> oil_companies;

    /**
     * The user's favorite stations. Only their id_estacion values are read, through the
     * getGasStationIds methods.
     */
    private RealmList<GasStationFavorite> favorites;

    public User()
    {
    }

    public String getEmail()
    {
        return email;
    }

    public RealmList<UserSetting> getSettings()
    {
        return settings;
    }

    /**
     * Returns the setting stored under key, or null when the user has none.
     */
    public UserSetting getSettingByKey(String key)
    {
        for (UserSetting setting : settings)
        {
            if (key.equals(setting.getKey()))
            {
                return setting;
            }
        }
        return null;
    }

    public RealmList<GasStationCompany> getOil_companies()
    {
        return oil_companies;
    }

    /**
     * A new list of the favorite station ids, in the stored order.
     */
    public List<Long> getGasStationIds()
    {
        List<Long> ids = new ArrayList<>();
        for (GasStationFavorite favorite : favorites)
        {
            ids.add(favorite.getId_estacion());
        }
        return ids;
    }

    /**
     * The favorite station ids plus id_estacion, added at the end when it is not there yet.
     */
    public List<Long> getGasStationIdsWith(long id_estacion)
    {
        List<Long> ids = getGasStationIds();
        if (!ids.contains(id_estacion))
        {
            ids.add(id_estacion);
        }
        return ids;
    }

    /**
     * The favorite station ids without id_estacion.
     */
    public List<Long> getGasStationIdsWithOut(long id_estacion)
    {
        List<Long> ids = getGasStationIds();
        ids.remove(Long.valueOf(id_estacion));
        return ids;
    }
}
