/*
 * Shows one page, or two pages side by side, as a zoomable image and maps touches back to page
 * coordinates. On the first measure pass while its reader is active, it sets the zoom limits and
 * shows a white placeholder sized to the page or page pair. It then starts Picasso loads of the
 * page files into FirstPageTarget and, for two pages, SecondPageTarget. Those targets and the
 * retry runnables they post share this view's package fields: the bitmaps, the pending targets,
 * the retry count and the destroyed flag. cancel sets that flag, so later callbacks do nothing,
 * and it cancels and removes every renderer.
 */
package com.evdarix.lib.pdfreader.ui.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.drawable.DoublePageDrawable;
import com.evdarix.lib.pdfreader.internal.drawable.SizedColorDrawable;
import com.evdarix.lib.pdfreader.internal.util.Cancelable;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.ui.background.PageBackgroundRenderer;
import com.evdarix.lib.pdfreader.ui.background.tiled.PdfTiledZoomRenderer;
import com.evdarix.lib.pdfreader.ui.background.tiled.TiledRenderer;
import com.evdarix.lib.pdfreader.ui.zoom.view.PageOverlay;
import com.evdarix.lib.pdfreader.ui.zoom.view.ZoomImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

public class PageView extends ZoomImageView implements Cancelable {
    static final String TAG = PageView.class.getSimpleName();
    /**
     * Both stay -1 until the first measure pass while the reader is active. hitTest uses these
     * stored sizes, not the current view size.
     */
    private int viewWidth = -1, viewHeight = -1;

    /**
     * Pending targets are held in fields because Picasso keeps only a weak reference to a target;
     * each target clears its field when it is done.
     */
    Target firstPageTarget;
    Target secondPageTarget;
    boolean destroyed = false;
    /**
     * One budget shared by both page loads; each failed load of either page uses one retry.
     */
    int retriesLeft = 3;
    PdfReader reader;
    Page firstPage;
    Page secondPage;
    /**
     * Filled in by the targets; the pair is shown only when both are non-null.
     */
    Bitmap firstBitmap, secondBitmap;

    /**
     * Constructor for displaying a single page
     */
    public PageView(Context context, PdfReader reader, Page firstPage) {
        super(context);
        this.reader = reader;
        this.firstPage = firstPage;
    }

    /**
     * Constructor for displaying two pages
     */
    public PageView(Context context, PdfReader reader, Page firstPage, Page secondPage) {
        super(context);
        this.reader = reader;
        this.firstPage = firstPage;
        this.secondPage = secondPage;
    }

    /**
     * Init PageView
     */
    private void setupImages() {
        // Zoom never goes below the fitted size.
        this.setMinimumScale(1f);
        this.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.setBackgroundColor(Color.BLACK);

        // Small screens take the zoom limit from tile level 5, others from level 4. The medium
        // scale is half of the maximum minus one, so a maximum of 16 gives 7.5.
        if (DisplayUtils.isSmallScreen()) {
            setMaximumScale(TiledRenderer.sizeOfLevel(5));
            setMediumScale(0.5f * (TiledRenderer.sizeOfLevel(5) - 1.0f));
        } else {
            setMaximumScale(TiledRenderer.sizeOfLevel(4));
            setMediumScale(0.5f * (TiledRenderer.sizeOfLevel(4) - 1.0f));
        }

        if (secondPage == null) {
            // Display a color placeholder
            this.setImageDrawable(new SizedColorDrawable(Color.WHITE, Math.round(firstPage.getWidth()), Math.round(firstPage.getHeight())));
        } else {
            float firstPageWidth = firstPage.getWidth();
            float firstPageHeight = firstPage.getHeight();
            float secondPageWidth = secondPage.getWidth();
            float secondPageHeight = secondPage.getHeight();

            // The shorter page is scaled up so both pages share one height. A 600x800 first page
            // and a 500x1000 second page give ratio 1.25, so the first becomes 750x1000 and the
            // placeholder 1250x1000.
            if (firstPageHeight < secondPageHeight) {
                // Adjust first page size for height centering
                float ratio = secondPageHeight / firstPageHeight;
                firstPageHeight *= ratio;
                firstPageWidth *= ratio;
            } else if (firstPageHeight > secondPageHeight) {
                // Adjust second page size for height centering
                float ratio = firstPageHeight / secondPageHeight;
                secondPageHeight *= ratio;
                secondPageWidth *= ratio;
            }

            // Display a color placeholder
            this.setImageDrawable(new SizedColorDrawable(Color.WHITE, Math.round(firstPageWidth + secondPageWidth), Math.round(firstPageHeight)));
        }

        // Both loads run at once; whichever finishes second calls showBitmaps.
        firstPageTarget = new FirstPageTarget(this);
        Picasso.with(getContext()).load(new File(firstPage.getLdUri().getPath())).into(firstPageTarget);

        if (secondPage != null) {
            this.secondPageTarget = new SecondPageTarget(this);
            Picasso.with(getContext()).load(new File(secondPage.getLdUri().getPath())).into(secondPageTarget);
        }
    }

    /**
     * Shows both pages once their bitmaps are loaded
     */
    final void showBitmaps() {
        // Called by whichever target finishes last, so both bitmaps are set. The renderer levels
        // match the zoom limits chosen in setupImages.
        this.setImageDrawable(new DoublePageDrawable(firstBitmap, secondBitmap));
        addRenderer(new PdfTiledZoomRenderer(1, DisplayUtils.isSmallScreen() ? 5 : 4, isCurrentPageShown()));
        addRenderer(new PageBackgroundRenderer(Color.BLACK));
        invalidate();
    }

    /**
     * Returns a PageHit at this position, or null if there is none
     */
    public PageHit hitTest(float x, float y) {
        // Undoes zoom and pan using only the X scale and the translation, so the matrix is taken
        // to scale evenly without rotation.
        Matrix matrix = this.getAttacher().getDrawMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        float zoom = values[Matrix.MSCALE_X];
        float dx = values[Matrix.MTRANS_X];
        float dy = values[Matrix.MTRANS_Y];
        x = (x - dx) / zoom;
        y = (y - dy) / zoom;
        PageHit hit = new PageHit();

        if (hasSecondPage()) {
            // Get the displayed page sizes
            float firstPageWidth = firstPage.getWidth();
            float firstPageHeight = firstPage.getHeight();
            float secondPageWidth = secondPage.getWidth();
            float secondPageHeight = secondPage.getHeight();

            // Scale the shorter page to the height of the taller one
            if (firstPageHeight < secondPageHeight) {
                float ratio = secondPageHeight / firstPageHeight;
                firstPageHeight *= ratio;
                firstPageWidth *= ratio;
            } else if (firstPageHeight > secondPageHeight) {
                float ratio = firstPageHeight / secondPageHeight;
                secondPageHeight *= ratio;
                secondPageWidth *= ratio;
            }

            // Fits the page pair into the stored view size the way FIT_CENTER does. A 1250x1000
            // pair in a 1000x1000 view gives ratio 0.8, so the pair becomes 1000x800 with left 0
            // and top 100.
            float ratio = Math.min(viewWidth / (firstPageWidth + secondPageWidth), viewHeight / firstPageHeight);
            firstPageWidth *= ratio;
            firstPageHeight *= ratio;
            secondPageWidth *= ratio;
            secondPageHeight *= ratio;
            // Centring offsets of the fitted pages inside the view, in unzoomed view pixels.
            float left = (viewWidth - (firstPageWidth + secondPageWidth)) / 2.0f;
            float top = (viewHeight - firstPageHeight) / 2.0f;

            // Bounds test
            if (x < left || x > (firstPageWidth + secondPageWidth + left)) {
                hit = null;
            } else if (y < top || y > (top + firstPageHeight)) {
                hit = null;
            } else if (x >= left + firstPageWidth) {
                hit.page = secondPage;
                // In the pair above, the first page is 600 wide and the second 400 wide. A touch
                // at x 750 gives (750 - 0 - 600) / 400 = 0.375 on the second page.
                hit.point.x = (x - left - firstPageWidth) / secondPageWidth;
                hit.point.y = (y - top) / secondPageHeight;
            } else {
                hit.page = firstPage;
                hit.point.x = (x - left) / firstPageWidth;
                hit.point.y = (y - top) / firstPageHeight;
            }
        } else {
            float firstPageWidth = firstPage.getWidth();
            float firstPageHeight = firstPage.getHeight();
            // A 600x800 page in a 1000x800 view gives ratio 1, left 200 and top 0, so a touch at x
            // 500 gives point.x 0.5.
            float ratio = Math.min(viewWidth / firstPageWidth, viewHeight / firstPageHeight);
            firstPageWidth *= ratio;
            firstPageHeight *= ratio;
            float left = (viewWidth - firstPageWidth) / 2.0f;
            float top = (viewHeight - firstPageHeight) / 2.0f;

            // Bounds test
            if (x < left || x > (left + firstPageWidth)) {
                hit = null;
            } else if (y < top || y > (top + firstPageHeight)) {
                hit = null;
            } else {
                hit.page = firstPage;
                hit.point.x = (x - left) / firstPageWidth;
                hit.point.y = (y - top) / firstPageHeight;
            }
        }

        // Returns null when the point falls outside every page.
        return hit;
    }

    /**
     * Update renderers and message them depending on whether page is being
     * shown or not.
     */
    public void updateRenderers(int pageVisibility) {
        // Only tile renderers change: they run while one of the shown pages is the current page
        // and stop otherwise.
        boolean shown = isCurrentPageShown();
        // Iterates over a copy of the renderer list.
        ArrayList<PageOverlay> renderers = new ArrayList<>(getRenderers());

        for (PageOverlay renderer : renderers) {
            if (renderer instanceof PdfTiledZoomRenderer) {
                PdfTiledZoomRenderer tiler = (PdfTiledZoomRenderer) renderer;
                tiler.setEnabled(shown);
            }
        }
    }

    /**
     * @return true if two pages are shown
     */
    public boolean hasSecondPage() {
        return secondPage != null;
    }

    /**
     * @return true if one of the pages is the current page
     */
    public boolean isCurrentPageShown() {
        // Any Throwable raised while reading the current index is printed, and the page is treated
        // as not shown.
        try {
            int currentPageIndex = reader.getViewContainer().getCurrentPageIndex();
            return (firstPage.getIndex() == currentPageIndex || (secondPage != null && secondPage.getIndex() == currentPageIndex));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Destroy PageView
     */
    @Override
    public void cancel() {
        if (!destroyed) {
            // The flag is set first, so load callbacks that arrive later are ignored; a second
            // call does nothing.
            destroyed = true;
            // Copied because renderers are removed inside the loop.
            ArrayList<PageOverlay> renderers = new ArrayList<>(getRenderers());

            for (PageOverlay renderer : renderers) {
                if (renderer instanceof Cancelable) {
                    ((Cancelable) renderer).cancel();
                }

                // Remove renderer overlays
                removeRenderer(renderer);
            }
        }
    }

    public Page getFirstPage() {
        return firstPage;
    }

    public Page getSecondPage() {
        return secondPage;
    }

    /**
     * Draws the image view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shared overlay is drawn only by the active reader's view that shows the current
        // page, so other page views skip it.
        if (PdfReader.getActive() == reader && isCurrentPageShown()) {
            reader.getViewContainer().drawOverlay(canvas);
        }
    }

    /**
     * Updates the image layout
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Page views of an inactive reader measure normally and start no loads.
        if (PdfReader.getActive() != reader) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Both sizes are -1 only before the first active pass, and they are set together. So
            // setup runs exactly once, on that pass, even if it reports a zero size.
            if (this.viewWidth == -1
                    || (this.viewHeight == -1 && viewWidth > 0 && viewHeight > 0)) {
                this.viewWidth = viewWidth;
                this.viewHeight = viewHeight;
                setupImages();
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
