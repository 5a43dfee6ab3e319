/*
 * Closes the tutorial when Skip is tapped by asking the current KioskActivity to remove its drawer
 * view. If AppController has no activity, the tap does nothing.
 */
package com.evdarix.mlks.module.tutorial;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.kiosk.KioskActivity;

class SkipClickListener implements View.OnClickListener {

  final TutorialView owner;

  SkipClickListener(TutorialView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    final KioskActivity activity = AppController.getInstance().getActivity();

    if (activity != null) {
      activity.removeDrawerView();
    }
  }

}
