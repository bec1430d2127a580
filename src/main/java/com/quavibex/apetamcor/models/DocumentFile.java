package com.quavibex.apetamcor.models;

import io.realm.RealmObject;

/**
 * Clase para guardar los datos del fichero de un documento
 */
public class DocumentFile
        extends RealmObject
{

    /**
     * Shown as is; the app adds ".pdf" to it when it saves the file.
     */
    private String name;

    public DocumentFile()
    {
    }

    public String getName()
    {
        return name;
    }
}
