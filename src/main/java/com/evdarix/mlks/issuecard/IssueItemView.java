/*
 * Grid item showing an issue's cover, a centered label under it and a small circle left of the
 * label that signals the default release's state. Binding an issue loads the cover, sets the
 * label, registers a fresh status listener with the dispatcher and colors the circle; that
 * listener calls refresh, which redraws the label and color from the current issue. The measure
 * pass places the label at the bottom first, then sizes the circle and the cover from its height.
 */
package com.evdarix.mlks.issuecard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.kcissue.KCIssueListenerDispatcher;

public final class IssueItemView extends FrameLayout {

    private static final String TAG = IssueItemView.class.getSimpleName();
    /**
     * Replaced on every bind; the listener compares itself with this field to drop events from a
     * previously bound issue.
     */
    AbstractIssueListener listener;
    private final IssueCoverFrame cover;
    private final TextView titleView;
    private final CircleView statusBar;
    private KCIssue issue;

    public IssueItemView(final Context context) {
        super(context);
        // Create cover view
        this.cover = new IssueCoverFrame(context);
        addView(this.cover);
        // Create title view
        this.titleView = new TextView(context);
        this.titleView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        this.titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        addView(this.titleView);
        // Create status bar
        this.statusBar = new CircleView(context);
        addView(this.statusBar);
    }

    /**
     * Refreshes the title and the status color.
     */
    final void refresh() {
        updateTitle();
        updateStatusColor();
    }

    private void updateTitle() {
        if (this.issue != null)
            this.titleView.setText(AppController.getSettings().getIssueStatusLabel(this.issue));
    }

    private void updateStatusColor() {
        boolean isReleaseAvailable = false;
        // Get current release
        final KCIssueRelease defaultRelease = this.issue != null ? KCIssue.getDefaultRelease(this.issue): null;
        if (defaultRelease != null) {
            // Get release status
            final KCIssueRelease.Status status = KCIssueRelease.getStatus(defaultRelease);
            // Update UI
            if (status == KCIssueRelease.Status.AVAILABLE)
                isReleaseAvailable = true;
        }
        // No right and no available release leave the circle transparent; otherwise it takes the
        // available color when the default release is available and gray when not, which also
        // covers a null issue.
        if (this.issue != null && !this.issue.getHasRight() && !isReleaseAvailable) {
            this.statusBar.setColor(Color.TRANSPARENT);
        } else {
            this.statusBar.setColor(isReleaseAvailable ? 0xff00bb00 : Color.GRAY);
        }
    }

    public KCIssue getIssue() {
        return this.issue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get global parameters
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int padding = AppController.getSettings().getItemPadding();
        // Circle diameter of 10 density-independent units in pixels; a density of 2 gives 20.
        final int statusbarWidth = Math.round(AppController.getInstance().getDensity() * 10);
        this.statusBar.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        this.statusBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // Measure title view
        measureChild(this.titleView, widthMeasureSpec, heightMeasureSpec);
        final int hw = this.titleView.getMeasuredWidth();
        final int hh = this.titleView.getMeasuredHeight();
        this.statusBar.getLayoutParams().width = hw;
        this.statusBar.getLayoutParams().height = hh;
        // The label is centered horizontally and sits half a padding above the bottom edge.
        this.titleView.setX((width - hw) / 2);
        this.titleView.setY(height - hh - padding / 2);
        // Measure status bar
        this.statusBar.getLayoutParams().width = statusbarWidth;
        this.statusBar.getLayoutParams().height = statusbarWidth;
        // The circle sits left of the label with a half-padding gap: width 200, a label 100 wide,
        // diameter 20 and padding 8 give x = 50 - 20 - 4 = 26.
        this.statusBar.setX((width - hw) / 2 - statusbarWidth - padding / 2);
        // Vertically centers the circle on the label: height 300, a label 30 high, padding 8 and
        // diameter 20 give y 271, with both centers at 281.
        this.statusBar.setY(height - (statusbarWidth + (hh + padding)) / 2);
        measureChild(this.statusBar, widthMeasureSpec, heightMeasureSpec);
        // Cover layout
        this.cover.setGravity(Gravity.CENTER);
        this.cover.setY(padding);
        this.cover.getLayoutParams().width = width;
        // The cover fills the width and the height left after the label and two paddings, 300 - 30
        // - 16 = 254, and is then measured with that exact height so the frame fits its image into
        // it.
        this.cover.getLayoutParams().height = height - hh - padding * 2;
        // Measure cover image
        measureChild(this.cover, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - hh - padding * 2, MeasureSpec.EXACTLY));
        // Call base method
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIssue(final KCIssue issue) {
        this.issue = issue;
        // Set thumbnail
        this.cover.setIssue(issue);
        // Set title view
        this.titleView.setText(AppController.getSettings().getIssueStatusLabel(issue));
        // Add listeners for state change
        if (this.issue == null) {
            this.listener = null;
        } else {
            this.listener = new IssueItemListener(this);
            KCIssueListenerDispatcher.getInstance()
                    .addReleaseListener(issue, KCIssue.getDefaultRelease(issue), this.listener);
        }
        // Update state
        updateTitle();
        updateStatusColor();
    }

}
