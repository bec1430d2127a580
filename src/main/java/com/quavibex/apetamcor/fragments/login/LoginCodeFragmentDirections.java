/*
 * Supplies a static, argument-free navigation action from the code screen to the access screen;
 * the private constructor prevents instantiation.
 */
package com.quavibex.apetamcor.fragments.login;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

public class LoginCodeFragmentDirections {
  private LoginCodeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginCodeFragmentToLoginAccessFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginCodeFragment_to_loginAccessFragment);
  }
}
