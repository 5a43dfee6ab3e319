/*
 * Base for fragments that can appear either embedded or as a dialog. Subclasses supply the body
 * through createContentView, and it is stacked under an optional toolbar in a vertical layout. The
 * toolbar is colored from app settings and titled by getTitle. It is added only when
 * onCreateDialog has run before the view is built, which DialogFragment does only when showing as
 * a dialog.
 */
package com.evdarix.mlks.module.page;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdarix.mlks.kiosk.AppController;

public abstract class ToolbarDialogFragment extends DialogFragment implements TitleProvider {

    private LinearLayout contentLayout;

    /**
     * Set only in onCreateDialog, so it stays false when the fragment is embedded in a layout.
     */
    private boolean showToolbar = false;

    private Toolbar toolbar;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        showToolbar = true;
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (showToolbar) {
            toolbar = new Toolbar(getContext());
            toolbar.setBackgroundColor(AppController.getSettings().getPrimaryColor());
            toolbar.setTitleTextColor(AppController.getSettings().getPrimaryTextColor());
            // getTitle returns null unless a subclass overrides it, which leaves the toolbar
            // untitled.
            toolbar.setTitle(getTitle());
            contentLayout.addView(toolbar);
        }

        contentLayout.addView(createContentView(inflater, contentLayout, savedInstanceState));
        return contentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentLayout = null;
        toolbar = null;
    }
}
