package com.quavibex.apetamcor.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Clase para guardar una comunidad autónoma y sus provincias
 */
public class AutonomousCommunity
        extends RealmObject
        implements Parcelable
{

    /**
     * Realm primary key, so seeding the communities again updates them instead of adding
     * duplicates.
     */
    @PrimaryKey
    private String code;

    private String name;

    private RealmList<Province> provinces;

    public AutonomousCommunity()
    {
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public AutonomousCommunity(String code, String name, RealmList<Province> provinces)
    {
        this.code = code;
        this.name = name;
        this.provinces = provinces;
    }

    public AutonomousCommunity(Parcel in)
    {
        this.code = in.readString();
        this.name = in.readString();
        this.provinces = new RealmList<>();
        in.readTypedList(this.provinces, Province.CREATOR);
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public RealmList<Province> getProvinces()
    {
        return provinces;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes code, name, then the provinces. A null list is read back as an empty one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeTypedList(this.provinces);
    }

    public static final Creator<AutonomousCommunity> CREATOR = new Creator<AutonomousCommunity>()
    {
        @Override
        public AutonomousCommunity createFromParcel(Parcel source)
        {
            return new AutonomousCommunity(source);
        }

        @Override
        public AutonomousCommunity[] newArray(int size)
        {
            return new AutonomousCommunity[ size ];
        }
    };
}
