package com.quavibex.apetamcor.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Clase para guardar un documento enviado para firmar
 */
public class Document
        extends RealmObject
{

    /**
     * Realm primary key, so fetching the documents again updates the stored ones.
     */
    @PrimaryKey
    private String _id;

    private Date created_at;

    private DocumentFile file;

    /**
     * The sender, shown as given.
     */
    private String user;

    private String message;

    /**
     * Everyone the document was sent to, each with their own signing status.
     */
    private RealmList<Receiver> receivers;

    public Document()
    {
    }

    public String get_id()
    {
        return _id;
    }

    public Date getCreated_at()
    {
        return created_at;
    }

    public DocumentFile getFile()
    {
        return file;
    }

    public String getUser()
    {
        return user;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Returns the receiver entry for email, or null when the document was not sent to it.
     */
    public Receiver getReceiver(String email)
    {
        for (Receiver receiver : receivers)
        {
            if (receiver.getEmail().equalsIgnoreCase(email))
            {
                return receiver;
            }
        }
        return null;
    }
}
