/*
 * Shows one of two images depending on screen orientation, scaled to fill the view's width with a
 * height that keeps the image's aspect ratio. Callers set a URI or a URL string for each
 * orientation, and nothing loads until the view is measured. At that point onMeasure compares the
 * current orientation's address with the one last loaded and, if they differ, hands it to Picasso.
 * Because the measured height comes from the drawable, the view is zero tall until Picasso has set
 * the image.
 */
package com.evdarix.mlks.image;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.evdarix.mlks.kiosk.AppController;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public final class ResponsiveImageView extends ImageView {

    /**
     * For each orientation, a URI set here wins over the URL string below.
     */
    private Uri portraitUri;
    private Uri landscapeUri;
    /**
     * Address last handed to Picasso; it is null until the first measure, so that first measure
     * always triggers a load.
     */
    private Uri currentUri;

    private String portraitUrl;
    private String landscapeUrl;

    public ResponsiveImageView(final Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);
        setScaleType(ScaleType.CENTER_CROP);
    }

    private Boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void loadImage() {
        currentUri = getCurrentImageURI();
        // When offline, remote images are only taken from the cache
        if (currentUri.toString().startsWith("http://") && !AppController.getInstance().isNetworkConnected()) {
            Picasso.with(getContext())
                    .load(currentUri)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(this);
        } else {
            Picasso.with(getContext())
                    .load(currentUri)
                    .into(this);
        }
    }

    private Uri getCurrentImageURI() {
        return isPortrait()
                ? (portraitUri != null ? portraitUri : Uri.parse(portraitUrl))
                : (landscapeUri != null ? landscapeUri : Uri.parse(landscapeUrl));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (!getCurrentImageURI().equals(currentUri)) {
            loadImage();
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            // For example, an 800x600 drawable at width 1080 gives 600*1080/800 = 810.
            setMeasuredDimension(width, Math.round(getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth()));
        } else {
            setMeasuredDimension(width, 0);
        }
    }

    public void setLandscapeImageURI(final Uri landscapeUri) {
        this.landscapeUri = landscapeUri;
    }

    public void setLandscapeImageURL(final String landscapeUrl) {
        this.landscapeUrl = landscapeUrl;
    }

    public void setPortraitImageURI(final Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setPortraitImageURL(final String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
