package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

/**
 * Clase para guardar un destinatario de un documento y su estado de firma
 */
public class Receiver
        extends RealmObject
{

    private String email;

    /**
     * 0 pending, 2 signed, 6 rejected.
     */
    private int status;

    public Receiver()
    {
    }

    public String getEmail()
    {
        return email;
    }

    public int getStatus()
    {
        return status;
    }
}
