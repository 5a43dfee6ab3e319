/*
 * Frame holding a single bordered image view that it sizes to the cover's aspect ratio within the
 * space it is given, placed according to a gravity. onMeasure computes the fitted box and
 * positions the child before the frame measures it; setTitle loads the cover into the child with
 * Picasso.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.kiosk.AppController;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public final class CoverView extends FrameLayout {

    private final Rect boundsRect = new Rect();
    int border = 1;
    private final Rect contentRect = new Rect();
    private int gravity = Gravity.CENTER;
    private final ImageView imageView;

    public CoverView(Context context){
        super(context);

        // Make image view
        Paint coverFadePaint = new Paint();
        imageView = new CoverBorderImageView(this, context, coverFadePaint);
        imageView.setBackgroundColor(0x09000000);
        this.addView(imageView);

    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Scales the drawable by the smaller of the two fit ratios, so it fills one side without
     * overflowing the other. Example: host 300x400 and drawable 600x900 give ratios 0.5 and 0.444,
     * so the image becomes 267x400; with CENTER gravity it sits 16 pixels from the left.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Get host bounds
        int hostWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hostHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Get drawable bounds
        Drawable imageDrawable = this.imageView.getDrawable();
        int imageWidth;
        int imageHeight;
        if(imageDrawable != null) {
            float multiple = Math.min(
                hostWidth * 1f / imageDrawable.getIntrinsicWidth(),
                hostHeight * 1f / imageDrawable.getIntrinsicHeight()
            );
            imageWidth = Math.round(imageDrawable.getIntrinsicWidth() * multiple);
            imageHeight = Math.round(imageDrawable.getIntrinsicHeight() * multiple);
        } else {
            // With no drawable yet, a placeholder box 0.7 times the host height wide is reserved,
            // e.g. 140x200 for a host 200 pixels tall.
            imageWidth = Math.round(hostHeight * 0.7f);
            imageHeight = hostHeight;
        }

        // Calculate gravity bounds
        boundsRect.set(0, 0, hostWidth, hostHeight);
        Gravity.apply(this.gravity, imageWidth, imageHeight, boundsRect, contentRect);

        // Layout
        imageView.getLayoutParams().width = contentRect.width();
        imageView.getLayoutParams().height = contentRect.height();
        imageView.setX(contentRect.left);
        imageView.setY(contentRect.top);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBorder(int border) {
        this.border = border;
        invalidate();
    }

    /**
     * Only stored; the new gravity takes effect at the next measure pass.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTitle(KCTitle kcTitle) {

        // Without a network connection, covers are loaded with Picasso's offline network policy, so
        // only cached covers appear.
        if(AppController.getInstance().isNetworkConnected()) {
            Picasso.with(this.getContext())
                    .load(KCTitle.cover(kcTitle))
                    .into(imageView);
        } else {
            Picasso.with(this.getContext())
                    .load(KCTitle.cover(kcTitle))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imageView);
        }

    }

}
