/*
 * Holds the signing screen's one required argument, the document id, and converts it between a
 * Bundle, a SavedStateHandle and typed access. fromBundle and fromSavedStateHandle throw
 * IllegalArgumentException if the key is absent or its value is null. toBundle and
 * toSavedStateHandle write it back under the same "document_id" key. The Builder copies or creates
 * arguments, and equality and hashing depend only on the id.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DocumentSignFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    /**
     * The empty constructor is used only by the two static factories, which either fill the map or
     * throw.
     */
    private DocumentSignFragmentArgs() {
    }

    private DocumentSignFragmentArgs(HashMap argumentsMap) {
        // putAll copies the builder's entries into this map, so later calls to the builder's
        // setDocumentId leave a built instance unchanged.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static DocumentSignFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DocumentSignFragmentArgs __result = new DocumentSignFragmentArgs();
        // Sets this class's loader on the bundle before reading, which matters when bundles carry
        // custom Parcelable values.
        bundle.setClassLoader(DocumentSignFragmentArgs.class.getClassLoader());
        // A missing key and a null value are both rejected, each with its own message. A valid
        // object therefore always holds a non-null id.
        if (bundle.containsKey("document_id")) {
            String documentId;
            documentId = bundle.getString("document_id");
            if (documentId == null) {
                throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("document_id", documentId);
        } else {
            throw new IllegalArgumentException("Required argument \"document_id\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static DocumentSignFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        DocumentSignFragmentArgs __result = new DocumentSignFragmentArgs();
        // Applies the same two checks to a SavedStateHandle, such as one restored after process
        // recreation.
        if (savedStateHandle.contains("document_id")) {
            String documentId;
            documentId = savedStateHandle.get("document_id");
            if (documentId == null) {
                throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("document_id", documentId);
        } else {
            throw new IllegalArgumentException("Required argument \"document_id\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDocumentId() {
        // Every public path, meaning the factories and the Builder, stores a non-null id, so this
        // cast returns the id set there.
        return (String) arguments.get("document_id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is written only if present. For an object built by the factories it always is.
        if (arguments.containsKey("document_id")) {
            String documentId = (String) arguments.get("document_id");
            __result.putString("document_id", documentId);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        // Builds a new handle holding just the id, under the same key the factory reads.
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("document_id")) {
            String documentId = (String) arguments.get("document_id");
            __result.set("document_id", documentId);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DocumentSignFragmentArgs that = (DocumentSignFragmentArgs) object;
        // Equality rests only on the id. Unlike the directions class, there is no action id here.
        if (arguments.containsKey("document_id") != that.arguments.containsKey("document_id")) {
            return false;
        }
        if (getDocumentId() != null ? !getDocumentId().equals(that.getDocumentId()) : that.getDocumentId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: an id whose hashCode is 97 gives 31*1+97 = 128.
        result = 31 * result + (getDocumentId() != null ? getDocumentId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DocumentSignFragmentArgs{"
                + "documentId=" + getDocumentId()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies another instance's entries so that one field can be changed before build().
         */
        public Builder(DocumentSignFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * Starts a builder with the required id and rejects null, just as the factories do.
         */
        public Builder(@NonNull String documentId) {
            if (documentId == null) {
                throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("document_id", documentId);
        }

        @NonNull
        public DocumentSignFragmentArgs build() {
            // Each build() gets its own copy of the map, so one builder can produce several
            // independent instances.
            DocumentSignFragmentArgs result = new DocumentSignFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setDocumentId(@NonNull String documentId) {
            if (documentId == null) {
                throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("document_id", documentId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getDocumentId() {
            return (String) arguments.get("document_id");
        }
    }
}
