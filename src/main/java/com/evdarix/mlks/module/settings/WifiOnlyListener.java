/*
 * Saves the wifi-only switch. Each check change is written to the boolean setting "WIFI_ONLY",
 * which SettingsFragment reads with a default of false to set the row's first state.
 */
package com.evdarix.mlks.module.settings;

import android.widget.CompoundButton;

import com.evdarix.mlks.catalog.query.BooleanSettings;

class WifiOnlyListener implements CompoundButton.OnCheckedChangeListener {

  final SettingsFragment owner;

  WifiOnlyListener(SettingsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    BooleanSettings.setBooleanSetting("WIFI_ONLY", isChecked);
  }

}
