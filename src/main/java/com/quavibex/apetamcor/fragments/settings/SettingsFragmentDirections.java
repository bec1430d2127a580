/*
 * Supplies a NavDirections object for each of the three actions leaving the settings menu, each
 * wrapping one action id and no arguments, so a caller can pass it to NavController.navigate
 * instead of a raw id.
 */
package com.quavibex.apetamcor.fragments.settings;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.quavibex.apetamcor.R;

public class SettingsFragmentDirections {
  /**
   * The private constructor keeps this a holder of static factories only.
   */
  private SettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingsFragmentToSettingsNotificationsFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsNotificationsFragment);
  }

  @NonNull
  public static NavDirections actionSettingsFragmentToSettingsSecurityFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsSecurityFragment);
  }

  @NonNull
  public static NavDirections actionSettingsFragmentToLogoutFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_logoutFragment);
  }
}
