package com.evdarix.lib.pdfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evdarix.foundation.Md5Hash;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.TestBook;
import com.evdarix.lib.pdfreader.ui.articles.ArticleWebView;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The reader's jobs, driven behind the licence dialog on a three-page book (TestBook). */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PdfReaderActivity activity;
    private PdfReaderView view;
    private PdfReader reader;

    @Before
    public void launch() throws Exception {
        activity = TestBook.launch(folder.getRoot());
        view = activity.getPdfReaderView();
        reader = activity.reader;
    }

    @After
    public void close() {
        reader.close();
    }

    /** Touches the reader view along the given points. */
    private void touch(float... xy) {
        TestBook.touch(view, xy);
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The colour at the middle of the reader view as drawn now. */
    private int middleColor() {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensTheBookAndShowsItsPages() {
        assertEquals(3, view.pageView.getAdapter().getCount());
        assertEquals("Test issue", reader.getDocument().getTitle());
        assertTrue(StandIn.runUntil(() -> middleColor() == TestBook.PAGE_COLOR, 5000));
    }

    @Test
    public void swipingChangesAndSavesThePage() {
        int y = view.getHeight() / 2;
        touch(view.getWidth() - 20, y, 200, y, 100, y, 40, y);
        idleFor(1000);
        assertEquals(1, view.getCurrentPageIndex());
        String key = "startPage_" + Md5Hash.md5(reader.getDocument().getBook().getFile().getPath());
        assertEquals(1, activity.getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE).getInt(key, -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zoomingRendersHdTilesFromThePdf() {
        assertTrue(StandIn.runUntil(() -> middleColor() == TestBook.PAGE_COLOR, 5000));
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(x, y);
        idleFor(100);
        touch(x, y);
        idleFor(1000);
        assertTrue(view.getCurrentZoomViewScale() > 1f);
        assertTrue(StandIn.runUntil(() -> middleColor() == TestBook.PDF_COLOR, 10000));
    }

    @Test
    public void dragOpensThePanelWithThumbnails() {
        float x = view.getWidth() / 2f;
        touch(x, 100, x, 130, x, 170, x, 210, x, 260);
        idleFor(500);
        assertEquals(View.VISIBLE, view.pageOverlay.getVisibility());
        assertTrue(view.pagerContainer.getY() > 0);
        assertTrue(StandIn.runUntil(() -> Screens.shown(view.pageOverlay, ImageView.class).stream()
                .filter(image -> image.getDrawable() instanceof BitmapDrawable).count() >= 3, 5000));
    }

    @Test
    public void tapOnABoxOpensItsArticleAndTheFontSizeChanges() {
        // The box of page 1 covers 1/8 to 1/2 of the page's height.
        touch(view.getWidth() / 2f, view.getHeight() * 0.3f);
        idleFor(1000);
        assertTrue(activity.isArticleMode());
        assertEquals("a1", activity.getCurrentArticle().getName());
        ArticleWebView article = view.getArticlesViewPager().getCurrentArticleWebView();
        ReflectionHelpers.<View>getField(view.articleGrid, "fontIncreaseButton").performClick();
        assertEquals(125, article.getSettings().getTextZoom());
    }

    /** A one-page book opens with its articles waiting off screen, not over the page. */
    @Test
    public void aOnePageBookOpensWithItsArticlesOffScreen() throws Exception {
        reader.close();
        File dir = TestBook.write(folder.newFolder());
        File material = new File(dir, "book/material.xml");
        String xml = FileUtils.readFileToString(material, StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(material, xml.replaceAll("(?s)\\s*<page id=\"p2\".*</page>", ""), StandardCharsets.UTF_8);
        File summary = new File(dir, "book/summary/summary.plist");
        String plist = FileUtils.readFileToString(summary, StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(summary, plist.replace("<integer>2</integer>", "<integer>1</integer>"), StandardCharsets.UTF_8);
        activity = TestBook.launchBook(dir);
        view = activity.getPdfReaderView();
        reader = activity.reader;

        assertEquals(view.getWidth(), view.getArticlesViewPager().getX(), 0f);
    }

    @Test
    public void theLicenceDialogShowsAndClosesTheReader() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(reader.isClosed());
        assertTrue(activity.isFinishing());
    }
}
