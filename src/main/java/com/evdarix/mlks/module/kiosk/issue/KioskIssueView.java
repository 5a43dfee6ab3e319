/*
 * Builds and lays out the detail screen for one issue. It shows a full-width cover banner, a
 * thumbnail, date and title over the banner, a status label and a consume button, plus a vertical
 * column of action, sign-in, purchase and add-in cards. The constructor creates every child once
 * and registers the view for status callbacks, which refresh the status text and the purchase
 * banner. onMeasure places each child at an absolute X/Y, sets its layout size, and derives the
 * view's own exact height from the bottom of the column. The click listeners in this package
 * receive this view as their owner.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.issuecard.IssueCoverFrame;
import com.evdarix.mlks.util.transform.BlurTransformation;
import com.evdarix.mlks.util.transform.ColorOverlayTransformation;
import com.evdarix.mlks.catalog.query.ConsumableQueries;
import com.evdarix.mlks.catalog.query.TermQueries;
import com.evdarix.mlks.util.kcissue.KCIssueListenerDispatcher;
import com.evdarix.mlks.module.kiosk.issue.details.IssueActionsView;
import com.evdarix.mlks.module.kiosk.issue.details.IssueSummaryCard;
import com.evdarix.mlks.module.kiosk.issue.details.TermsCardView;
import com.evdarix.mlks.utils.Utils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Implements both issue and release listener interfaces, so status changes of either kind refresh
 * the status label.
 */
@SuppressLint("ViewConstructor")
public final class KioskIssueView extends FrameLayout implements KCIssue.ContextListener, KCIssueRelease.ContextListener {
    private static final String TAG = KioskIssueView.class.getSimpleName();

    /**
     * Package-visible so RequestContentClickListener can read its owner's issue.
     */
    final KCIssue issue;
    private final ImageView coverView;
    private final IssueCoverFrame thumbnailView;
    private final TextView dateView;
    private final TextView titleView;
    private final TextView statusView;
    private final TextView consumeButton;
    private final LinearLayout detailsContainer;
    /**
     * purchaseBanner, addInsView and signInButton are null when their condition failed in the
     * constructor, so any code using them must check for null.
     */
    private final TermsCardView purchaseBanner;
    private final IssueSummaryCard addInsView;
    private final TextView signInButton;

    /**
     * Reads the theme and the signed-in member once; which optional cards exist is fixed here and
     * not re-evaluated later, apart from the purchase banner's visibility.
     */
    public KioskIssueView(final Context context, final KCIssue theIssue) {
        super(context);
        BaseTheme s = AppController.getSettings();
        KCMember activeMember = KCMember.getMainAuthenticatedMember();
        final int itemPadding;

        issue = theIssue;

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This overlay color is all that shows when blur is off or before the image loads.
        coverView.setBackgroundColor(s.getOverlayColor());
        if (s.isCoverBlurEnabled()) {
            // Without a connection, Picasso is given the OFFLINE policy so it serves the cover
            // only from its cache.
            if (AppController.getInstance().isNetworkConnected()) {
                Picasso.with(getContext()).load(KCIssue.cover(issue)).transform(new BlurTransformation(getContext(), 25, 2)).transform(new ColorOverlayTransformation(0x44000000)).into(coverView);
            } else {
                Picasso.with(getContext()).load(KCIssue.cover(issue)).transform(new BlurTransformation(getContext(), 25, 2)).transform(new ColorOverlayTransformation(0x44000000)).networkPolicy(NetworkPolicy.OFFLINE).into(coverView);
            }
        }
        addView(coverView);

        thumbnailView = new IssueCoverFrame(context);
        thumbnailView.setIssue(theIssue);
        thumbnailView.setBorder(0);
        thumbnailView.getImageView().setBackgroundColor(Color.WHITE);
        // setElevation exists only from API 21, so older devices show the thumbnail without a
        // shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            thumbnailView.setElevation(10);
        }
        thumbnailView.setGravity(Gravity.TOP | Gravity.RIGHT);
        addView(thumbnailView);

        dateView = new TextView(context);
        dateView.setText(s.getIssueDateLabel(theIssue));
        dateView.setTextColor(s.getShadowOverlayColor());
        dateView.setTextSize(s.getGridTextSize());
        dateView.setTypeface(s.getEmptyStateTypeface());
        addView(dateView);

        titleView = new TextView(context);
        titleView.setText(s.getTitleLabel(theIssue.getParentVersion().getParentTitle()));
        titleView.setTextColor(s.getCoverTextColor());
        titleView.setTextSize(s.getTitleSize());
        titleView.setTypeface(s.getTitleBoldTypeface());
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);

        itemPadding = AppController.getInstance().getSettingsRef().getItemPadding();

        // Vertical padding of the labels is half the item padding; for example, 20 px gives 10 px.
        int internalPadding = Math.round((itemPadding / 2f));

        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(itemPadding, internalPadding, itemPadding, internalPadding);

        statusView.setBackgroundColor(s.getAltDefaultColor());
        statusView.setTextColor(s.getAltLightColor());
        statusView.setTypeface(s.getAltTypeface());
        statusView.setTextSize(s.getAltTextSize());
        statusView.setMaxLines(2);
        statusView.setEllipsize(TextUtils.TruncateAt.END);

        // Status text and visibility come from the issue's current state, and onMeasure skips the
        // label when it is not VISIBLE.
        Utils.setStatusText(theIssue, statusView);

        Utils.updateVisibility(theIssue, statusView);
        addView(statusView);

        // The list is captured once and kept by the consume listener, so later changes to the
        // consumables do not reach the button.
        ArrayList<KCConsumable> consumables = ConsumableQueries.listUnexpiredConsumables(theIssue);

        consumeButton = new TextView(context);
        consumeButton.setGravity(Gravity.CENTER);
        consumeButton.setPadding(itemPadding, internalPadding, itemPadding, internalPadding);
        consumeButton.setBackgroundColor(s.getAltDefaultColor());
        consumeButton.setTextColor(s.getAltLightColor());
        consumeButton.setTypeface(s.getAltTypeface());
        consumeButton.setTextSize(s.getAltTextSize());

        consumeButton.setText(Strings.ks_core_consumable_use);
        consumeButton.setSingleLine();
        consumeButton.setEllipsize(TextUtils.TruncateAt.END);
        consumeButton.setOnClickListener(new ConsumeClickListener(this, context, theIssue, consumables));
        addView(consumeButton);

        // Tapping either the status label or the thumbnail requests the issue's content.
        for (View v : new View[]{statusView, thumbnailView}) {
            v.setOnClickListener(new RequestContentClickListener(this));
        }

        detailsContainer = new LinearLayout(context);
        detailsContainer.setOrientation(LinearLayout.VERTICAL);
        detailsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Dividers appear only between children, so a column holding a single card has no gap.
        detailsContainer.setDividerDrawable(new DividerDrawable(this, Color.TRANSPARENT, s));
        addView(detailsContainer);

        detailsContainer.addView(new IssueActionsView(context, theIssue));

        // The sign-in card appears only when the theme supports accounts and nobody is signed in.
        if (s.hasAccount() && activeMember == null) {
            signInButton = new TextView(context);
            signInButton.setGravity(Gravity.CENTER);
            signInButton.setPadding(itemPadding, internalPadding, itemPadding, internalPadding);
            signInButton.setBackgroundColor(s.getDividerLightColor());
            signInButton.setTextColor(s.getGrayColor());
            signInButton.setTypeface(s.getSecondaryTypeface());
            signInButton.setTextSize(s.getTitleTextSize());
            signInButton.setText(Strings.ks_kiosk_front_issue_view_signin_button_text);
            signInButton.setOnClickListener(new SignInClickListener(this));
            detailsContainer.addView(signInButton);
        } else {
            signInButton = null;
        }

        // The purchase card is built only when the issue lacks a right and has at least one
        // purchasable term; refreshPurchaseBanner can later show or hide it but cannot create it.
        if (!theIssue.getHasRight() && TermQueries.getPurchasableTerms(issue).size() > 0) {
            purchaseBanner = new TermsCardView(getContext(), issue);
            purchaseBanner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            detailsContainer.addView(purchaseBanner);
        } else {
            purchaseBanner = null;
        }

        // Registers this view for status changes of the issue's default release, which arrive in
        // contextDidChangeStatusOfIssueRelease.
        KCIssueListenerDispatcher.getInstance().addReleaseListener(issue, KCIssue.getDefaultRelease(issue), this);
        RealmResults<KCIssue> addins = KCIssue.getAddIns(theIssue);
        if (addins.size() > 0) {
            addInsView = new IssueSummaryCard(context, addins);
            detailsContainer.addView(addInsView);
        } else {
            addInsView = null;
        }

        // Tells AppController listeners that this issue is being presented, passing the issue
        // under the "issue" key.
        AppController.getInstance().notifyListeners(Event.KIOSK_PRESENT_ISSUE, ParamBuilder.of("issue", issue));
    }

    /**
     * Re-applies the constructor's condition, so the banner hides once a right is obtained or no
     * purchasable term remains; it does nothing when no banner was built.
     */
    public void refreshPurchaseBanner() {
        if (purchaseBanner != null) {
            if (!issue.getHasRight() && TermQueries.getPurchasableTerms(issue).size() > 0) {
                purchaseBanner.setVisibility(View.VISIBLE);
            } else {
                purchaseBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void contextDidChangeStatusOfIssue(KCIssue kcIssue, KCIssue.Status status) {
        // Reads the stored issue rather than the passed one, so the argument serves only as a
        // trigger.
        Utils.setStatusText(issue, statusView);
        Utils.updateVisibility(issue, statusView);
        refreshPurchaseBanner();
    }

    @Override
    public void contextDidChangeStatusOfIssueRelease(KCIssue kcIssue, KCIssueRelease kcIssueRelease, KCIssueRelease.Status status) {
        // Release changes update the status label but leave the purchase banner as it is.
        Utils.setStatusText(issue, statusView);
        Utils.updateVisibility(issue, statusView);
    }

    /**
     * Children are positioned by setX/setY and given fixed layout sizes; the measure calls here
     * only learn heights, and the final super.onMeasure measures each child again from these
     * layout params. Worked example: width 1000, item padding 20 and spacing 30 on a normal screen
     * at density 2 give a cover height of 340.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;


        BaseTheme s = AppController.getSettings();

        int itemPadding = s.getItemPadding();
        int coverWidth = width;
        int spacing = s.getThumbnailWidth();
        // Cover height is 250 dp on large screens and 170 dp otherwise, converted to pixels with
        // the density.
        int coverHeight = AppController.getInstance().isLargeScreen() ? 250 : 170;
        coverHeight = Math.round(coverHeight * 1f * AppController.getInstance().getDensity());

        coverView.setX(0);
        coverView.setY(0);
        coverView.getLayoutParams().width = coverWidth;
        coverView.getLayoutParams().height = coverHeight;

        int thumbnailHeight;

        // Thumbnail width is capped by the left half minus padding and spacing, and by the cover
        // height times 1.8/1.3; in the example that is min(450, 471) = 450, with height round(450
        // * 1.3) = 585.
        int thumbnailWidth = Math.min(Math.round(width / 2f - itemPadding - spacing), Math.round(coverHeight * 1.8f / 1.3f));
        thumbnailHeight = Math.round(thumbnailWidth * 1.3f);
        // The thumbnail's right edge sits spacing pixels left of the centre, so its left edge is
        // round(500 - 450) - 30 = 20.
        thumbnailView.setX(Math.round(width / 2f - thumbnailWidth) - spacing);
        thumbnailView.setY(itemPadding);
        thumbnailView.getLayoutParams().width = thumbnailWidth;
        thumbnailView.getLayoutParams().height = thumbnailHeight;

        // Compute whole date field
        int x, y;

        // Text starts spacing pixels right of the centre (530 in the example) and stacks upward
        // from the cover's bottom minus padding (320), with the date lowest and the title above
        // it.
        x = coverWidth / 2 + spacing;
        y = coverHeight - itemPadding;
        dateView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A height spec of 0 is UNSPECIFIED, so the text reports its natural height; its width is
        // the cover width minus x minus padding, 450 here.
        dateView.measure(MeasureSpec.makeMeasureSpec(coverWidth - x - itemPadding, MeasureSpec.EXACTLY), 0);
        dateView.setX(x);
        dateView.setY(y - dateView.getMeasuredHeight());
        dateView.getLayoutParams().width = coverWidth - x - itemPadding;

        // Compute whole title field
        y = y - dateView.getMeasuredHeight();
        titleView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleView.measure(MeasureSpec.makeMeasureSpec(coverWidth - x - itemPadding, MeasureSpec.EXACTLY), 0);
        titleView.setX(x);
        titleView.setY(y - titleView.getMeasuredHeight());
        titleView.getLayoutParams().width = coverWidth - x - itemPadding;

        // Compute whole status
        int contentX = Math.round(coverWidth - x - thumbnailView.getX());
        // contentX, the width of the status and consume buttons, is 1000 - 530 - 20 = 450 in the
        // example, and the buttons start one spacing below the cover, at 370.
        int contentY = coverHeight + spacing;
        // A hidden status label takes no room and adds no spacing.
        if (statusView.getVisibility() == View.VISIBLE) {
            statusView.measure(MeasureSpec.makeMeasureSpec(contentX, MeasureSpec.EXACTLY), 0);
            statusView.setX(x);
            statusView.setY(contentY);
            statusView.getLayoutParams().width = statusView.getMeasuredWidth();
            statusView.getLayoutParams().height = statusView.getMeasuredHeight();
            contentY += spacing + statusView.getLayoutParams().height;
        }

        // Whether the consume button is visible is decided anew on each measure from whether the
        // issue needs purchase, not in the constructor.
        boolean isConsumableVisible = (Utils.needsPurchase(issue));

        // Compute whole consume zone
        if (isConsumableVisible) {
            consumeButton.setVisibility(View.VISIBLE);
        } else {
            consumeButton.setVisibility(View.GONE);
        }
        if (consumeButton.getVisibility() == View.VISIBLE) {
            consumeButton.measure(MeasureSpec.makeMeasureSpec(contentX, MeasureSpec.EXACTLY), 0);
            consumeButton.setX(x);
            consumeButton.setY(contentY);
            consumeButton.getLayoutParams().width = consumeButton.getMeasuredWidth();
            consumeButton.getLayoutParams().height = consumeButton.getMeasuredHeight();
            // No spacing is added after the consume button, only after the status label.
            contentY += consumeButton.getLayoutParams().height;
        }

        // Compute whole action container
        contentY = Math.max(Math.round(thumbnailView.getY() + thumbnailView.getLayoutParams().height), contentY);
        // The column starts below the lower of the thumbnail's bottom (20 + 585 = 605) and the
        // buttons, plus padding.
        contentY += itemPadding;
        // The column width mirrors the thumbnail's left margin on both sides: 1000 - 2 * 20 = 960,
        // placed at x 20.
        int containerWidth = Math.round(width - thumbnailView.getX() * 2f);
        detailsContainer.setX((width - containerWidth) / 2);
        detailsContainer.setY(contentY);
        detailsContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        detailsContainer.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY), 0);
        detailsContainer.getLayoutParams().width = containerWidth;

        // Compute total height
        contentY += detailsContainer.getMeasuredHeight() + itemPadding;
        // The view's own height is the column's bottom plus padding, passed to super as EXACTLY so
        // the parent's height spec is ignored.
        height = contentY;

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


   }
