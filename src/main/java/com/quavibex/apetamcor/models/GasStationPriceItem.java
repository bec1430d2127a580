/*
 * Stores one dated price entry, keyed by id_registro; GasStationPrice uses these entries for its
 * current, future and past slots. Price and discount are boxed Doubles, so each may be null when
 * unknown, and id_estacion repeats the owning station's key by value.
 */
package com.quavibex.apetamcor.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Clase para guardar los precios de un combustible en una gasolinera
 */
public class GasStationPriceItem
        extends RealmObject
{
    /**
     * Must be unique across every stored entry, whether it sits in current, future or past of any
     * station.
     */
    @PrimaryKey
    private long id_registro;

    private Date FechaRegistro;

    /**
     * The two prices are set independently; no code here derives one from the other or applies
     * Descuento.
     */
    private Double PrecioConIva;

    private Double PrecioSinIva;

    private Double Descuento;

    private long id_estacion;

    public GasStationPriceItem()
    {
    }

    public long getId_registro()
    {
        return id_registro;
    }

    public void setId_registro(long id_registro)
    {
        this.id_registro = id_registro;
    }

    public Date getFechaRegistro()
    {
        return FechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro)
    {
        FechaRegistro = fechaRegistro;
    }

    public Double getPrecioConIva()
    {
        return PrecioConIva;
    }

    public void setPrecioConIva(Double precioConIva)
    {
        PrecioConIva = precioConIva;
    }

    public Double getPrecioSinIva()
    {
        return PrecioSinIva;
    }

    public void setPrecioSinIva(Double precioSinIva)
    {
        PrecioSinIva = precioSinIva;
    }

    public Double getDescuento()
    {
        return Descuento;
    }

    public void setDescuento(Double descuento)
    {
        Descuento = descuento;
    }

    public long getId_estacion()
    {
        return id_estacion;
    }

    public void setId_estacion(long id_estacion)
    {
        this.id_estacion = id_estacion;
    }
}
