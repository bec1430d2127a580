/*
 * Wraps the single required String navigation argument "document_id" and converts it between a
 * Bundle, a SavedStateHandle and a typed getter. The two factory methods reject a missing or null
 * id with IllegalArgumentException. The two conversion methods write the id back only when it is
 * present, and Builder creates or copies instances. Equality and hash code depend only on the id
 * string.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DocumentFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; "document_id" is the only key ever put.
   */
  private final HashMap arguments = new HashMap();

  private DocumentFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private DocumentFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so the Builder that supplied the map can keep changing without affecting
    // this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static DocumentFragmentArgs fromBundle(@NonNull Bundle bundle) {
    DocumentFragmentArgs __result = new DocumentFragmentArgs();
    bundle.setClassLoader(DocumentFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("document_id")) {
      String documentId;
      // getString returns null both for a stored null and for a non-String value under the key,
      // and both cases end in the exception below.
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
  public static DocumentFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    DocumentFragmentArgs __result = new DocumentFragmentArgs();
    if (savedStateHandle.contains("document_id")) {
      String documentId;
      // A non-String under this key throws ClassCastException.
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
    // Non-null for instances made through the factories or Builder, since each of them requires an
    // id.
    return (String) arguments.get("document_id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("document_id")) {
      String documentId = (String) arguments.get("document_id");
      // Written as a String, so fromBundle reads it back with getString.
      __result.putString("document_id", documentId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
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
    DocumentFragmentArgs that = (DocumentFragmentArgs) object;
    // Separates an absent key from one mapped to null, which the string comparison below would
    // treat as equal.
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
    // An absent id gives 31; otherwise the result is 31 plus the string's hash, wrapping on int
    // overflow.
    result = 31 * result + (getDocumentId() != null ? getDocumentId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DocumentFragmentArgs{"
        + "documentId=" + getDocumentId()
        + "}";
  }

  /**
   * Mutable counterpart for creating or copying arguments. Its constructor and setter reject a
   * null id just as the read paths do.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull DocumentFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String documentId) {
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"document_id\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("document_id", documentId);
    }

    @NonNull
    public DocumentFragmentArgs build() {
      // The private constructor copies the map, so the builder can be reused or changed without
      // altering instances already built.
      DocumentFragmentArgs result = new DocumentFragmentArgs(arguments);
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
