package com.evdarix.lib.pdfreader.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.internal.util.LicenseChecker;
import com.evdarix.lib.pdfreader.internal.util.LicenseException;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.summary.Article;

/**
 * The reader activity, hosting the reader view.
 */
public class PdfReaderActivity extends Activity {
    private static final String TAG = PdfReaderActivity.class.getSimpleName();

    // the core reader instance
    public PdfReader reader;

    private PdfReaderView pdfReaderView;

    // opens the reader for the content path passed in the intent
    private void loadReader() {
        // create reader for selected path
        String path = getIntent().getStringExtra("content_path");
        reader = PdfReader.open(this, path);
    }

    /**
     * Dereferences the reader field, so this must run after loadReader.
     */
    private void initReader() {
        reader.clearCache();
    }

    public PdfReaderView getPdfReaderView(){
      return this.pdfReaderView;
    }

    /**
     * Shows an <code>Article</code> in the reader.
     *
     * @param article The article to display.
     * @param animated <code>true</code> to animate showing the article.
     */
    public void showArticle(Article article, boolean animated) {
        pdfReaderView.showArticle(article, animated);
    }

    /**
     * Shows a <code>Page</code> in the reader.
     *
     * @param page The page to display.
     * @param animated <code>true</code> to animate showing the page.
     */
    public void showPage(Page page, boolean animated) {
        pdfReaderView.showPage(page, animated);
    }

    /**
     * Checks if the reader is currently displaying articles.
     * @return <code>true</code> if the reader is in article mode, <code>false</code> if it's in
     * normal PDF mode.
     */
    public boolean isArticleMode() {
        // Returns false rather than failing while the view has not been created yet.
        return pdfReaderView != null && pdfReaderView.isArticleMode();
    }

    /**
     * Checks if the article browser is set to full width.
     * The value is valid even if the reader is not in article mode (i.e. when
     * <code>isArticleMode()</code> returns <code>false</code>).
     *
     * @return <code>true</code> if the article browser is expanded to full width.
     */
    public boolean isArticleFullWidth() {
        return pdfReaderView != null && pdfReaderView.isArticleFullWidth();
    }

    /**
     * Gets the page currently being shown in the reader (page might be partially visible depending
     * on the current scroll position).
     */
    public Page getCurrentPage() {
        return pdfReaderView.getCurrentPage();
    }

    /**
     * Gets the article currently selected in the reader (might or might not be visible depending
     * on the current reader mode).
     */
    public Article getCurrentArticle() {
        return pdfReaderView.getCurrentArticle();
    }

    /**
     * Shows all articles in the full screen article browser.
     */
    public void openArticles() {
        pdfReaderView.toggleArticleMode(true, null);
    }

    /**
     * Shows the article browser without expanding it to full width.
     */
    public void closeArticles() {
        pdfReaderView.toggleArticleMode(false, null);
    }

    /**
     * Opens the article browser, keeping its current width setting.
     */
    public void toggleArticles() {
        // Already in article mode, this leaves the width unchanged and passes no article, so
        // nothing changes.
        pdfReaderView.toggleArticleMode(pdfReaderView.isArticleFullWidth(), null);
    }

    /**
     * Leaves the article mode.
     */
    public void exitArticleMode() {
        pdfReaderView.exitArticleMode();
    }

    /**
     * Leaves the article mode, or closes the reader when it is ready.
     */
    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: it leaves article mode first, otherwise
        // closes the reader once it is ready, and is ignored while it is still loading.
        if (isArticleMode()) {
            exitArticleMode();
        } else if (reader != null && reader.isReady()) {
            reader.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // PdfReaderView reads PdfReader.getActive() in its constructor, so the reader is opened
        // and its cache cleared before the view is created further down.
        loadReader();
        initReader();

        // The return value is unused; the call only obtains the shared renderer instance before
        // the reader view is built.
        EncryptedPdfRenderer.getInstance();

        super.onCreate(savedInstanceState);

        ActionBar bar = getActionBar();
        if (bar != null) bar.hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pdfReaderView = new PdfReaderView(this);
        this.setContentView(pdfReaderView);

        // The license check runs after the content view is set, so the reader stays visible behind
        // the dialog. On failure the active reader is closed either when the dialog button is
        // pressed or 30 seconds later (30 * 1000 ms), whichever comes first. The dialog cannot be
        // cancelled.
        try {
            LicenseChecker.checkPackage(this);
        } catch (LicenseException e) {
            new Handler(Looper.getMainLooper()).postDelayed(new ShowReaderTask(this), 30 * 1000);

            new AlertDialog.Builder(this)
                    .setTitle("Acme Viewer")
                    .setMessage(e.getMessage())
                    .setPositiveButton(android.R.string.yes, new DialogOkListener(this))
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    @Override
    protected void onResume() {
        // onCreate is followed by onResume, so on launch loadReader runs twice and the reader
        // field is reassigned on every resume.
        loadReader();

        super.onResume();
    }
}
