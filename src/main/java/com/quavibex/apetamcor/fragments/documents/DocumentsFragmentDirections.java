/*
 * Builds the navigation actions that leave the documents screen, each carrying one required
 * argument. Each of the two static factories passes its argument to a private constructor. That
 * constructor rejects null and stores the value in a private map under a string key. The action
 * exposes the value through a getter and a chained setter, and packs it into a Bundle in
 * getArguments, which a NavController reads when the action is passed to navigate. Equality and
 * hashing combine the stored argument with the fixed action id.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.DocumentFilter;

import java.io.Serializable;
import java.util.HashMap;

public class DocumentsFragmentDirections {
  /**
   * Private constructor, so the class is only used through its static factories.
   */
  private DocumentsFragmentDirections() {
  }

  /**
   * A null id fails here with IllegalArgumentException, thrown by the private constructor, before
   * any navigation is attempted.
   */
  public static ActionDocumentsFragmentToDocumentFragment actionDocumentsFragmentToDocumentFragment(
      @NonNull String documentId) {
    return new ActionDocumentsFragmentToDocumentFragment(documentId);
  }

  public static ActionDocumentsFragmentToDocumentFilterFragment actionDocumentsFragmentToDocumentFilterFragment(
      @NonNull DocumentFilter filter) {
    return new ActionDocumentsFragmentToDocumentFilterFragment(filter);
  }

  public static class ActionDocumentsFragmentToDocumentFragment implements NavDirections {
    /**
     * Raw map from argument name to value; the same "document_id" key is used again when
     * getArguments fills the Bundle.
     */
    private final HashMap arguments = new HashMap();

    private ActionDocumentsFragmentToDocumentFragment(@NonNull String documentId) {
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("document_id", documentId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionDocumentsFragmentToDocumentFragment setDocumentId(@NonNull String documentId) {
      // Repeats the constructor's null check, so the map never holds a null id and getDocumentId
      // stays non-null.
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("document_id", documentId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always stores the key and nothing removes it, so this branch always runs;
      // without the key the Bundle would simply be empty.
      if (arguments.containsKey("document_id")) {
        String documentId = (String) arguments.get("document_id");
        __result.putString("document_id", documentId);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDocumentId() {
      return (String) arguments.get("document_id");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDocumentsFragmentToDocumentFragment that = (ActionDocumentsFragmentToDocumentFragment) object;
      // Two actions are equal only when both have or both lack the key, their ids match by
      // null-safe equals, and their action ids match.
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
      // Usual 31-multiplier hash: an id whose hashCode is 97 gives 31*1+97 = 128, and the next
      // step adds the action id to 31*128.
      result = 31 * result + (getDocumentId() != null ? getDocumentId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDocumentsFragmentToDocumentFragment(actionId=" + getActionId() + "){"
          + "documentId=" + getDocumentId()
          + "}";
    }

    @Override
    public int getActionId() {
      // Fixed resource id of this action in the navigation graph; the NavController resolves the
      // destination from it.
      return R.id.action_documentsFragment_to_documentFragment;
    }
  }

  public static class ActionDocumentsFragmentToDocumentFilterFragment implements NavDirections {
    /**
     * Same map layout as the other action, keyed by "filter".
     */
    private final HashMap arguments = new HashMap();

    private ActionDocumentsFragmentToDocumentFilterFragment(@NonNull DocumentFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionDocumentsFragmentToDocumentFilterFragment setFilter(@NonNull DocumentFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("filter")) {
        DocumentFilter filter = (DocumentFilter) arguments.get("filter");
        // The choice is made on the DocumentFilter class, not on the instance: Parcelable wins,
        // Serializable is the fallback, and a class with neither throws
        // UnsupportedOperationException whenever getArguments is called.
        if (Parcelable.class.isAssignableFrom(DocumentFilter.class) || filter == null) {
          __result.putParcelable("filter", Parcelable.class.cast(filter));
        } else if (Serializable.class.isAssignableFrom(DocumentFilter.class)) {
          __result.putSerializable("filter", Serializable.class.cast(filter));
        } else {
          throw new UnsupportedOperationException(DocumentFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DocumentFilter getFilter() {
      return (DocumentFilter) arguments.get("filter");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDocumentsFragmentToDocumentFilterFragment that = (ActionDocumentsFragmentToDocumentFilterFragment) object;
      // Equality follows the same three steps as the other action: key presence, null-safe filter
      // equality, then action id.
      if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
        return false;
      }
      if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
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
      // Depends on DocumentFilter.hashCode, so two filters that are equal but hash differently
      // would break lookups in hash-based collections.
      result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDocumentsFragmentToDocumentFilterFragment(actionId=" + getActionId() + "){"
          + "filter=" + getFilter()
          + "}";
    }

    @Override
    public int getActionId() {
      // Fixed action id; it also feeds equals, hashCode and toString.
      return R.id.action_documentsFragment_to_documentFilterFragment;
    }
  }
}
