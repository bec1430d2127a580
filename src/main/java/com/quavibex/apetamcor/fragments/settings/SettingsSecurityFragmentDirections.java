/*
 * Provides a NavDirections object for each of the two actions leaving the security settings, each
 * wrapping only an action id. The fragment navigates by raw id with an argument Bundle instead,
 * since these objects carry no arguments.
 */
package com.quavibex.apetamcor.fragments.settings;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

public class SettingsSecurityFragmentDirections {
  private SettingsSecurityFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingsSecurityFragmentToLoginPinFragment2() {
    return new ActionOnlyNavDirections(R.id.action_settingsSecurityFragment_to_loginPinFragment2);
  }

  @NonNull
  public static NavDirections actionSettingsSecurityFragmentToLoginAccessSuccessFragment2() {
    return new ActionOnlyNavDirections(R.id.action_settingsSecurityFragment_to_loginAccessSuccessFragment2);
  }
}
