/*
 * Static factories for the two navigation actions that leave the start screen, one to the email
 * screen and one to the PIN screen. Each returns directions with no arguments, and the private
 * constructor stops instantiation.
 */
package com.quavibex.apetamcor.fragments.login;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

public class LoginStartFragmentDirections {
  private LoginStartFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginStartFragmentToLoginEmailFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginStartFragment_to_loginEmailFragment);
  }

  @NonNull
  public static NavDirections actionLoginStartFragmentToLoginPinFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginStartFragment_to_loginPinFragment);
  }
}
