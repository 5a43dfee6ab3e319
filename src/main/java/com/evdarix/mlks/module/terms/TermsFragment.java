/*
 * Shows the terms of use as a web page. The toolbar title comes from a string resource, and the
 * page loaded after the view is created comes from the theme's terms URL.
 */
package com.evdarix.mlks.module.terms;

import android.os.Bundle;
import android.view.View;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.page.WebFragment;

public final class TermsFragment extends WebFragment {

  @Override
  public String getTitle() {
    return AppController.getInstance().getContext().getString(Strings.ks_terms_of_use_title);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    loadUrl(AppController.getInstance().getSettingsRef().getTermsUrl());
  }

}
