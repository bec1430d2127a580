/*
 * Groups a station's prices into one current entry plus lists of future and past entries. Realm
 * stores it without a primary key, and a station reaches it through GasStation.prices.
 */
package com.quavibex.apetamcor.models;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Clase para guardar los precios de una gasolinera
 */
public class GasStationPrice
        extends RealmObject
{
    private GasStationPriceItem current;

    /**
     * On an object not yet saved, both lists stay null until set, since nothing initializes them.
     */
    private RealmList<GasStationPriceItem> future;

    private RealmList<GasStationPriceItem> past;

    public GasStationPrice()
    {
    }

    public GasStationPriceItem getCurrent()
    {
        return current;
    }

    public void setCurrent(GasStationPriceItem current)
    {
        this.current = current;
    }

    public RealmList<GasStationPriceItem> getFuture()
    {
        return future;
    }

    public void setFuture(RealmList<GasStationPriceItem> future)
    {
        this.future = future;
    }

    public RealmList<GasStationPriceItem> getPast()
    {
        return past;
    }

    public void setPast(RealmList<GasStationPriceItem> past)
    {
        this.past = past;
    }
}
