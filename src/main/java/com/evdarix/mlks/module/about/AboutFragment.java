/*
 * Builds the About screen in code: a ScrollView wrapping a vertical LinearLayout that stacks the
 * version label, an optional contact button, a separator, an optional centered logo, optional
 * legal text, a second separator, a clickable image and the about text. Each optional row appears
 * only when the theme returns a non-null value for it. A click on the contact button sends a
 * support email. A long click starts the report chain, which swaps the button's text and later
 * restores it. The logoView field is built in createContentView, filled by Picasso in
 * onViewCreated and cleared in onDestroyView.
 */
package com.evdarix.mlks.module.about;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.ui.label.LabelView;
import com.evdarix.mlks.module.page.ToolbarDialogFragment;
import com.evdarix.mlks.ui.BaseTheme;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Fragment showing the application version, the contact button and the legal information.
 */
public final class AboutFragment extends ToolbarDialogFragment {

    /**
     * Kept as a field because onViewCreated loads its image after createContentView returns; it is
     * null before the view is built and after it is destroyed.
     */
    private ImageView logoView;

    /**
     * Adds a full-width light-gray line round(density) pixels tall, about 1 dp, with the same
     * margin above and below; at density 1.5 the line is 2 px tall.
     */
    private void addSeparator(LinearLayout parent, float density, int margin) {
        View view = new View(getContext());
        view.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.round(density));
        p.setMargins(0, margin, 0, margin);
        view.setLayoutParams(p);
        parent.addView(view);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Theme settings are read once and shared by every row and by the website click listener.
        final BaseTheme config = AppController.getSettings();
        final float density = AppController.getInstance().getDensity();
        // This is 10 dp in pixels, used as padding and margin throughout; density 2.0 gives 20 px.
        final int padding = Math.round(10.0f * density);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is 40 dp instead of 10 dp, which is 80 px at density 2.0.
        linearLayout.setPadding(padding, padding, padding, Math.round(40.0f * density));

        LabelView versionView = new LabelView(getContext());
        versionView.setLabel(Strings.ks_about_contact_version);
        // Formatted as "%s (%d)" with no locale. %d needs getVersionCode() to be an integer type, or
        // format throws IllegalFormatConversionException.
        versionView.setText(String.format((Locale) null, "%s (%d)", config.getVersionName(), config.getVersionCode()));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        versionView.setLayoutParams(p);
        linearLayout.addView(versionView);

        // The contact button is added only when an about email is configured; the email value
        // itself is not read here.
        if (config.getAboutEmail() != null) {
            TextView contactButton = new TextView(getContext());
            contactButton.setText(Strings.ks_about_contact_button_text);
            contactButton.setTextColor(config.getAltLightColor());
            contactButton.setTextSize(config.getAltTextSize());
            contactButton.setBackgroundColor(config.getAltDefaultColor());
            contactButton.setGravity(Gravity.CENTER);
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);
            p.setMargins(0, padding, 0, 0);
            contactButton.setLayoutParams(p);
            contactButton.setPadding(padding, padding, padding, padding);
            // A click sends a plain support email. A long click hands this same TextView to
            // VersionLongClickListener, which shows a wait message during the report and restores
            // the old text afterwards.
            contactButton.setOnClickListener(new ContactClickListener(AboutFragment.this));
            contactButton.setOnLongClickListener(new VersionLongClickListener(this, contactButton));
            linearLayout.addView(contactButton);
        }

        addSeparator(linearLayout, density, padding);

        // The logo is wrapped in a full-width RelativeLayout so that CENTER_HORIZONTAL can center
        // the fixed 150×60 dp image (300×120 px at density 2.0); CENTER_INSIDE scales a larger
        // drawable down to fit without cropping.
        if (config.getLogoDrawable() != null) {
            RelativeLayout logoLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            logoLayout.setLayoutParams(p2);

            ImageView logoImageView = new ImageView(getContext());
            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(Math.round(150.0f * density), Math
                    .round(60.0f * density));
            p3.setMargins(0, padding, 0, padding);
            p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoImageView.setLayoutParams(p3);
            logoImageView.setImageDrawable(AppController.getSettings().getLogoDrawable());
            logoImageView.setBackgroundColor(config.getAccentColor());
            logoImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            logoLayout.addView(logoImageView);
            linearLayout.addView(logoLayout);
        }

        // The legal URL appears only as centered small text; no click listener is attached to it.
        if (config.getLegalUrl() != null) {
            TextView legalLink = new TextView(getContext());
            legalLink.setTextColor(config.getBodyColor());
            legalLink.setTypeface(config.getTertiaryTypeface());
            legalLink.setTextSize(config.getSmallTextSize());
            legalLink.setGravity(Gravity.CENTER);
            legalLink.setText(config.getLegalUrl());
            legalLink.setPadding(padding, padding, padding, padding);
            linearLayout.addView(legalLink);
        }

        addSeparator(linearLayout, density, padding);

        // A full-width 60 dp image whose bitmap comes from Picasso in onViewCreated; clicking it
        // opens the about website through OpenUrlClickListener.
        logoView = new ImageView(getContext());
        p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(60.0f * density));
        logoView.setLayoutParams(p);
        logoView.setOnClickListener(new OpenUrlClickListener(AboutFragment.this, config));
        linearLayout.addView(logoView);

        TextView aboutTextView = new TextView(getContext());
        aboutTextView.setTextColor(config.getBodyColor());
        aboutTextView.setTypeface(config.getTertiaryTypeface());
        aboutTextView.setGravity(Gravity.CENTER);
        aboutTextView.setTextSize(config.getSmallTextSize());
        aboutTextView.setText(config.getAboutText());
        linearLayout.addView(aboutTextView);

        // A ScrollView takes a single child, so every row goes through linearLayout.
        scrollView.addView(linearLayout);

        return scrollView;
    }

    /**
     * The title is resolved through AppController's context rather than the fragment's own.
     */
    @Override
    public String getTitle() {
        return AppController.getInstance().getContext().getString(Strings.ks_about_title);
    }

    /**
     * Drops the reference to the destroyed view's ImageView; createContentView makes a new one if
     * the view is built again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logoView = null;
    }

    /**
     * Runs each time the fragment becomes visible again, so CORE_PRESENT_ABOUT can be sent more
     * than once per instance.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Notify that the about screen is presented
        AppController.getInstance().notifyListeners(Event.CORE_PRESENT_ABOUT, null);
    }

    /**
     * Picasso loads the bundled drawable into logoView asynchronously, so createContentView must
     * already have set that field.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Picasso.with(getContext())
                .load(DrawableRes.logo_evdarix)
                .into(logoView);
    }

}
