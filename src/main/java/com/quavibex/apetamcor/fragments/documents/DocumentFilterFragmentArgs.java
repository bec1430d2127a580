/*
 * Wraps the single required DocumentFilter navigation argument, kept under the "filter" key, and
 * converts it between a Bundle, a SavedStateHandle and a typed getter. fromBundle and
 * fromSavedStateHandle are the read paths, and both reject a missing or null filter with
 * IllegalArgumentException. toBundle and toSavedStateHandle are the write paths, and Builder
 * produces instances either from a filter or from an existing instance. Equality and hash code
 * depend only on the filter value.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.quavibex.apetamcor.filters.DocumentFilter;

import java.io.Serializable;
import java.util.HashMap;

public class DocumentFilterFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; "filter" is the only key ever put. Both constructors are
   * private, so instances come only from the static factories or Builder.
   */
  private final HashMap arguments = new HashMap();

  private DocumentFilterFragmentArgs() {
  }

  private DocumentFilterFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to a Builder's map do not reach an instance already
    // built from it.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static DocumentFilterFragmentArgs fromBundle(@NonNull Bundle bundle) {
    DocumentFilterFragmentArgs __result = new DocumentFilterFragmentArgs();
    // Setting the class loader lets the bundle unmarshal DocumentFilter, an app class, when the
    // value is read below.
    bundle.setClassLoader(DocumentFilterFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("filter")) {
      // The outcome of this check is fixed by the interfaces DocumentFilter declares. If it
      // implements neither, every call throws UnsupportedOperationException even when the key is
      // present.
      if (Parcelable.class.isAssignableFrom(DocumentFilter.class) || Serializable.class.isAssignableFrom(DocumentFilter.class)) {
        // bundle.get returns the value whether it was stored as a Parcelable or as a Serializable,
        // so either branch of toBundle can be read back here.
        DocumentFilter filter = (DocumentFilter) bundle.get("filter");
        if (filter == null) {
          throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("filter", filter);
      } else {
        throw new UnsupportedOperationException(DocumentFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static DocumentFilterFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    DocumentFilterFragmentArgs __result = new DocumentFilterFragmentArgs();
    if (savedStateHandle.contains("filter")) {
      // No class loader step is needed because the handle holds objects. A value of another type
      // under "filter" fails with ClassCastException at this assignment.
      DocumentFilter filter = savedStateHandle.get("filter");
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("filter", filter);
    } else {
      throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public DocumentFilter getFilter() {
    // Non-null for instances made through the factories or Builder, since each of them requires a
    // filter.
    return (DocumentFilter) arguments.get("filter");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("filter")) {
      DocumentFilter filter = (DocumentFilter) arguments.get("filter");
      // The null test sends a null filter down the Parcelable branch, storing a null entry instead
      // of throwing. Parcelable is preferred when DocumentFilter implements both interfaces.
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
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle but stores the object itself in a new SavedStateHandle; the casts only
    // check the type.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("filter")) {
      DocumentFilter filter = (DocumentFilter) arguments.get("filter");
      if (Parcelable.class.isAssignableFrom(DocumentFilter.class) || filter == null) {
        __result.set("filter", Parcelable.class.cast(filter));
      } else if (Serializable.class.isAssignableFrom(DocumentFilter.class)) {
        __result.set("filter", Serializable.class.cast(filter));
      } else {
        throw new UnsupportedOperationException(DocumentFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    DocumentFilterFragmentArgs that = (DocumentFilterFragmentArgs) object;
    // Separates an absent "filter" key from one mapped to null; the getter comparison below would
    // treat those two cases as equal.
    if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
      return false;
    }
    // Delegates to DocumentFilter.equals, so whether two distinct filters holding the same values
    // compare equal depends on that method.
    if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the same value as equals, so equal instances hash alike. An instance without a filter
    // hashes to 31 * 1 + 0 = 31.
    result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DocumentFilterFragmentArgs{"
        + "filter=" + getFilter()
        + "}";
  }

  /**
   * Mutable counterpart used to create or copy arguments. Its constructor and setter reject null
   * the same way the read paths do.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull DocumentFilterFragmentArgs original) {
      // Copies the entries, so edits made through this builder leave original unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull DocumentFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
    }

    @NonNull
    public DocumentFilterFragmentArgs build() {
      DocumentFilterFragmentArgs result = new DocumentFilterFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFilter(@NonNull DocumentFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DocumentFilter getFilter() {
      return (DocumentFilter) arguments.get("filter");
    }
  }
}
