/*
 * Static factory for the argument-free navigation action from the PIN screen to the access-success
 * screen; the private constructor means the class is never instantiated.
 */
package com.quavibex.apetamcor.fragments.login;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

public class LoginPinFragmentDirections {
  private LoginPinFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginPinFragment2ToLoginAccessSuccessFragment2() {
    return new ActionOnlyNavDirections(R.id.action_loginPinFragment2_to_loginAccessSuccessFragment2);
  }
}
