/*
 * Saves the master auto-download switch. Each check change is written to the boolean setting
 * "AUTO_DOWNLOAD_TITLE", which SettingsFragment reads with a default of false when it builds the
 * row.
 */
package com.evdarix.mlks.module.settings;

import android.widget.CompoundButton;

import com.evdarix.mlks.catalog.query.BooleanSettings;

class AutoDownloadTitleListener implements CompoundButton.OnCheckedChangeListener {

  final SettingsFragment owner;

  AutoDownloadTitleListener(SettingsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    BooleanSettings.setBooleanSetting("AUTO_DOWNLOAD_TITLE", isChecked);
  }

}
