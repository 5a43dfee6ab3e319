/*
 * Issue card that places a backdrop cover image, a framed cover, date and title labels, a status
 * button, a consumable button and a version button by hand on each measure pass. onMeasure picks a
 * narrow layout below the theme's grid width, stacking the cover above the text, or a wide one
 * that puts the cover in the left half and stacks buttons and labels upward from the bottom of the
 * right half. setIssue fills the texts, loads images, wires click handlers and registers the card
 * with the dispatcher, whose status callbacks refresh the status button. The version button opens
 * a dialog of in-catalog versions of the same title and passes the chosen one to the selection
 * listener.
 */
package com.evdarix.mlks.issuecard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.kcissue.KCIssueListenerDispatcher;
import com.evdarix.mlks.catalog.query.ConsumableQueries;
import com.evdarix.mlks.util.transform.BlurTransformation;
import com.evdarix.mlks.util.transform.ColorOverlayTransformation;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.utils.Utils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.ArrayList;

public final class IssueCardView extends FrameLayout implements KCIssue.ContextListener, KCIssueRelease.ContextListener {

    /**
     * Constant true, so the backdrop image starts visible.
     */
    private final Boolean visible = true;
    /**
     * Full-card backdrop image, filled only when cover blur is enabled.
     */
    private final ImageView coverView;
    /**
     * Framed cover placed in the left half (wide) or at the top (narrow).
     */
    private final IssueCoverFrame issueCover;
    private final TextView publisherView;
    private final TextView statusView;
    /**
     * Package-visible so the content request listener reads the current issue at click time; null
     * until setIssue runs.
     */
    KCIssue issue;
    private final TextView titleView;
    private final TextView consumableView;
    private final TextView versionButton;
    /**
     * Package-visible for the version picker listener; may stay null, in which case picks are
     * ignored.
     */
    VersionSelectionListener versionListener;

    public IssueCardView(Context context) {
        super(context);
        BaseTheme theme = AppController.getSettings();
        // Fills the parent; the measure pass then places the children by x/y position and
        // layout-param sizes.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Cover
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay color shows until an image is loaded into the backdrop.
        coverView.setBackgroundColor(theme.getOverlayColor());
        coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
        addView(coverView);
        // Publication date / period
        titleView = new TextView(context);
        titleView.setTextColor(theme.getShadowOverlayColor());
        titleView.setTextSize(theme.getGridTextSize());
        titleView.setTypeface(theme.getEmptyStateTypeface());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
        // Title
        publisherView = new TextView(context);
        publisherView.setTextColor(theme.getCoverTextColor());
        publisherView.setTextSize(theme.getTitleSize());
        publisherView.setTypeface(theme.getTitleBoldTypeface());
        publisherView.setSingleLine();
        publisherView.setEllipsize(TextUtils.TruncateAt.END);
        addView(publisherView);

        int itemPadding = AppController.getInstance().getSettingsRef().getItemPadding();
        // Half the item padding, rounded, used as the vertical padding of the two buttons: a
        // padding of 15 gives 8.
        int buttonPadding = Math.round(itemPadding / 2.0f);
        // Status view
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(itemPadding, buttonPadding, itemPadding, buttonPadding);
        statusView.setBackgroundColor(theme.getAltDefaultColor());
        statusView.setTextColor(theme.getAltLightColor());
        statusView.setTypeface(theme.getAltTypeface());
        statusView.setTextSize(theme.getAltTextSize());
        statusView.setSingleLine();
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        addView(statusView);

        consumableView = new TextView(context);
        consumableView.setGravity(Gravity.CENTER);
        consumableView.setPadding(itemPadding, buttonPadding, itemPadding, buttonPadding);
        consumableView.setBackgroundColor(theme.getAltDefaultColor());
        consumableView.setTextColor(theme.getAltLightColor());
        consumableView.setTypeface(theme.getAltTypeface());
        consumableView.setTextSize(theme.getAltTextSize());
        consumableView.setSingleLine();
        consumableView.setEllipsize(TextUtils.TruncateAt.END);
        addView(consumableView);

        // Issue view
        issueCover = new IssueCoverFrame(context);
        // Zero thickness, so the cover frame draws no frame on this card.
        issueCover.setBorder(0);
        issueCover.setGravity(Gravity.CENTER);
        addView(issueCover);
        // Version button
        versionButton = new TextView(context);
        versionButton.setPadding(theme.getItemPadding(), theme.getItemPadding() / 2, theme.getItemPadding() / 2, theme.getItemPadding() / 2);
        versionButton.setBackgroundColor(theme.getAltDefaultColor());
        versionButton.setTextColor(theme.getAltLightColor());
        versionButton.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        versionButton.setOnClickListener(new ShowVersionsListener(this));
        // Hidden until setIssue finds more than one in-catalog version.
        versionButton.setVisibility(View.GONE);
        // Wrapped so DrawableCompat can tint the arrow icon with the button's text color; it sits
        // right of the text.
        final Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, DrawableRes.ic_keyboard_arrow_down_black_24dp));
        DrawableCompat.setTint(drawable, theme.getAltLightColor());
        versionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        addView(versionButton);
    }

    /**
     * Narrow layout: hides the title, status and consumable views and stacks cover, date label and
     * version button from the top, using the theme's thumbnail width as the gap.
     */
    private void layoutNarrow(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Get width and height
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int itemPadding = AppController.getSettings().getItemPadding();
        final int separation = AppController.getSettings().getThumbnailWidth();
        // Hide unused
        this.publisherView.setVisibility(View.GONE);
        this.statusView.setVisibility(View.GONE);
        this.consumableView.setVisibility(View.GONE);
        // Text layout
        this.titleView.setGravity(Gravity.CENTER);
        this.versionButton.setGravity(Gravity.CENTER);
        // Height of the text area below the cover
        int bh = 0;
        // Measure title view
        this.titleView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // Measured before anything is placed, because the text height under the cover decides how
        // tall the cover may be.
        measureChild(this.titleView, widthMeasureSpec, heightMeasureSpec);
        bh += this.titleView.getMeasuredHeight();
        // Measure version button
        if (versionButton.getVisibility() == View.VISIBLE) {
            this.versionButton.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            measureChild(this.versionButton, widthMeasureSpec, heightMeasureSpec);
            // The version button adds its height plus one gap only when shown.
            bh += this.versionButton.getMeasuredHeight() + separation;
        }
        // Issue cover
        this.issueCover.setX(itemPadding);
        this.issueCover.setY(itemPadding);
        this.issueCover.getLayoutParams().width = width - itemPadding * 2;
        // The cover gets what remains after top padding, the gap, the text area and bottom
        // padding: height 500, padding 10, gap 8 and text 40 give 500 - 10 - 8 - 40 - 10 = 432.
        this.issueCover.getLayoutParams().height = height - itemPadding - separation - bh - itemPadding;
        // Text starts one gap below the cover's bottom edge: 10 + 432 + 8 = 450.
        int y = itemPadding + this.issueCover.getLayoutParams().height + separation;
        // Title view
        this.titleView.setX(itemPadding);
        this.titleView.setY(y);
        this.titleView.getLayoutParams().width = width - itemPadding * 2;
        this.titleView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // The version button follows the date label after another gap; when hidden it still gets a
        // position but takes no space.
        y += this.titleView.getMeasuredHeight() + separation;
        // Version button
        this.versionButton.setX(itemPadding);
        this.versionButton.setY(y);
        this.versionButton.getLayoutParams().width = width - itemPadding * 2;
        this.versionButton.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }

    /**
     * Wide layout: the cover fills the left half and the right half stacks views upward from the
     * bottom. The status button shows only when the theme enables it, it has text, and the issue
     * is null or needs no purchase; the consumable button shows only for a non-null issue that
     * needs a purchase, so the two never show together.
     */
    private void layoutWide(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Fetch settings
        final BaseTheme theme = AppController.getSettings();
        // Get width and height
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // One and a half item paddings, rounded: a padding of 10 gives 15.
        final int padding = Math.round(theme.getItemPadding() * 1.5f);
        // Gap between stacked right-side views; the running bottom edge y starts at height minus
        // padding, and each placed view sits just above it, then lifts it by its height plus this
        // gap.
        final int separation = theme.getThumbnailWidth();
        // Bottom of the remaining text area
        int y = height - padding;
        // Gravity constraints
        final int gx = width / 2;
        // Show title
        this.publisherView.setVisibility(View.VISIBLE);
        // Check if status should be visible
        if (theme.isStatusLabelShown() && !(this.statusView.getText().equals(""))
            &&
                ((this.issue != null && !Utils.needsPurchase(this.issue)) || this.issue == null))
            this.statusView.setVisibility(VISIBLE);
        else
            this.statusView.setVisibility(GONE);
        // Check if consumable button should be visible
        if (issue != null && (Utils.needsPurchase(issue)))
            this.consumableView.setVisibility(VISIBLE);
        else
            this.consumableView.setVisibility(GONE);
        // Title layout
        this.titleView.setGravity(Gravity.LEFT);
        this.versionButton.setGravity(Gravity.LEFT);
        // Issue cover
        this.issueCover.setX(padding);
        this.issueCover.setY(padding);
        // The cover takes the left half less padding on both sides: width 600 and padding 15 give
        // 300 - 30 = 270.
        this.issueCover.getLayoutParams().width = gx - padding * 2;
        this.issueCover.getLayoutParams().height = height - padding * 2;
        // Status view
        if (this.statusView.getVisibility() == View.VISIBLE) {
            // measure(0, 0) passes unspecified specs, so the button takes its natural text size
            // and is not stretched.
            this.statusView.measure(0, 0);
            this.statusView.getLayoutParams().width = this.statusView.getMeasuredWidth();
            this.statusView.getLayoutParams().height = this.statusView.getMeasuredHeight();
            this.statusView.setX(gx + padding);
            this.statusView.setY(y - this.statusView.getMeasuredHeight());
            // Example: height 400, padding 15, a button 40 high and gap 8 place it at y 345 and
            // move the next edge to 337.
            y -= this.statusView.getMeasuredHeight() + separation;
        }
        // Consumable view
        if (this.consumableView.getVisibility() == View.VISIBLE) {
            this.consumableView.measure(0, 0);
            this.consumableView.getLayoutParams().width = this.consumableView.getMeasuredWidth();
            this.consumableView.getLayoutParams().height = this.consumableView.getMeasuredHeight();
            this.consumableView.setX(gx + padding);
            this.consumableView.setY(y - this.consumableView.getMeasuredHeight());
            y -= this.consumableView.getMeasuredHeight() + separation;
        }
        // Version button
        if (versionButton.getVisibility() == View.VISIBLE) {
            this.versionButton.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            measureChild(this.versionButton, widthMeasureSpec, heightMeasureSpec);
            this.versionButton.setX(gx + padding);
            this.versionButton.setY(y - this.versionButton.getMeasuredHeight());
            // The version button spans the right half less padding on both sides, unlike the two
            // buttons above, which keep their natural width.
            this.versionButton.getLayoutParams().width = width - gx - padding * 2;
            y -= this.versionButton.getMeasuredHeight() + separation;
        }
        // Measure title view
        this.titleView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        measureChild(this.titleView, widthMeasureSpec, heightMeasureSpec);
        this.titleView.setX(gx + padding);
        this.titleView.setY(y - this.titleView.getMeasuredHeight());
        this.titleView.getLayoutParams().width = width - gx - padding * 2;
        // No gap is subtracted here, so the title label sits directly above the date label.
        y -= this.titleView.getMeasuredHeight();
        // Measure publisher view
        this.publisherView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        measureChild(this.publisherView, widthMeasureSpec, heightMeasureSpec);
        this.publisherView.setX(gx + padding);
        this.publisherView.setY(y - this.publisherView.getMeasuredHeight());
        this.publisherView.getLayoutParams().width = width - gx - padding * 2;
    }

    /**
     * Queries the in-catalog versions of this issue's title, lists their names in query order and
     * shows them in a dialog; the same results go to the picker listener so a row index maps back
     * to its version. Needs a bound issue.
     */
    public void showVersionPicker() {
        // Load list
        RealmResults versions = KioskCore.getInstance().getRealm()
                .where(KCVersion.class)
                .equalTo("parentTitle.objectId", issue.getParentVersion().getParentTitle().getObjectId())
                .equalTo("inCatalog", true)
                .findAll();
        // Build list
        final ArrayList<String> list = new ArrayList<>();
        for (final KCVersion version : (RealmResults<KCVersion>) versions) {
            list.add(version.getName());
        }
        // Get context
        Context context = AppController.getInstance().getContext();
        // Show dialog
        new AlertDialog.Builder(AppController.getInstance().getActivity())
                .setTitle(context.getString(Strings.ks_kiosk_version_picker_title))
                .setItems(list.toArray(new CharSequence[list.size()]), new VersionPickerListener(this, versions))
                .setNegativeButton(context.getString(Strings.ks_kiosk_version_picker_cancel), null)
                .show()
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(AppController.getSettings().getMutedTextColor());
    }

    @Override
    public void contextDidChangeStatusOfIssue(final KCIssue issue, final KCIssue.Status status) {
        // Both callbacks ignore their arguments and refresh the status button from the currently
        // bound issue.
        Utils.setStatusText(this.issue, statusView);
        Utils.updateVisibility(this.issue, statusView);
    }

    @Override
    public void contextDidChangeStatusOfIssueRelease(final KCIssue issue, final KCIssueRelease release, final KCIssueRelease.Status status) {
        Utils.setStatusText(this.issue, statusView);
        Utils.updateVisibility(this.issue, statusView);
    }

    public KCIssue getIssue() {
        return this.issue;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Narrow below the theme's grid width: with a grid width of 500, a 480-pixel spec is
        // narrow and a 500-pixel one is wide.
        if (MeasureSpec.getSize(widthMeasureSpec) < AppController.getSettings().getCoverGridWidth()) {
            layoutNarrow(widthMeasureSpec, heightMeasureSpec);
        } else {
            layoutWide(widthMeasureSpec, heightMeasureSpec);
        }
        // Positions and layout-param sizes were set above; the base measure then measures the
        // children with those sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Binds an issue; expects a non-null issue with a parent version and title, since both are
     * dereferenced directly.
     */
    public void setIssue(final KCIssue issue) {
        final BaseTheme theme = AppController.getSettings();
        // Set issue
        this.issue = issue;
        // Set issue view
        this.issueCover.setIssue(issue);
        // Set texts
        this.titleView.setText(theme.getIssueDateLabel(issue));
        // publisherView carries the title label and titleView the date label.
        this.publisherView.setText(theme.getTitleLabel(issue.getParentVersion().getParentTitle()));
        this.versionButton.setText(issue.getParentVersion().getName());
        // Show or hide version button
        long versionCount = KioskCore.getInstance().getRealm()
                .where(KCVersion.class)
                .equalTo("parentTitle.objectId", this.issue.getParentVersion().getParentTitle().getObjectId())
                .equalTo("inCatalog", true)
                .count();
        // Counts the in-catalog versions the picker lists; the button appears only when there is more than one.
        this.versionButton.setVisibility(versionCount > 1 ? View.VISIBLE : View.GONE);
            // Blur the image, add overlay and set image
        if (theme.isCoverBlurEnabled()) {
            // The backdrop is loaded only when the theme enables blur, blurred and then tinted
            // with the grid overlay color; offline, Picasso is told not to use the network.
            if (AppController.getInstance().isNetworkConnected()) {
                Picasso.with(getContext())
                        .load(KCIssue.cover(this.issue))
                        .transform(new BlurTransformation(getContext(), 25, 2))
                        .transform(new ColorOverlayTransformation(theme.getGridOverlayColor()))
                        .into(this.coverView);
            } else {
                Picasso.with(getContext())
                        .load(KCIssue.cover(this.issue))
                        .transform(new BlurTransformation(getContext(), 25, 2))
                        .transform(new ColorOverlayTransformation(theme.getGridOverlayColor()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(this.coverView);
            }
        }
        // Tapping the status button asks the core for the issue's content.
        statusView.setOnClickListener(new ContentRequestListener(this));
        Utils.setStatusText(this.issue, statusView);
        // Status text and visibility come from shared helpers, the same ones the status callbacks
        // call.
        Utils.updateVisibility(this.issue, statusView);
            ArrayList<KCConsumable> consumables = ConsumableQueries.listUnexpiredConsumables(issue);
            // Consumable text and click handler are set only when the issue lacks the right and at
            // least one unexpired consumable exists.
            if (consumableView != null && !issue.getHasRight()) {
                if (consumables.size() > 0) {
                    consumableView.setText(Strings.ks_core_consumable_use);
                    consumableView.setOnClickListener(new ConsumableClickListener(this, issue, consumables));
                }
            }
        // Registers this card with the dispatcher for status changes of the default release, so
        // the callbacks above refresh the status button.
        KCIssueListenerDispatcher.getInstance().addReleaseListener(this.issue, KCIssue.getDefaultRelease(this.issue), this);
    }

    /**
     * Receives the version chosen in the picker dialog.
     */
    public void setOnSelectVersionListener(VersionSelectionListener listener) {
        this.versionListener = listener;
    }

}
