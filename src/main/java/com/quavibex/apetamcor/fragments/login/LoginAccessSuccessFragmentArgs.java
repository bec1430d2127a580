/*
 * Gives typed access to the success screen's one argument, an optional non-null string "method"
 * that defaults to "fingerprint". fromBundle and fromSavedStateHandle store the default when the
 * key is absent and throw IllegalArgumentException when it is present but null. A Builder that
 * never calls setMethod leaves the map empty, so getMethod returns null, but toBundle and
 * toSavedStateHandle still write "fingerprint". Values are kept in the raw arguments map, keyed by
 * name.
 */
package com.quavibex.apetamcor.fragments.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LoginAccessSuccessFragmentArgs implements NavArgs {
  /**
   * Raw map whose only key is "method".
   */
  private final HashMap arguments = new HashMap();

  private LoginAccessSuccessFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LoginAccessSuccessFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static LoginAccessSuccessFragmentArgs fromBundle(Bundle bundle) {
    LoginAccessSuccessFragmentArgs __result = new LoginAccessSuccessFragmentArgs();
    bundle.setClassLoader(LoginAccessSuccessFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("method")) {
      String method;
      // A key present with a null value throws, while a missing key gets the default. For example,
      // a bundle with "method" set to null throws, and an empty bundle yields "fingerprint".
      method = bundle.getString("method");
      if (method == null) {
        throw new IllegalArgumentException("Argument \"method\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("method", method);
    } else {
      __result.arguments.put("method", "fingerprint");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static LoginAccessSuccessFragmentArgs fromSavedStateHandle(
      SavedStateHandle savedStateHandle) {
    LoginAccessSuccessFragmentArgs __result = new LoginAccessSuccessFragmentArgs();
    if (savedStateHandle.contains("method")) {
      String method;
      // Same rule as fromBundle: present-but-null throws, and absent falls back to "fingerprint".
      method = savedStateHandle.get("method");
      if (method == null) {
        throw new IllegalArgumentException("Argument \"method\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("method", method);
    } else {
      __result.arguments.put("method", "fingerprint");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getMethod() {
    // Null only for an instance built by a Builder whose setMethod was never called.
    return (String) arguments.get("method");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The default is written when the key is missing, so a bundle produced here always carries a
    // method.
    if (arguments.containsKey("method")) {
      String method = (String) arguments.get("method");
      __result.putString("method", method);
    } else {
      __result.putString("method", "fingerprint");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("method")) {
      String method = (String) arguments.get("method");
      __result.set("method", method);
    } else {
      __result.set("method", "fingerprint");
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    LoginAccessSuccessFragmentArgs that = (LoginAccessSuccessFragmentArgs) object;
    if (arguments.containsKey("method") != that.arguments.containsKey("method")) {
      return false;
    }
    // String.equals compares content, so two instances holding the same text are equal.
    if (getMethod() != null ? !getMethod().equals(that.getMethod()) : that.getMethod() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null method adds 0, giving 31 for an instance without one.
    result = 31 * result + (getMethod() != null ? getMethod().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LoginAccessSuccessFragmentArgs{"
        + "method=" + getMethod()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so the new builder starts with its method, or with none.
     */
    public Builder(LoginAccessSuccessFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts with no method; an instance built without setMethod returns null from getMethod.
     */
    public Builder() {
    }

    @NonNull
    public LoginAccessSuccessFragmentArgs build() {
      // The private constructor copies the entries, so later setMethod calls leave this instance
      // unchanged.
      LoginAccessSuccessFragmentArgs result = new LoginAccessSuccessFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setMethod(@NonNull String method) {
      if (method == null) {
        throw new IllegalArgumentException("Argument \"method\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("method", method);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getMethod() {
      return (String) arguments.get("method");
    }
  }
}
