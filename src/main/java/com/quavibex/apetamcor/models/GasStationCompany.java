/*
 * Stores a gas station company in Realm, keyed by app_code, and lets it travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the two strings
 * in the same order, app_code then nombre, or the values swap on the receiving side.
 */
package com.quavibex.apetamcor.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Clase para guardar y gestionar la información relativa a una compañia de gasolineras
 */
public class GasStationCompany
        extends RealmObject
        implements Parcelable
{

    /**
     * Primary key, so each app_code identifies at most one stored company.
     */
    @PrimaryKey
    private String app_code;

    private String nombre;

    public GasStationCompany()
    {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; CREATOR calls it to rebuild
     * an instance.
     */
    public GasStationCompany(Parcel in)
    {
        this.app_code = in.readString();
        this.nombre = in.readString();
    }

    public String getApp_code()
    {
        return app_code;
    }

    public void setApp_code(String app_code)
    {
        this.app_code = app_code;
    }

    public String getNombre()
    {
        return nombre;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    /**
     * Zero, because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.app_code);
        dest.writeString(this.nombre);
    }

    /**
     * Android looks up this static field by name to rebuild objects. newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<GasStationCompany> CREATOR = new Creator<GasStationCompany>()
    {
        @Override
        public GasStationCompany createFromParcel(Parcel source)
        {
            return new GasStationCompany(source);
        }

        @Override
        public GasStationCompany[] newArray(int size)
        {
            return new GasStationCompany[ size ];
        }
    };

    @Override
    public String toString()
    {
        return "GasStationCompany{" +
                "app_code='" + app_code + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
