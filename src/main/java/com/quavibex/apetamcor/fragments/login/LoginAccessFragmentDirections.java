/*
 * Builds the navigation actions that leave the login access screen. The PIN action carries no
 * arguments. The success action carries an optional "method" string, which is written to the
 * bundle as "fingerprint" when it was never set. equals and hashCode for the success action
 * combine the method and the action id.
 */
package com.quavibex.apetamcor.fragments.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

import java.util.HashMap;

public class LoginAccessFragmentDirections {
  private LoginAccessFragmentDirections() {
  }

  @NonNull
  public static ActionLoginAccessFragmentToLoginAccessSuccessFragment actionLoginAccessFragmentToLoginAccessSuccessFragment(
      ) {
    // Starts with an empty map, so getMethod returns null until setMethod is called.
    return new ActionLoginAccessFragmentToLoginAccessSuccessFragment();
  }

  @NonNull
  public static NavDirections actionLoginAccessFragmentToLoginPinFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginAccessFragment_to_loginPinFragment);
  }

  public static class ActionLoginAccessFragmentToLoginAccessSuccessFragment implements NavDirections {
    /**
     * Holds only the "method" key, and only after setMethod.
     */
    private final HashMap arguments = new HashMap();

    private ActionLoginAccessFragmentToLoginAccessSuccessFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLoginAccessFragmentToLoginAccessSuccessFragment setMethod(@NonNull String method) {
      // The check still runs despite @NonNull, because callers can pass null at runtime.
      if (method == null) {
        throw new IllegalArgumentException("Argument \"method\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("method", method);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An absent method falls back to "fingerprint", so the destination always receives one. For
      // example, directions built without setMethod give getMethod() null but a bundle whose
      // "method" is "fingerprint".
      if (arguments.containsKey("method")) {
        String method = (String) arguments.get("method");
        __result.putString("method", method);
      } else {
        __result.putString("method", "fingerprint");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_loginAccessFragment_to_loginAccessSuccessFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getMethod() {
      return (String) arguments.get("method");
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
      ActionLoginAccessFragmentToLoginAccessSuccessFragment that = (ActionLoginAccessFragmentToLoginAccessSuccessFragment) object;
      if (arguments.containsKey("method") != that.arguments.containsKey("method")) {
        return false;
      }
      // Methods are compared by string content, with null equal only to null.
      if (getMethod() != null ? !getMethod().equals(that.getMethod()) : that.getMethod() != null) {
        return false;
      }
      // The action id is compared as well, although it is fixed for this class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A null method contributes 0, so unset directions hash to 31 * (31 * 1 + 0) + actionId.
      result = 31 * result + (getMethod() != null ? getMethod().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoginAccessFragmentToLoginAccessSuccessFragment(actionId=" + getActionId() + "){"
          + "method=" + getMethod()
          + "}";
    }
  }
}
