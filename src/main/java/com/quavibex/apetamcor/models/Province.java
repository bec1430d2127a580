/*
 * Realm model of a province, keyed by code. It is also Parcelable, so AutonomousCommunity can
 * write and read its province list.
 */
package com.quavibex.apetamcor.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Clase para guardar una provincia
 */
public class Province
        extends RealmObject
        implements Parcelable
{

    /**
     * Realm primary key, so seeding the communities again does not store each province twice.
     */
    @PrimaryKey
    private String code;

    private String name;

    /**
     * Realm needs a public no-argument constructor to build managed instances.
     */
    public Province()
    {
    }

    public Province(String code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads code, then name, in the order writeToParcel writes them. Changing one order without
     * the other swaps the two values.
     */
    public Province(Parcel in)
    {
        this.code = in.readString();
        this.name = in.readString();
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes code, then name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    /**
     * Android finds the Parcelable creator through this static field. AutonomousCommunity's
     * readTypedList rebuilds each province with it.
     */
    public static final Creator<Province> CREATOR = new Creator<Province>()
    {
        @Override
        public Province createFromParcel(Parcel source)
        {
            return new Province(source);
        }

        @Override
        public Province[] newArray(int size)
        {
            return new Province[ size ];
        }
    };
}
