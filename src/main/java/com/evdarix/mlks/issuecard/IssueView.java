/*
 * Draws an issue card's status overlay. Downloadable or free issues get a colored corner triangle
 * with an icon. Owned issues get a dark disc with a pie-shaped progress sweep and a centered pause
 * or download icon. setIssue stores the issue and registers an IssueViewListener whose callbacks
 * call refresh. refresh turns the issue's and its default release's statuses into the boolean
 * fields and progress, adds or removes a spinner child and invalidates; onDraw reads only those
 * fields. onMeasure builds the corner path and icon bounds that onDraw reuses, so the corner
 * appears only after a measure pass.
 */
package com.evdarix.mlks.issuecard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.kcissue.KCIssueListenerDispatcher;

public final class IssueView extends FrameLayout {

    //
    // Constants
    //

    private static final String TAG = IssueView.class.getSimpleName();

    //
    // Variables
    //

    private boolean downloadable = false;
    /**
     * Set from the issue's free flag; when it is true, refresh forces downloadable to false, so
     * the free corner replaces the download corner.
     */
    private boolean free = false;

    /**
     * downloading and paused are set only together with owned, and never both at once; they choose
     * the icon drawn over the progress disc.
     */
    private boolean downloading = false;
    private boolean paused = false;
    private boolean owned = false;

    /**
     * Fraction of the default release downloaded, position over total: 30 of 120 gives 0.25. It
     * stays 0.0 unless the issue is owned.
     */
    private double progress = 0.0;
    private KCIssue issue;

    /**
     * fillPaint is shared by every filled shape in onDraw, so each branch resets color and style
     * before drawing; strokePaint draws only the progress arc.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * arcBounds is reset in place on each draw. radius is the disc radius in pixels, 30 dp scaled
     * by density. cornerPath is rebuilt in onMeasure.
     */
    private final RectF arcBounds;
    private final float radius;
    private final Path cornerPath;

    private final Drawable cornerDownloadIcon;
    private final Drawable pauseIcon;
    private final Drawable downloadIcon;
    private final Drawable installIcon;
    private final Drawable cornerFreeIcon;

    /**
     * IssueViewListener refreshes only while it is the exact object stored here, so replacing or
     * clearing this field silences earlier listeners.
     */
    IssueViewListener listener; // package visibility to be accessible in IssueViewListener
    private ProgressBar progressBar;

    //
    // Construction
    //

    public IssueView(Context context) {
        super(context);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        strokePaint.setColor(AppController.getSettings().getDefaultColor());
        strokePaint.setAntiAlias(true);

        arcBounds = new RectF();
        // At density 2.0 the disc radius is 60 px.
        radius = 30f * AppController.getInstance().getDensity();

        cornerPath = new Path();

        cornerDownloadIcon = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_issue_corner_download, null);
        if (cornerDownloadIcon != null) {
            cornerDownloadIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        pauseIcon = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_issue_pause, null);
        if (pauseIcon != null) {
            pauseIcon.setColorFilter(AppController.getSettings().getLightTextColor(), PorterDuff.Mode.SRC_IN);
        }

        downloadIcon = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_issue_download, null);
        if (downloadIcon != null) {
            downloadIcon.setColorFilter(AppController.getSettings().getLightTextColor(), PorterDuff.Mode.SRC_IN);
        }

        installIcon = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_issue_install, null);
        if (installIcon != null) {
            installIcon.setColorFilter(AppController.getSettings().getLightTextColor(), PorterDuff.Mode.SRC_IN);
        }

        cornerFreeIcon = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_issue_corner_free_text, null);
        if (cornerFreeIcon != null) {
            cornerFreeIcon.setColorFilter(AppController.getSettings().getLightTextColor(), PorterDuff.Mode.SRC_IN);
        }

        // ViewGroups skip onDraw by default; without this call the corner, disc and icons would
        // never be drawn.
        setWillNotDraw(false);
    }

    /**
     * Works on local copies and assigns every field together at the end, so any flag a case leaves
     * unset goes back to false and progress to 0.0.
     */
    final void refresh() {

        // Resolve state

        boolean owned = false;
        boolean downloading = false;
        boolean paused = false;
        boolean downloadable = false;
        boolean free = false;

        double progress = 0.0;

        boolean showProgressBar = false;

        if (issue != null) {
            final KCIssue issueRef = issue;

            final KCIssueRelease releaseRef = KCIssue.getDefaultRelease(issueRef);
            final KCIssue.Status issueStatus = KCIssue.getStatus(issueRef);
            final KCIssueRelease.Status releaseStatus = releaseRef != null ? KCIssueRelease.getStatus(releaseRef) : null;

            // Only OWNED is handled; for any other issue status every flag except free stays
            // false, and any spinner is removed.
            switch (issueStatus) {
                case OWNED:
                    // An issue without a release in a known format has nothing to draw.
                    if (releaseStatus != null) switch (releaseStatus) {
                        // INSTALLING marks the issue owned so the disc and arc draw, and asks for
                        // the spinner. DOWNLOADABLE alone draws the gray corner with no disc.
                        case INSTALLING:
                            owned = true;
                            showProgressBar = true;
                            break;
                        case DOWNLOADABLE:
                            downloadable = true;
                            break;
                        case DOWNLOADING:
                        case QUEUED:
                            owned = true;
                            downloading = true;
                            break;
                        case PAUSED:
                            owned = true;
                            paused = true;
                            break;
                        case DOWNLOADED:
                            owned = true;
                            break;
                    }
                    break;
            }

            // owned is set only when releaseStatus is non-null, which requires releaseRef to be
            // non-null, so the progress lookup always has a release. The division is done in
            // double, so a total of 0 gives NaN or infinity rather than an exception.
            if (owned) {
                final KCIssueRelease.DownloadProgress progressRef = KCIssueRelease.getDownloadProgress(releaseRef);
                progress = progressRef.position * 1.0 / progressRef.total;
            }

            free = issueRef.getIsFree();
            if (free) downloadable = false; // If issue is free no update (downloadable = false)
        }

        this.downloadable = downloadable;
        this.free = free;
        this.downloading = downloading;
        this.paused = paused;
        this.owned = owned;
        this.progress = progress;

        // The spinner is created on the first refresh that needs it and removed once it is no
        // longer needed, so repeated refreshes while installing keep a single child.
        if (showProgressBar && progressBar == null) {

            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
            // The indeterminate drawable comes from shared constant state; newDrawable().mutate()
            // gives this bar its own copy, so the color filter does not tint other progress bars.
            final Drawable wrapDrawable = progressBar.getIndeterminateDrawable().getConstantState().newDrawable().mutate();
            wrapDrawable.setColorFilter(AppController.getSettings().getLightTextColor(), PorterDuff.Mode.SRC_IN);
            progressBar.setIndeterminateDrawable(wrapDrawable);

            progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(progressBar);

        } else if (!showProgressBar && progressBar != null) {

            removeView(progressBar);
            progressBar = null;
        }

        // Schedules onDraw so the new flags show; refresh itself draws nothing.
        invalidate();
    }

    //
    // FrameLayout overrides
    //

    @Override
    protected void onDraw(Canvas canvas) {
        final Paint fillPaint = this.fillPaint;

        // The corner is drawn before the disc and the icons, so they paint over it where they
        // overlap.
        if (downloadable) {

            fillPaint.setColor(Color.GRAY);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            canvas.drawPath(cornerPath, fillPaint);

            cornerDownloadIcon.draw(canvas);

        } else if (free) {
            fillPaint.setColor(AppController.getSettings().getDefaultColor());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            canvas.drawPath(cornerPath, fillPaint);

            cornerFreeIcon.draw(canvas);
        }

        if (owned) {

            final Paint strokePaint = this.strokePaint;

            final float radius = this.radius;
            // The sweep reaches internalRadius and leaves a 5 dp rim of the dark disc: at density
            // 2.0, a radius of 60 and an internalRadius of 50 leave a 10 px rim.
            final float internalRadius = radius - (5f * AppController.getInstance().getDensity());

            fillPaint.setColor(0x99000000);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            canvas.drawCircle(Math.round(canvas.getWidth() / 2), Math.round(canvas.getHeight() / 2.0f), Math.round(radius), fillPaint);

            // The arc's oval is a square of side internalRadius centered on the canvas, so its
            // circle has a radius of internalRadius / 2. A stroke as wide as internalRadius then
            // covers from the center out to internalRadius, and the arc paints a solid wedge: at
            // 50, the side is 50, the circle radius 25 and the stroke spans radii 0 to 50.
            final int internalWidth = Math.round(internalRadius * 2.0f * 0.5f);
            final int internalHeight = Math.round(internalRadius * 2.0f * 0.5f);
            final int arcLeft = Math.round((canvas.getWidth() / 2.0f) - internalRadius * 0.5f);
            final int arcTop = Math.round((canvas.getHeight() / 2.0f) - internalRadius * 0.5f);
            arcBounds.set(arcLeft, arcTop, arcLeft + internalWidth, arcTop + internalHeight);

            strokePaint.setStrokeWidth(Math.round(internalRadius));
            // Starts at 269 degrees, one degree before the top, and sweeps clockwise by progress
            // times 360; a progress of 0.25 sweeps 90 degrees, to about three o'clock.
            canvas.drawArc(arcBounds, 269f, (float) (360.0 * progress), false, strokePaint);
        }

        // A running or queued download shows the pause icon and a paused one shows the download
        // icon. Each icon is a 30 dp square centered on the canvas: at density 2.0 on a 200 px
        // wide canvas it spans x 70 to 130.
        if (downloading) {
            final int iconLength = Math.round(30.0f * AppController.getInstance().getDensity());
            final int iconLeft = Math.round((canvas.getWidth() / 2.0f) - (iconLength * 0.5f));
            final int iconTop = Math.round((canvas.getHeight() / 2.0f) - (iconLength * 0.5f));
            pauseIcon.setBounds(iconLeft, iconTop, iconLeft + iconLength, iconTop + iconLength);
            pauseIcon.draw(canvas);

        } else if (paused) {
            final int iconLength = Math.round(30.0f * AppController.getInstance().getDensity());
            final int iconLeft = Math.round((canvas.getWidth() / 2.0f) - (iconLength * 0.5f));
            final int iconTop = Math.round((canvas.getHeight() / 2.0f) - (iconLength * 0.5f));
            downloadIcon.setBounds(iconLeft, iconTop, iconLeft + iconLength, iconTop + iconLength);
            downloadIcon.draw(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The corner geometry uses the spec's size, not the measured width.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int cornerSize = Math.round(60.0f * AppController.getInstance().getDensity());

        // cornerPath
        cornerPath.reset();
        // A right triangle in the top-right corner with legs of cornerSize: at density 2.0 and
        // width 300 its points are (300,0), (300,120) and (180,0).
        cornerPath.setFillType(Path.FillType.EVEN_ODD);
        cornerPath.moveTo(width, 0.0f);
        cornerPath.lineTo(width, cornerSize);
        cornerPath.lineTo(width - cornerSize, 0.0f);
        cornerPath.close();

        //
        // Corner icon
        //

        final int iconLength = Math.round((cornerSize / 2) - cornerSize * 0.1f);
        // With a cornerSize of 120, the download icon is a 48 px square (60 minus 12) at left 240
        // and top 12, which lies inside the triangle where it is widest. cornerSize / 2 is integer
        // division, so an odd size rounds down.
        final int iconLeft = Math.round((width - cornerSize) + (cornerSize * 0.5f));
        final int iconTop = Math.round(cornerSize * 0.1f);

        cornerDownloadIcon.setBounds(iconLeft, iconTop, iconLeft + iconLength, iconTop + iconLength);
        // The free icon covers the whole corner square: 180 to 300 by 0 to 120 in the same
        // example.
        this.cornerFreeIcon.setBounds(width - cornerSize, 0, (width - cornerSize) + cornerSize, cornerSize);
    }

    public void setIssue(KCIssue issue) {
        // Clearing drops the issue and the listener, which stops the old listener's refreshes.
        // refresh is not called, so the drawn flags and any spinner stay as they were until the
        // next non-null setIssue.
        if (issue == null) {
            this.issue = null;
            listener = null;
        } else {
            // Each call registers a new listener for the issue's default release, and refresh runs
            // at once so the current state shows without waiting for an event.
            this.issue = issue;

            // create listener
            listener = new IssueViewListener(this);

            // register listener
            KCIssueListenerDispatcher.getInstance().addReleaseListener(issue, KCIssue.getDefaultRelease(issue), listener);

            // refresh states
            refresh();
        }
    }
}
