/*
 * Click handler for the About screen's bottom image: it opens the theme's about website with an
 * ACTION_VIEW intent started from the fragment, so the system picks the handling app.
 */
package com.evdarix.mlks.module.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evdarix.mlks.ui.BaseTheme;

class OpenUrlClickListener implements View.OnClickListener {

    final AboutFragment fragment;
    final BaseTheme config;

    OpenUrlClickListener(AboutFragment fragment, BaseTheme config) {
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // Open the URL in an external browser
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getAboutWebsite())));
    }

}
