package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para guardar un punto de una ruta: coordenadas, dirección, provincia y comunidad
 */
public class RouteRequestPoint
        extends RealmObject
{

    /**
     * Boxed, so a point whose coordinates were never set reads null.
     */
    private Double lat;

    private Double lng;

    private String address;

    /**
     * Short names of the place's province and community. The routes filter compares them with
     * Province.code and AutonomousCommunity.code.
     */
    private String province;

    private String autonomous_community;

    public RouteRequestPoint()
    {
    }

    public Double getLat()
    {
        return lat;
    }

    public void setLat(Double lat)
    {
        this.lat = lat;
    }

    public Double getLng()
    {
        return lng;
    }

    public void setLng(Double lng)
    {
        this.lng = lng;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getProvince()
    {
        return province;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public String getAutonomous_community()
    {
        return autonomous_community;
    }

    public void setAutonomous_community(String autonomous_community)
    {
        this.autonomous_community = autonomous_community;
    }

    /**
     * The keys are the field names, so a saved route read back fills this class again. A null
     * field leaves its key out.
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("lat", lat);
        json.put("lng", lng);
        json.put("address", address);
        json.put("province", province);
        json.put("autonomous_community", autonomous_community);
        return json;
    }
}
