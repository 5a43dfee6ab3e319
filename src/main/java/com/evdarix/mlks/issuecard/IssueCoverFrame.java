/*
 * Frame that stacks a bordered cover image and an issue view and keeps both on the same rectangle,
 * sized to the cover's aspect ratio and placed within the frame by a gravity. Each measure pass
 * derives that rectangle from the loaded drawable, or from a fixed ratio before any image arrives,
 * then moves both children onto it. Setting an issue hands it to the issue view and starts loading
 * the cover through Picasso.
 */
package com.evdarix.mlks.issuecard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.kiosk.AppController;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public final class IssueCoverFrame extends FrameLayout {

    private final ImageView cover;
    private final IssueView issueView;
    /**
     * Frame thickness in pixels, read by the bordered image when it draws; zero draws no frame.
     */
    int border = 1;
    private int gravity = Gravity.CENTER;
    private final Rect contentRect = new Rect();
    private final Rect boundsRect = new Rect();

    public IssueCoverFrame(final Context context) {
        super(context);
        // Create cover with border paint
        final Paint paint = new Paint();
        this.cover = new BorderImageView(this, context, paint);
        addView(this.cover);
        // Create issue view
        this.issueView = new IssueView(context);
        addView(this.issueView);
    }

    public ImageView getImageView() {
        return this.cover;
    }

    @Override
    protected void onMeasure(final int spec_width, final int spec_height) {
        final int width = MeasureSpec.getSize(spec_width);
        final int height = MeasureSpec.getSize(spec_height);
        final Drawable drawable = this.cover.getDrawable();
        final int measured_width;
        final int measured_height;
        if (drawable != null) {
            // Scales to fit inside the available box: a 300x600 drawable in a 200x200 box gives
            // min(0.667, 0.333) = 0.333, so 100x200.
            final float scale = Math.min(width * 1.0f / drawable.getIntrinsicWidth(), height * 1.0f / drawable.getIntrinsicHeight());
            measured_width = Math.round(drawable.getIntrinsicWidth() * scale);
            measured_height = Math.round(drawable.getIntrinsicHeight() * scale);
        } else {
            // Without a drawable, the width is 0.7 of the height: a 200-pixel height gives
            // 140x200.
            measured_width = Math.round(height * 0.7f);
            measured_height = height;
        }
        // Apply gravity
        this.boundsRect.set(0, 0, width, height);
        // Gravity.apply positions the measured size inside the full bounds; with CENTER, a 100x200
        // content in 200x200 lands at left 50, top 0.
        Gravity.apply(this.gravity, measured_width, measured_height, this.boundsRect, this.contentRect);
        // Adjust image view
        this.cover.getLayoutParams().width = this.contentRect.width();
        this.cover.getLayoutParams().height = this.contentRect.height();
        this.cover.setX(this.contentRect.left);
        this.cover.setY(this.contentRect.top);
        // Adjust issue view
        this.issueView.getLayoutParams().width = this.contentRect.width();
        this.issueView.getLayoutParams().height = this.contentRect.height();
        this.issueView.setX(this.contentRect.left);
        this.issueView.setY(this.contentRect.top);
        // Child sizes go through their layout params before the base measure, which then measures
        // the children with these values.
        super.onMeasure(spec_width, spec_height);
    }

    public void setBorder(final int border) {
        this.border = border;
        invalidate();
    }

    public void setGravity(final int gravity) {
        this.gravity = gravity;
    }

    public void setIssue(final KCIssue issue) {
        // Set issue
        this.issueView.setIssue(issue);
        // Set cover
        if (AppController.getInstance().isNetworkConnected()) {
            // Both branches load the same cover into the same view; the disconnected branch also
            // passes NetworkPolicy.OFFLINE.
            Picasso.with(getContext())
                    .load(KCIssue.cover(issue))
                    .into(this.cover);
        } else {
            Picasso.with(getContext())
                    .load(KCIssue.cover(issue))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(this.cover);
        }
    }

}
