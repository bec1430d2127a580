/*
 * Builds the navigation action that takes the user from the document screen to the signing screen
 * with a document id. The static factory creates an action object that keeps the id in a map under
 * "document_id". The navigation controller reads the action id from that object and gets the id
 * from the Bundle that getArguments builds. DocumentSignFragmentArgs and
 * DocumentSignFragment.onCreate read the id back under the same key. Two actions are equal when
 * both the id and the action id match.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

import java.util.HashMap;

public class DocumentFragmentDirections {
    /**
     * The constructor is private because callers only use the static factory, and this class holds
     * no state.
     */
    private DocumentFragmentDirections() {
    }

    @NonNull
    public static ActionDocumentFragmentToDocumentSignFragment actionDocumentFragmentToDocumentSignFragment(
            @NonNull String documentId) {
        return new ActionDocumentFragmentToDocumentSignFragment(documentId);
    }

    public static class ActionDocumentFragmentToDocumentSignFragment implements NavDirections {
        /**
         * Holds the single "document_id" entry. The constructor rejects null, so the entry is
         * present from construction on.
         */
        private final HashMap arguments = new HashMap();

        private ActionDocumentFragmentToDocumentSignFragment(
                @NonNull String documentId) {
            // @NonNull is only an annotation and does not stop a Java caller from passing null, so
            // this check enforces it at runtime.
            if (documentId == null) {
                throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("document_id", documentId);
        }

        /**
         * Replaces the stored id and returns the same object so calls can be chained before
         * navigating.
         */
        @NonNull
        public ActionDocumentFragmentToDocumentSignFragment setDocumentId(
                @NonNull String documentId) {
            if (documentId == null) {
                throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("document_id", documentId);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Builds a new Bundle on each call. The key must stay "document_id", because the
            // receiving screen reads the id under that key.
            Bundle __result = new Bundle();
            if (arguments.containsKey("document_id")) {
                String documentId = (String) arguments.get("document_id");
                __result.putString("document_id", documentId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // This resource id names the navigation graph edge that the controller follows.
            return R.id.action_documentFragment_to_documentSignFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getDocumentId() {
            return (String) arguments.get("document_id");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionDocumentFragmentToDocumentSignFragment that = (ActionDocumentFragmentToDocumentSignFragment) object;
            // Two actions are equal only when the key is present in both, the ids are equal and
            // the action ids match.
            if (arguments.containsKey("document_id") != that.arguments.containsKey("document_id")) {
                return false;
            }
            if (getDocumentId() != null ? !getDocumentId().equals(that.getDocumentId()) : that.getDocumentId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: an id whose hashCode is 97 gives 31*1+97 = 128, and the result is then
            // 31*128 plus the action id.
            result = 31 * result + (getDocumentId() != null ? getDocumentId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionDocumentFragmentToDocumentSignFragment(actionId=" + getActionId() + "){"
                    + "documentId=" + getDocumentId()
                    + "}";
        }
    }
}
