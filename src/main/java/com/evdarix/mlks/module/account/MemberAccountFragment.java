/*
 * Builds the signed-in account view in code as a column of cards inside a scroll view. When a main
 * authenticated member exists, it shows a card with the login. If the theme also defines custom
 * parameters, a second card lists member fields. When the theme requires an account, a credits
 * card shows the count of unexpired consumables, their earliest expiry date and an optional
 * notice. A logout button always closes the column. Everything is built once in onCreateView, so
 * nothing here updates while the view is shown.
 */
package com.evdarix.mlks.module.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.mlks.catalog.query.ConsumableQueries;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.page.TitledFragment;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.ui.label.LabelView;
import com.evdarix.mlks.util.DateFormatter;

import io.realm.RealmResults;

import java.util.Date;
import java.util.Map;

public final class MemberAccountFragment extends TitledFragment {

    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private CardView memberCard;
    private CardView accountCard;

    @Override
    public String getTitle() {
        return AppController.getInstance().getContext().getResources().getString(Strings.ks_account_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fixed card padding of 10 density-independent pixels converted to pixels; at a density of
        // 2.0 this is 20 px. It is separate from the theme's item padding, which the outer layout
        // and the button use.
        int padding = Math.round(10 * AppController.getInstance().getDensity());
        BaseTheme settings = AppController.getSettings();
        int bigPadding = settings.getItemPadding();
        // Half the item padding, rounded, for the logout button's top and bottom; an item padding
        // of 15 gives 8.
        int smallPadding = Math.round(bigPadding / 2f);
        Context context = getContext();

        // ScrollView & content layout
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(AppController.getSettings().getItemPadding(), AppController.getSettings().getItemPadding(), AppController.getSettings().getItemPadding(), AppController.getSettings().getItemPadding());
        scrollView.addView(contentLayout);

        // member info
        KCMember member = KCMember.getMainAuthenticatedMember();
        // A null member skips both the member card and the custom parameter card, leaving only the
        // credits card when required and the logout button.
        if(member != null) {

            // Member info layout
            memberCard = new CardView(context);
            memberCard.setPadding(padding, padding, padding, padding);
            // All cards use the same elevation of 10, a raw pixel value not scaled by density.
            memberCard.setCardElevation(10f);
            this.contentLayout.addView(memberCard);

            LinearLayout memberLayout = new LinearLayout(context);
            memberLayout.setOrientation(LinearLayout.VERTICAL);
            memberCard.addView(memberLayout);

            // title
            TextView titleView = new TextView(context);
            titleView.setText(Strings.ks_account_member_form_title);
            titleView.setTextColor(settings.getBodyColor());
            titleView.setTextSize(settings.getSmallTextSize());
            titleView.setTypeface(settings.getTertiaryTypeface());
            titleView.setPadding(padding, padding, padding, padding);
            memberLayout.addView(titleView);

            // login form
            LabelView loginLabel = new LabelView(context);
            loginLabel.setLabel(Strings.ks_account_member_form_label_login);
            loginLabel.setText(member.getLogin());
            LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loginParams.setMargins(padding, padding, padding, padding);
            loginLabel.setLayoutParams(loginParams);
            memberLayout.addView(loginLabel);

            final Map<String, String> customParams = settings.getCustomParams();
            // The custom parameter card sits inside the member check, so it never appears without
            // a member; an empty map still adds the card with only its title.
            if(customParams != null) {

                accountCard = new CardView(context);
                accountCard.setPadding(padding, padding, padding, padding);
                accountCard.setCardElevation(10f);
                this.contentLayout.addView(accountCard);

                LinearLayout customParamsLayout = new LinearLayout(context);
                customParamsLayout.setOrientation(LinearLayout.VERTICAL);
                accountCard.addView(customParamsLayout);

                // title
                TextView customParamsTitle = new TextView(context);
                customParamsTitle.setText(Strings.ks_account_member_form_account_info);
                customParamsTitle.setTextColor(settings.getBodyColor());
                customParamsTitle.setTextSize(settings.getSmallTextSize());
                customParamsTitle.setTypeface(settings.getTertiaryTypeface());
                customParamsTitle.setPadding(padding, padding, padding, padding);
                customParamsLayout.addView(customParamsTitle);

                // custom member params
                for(Map.Entry<String, String> entry : customParams.entrySet()) {
                    final String paramValue = settings.getMemberField(entry.getValue());
                    if(paramValue != null) {
                        LabelView customParamLabel = new LabelView(context);
                        customParamLabel.setLabel(entry.getKey());
                        customParamLabel.setText(paramValue);
                        LinearLayout.LayoutParams customParamParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        customParamParams.setMargins(padding, padding, padding, padding);
                        customParamLabel.setLayoutParams(customParamParams);
                        customParamsLayout.addView(customParamLabel);
                    }
                }
            }
        }

        // spacer
        View spacerView = new View(context);
        // Spacer between the member cards and the credits card; it is added even when no member
        // card was built.
        spacerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
        this.contentLayout.addView(spacerView);

        // consumables info
        if(settings.isAccountRequired()) {

            CardView consumablesCard = new CardView(context);
            consumablesCard.setPadding(padding, padding, padding, padding);
            consumablesCard.setCardElevation(10f);
            this.contentLayout.addView(consumablesCard);

            LinearLayout consumablesLayout = new LinearLayout(context);
            consumablesLayout.setOrientation(LinearLayout.VERTICAL);
            consumablesCard.addView(consumablesLayout);
            // One params object is shared by every row in the credits card, so each row gets the
            // same margin of padding on all sides.
            final LinearLayout.LayoutParams dataLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dataLayoutParams.setMargins(padding, padding, padding, padding);

            // consumables count
            final int consumablesCount = ConsumableQueries.countUnexpiredConsumables();
            LabelView consumablesCountLabel = new LabelView(context);
            consumablesCountLabel.setLabel(Strings.ks_account_member_credits);
            consumablesCountLabel.setText(String.valueOf(consumablesCount));
            consumablesCountLabel.setLayoutParams(dataLayoutParams);
            consumablesLayout.addView(consumablesCountLabel);

            // expires date
            if (consumablesCount > 0) {
                final RealmResults<KCConsumable> consumables = KioskCore.getInstance().getRealm().where(KCConsumable.class).equalTo("isUsed", false)
                        .greaterThan("expiresDate", new Date())
                        .findAll().sort("expiresDate");
                LabelView consumablesExpiresLabel = new LabelView(context);
                consumablesExpiresLabel.setLabel(Strings.ks_core_consumable_expires_date);
                // Formatted with the app's default date format from DateFormatter.
                consumablesExpiresLabel.setText(DateFormatter.getInstance().formatDefault(consumables.first().getExpiresDate()));
                consumablesExpiresLabel.setLayoutParams(dataLayoutParams);
                consumablesLayout.addView(consumablesExpiresLabel);
            }

            // The credits notice lives inside the credits card, so it is hidden whenever no account
            // is required.
            if(settings.getCreditsNotice() != null) {
                // credits notice
                TextView notice = new TextView(context);
                notice.setText(settings.getCreditsNotice());
                notice.setLayoutParams(dataLayoutParams);
                notice.setTextSize(settings.getSmallTextSize());
                notice.setTextColor(settings.getBodyColor());
                notice.setTypeface(settings.getTertiaryTypeface());
                consumablesLayout.addView(notice);
            }
        }

        // spacer
        View spacerView2 = new View(context);
        spacerView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
        this.contentLayout.addView(spacerView2);

        // logout button
        TextView logoutButton = new TextView(context);
        // The logout button uses the same theme colours, font and size as the sign-in button on
        // the login form.
        logoutButton.setBackgroundColor(AppController.getSettings().getAltDefaultColor());
        logoutButton.setTextColor(AppController.getSettings().getAltLightColor());
        logoutButton.setTypeface(AppController.getSettings().getAltTypeface());
        logoutButton.setTextSize(AppController.getSettings().getAltTextSize());
        logoutButton.setText(Strings.ks_account_member_form_logout_button_text);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
        // Tapping hands off to LogoutClickListener, which starts the logout action.
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        this.contentLayout.addView(logoutButton);

        // return
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        // A fragment can outlive its view, so the view references are cleared here to let the
        // destroyed views be collected.
        super.onDestroyView();
        this.scrollView = null;
        this.contentLayout = null;
        this.memberCard = null;
        this.accountCard = null;
    }

}
