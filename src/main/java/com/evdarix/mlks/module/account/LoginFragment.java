/*
 * Builds the login form in code as a vertical layout wrapped in a scroll view: a lead title, a
 * description, login and password fields, and a sign-in button whose listener reads both fields.
 * Optional sections appear only when the theme supplies them. A forgot-password button sits beside
 * the sign-in button when a help address exists. A contact block appears when a contact address
 * exists, and a restore block when the left drawer is enabled. Colours, fonts, sizes and texts
 * come from the theme returned by AppController.getSettings().
 */
package com.evdarix.mlks.module.account;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.page.TitledFragment;
import com.evdarix.mlks.ui.BaseTheme;

public final class LoginFragment extends TitledFragment {

    @Override
    public String getTitle() {
        // Same account title as the host dialog, so the activity title stays the same when the
        // host swaps this fragment in.
        return AppController.getInstance().getContext().getResources().getString(Strings.ks_account_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseTheme settings = AppController.getSettings();
        int bigPadding = settings.getItemPadding();
        // Half the item padding, rounded, used as vertical padding on buttons; for example, an
        // item padding of 15 gives round(7.5) = 8.
        int smallPadding = Math.round(bigPadding / 2f);

        // ScrollView & content layout
        final ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(settings.getItemPadding(), settings.getItemPadding(), settings.getItemPadding(), settings.getItemPadding());
        // A ScrollView takes one direct child, so every later view goes into contentLayout and the
        // form scrolls as one block once it is taller than the screen.
        scrollView.addView(contentLayout);

        // lead
        TextView leadView = new TextView(getContext());
        leadView.setText(settings.getLoginFormTitle());
        leadView.setTextColor(settings.getInfoColor());
        leadView.setTextSize(settings.getAltInfoTextSize());
        leadView.setTypeface(settings.getAltInfoTypeface());
        leadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bottom padding reuses the theme's thumbnail width as the gap below the lead, the
        // same value the spacers further down use.
        leadView.setPadding(0, 0, 0, settings.getThumbnailWidth());
        contentLayout.addView(leadView);

        // description
        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(settings.getLoginFormText());
        descriptionView.setTextColor(settings.getInfoBodyColor());
        descriptionView.setTextSize(settings.getNoticeTextSize());
        descriptionView.setTypeface(settings.getNoticeTypeface());
        descriptionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(descriptionView);

        // login field
        final EditText loginField = new EditText(getContext());
        loginField.setHint(settings.getLoginLoginHint());
        loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // SRC_IN keeps the shape of the field's default background and paints it in the theme's
        // default colour; the password field is tinted the same way.
        loginField.getBackground().setColorFilter(settings.getDefaultColor(), PorterDuff.Mode.SRC_IN);
        loginField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(loginField);

        // password field
        final EditText passwordField = new EditText(getContext());
        passwordField.setHint(settings.getLoginPasswordHint());
        // The password variation hides the typed characters; the text is read only when the
        // sign-in button is tapped.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.getBackground().setColorFilter(settings.getDefaultColor(), PorterDuff.Mode.SRC_IN);
        passwordField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(passwordField);

        // spacer
        final View spacerView = new View(getContext());
        // Spacer whose height is the theme's thumbnail width, separating the password field from
        // the buttons.
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, settings.getThumbnailWidth()));
        contentLayout.addView(spacerView);

        // login button
        TextView loginButton = new TextView(getContext());
        loginButton.setBackgroundColor(settings.getAltDefaultColor());
        loginButton.setTextColor(settings.getAltLightColor());
        loginButton.setTypeface(settings.getAltTypeface());
        loginButton.setTextSize(settings.getAltTextSize());
        loginButton.setText(Strings.ks_account_login_signin_button_text);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
        // The listener holds references to both fields and reads their text at click time, so it
        // sees whatever was typed after the form was built; the scroll view is passed for its
        // window token.
        loginButton.setOnClickListener(new LoginClickListener(this, scrollView, loginField, passwordField));

        // forgot password button
        final String forgotPasswordUrl = settings.getHelpUrl();
        // With no help address the sign-in button is added alone at full width; otherwise both
        // buttons go into a ResponsiveButtonLayout, which places them side by side or stacked.
        if(forgotPasswordUrl != null) {
            final TextView forgotPasswordButton = new TextView(getContext());
            forgotPasswordButton.setBackgroundColor(settings.getDividerColor());
            forgotPasswordButton.setTextColor(settings.getHintTextColor());
            forgotPasswordButton.setTypeface(settings.getHintTypeface());
            forgotPasswordButton.setTextSize(settings.getHintTextSize());
            forgotPasswordButton.setText(Strings.ks_account_login_forgot_password_text);
            forgotPasswordButton.setGravity(Gravity.CENTER);
            forgotPasswordButton.setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
            forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener(this, forgotPasswordUrl));
            // The layout receives the two buttons both in its constructor and through addView,
            // because it measures and positions them itself, so both steps are needed.
            final FrameLayout buttonLayout = new ResponsiveButtonLayout(this, getContext(), settings, loginButton, forgotPasswordButton);
            buttonLayout.addView(loginButton);
            buttonLayout.addView(forgotPasswordButton);
            contentLayout.addView(buttonLayout);
        } else {
            contentLayout.addView(loginButton);
        }

        // The contact block appears only when a contact address is set; OpenUrlClickListener reads
        // the address from the theme again when tapped.
        if(settings.getContactUrl() != null) {
            // spacer
            final View spacerView1 = new View(getContext());
            // This spacer uses the item padding as its height, separating the contact block from
            // the buttons above.
            spacerView1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, settings.getItemPadding()));
            contentLayout.addView(spacerView1);

            // title
            TextView titleView = new TextView(getContext());
            titleView.setText(settings.getContactTitle());
            titleView.setTypeface(settings.getErrorTypeface());
            titleView.setTextSize(settings.getErrorTextSize());
            titleView.setTextColor(settings.getEmptyStateColor());
            contentLayout.addView(titleView);

            // text
            TextView legalTextView = new TextView(getContext());
            legalTextView.setText(settings.getContactText());
            legalTextView.setTextColor(settings.getErrorColor());
            legalTextView.setTypeface(settings.getAltErrorTypeface());
            legalTextView.setTextSize(settings.getAltErrorTextSize());
            contentLayout.addView(legalTextView);

            // spacer
            final View spacerView2 = new View(getContext());
            spacerView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, settings.getThumbnailWidth()));
            contentLayout.addView(spacerView2);

            // contact button
            final TextView contactButton = new TextView(getContext());
            contactButton.setBackgroundColor(settings.getLoginTextColor());
            contactButton.setText(settings.getContactButtonText());
            contactButton.setTextColor(settings.getLoginHintColor());
            contactButton.setTypeface(settings.getAltEmptyStateTypeface());
            contactButton.setTextSize(settings.getEmptyStateTextSize());
            contactButton.setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
            contactButton.setGravity(Gravity.CENTER);
            contactButton.setOnClickListener(new OpenUrlClickListener(this, settings));
            contentLayout.addView(contactButton);
        }

        // spacer
        View spacerImageView = new View(getContext());
        // Spacer of item padding height, added whether or not the contact block is present, so the
        // restore block below keeps the same gap.
        spacerImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, settings.getItemPadding()));
        contentLayout.addView(spacerImageView);

        // retrieve title
        if(settings.isLeftDrawerEnabled()) {
            final TextView retrieveTitleView = new TextView(getContext());
            retrieveTitleView.setText(Strings.ks_account_login_restore_title);
            retrieveTitleView.setTypeface(settings.getAltWarningTypeface());
            retrieveTitleView.setTextSize(settings.getAltWarningTextSize());
            retrieveTitleView.setTextColor(settings.getWarningColor());
            contentLayout.addView(retrieveTitleView);

            TextView retrieveTextView = new TextView(getContext());
            retrieveTextView.setText(Strings.ks_account_login_restore_text);
            retrieveTextView.setTextColor(settings.getWarningMutedColor());
            retrieveTextView.setTypeface(settings.getInfoTypeface());
            retrieveTextView.setTextSize(settings.getInfoTextSize());
            contentLayout.addView(retrieveTextView);

            // spacer
            View spacerImageView2 = new View(getContext());
            spacerImageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, settings.getThumbnailWidth()));
            contentLayout.addView(spacerImageView2);

            // restore button
            TextView retrieveButton = new TextView(getContext());
            retrieveButton.setBackgroundColor(settings.getAltErrorColor());
            retrieveButton.setText(Strings.ks_account_login_restore_button_text);
            retrieveButton.setTextColor(settings.getErrorLightColor());
            retrieveButton.setTypeface(settings.getWarningTypeface());
            retrieveButton.setTextSize(settings.getWarningTextSize());
            retrieveButton.setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
            retrieveButton.setGravity(Gravity.CENTER);
            retrieveButton.setOnClickListener(new RestoreClickListener(this));
            contentLayout.addView(retrieveButton);
        }

        // The scroll view, not contentLayout, is the fragment's root view.
        return scrollView;
    }

}
