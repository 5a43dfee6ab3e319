package com.evdarix.mlks.module.about;

import android.view.View;
import android.widget.TextView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.mlks.Strings;

import java.util.Locale;

/**
 * Collects data and contacts the support on a long click.
 */
class VersionLongClickListener implements View.OnLongClickListener {

    final AboutFragment fragment;
    final TextView textView;

    VersionLongClickListener(final AboutFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Take backup of the original text
        final String originalText = "" + textView.getText();
        // Display a wait text
        textView.setText(String.format((Locale) null, "%s …", fragment.getString(Strings.ks_about_collecting_data)));
        // Let the wait text be displayed before collecting
        KioskCore.getInstance().getMainWorker().getHandler().postDelayed(new ReportRunnable(this, originalText), 1);
        // Returning true consumes the long press, so no click is also delivered to
        // ContactClickListener.
        return true;
    }

}
