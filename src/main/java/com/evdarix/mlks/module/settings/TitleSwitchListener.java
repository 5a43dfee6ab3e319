/*
 * Handles one per-title auto-download switch. It broadcasts an add or remove event through
 * AppController, with the title under the "title" parameter, then stores the new state under a key
 * built from the title's mid.
 */
package com.evdarix.mlks.module.settings;

import android.widget.CompoundButton;

import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.mlks.catalog.query.BooleanSettings;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;

import java.util.Locale;

class TitleSwitchListener implements CompoundButton.OnCheckedChangeListener {

  final KCTitle title;
  final SettingsFragment owner;

  TitleSwitchListener(SettingsFragment owner, KCTitle title) {
    this.owner = owner;
    this.title = title;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      AppController.getInstance().notifyListeners(Event.SETTINGS_ADD_AUTODOWNLOAD_TITLE, ParamBuilder.of("title", title));
    } else {
      AppController.getInstance().notifyListeners(Event.SETTINGS_REMOVE_AUTODOWNLOAD_TITLE, ParamBuilder.of("title", title));
    }

    // Uses the same key format SettingsFragment reads, so mid 7 gives "auto_download_title_7". A
    // null Locale applies no localisation to the format.
    BooleanSettings.setBooleanSetting(String.format((Locale) null, "%s%s", "auto_download_title_", title.getMid()), isChecked);
  }

}
