/*
 * Callbacks for picking a document or asking to download its file.
 */
package com.quavibex.apetamcor.listeners;

import com.quavibex.apetamcor.models.Document;

public interface DocumentListener {
    void onDocumentSelected(Document document);

    void downloadFile(Document document);
}
