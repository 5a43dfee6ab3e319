/*
 * Builds and runs the reader's screen: a spinner until the PdfReader is ready, then a page pager
 * in a container that can be dragged down to reveal a navigation panel with a fading shade, and an
 * optional article browser sliding in from the sides. onMeasure drives setup: the first size runs
 * initReaderViews and every size change rebuilds the pager through resetPager, deferred through
 * ViewInitTask when the reader is not ready. Panel and article transitions run on ValueAnimators
 * held in pagerAnimator and articleAnimator, which the helper listeners read and release. The page
 * index is saved in SharedPreferences per document path.
 */
package com.evdarix.lib.pdfreader.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evdarix.foundation.Md5Hash;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.internal.util.Logger;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.summary.Article;
import com.evdarix.lib.pdfreader.ui.articles.ArticlesViewPager;
import com.evdarix.lib.pdfreader.ui.articles.PageListView;
import com.evdarix.lib.pdfreader.ui.articles.ToolbarView;
import com.evdarix.lib.pdfreader.ui.articles.ripple.CircleRipple;
import com.evdarix.lib.pdfreader.ui.arrow.ExpandArrowView;
import com.evdarix.lib.pdfreader.ui.navigation.ArticleTitleBar;
import com.evdarix.lib.pdfreader.ui.navigation.NavigationPanel;
import com.evdarix.lib.pdfreader.ui.pages.PageViewPager;
import com.evdarix.lib.pdfreader.ui.pageview.PageView;

public class PdfReaderView extends FrameLayout {
    static final String TAG = PdfReaderView.class.getSimpleName();

    // maximum offset of the pager when the navigation panel is open
    int pagerMaxHeight = Math.round((DisplayUtils.isLargeScreen() ? 300 : 220) * DisplayUtils.getDisplayMetrics().density);

    // width of the article list (in article mode)
    private final int articleMaxHeight = Math.round(DisplayUtils.isLargeScreen() ? 210 * DisplayUtils.getDisplayMetrics().density : -1);

    // height of the article toolbar, in px
    public final int headerHeight = Math.round(54 * DisplayUtils.getDisplayMetrics().density);

    // page indicator inset, in px
    private final int bottomMargin = Math.round(20 * DisplayUtils.getDisplayMetrics().density);

    // the core reader instance
    PdfReader reader;

    // shown while the document loads
    private ProgressBar loadingBar;

    // view size
    int viewWidth = -1, viewHeight = -1;

    /**
     * Set through setTouchEnabledOnPager; false from the start of a panel animation in showOverlay
     * or hideOverlay, and HideOverlayListener sets it back to true when a collapse ends.
     */
    boolean pagerTouchEnabled = true;
    /**
     * When false, dispatchTouchEvent skips the gesture detector entirely; toggleArticleMode turns
     * it off.
     */
    boolean pdfBrowsingEnabled = true;

    // page view
    PageViewPager pageView;
    /**
     * The three article views are created in initReaderViews only when hasArticles() holds, so
     * they stay null otherwise.
     */
    PageListView articleTextView;
    NavigationPanel pageOverlay;
    View overlayShade;
    SafeFrameLayout pageContainer;
    GatedFrameLayout pagerContainer;
    private ExpandArrowView pageIndicator;
    /**
     * Zero-based; restored from preferences in initReaderViews and saved by setCurrentPageIndex,
     * while listeners receive it one-based.
     */
    private int currentPageIndex = 0;
    private ViewPager.OnPageChangeListener scrollListener;

    // gesture detection
    private GestureDetectorCompat gestureDetector;
    /**
     * Pager Y snapshotted at the start of a relative drag; later non-relative drag steps offset
     * from it.
     */
    private float dragStartY;
    int scrollState = 0;
    /**
     * pendingShow is set when a drag arrives during a panel animation; on touch up or cancel a
     * pending hide settles the drag, then both flags are cleared.
     */
    boolean pendingShow = false, pendingHide = false;
    boolean touchIntercepted = false;

    /**
     * The running panel animator; HideOverlayListener compares against it so it only releases the
     * animator that is still current.
     */
    ValueAnimator pagerAnimator = null;
    /**
     * Float.MAX_VALUE means no drag bound is set; resetPager and HideOverlayListener restore it.
     */
    float dragMinY = Float.MAX_VALUE;
    float dragMaxY = Float.MAX_VALUE;
    Runnable overlayRunnable;

    // article animation
    ValueAnimator articleAnimator = null;
    /**
     * articleMode tells whether the article browser is shown; articleFullWidth is the last
     * requested width and survives exitArticleMode.
     */
    private boolean articleMode = false;
    boolean articleFullWidth = false;
    ToolbarView articleGrid;
    ArticlesViewPager articlesPager;

    // circle ripple
    CircleRipple zoomGestureHandler = null;

    /**
     * Initializes the reader view UI.
     *
     * @param context The activity context that hosts the reader view.
     */
    public PdfReaderView(Context context) {
        super(context);
        // Only the loading spinner is added here; the reader views wait until the view is measured
        // and the reader is ready.
        setupView();
    }

    /**
     * Computes the top/bottom margin added around a page when stored in an equal-sized box.
     * Corresponds to the offset from the top of the pager to the top of the page.
     */
    private int computePageMargin(int pageIndex) {
        // padding - compute page position and delta within the viewport
        Page page = reader.getDocument().getPage(pageIndex);
        // Fit scale: the smaller of the width and height ratios, so the whole page fits the
        // viewport.
        final float pagePosition =  Math.min(
                (1f * viewWidth) / page.getWidth(),
                (1f * viewHeight) / page.getHeight()
        );
        final float pageHeight = pagePosition * page.getHeight();
        // Half the leftover height; e.g. view 1000x1600 and page 500x600 give scale min(2, 2.67) =
        // 2, page height 1200 and margin 200.
        final float delta = (viewHeight - pageHeight) * 0.5f;
        return (int)Math.ceil(delta);
    }

    /**
     * Opens or closes the navigation panel depending on the direction of a fling.
     */
    void settlePager(float velocityY) {
        if (velocityY > 0) {
            showOverlay(true);
        } else {
            hideOverlay(true);
        }
    }

    // moves the pager down by a drag, revealing the navigation panel above it
    final void dragPager(boolean isRelativeDrag, float originY, float deltaY) {
        // A relative drag snapshots the current pager Y; a non-relative call reuses the earlier
        // snapshot, so it depends on a preceding relative call.
        if (isRelativeDrag) {

            // During a panel animation the drag is deferred: only pendingShow is recorded and
            // nothing moves.
            if (isPagerAnimating()) {
                pendingShow = true;
                pendingHide = false;
                return;
            }

            dragStartY = pagerContainer.getY();
        }

        int pageMargin = getTopMargin();
        // Clamped to 0..pagerMaxHeight - pageMargin; e.g. max 440, margin 200, start 0 and a 300
        // px drag give Y 240.
        float newPagerY = Math.min(pagerMaxHeight - pageMargin, Math.max(0, dragStartY + deltaY - originY));
        pagerContainer.setY(newPagerY);

        if (newPagerY > 0) {

            pageOverlay.setVisibility(VISIBLE);

            // The panel covers the page margin plus the drag, capped at pagerMaxHeight; the same
            // example gives min(440, 500) = 440.
            pageOverlay.getLayoutParams().height = Math.round(Math.max(0, Math.min(
                    pagerMaxHeight,
                    pageMargin + Math.max(0, dragStartY + deltaY - originY)
            )));

            pageOverlay.requestLayout();

            overlayShade.setVisibility(VISIBLE);
            overlayShade.getLayoutParams().height = pageOverlay.getLayoutParams().height;

            // Share of the open range covered, 0 at the margin and 1 fully open, so the shade
            // fades from opaque to clear; height 440 with margin 200 gives 240/240 = 1 and alpha
            // 0.
            final float overlayRatio = (pageOverlay.getLayoutParams().height - pageMargin) * 1f
                    / (pagerMaxHeight - pageMargin)
            ;

            overlayShade.setAlpha(1f - Math.max(0, Math.min(1, overlayRatio)));
            overlayShade.requestLayout();

        } else {

            // Back at the top the panel and shade are hidden but kept at the margin height.
            pageOverlay.setVisibility(INVISIBLE);
            pageOverlay.getLayoutParams().height = pageMargin;

            overlayShade.setVisibility(INVISIBLE);
            overlayShade.getLayoutParams().height = pageMargin;
        }

        // The arrow expands past half the open range, the same threshold settleDrag uses.
        if (newPagerY >= (float)(pagerMaxHeight - pageMargin) / 2) {
            pageIndicator.expand();
        } else {
            pageIndicator.collapse();
        }
    }

    private void setupView() {
        setBackgroundColor(Color.BLACK);
        // The active reader may be null or closed at this point, so the checks below guard the
        // extra header height.
        reader = PdfReader.getActive();

        if (reader != null && !reader.isClosed() && reader.getOptions().isHeaderEnabled()
                && reader.getDocumentModel() != null
                && reader.getDocumentModel().getArticles().length > 0) {
            // Adds room for the article title bar inside the navigation panel.
            pagerMaxHeight += ArticleTitleBar.computeItemHeight();
        }
        loadingBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);

        FrameLayout.LayoutParams loaderLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loaderLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        loadingBar.setLayoutParams(loaderLayout);

        this.addView(loadingBar);
    }

    private int getTopMargin() {
        return computePageMargin(getCurrentPageIndex());
    }

    final void initReaderViews() {

        // Runs once, on the first measure, from onMeasure or ViewInitTask; with a closed or
        // missing reader the spinner stays.
        if (reader != null && !reader.isClosed()) {
            // remove loading backdrop
            removeView(loadingBar);
            loadingBar = null;
            // Restored before the pager is built and before the listener call below, so both use
            // the saved page.
            restoreCurrentPage();

            setBackgroundColor(Color.BLACK);

            overlayRunnable = new InvalidateRunnable(this);
            zoomGestureHandler = new CircleRipple();

            // layout containers
            pageContainer = new SafeFrameLayout(this, getContext());
            pageContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(pageContainer);

            // The pager sits inside pageContainer so the panel and shade added after it draw above
            // it and the article transition can scale the whole page area.
            pagerContainer = new GatedFrameLayout(this, getContext());
            pagerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageContainer.addView(pagerContainer);

            // page panel
            pageOverlay = new NavigationPanel(getContext(), reader, pagerMaxHeight);
            // Height starts at 0 and is then driven by dragPager and the panel animations.
            pageOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            pageOverlay.addOnLayoutChangeListener(new LayoutRestoreListener(this));
            pageContainer.addView(pageOverlay);

            // overlay shade
            overlayShade = new View(getContext());
            overlayShade.setBackgroundColor(Color.BLACK);
            overlayShade.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            pageContainer.addView(overlayShade);

            // scroll listener for page change events
            scrollListener = new PagerChangeListener(this);

            initGestureDetector();

            // articles view
            if (hasArticles()) {
                articlesPager = new ArticlesViewPager(getContext(), reader);
                articlesPager.addOnPageChangeListener(new PageSelectedListener(this));
                addView(articlesPager);

                articleGrid = new ToolbarView(getContext(), reader);
                addView(articleGrid);

                articleTextView = new PageListView(getContext(), reader);
                addView(articleTextView);
            }

            // Reports the restored page, one-based.
            if (reader.getListener() != null) {
                reader.getListener().onPageChanged(reader, getCurrentPageIndex() + 1);
            }
        }
    }

    final void resetPager() {

        // Captured first so the rebuilt pager opens on the same page.
        final int pageIndex = getCurrentPageIndex();

        // remove page view
        if (pageView != null) {
            pagerContainer.removeView(pageView);
            pageView.removeOnPageChangeListener(scrollListener);
            pageView.clearZoomViews();
            pageView = null;
            pagerContainer.removeView(pageIndicator);
        }

        // create pager view
        boolean landscape = viewWidth > viewHeight;
        pageView = new PageViewPager(getContext(), reader, landscape, pageIndex);
        pageView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
        pageView.addOnPageChangeListener(scrollListener);
        pagerContainer.addView(pageView);

        // create page indicator
        pageIndicator = new ExpandArrowView(getContext(), reader);

        pagerContainer.addView(pageIndicator);

        // make sure overlays are on the top
        pageOverlay.bringToFront();
        overlayShade.bringToFront();

        // reset scroll position to start
        cancelPagerAnimation();
        dragMinY = Float.MAX_VALUE;
        dragMaxY = Float.MAX_VALUE;

        pagerContainer.setY(0);

        pageOverlay.setVisibility(INVISIBLE);
        pageOverlay.getLayoutParams().height = 0;

        overlayShade.setVisibility(INVISIBLE);
        overlayShade.getLayoutParams().height = 0;

        // initialize page navigation panel
        setTouchEnabledOnPager(true);

        pageIndicator.setX(bottomMargin);
        // Uses the margin of the current page.
        pageIndicator.setY(bottomMargin + getTopMargin());


        if (hasArticles()) {

            // update layout dims
            final int textWidth = articleMaxHeight == -1 ? viewWidth : articleMaxHeight;
            // The pager takes the full width on small screens or at full width; e.g. view 1200 and
            // list 420 give width 780 at x 420 in partial-width article mode.
            int textViewMargin = DisplayUtils.isSmallScreen() || articleFullWidth
                    ? 0 : textWidth
            ;

            final int width = viewWidth - textViewMargin;
            final int height = viewHeight - headerHeight;

            // articles view
            articlesPager.getLayoutParams().width = width;
            articlesPager.getLayoutParams().height = height;
            // Outside article mode the pager and header wait off the right edge at x viewWidth.
            articlesPager.setX(articleMode ? textViewMargin : viewWidth);
            articlesPager.setY(headerHeight);

            // articles header
            articleGrid.getLayoutParams().width = width;
            articleGrid.getLayoutParams().height = headerHeight;
            articleGrid.setX(articleMode ? textViewMargin : viewWidth);
            articleGrid.setY(0);

            // text view
            articleTextView.getLayoutParams().width = textWidth;
            articleTextView.getLayoutParams().height = viewHeight;
            // The list sits at x 0 only in partial-width article mode; otherwise it is parked one
            // list width off the left edge.
            articleTextView.setX(articleMode && !articleFullWidth ? 0 : -textWidth);
            articleTextView.setY(0);
        }
    }

    private void restoreCurrentPage() {

        // restore page index
        SharedPreferences preferences = getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE);
        String filePath = reader.getDocument().getBook().getFile().getPath();

        // The key joins startPage_ with Md5Hash.md5 of the document file path, matching
        // setCurrentPageIndex; a missing key gives page 0.
        currentPageIndex = preferences.getInt(
                "startPage_" + Md5Hash.md5(filePath),
                0
        );
    }

    /**
     * Initializes the gesture handling of the reader view.
     */
    private void initGestureDetector() {

        // create our custom multi-gesture handler
        GestureHandler gestureListener = new GestureHandler(this);

        // create the detector
        gestureDetector = new GestureDetectorCompat(this.getContext(), gestureListener);
    }

    private void settleDrag() {
        final float pageY = pagerContainer.getY();
        int pageMargin = getTopMargin();

        // Opens when the pager is at least half way down; e.g. max 440 and margin 200 open from Y
        // 120.
        boolean expand = pageY >= (float) (pagerMaxHeight - pageMargin) / 2;

        if (expand) {
            showOverlay(false);
        } else {
            hideOverlay(false);
        }
    }

    final boolean isOverlayVisible() {
        return pageOverlay.getVisibility() == VISIBLE;
    }

    final boolean isPagerAnimating() {
        return pagerAnimator != null && pagerAnimator.isRunning();
    }

    final void cancelPagerAnimation() {
        if (pagerAnimator != null) {
            ValueAnimator previous = pagerAnimator;
            // The field is cleared and listeners removed before cancel, so the end callbacks fired
            // by cancel do not run.
            pagerAnimator = null;

            previous.removeAllListeners();
            previous.removeAllUpdateListeners();
            previous.cancel();
        }
    }

    private boolean isArticleAnimating() {
        return articleAnimator != null && articleAnimator.isRunning();
    }

    final void cancelArticleAnimation() {
        if (articleAnimator != null) {
            ValueAnimator previous = articleAnimator;
            // Same order as cancelPagerAnimation, so a cancelled transition's end listener never
            // resizes the views.
            articleAnimator = null;

            previous.removeAllListeners();
            previous.removeAllUpdateListeners();
            previous.cancel();
        }
    }

    final void setPdfBrowsingEnabled(boolean enabled) {
        pdfBrowsingEnabled = enabled;
    }

    final void setTouchEnabledOnPager(boolean enabled) {
        pagerTouchEnabled = enabled;

    }

    public void toggleOverlay() {
        if (isOverlayVisible()) {
            hideOverlay(false);
        } else {
            showOverlay(false);
        }
    }

    public void drawOverlay(Canvas canvas) {

        if (zoomGestureHandler != null) {
            zoomGestureHandler.draw(canvas);
        }
    }

    protected void showArticle(Article article, boolean animated) {

        // get the index of the article in the article list (same as for grid and pager)
        int articleIndex = articlesPager.indexOfArticle(article);

        // if the article is already selected, don't scroll or listeners get called
        if (articleIndex != articlesPager.getCurrentItem()) {

            // update the grid and content list
            articlesPager.setCurrentItem(articleIndex, animated);
        }
    }

    protected void showPage(Page page, boolean animated) {

        final int pageIndex = page.getIndex();
        pageView.selectPage(pageIndex, animated);
    }

    protected void showOverlay(boolean animated) {

        // A running panel animation is dropped; the new one starts from the current Y, height and
        // shade alpha captured below.
        if (isPagerAnimating()) {
            cancelPagerAnimation();
        }

        setTouchEnabledOnPager(false);

        // show the navigation panel and its shade
        pageOverlay.setVisibility(View.VISIBLE);
        overlayShade.setVisibility(View.VISIBLE);
        int pageMargin = getTopMargin();

        final float fromY = pagerContainer.getY();
        final float fromHeight = pageOverlay.getLayoutParams().height;
        final float fromAlpha = overlayShade.getAlpha();

        final ValueAnimator heightAnimation = ValueAnimator.ofFloat(0, 1).clone();
        pagerAnimator = heightAnimation;
        // The animated variant is the shorter one, 140 ms against 200 ms.
        heightAnimation.setDuration(animated ? 140 : 200);
        heightAnimation.addUpdateListener(new HeightAnimationUpdater(
            this, fromY, pageMargin, fromAlpha, fromHeight
        ));

        heightAnimation.addListener(new TransitionEndListener(this));
        heightAnimation.start();

        // The arrow expands at once rather than when the animation ends.
        pageIndicator.expand();
    }

    protected void toggleArticleMode(boolean fullWidth, Article article) {

        // allow toggling articles if enabled, in all cases
        if (hasArticles()) {

            // if in article mode, just bring forward the selected article
            if (articleMode && articleFullWidth == fullWidth) {

                if (article != null) {

                    // get the index of the article in the article list (same as for grid and pager)
                    int articleIndex = articlesPager.indexOfArticle(article);
                    articlesPager.setCurrentItem(articleIndex, true);
                }

            } else {

                // Remembered before the mode changes, to decide below whether widths are set up
                // front.
                boolean wasArticleMode = articleMode;

                // activate article mode with the requested width
                if (!articleMode && article == null) {
                    // select best article for current page
                    article = getBestArticleForCurrentPage();

                    // scroll the article list to it on first opening
                    articleTextView.scrollToChapter(article, false);
                }

                articleMode = true;
                articleFullWidth = fullWidth;

                if (isArticleAnimating()) {
                    cancelArticleAnimation();
                }

                if (article != null) {

                    // get the index of the article in the article list (same as for grid)
                    int articleIndex = articlesPager.indexOfArticle(article);

                    // update the grid and content list (without animation on initialization)
                    articlesPager.setCurrentItem(articleIndex, false);
                }

                // disable page browsing gestures
                setPdfBrowsingEnabled(false);

                // position elements *before* animating to initial offsets
                final int extraMargin = articleMaxHeight == -1
                    ? viewWidth : articleMaxHeight;

                // Widths are set up front when entering or when switching to full width; when
                // narrowing from full width they are set by ArticleTransitionEndListener at the
                // end.
                if (!wasArticleMode || articleFullWidth) {

                    // set final width for the article pager and its header
                    int tileViewMargin = DisplayUtils.isSmallScreen() || articleFullWidth
                            ? 0 : extraMargin;

                    articlesPager.getLayoutParams().width = viewWidth - tileViewMargin;
                    articleGrid.getLayoutParams().width = viewWidth - tileViewMargin;

                    requestLayout();
                }

                // starting positions and scale for the transition
                final float textStartX = articleTextView.getX();
                final float gridStartX = articlesPager.getX();
                final float headerStartX = articleGrid.getX();
                final float pageScale = pageContainer.getScaleX();

                // animate the zoom factor of the focused page
                final ValueAnimator sizeAnimation = ValueAnimator.ofFloat(0, 1).clone();
                articleAnimator = sizeAnimation;
                sizeAnimation.setDuration(400);
                sizeAnimation.addUpdateListener(new ArticleTransitionUpdater(
                        this, textStartX, extraMargin, gridStartX, headerStartX, pageScale
                ));

                sizeAnimation.addListener(new ArticleTransitionEndListener(this, extraMargin));
                sizeAnimation.start();
            }
        }
    }

    protected void hideOverlay(boolean animated) {

        // Already hidden: only touch is restored, with no animation or arrow change.
        if (pageOverlay.getVisibility() != View.VISIBLE) {

            // immediately set touch flags, should already be closed
            setTouchEnabledOnPager(true);
        } else {
            if (isPagerAnimating()) {
                cancelPagerAnimation();
            }

            // lock out while animation is running
            setTouchEnabledOnPager(false);

            int pageMargin = getTopMargin();
            final float fromY = pagerContainer.getY();
            final float fromHeight = pageOverlay.getLayoutParams().height;
            final float fromAlpha = overlayShade.getAlpha();

            final ValueAnimator heightAnimation = ValueAnimator.ofFloat(0, 1);
            pagerAnimator = heightAnimation;
            heightAnimation.setDuration(animated ? 140 : 200);
            heightAnimation.addUpdateListener(new CollapseAnimationUpdater(
                this, fromY, fromAlpha, fromHeight, pageMargin
            ));

            // The end listener hides the panel at the page margin height and re-enables touch.
            heightAnimation.addListener(new HideOverlayListener(this, pageMargin));

            heightAnimation.start();

            pageIndicator.collapse();
        }
    }

    protected boolean isArticleMode() {
        return articleMode;
    }

    protected boolean isArticleFullWidth() {
        return articleFullWidth;
    }

    public boolean hasArticles() {
        // Needs the option enabled, a loaded document model and articles in it.
        return reader.getOptions().isArticlesEnabled()
            && reader.getDocumentModel() != null
            && reader.getDocumentModel().hasArticles();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A closed reader consumes every touch, so no child sees it.
        if (reader.isClosed()) return true;

        if (pdfBrowsingEnabled && gestureDetector != null) {
            int action = MotionEventCompat.getActionMasked(event);

            if (action == MotionEvent.ACTION_DOWN) {
                touchIntercepted = false;
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // On lift or cancel the zoom ripple is hidden, a pending drag settles open or
                // closed, and the pending flags reset for the next gesture.
                if (zoomGestureHandler.isRunning()) {
                    zoomGestureHandler.hide();
                }
                if (pendingHide) {
                    settleDrag();
                }
                pendingShow = false;
                pendingHide = false;
            }

            // The detector sees each event even when children also handle it.
            gestureDetector.onTouchEvent(event);
        }

        boolean result;
        try {
            // An IllegalArgumentException thrown by a child is reported as unhandled instead of
            // propagating.
            result = super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            result = false;
        }
        return result;
    }

    protected void exitArticleMode() {

        if (hasArticles() && articleMode) {

            // Cleared before animating so isArticleMode reads false during the transition;
            // articleFullWidth is kept for the next opening.
            articleMode = false;

            if (isArticleAnimating()) {
                cancelArticleAnimation();
            }

            // starting positions and scale for the transition
            int extraMargin = articleMaxHeight;
            extraMargin = extraMargin == -1 ? viewWidth : extraMargin;

            final float textStartX = articleTextView.getX();
            final float gridStartX = articlesPager.getX();
            final float headerStartX = articleGrid.getX();
            final float pageScale = pageContainer.getScaleX();

            // animate the zoom factor of the focused page
            final ValueAnimator sizeAnimation = ValueAnimator.ofFloat(0, 1).clone();
            articleAnimator = sizeAnimation;
            sizeAnimation.setDuration(400);
            // Gets the same kind of start values as the entering transition, captured after any
            // cancelled animation stopped.
            sizeAnimation.addUpdateListener(new ScaleUpdateListener(
                this, textStartX, extraMargin, gridStartX, headerStartX, pageScale
            ));

            sizeAnimation.addListener(new BrowsingAnimationListener(this));
            sizeAnimation.start();
        }
    }

    public ArticlesViewPager getArticlesViewPager() {
        return articlesPager;
    }

    /**
     * Finds the article that matches the page currently being displayed in the reader.
     */
    public Article getBestArticleForCurrentPage() {
        // Made one-based to compare with article first pages; with articles starting on pages 1, 3
        // and 6, index 4 (page 5) picks the one on page 6, and page 7 falls back to the last.
        int pageIndex = getCurrentPageIndex() + 1;

        // select best article for current page
        for (Article findArticle : reader.getDocumentModel().getArticles()) {
            // first article starting at or after the current page
            if (findArticle.getFirstPage() >= pageIndex) {
                return findArticle;
            }
        }

        // fall back to last article if not found
        return reader.getDocumentModel().getArticles()[reader.getDocumentModel().getArticles().length - 1];
    }

    protected Article getCurrentArticle() {
        Article article = null;

        // Any failure, such as an index out of range, is printed and null is returned.
        if (hasArticles() && articlesPager != null) {
            try {
                final int articleIndex = articlesPager.getCurrentItem();
                article = reader.getDocumentModel().getArticles()[articleIndex];
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return article;
    }

    protected Page getCurrentPage() {
        Page page = null;
        // Any failure is printed and null returned, as in getCurrentArticle.
        try {
            page = reader.getDocument().getPages()[getCurrentPageIndex()];
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return page;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public float getCurrentZoomViewScale() {
        PageView currentZoomView = pageView.getCurrentZoomView();
        // Falls back to scale 1 when no zoom view is current.
        if (currentZoomView != null) {
            return currentZoomView.getScale();
        }
        return 1f;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // update view configuration
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // With a closed reader only the offered size is taken and children are not measured.
            if (reader.isClosed()) {
                setMeasuredDimension(width, height);
            } else {
                // Rebuilds only on a real size change; viewWidth -1 marks the first measure.
                if (width != viewWidth || height != viewHeight) {
                    boolean firstMeasure = viewWidth == -1;
                    viewWidth = width;
                    viewHeight = height;

                    // post configuration init request if reader not ready at the time
                    if (!reader.isReady()) {
                        reader.whenReady(new ViewInitTask(this, firstMeasure));
                    } else {

                        if (firstMeasure) {
                            // first time initialization
                            initReaderViews();
                        }

                        resetPager();
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        catch (Throwable e) {
            Logger.error(TAG, "Error when measuring reader view", e);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }


    public void setCurrentPageIndex(int pageIndex) {

        // A repeated index is ignored, so no save or listener call repeats.
        if (this.currentPageIndex != pageIndex) {
            this.currentPageIndex = pageIndex;

            Page page = reader.getDocument().getPages()[pageIndex];

            // Panel and pager are updated before the index is saved.
            pageOverlay.showPage(page);
            pageView.onPageUpdated(page);

            // Save page number in parameters
            SharedPreferences sharedPrefs = getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Same key as restoreCurrentPage; apply writes asynchronously.
            editor.putInt("startPage_" + Md5Hash.md5(reader.getDocument().getBook().getFile().getPath()), pageIndex);
            editor.apply();

            if (reader.getListener() != null) {
                // Listeners receive the page one-based.
                reader.getListener().onPageChanged(reader, pageIndex + 1);
            }
        }
    }
}
