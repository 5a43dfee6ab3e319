/*
 * Opens the configured forgot-password address in an external viewer by starting an ACTION_VIEW
 * intent from the login fragment when the button is tapped.
 */
package com.evdarix.mlks.module.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginFragment fragment;
    final String url;

    ForgotPasswordClickListener(LoginFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
    }

}
