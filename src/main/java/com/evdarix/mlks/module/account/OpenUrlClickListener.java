/*
 * Opens the theme's contact address in an external viewer on tap; the address is read from the
 * theme at click time, not when the button is built.
 */
package com.evdarix.mlks.module.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evdarix.mlks.ui.BaseTheme;

class OpenUrlClickListener implements View.OnClickListener {

    final LoginFragment fragment;
    final BaseTheme settings;

    OpenUrlClickListener(LoginFragment fragment, BaseTheme settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.settings.getContactUrl())));
    }

}
