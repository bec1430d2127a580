/*
 * Holds one gas station as a Realm-persisted record. It stores text fields for identity and
 * address, nullable coordinates, a run of boolean flags for fuels and on-site services, a link to
 * its price data and a per-user favourite flag. Callers fill instances through the setters and
 * read them back through the matching getters, and there is no logic beyond storing values. Other
 * models refer to a station by copying its id_estacion value rather than through a Realm link, so
 * that number ties prices and favourites back to this record.
 */
package com.quavibex.apetamcor.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Clase para guardar y gestionar la información relativa a una gasinera
 */
public class GasStation
        extends RealmObject
{

    /**
     * Realm primary key, so no two stored stations can share this value. A station whose id is
     * never set keeps 0, the long default.
     */
    @PrimaryKey
    private long id_estacion;

    private String codigo;

    private String Proveedor;

    private String Nombre;

    private String Direccion;

    private String Poblacion;

    private String Provincia;

    private String Telefono;

    private String CCAA;

    /**
     * Boxed Double rather than double so an unknown coordinate can be stored as null. Unboxing a
     * null value into a primitive double throws NullPointerException.
     */
    private Double CordX;

    /**
     * Nullable like CordX and set independently, so one coordinate can be present while the other
     * is null.
     */
    private Double CordY;

    private String EnlaceMapa;

    /**
     * From here to wifi every field is a primitive boolean, so a flag is always true or false and
     * cannot record "unknown"; missing data reads as false.
     */
    private boolean Horario24;

    private boolean GasoleoA;

    private boolean GasoleoB;

    private boolean GasoleoAPlus;

    private boolean Gasoleo95;

    private boolean Gasoleo98;

    private boolean BioDiesel;

    private boolean Adblue;

    private boolean Aceite;

    private boolean Neumaticos;

    private boolean Hotel;

    private boolean Restaurante;

    private boolean Cafeteria;

    private boolean Parking;

    private boolean Tienda;

    private boolean TarjetaCredito;

    private boolean TarjetaRecargable;

    private boolean LavadoCamion;

    private boolean LavadoCoche;

    private boolean duchas;

    private boolean aseos;

    private boolean wifi;

    /**
     * Single link to a GasStationPrice record. It stays null until setPrices is called, and while
     * null the station has no price data.
     */
    private GasStationPrice prices;

    /**
     * Favourite marker kept on the station itself. Nothing in these models updates it when
     * GasStationFavorite rows are added or removed, so callers must keep the two in step.
     */
    private boolean user_favorite;

    /**
     * Public no-argument constructor, which Realm needs to build instances. Every flag starts
     * false, the value Java already gives an unset boolean, so a new station offers no fuel or
     * service until a setter turns it on.
     */
    public GasStation()
    {
        this.Horario24 = false;
        this.GasoleoA = false;
        this.GasoleoB = false;
        this.GasoleoAPlus = false;
        this.Gasoleo95 = false;
        this.Gasoleo98 = false;
        this.BioDiesel = false;
        this.Adblue = false;
        this.Aceite = false;
        this.Neumaticos = false;
        this.Hotel = false;
        this.Restaurante = false;
        this.Cafeteria = false;
        this.Parking = false;
        this.Tienda = false;
        this.TarjetaCredito = false;
        this.TarjetaRecargable = false;
        this.LavadoCamion = false;
        this.LavadoCoche = false;
        this.duchas = false;
        this.aseos = false;
        this.wifi = false;
        this.user_favorite = false;
    }

    public long getId_estacion()
    {
        return id_estacion;
    }

    /**
     * Realm rejects a change to the primary key of an object it already manages, so set this
     * before the station is saved.
     */
    public void setId_estacion(long id_estacion)
    {
        this.id_estacion = id_estacion;
    }

    public String getCodigo()
    {
        return codigo;
    }

    public void setCodigo(String codigo)
    {
        this.codigo = codigo;
    }

    public String getProveedor()
    {
        return Proveedor;
    }

    public void setProveedor(String proveedor)
    {
        Proveedor = proveedor;
    }

    public String getNombre()
    {
        return Nombre;
    }

    public void setNombre(String nombre)
    {
        Nombre = nombre;
    }

    public String getDireccion()
    {
        return Direccion;
    }

    public void setDireccion(String direccion)
    {
        Direccion = direccion;
    }

    public String getPoblacion()
    {
        return Poblacion;
    }

    public void setPoblacion(String poblacion)
    {
        Poblacion = poblacion;
    }

    public String getProvincia()
    {
        return Provincia;
    }

    public void setProvincia(String provincia)
    {
        Provincia = provincia;
    }

    public String getTelefono()
    {
        return Telefono;
    }

    public void setTelefono(String telefono)
    {
        Telefono = telefono;
    }

    public String getCCAA()
    {
        return CCAA;
    }

    public void setCCAA(String CCAA)
    {
        this.CCAA = CCAA;
    }

    public Double getCordX()
    {
        return CordX;
    }

    /**
     * Accepts null to clear the coordinate.
     */
    public void setCordX(Double cordX)
    {
        CordX = cordX;
    }

    public Double getCordY()
    {
        return CordY;
    }

    public void setCordY(Double cordY)
    {
        CordY = cordY;
    }

    public String getEnlaceMapa()
    {
        return EnlaceMapa;
    }

    public void setEnlaceMapa(String enlaceMapa)
    {
        EnlaceMapa = enlaceMapa;
    }

    public boolean isHorario24()
    {
        return Horario24;
    }

    public void setHorario24(boolean horario24)
    {
        Horario24 = horario24;
    }

    public boolean isGasoleoA()
    {
        return GasoleoA;
    }

    public void setGasoleoA(boolean gasoleoA)
    {
        GasoleoA = gasoleoA;
    }

    public boolean isGasoleoB()
    {
        return GasoleoB;
    }

    public void setGasoleoB(boolean gasoleoB)
    {
        GasoleoB = gasoleoB;
    }

    public boolean isGasoleoAPlus()
    {
        return GasoleoAPlus;
    }

    public void setGasoleoAPlus(boolean gasoleoAPlus)
    {
        GasoleoAPlus = gasoleoAPlus;
    }

    public boolean isGasoleo95()
    {
        return Gasoleo95;
    }

    public void setGasoleo95(boolean gasoleo95)
    {
        Gasoleo95 = gasoleo95;
    }

    public boolean isGasoleo98()
    {
        return Gasoleo98;
    }

    public void setGasoleo98(boolean gasoleo98)
    {
        Gasoleo98 = gasoleo98;
    }

    public boolean isBioDiesel()
    {
        return BioDiesel;
    }

    public void setBioDiesel(boolean bioDiesel)
    {
        BioDiesel = bioDiesel;
    }

    public boolean isAdblue()
    {
        return Adblue;
    }

    public void setAdblue(boolean adblue)
    {
        Adblue = adblue;
    }

    public boolean isAceite()
    {
        return Aceite;
    }

    public void setAceite(boolean aceite)
    {
        Aceite = aceite;
    }

    public boolean isNeumaticos()
    {
        return Neumaticos;
    }

    public void setNeumaticos(boolean neumaticos)
    {
        Neumaticos = neumaticos;
    }

    public boolean isHotel()
    {
        return Hotel;
    }

    public void setHotel(boolean hotel)
    {
        Hotel = hotel;
    }

    public boolean isRestaurante()
    {
        return Restaurante;
    }

    public void setRestaurante(boolean restaurante)
    {
        Restaurante = restaurante;
    }

    public boolean isCafeteria()
    {
        return Cafeteria;
    }

    public void setCafeteria(boolean cafeteria)
    {
        Cafeteria = cafeteria;
    }

    public boolean isParking()
    {
        return Parking;
    }

    public void setParking(boolean parking)
    {
        Parking = parking;
    }

    public boolean isTienda()
    {
        return Tienda;
    }

    public void setTienda(boolean tienda)
    {
        Tienda = tienda;
    }

    public boolean isTarjetaCredito()
    {
        return TarjetaCredito;
    }

    public void setTarjetaCredito(boolean tarjetaCredito)
    {
        TarjetaCredito = tarjetaCredito;
    }

    public boolean isTarjetaRecargable()
    {
        return TarjetaRecargable;
    }

    public void setTarjetaRecargable(boolean tarjetaRecargable)
    {
        TarjetaRecargable = tarjetaRecargable;
    }

    public boolean isLavadoCamion()
    {
        return LavadoCamion;
    }

    public void setLavadoCamion(boolean lavadoCamion)
    {
        LavadoCamion = lavadoCamion;
    }

    public boolean isLavadoCoche()
    {
        return LavadoCoche;
    }

    public void setLavadoCoche(boolean lavadoCoche)
    {
        LavadoCoche = lavadoCoche;
    }

    public boolean isDuchas()
    {
        return duchas;
    }

    public void setDuchas(boolean duchas)
    {
        this.duchas = duchas;
    }

    public boolean isAseos()
    {
        return aseos;
    }

    public void setAseos(boolean aseos)
    {
        this.aseos = aseos;
    }

    public boolean isWifi()
    {
        return wifi;
    }

    public void setWifi(boolean wifi)
    {
        this.wifi = wifi;
    }

    /**
     * Reports only this flag, not whether a GasStationFavorite row exists for the station.
     */
    public boolean isUser_favorite()
    {
        return user_favorite;
    }

    public void setUser_favorite(boolean user_favorite)
    {
        this.user_favorite = user_favorite;
    }

    /**
     * Returns the linked price record or null, so check for null before reading current, future or
     * past.
     */
    public GasStationPrice getPrices()
    {
        return prices;
    }

    /**
     * Passing null unlinks the price record from this station but does not delete the
     * GasStationPrice itself.
     */
    public void setPrices(GasStationPrice prices)
    {
        this.prices = prices;
    }
}
