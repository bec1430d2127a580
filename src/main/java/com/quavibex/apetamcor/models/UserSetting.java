package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

/**
 * Clase para guardar un ajuste del usuario como par clave y valor
 */
public class UserSetting
        extends RealmObject
{

    private String key;

    /**
     * Stored as text whatever its type: "true", "false" or a number such as "5".
     */
    private String value;

    public UserSetting()
    {
    }

    public String getKey()
    {
        return key;
    }

    /**
     * The value with its type back, for JSON: a Boolean for "true" or "false", an Integer for
     * digits, and the text itself otherwise.
     */
    public Object getValue()
    {
        if ("true".equals(value) || "false".equals(value))
        {
            return Boolean.valueOf(value);
        }
        if (value != null && value.matches("\\d+"))
        {
            return Integer.valueOf(value);
        }
        return value;
    }

    public boolean getValueBoolean()
    {
        return Boolean.parseBoolean(value);
    }

    public int getValueInteger()
    {
        return Integer.parseInt(value);
    }
}
