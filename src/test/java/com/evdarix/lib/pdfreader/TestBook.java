package com.evdarix.lib.pdfreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdarix.lib.pdfreader.internal.util.NamedThread;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.testing.StandIn;

import example.kiosk.server.KioskServer;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Test data: a three-page book in the downloaded package form (content path / book / material.xml,
 * page images, thumbnails, one-page PDFs, summary with two articles, a boxes plist on page 1),
 * from the stand-in kiosk server's book template; and the reader opened on it as the app does.
 */
public final class TestBook {
    /** Colours of the page images, the thumbnails and the PDF pages (each PDF page is filled). */
    public static final int PAGE_COLOR = 0xff3366cc, THUMB_COLOR = 0xff33aa33, PDF_COLOR = 0xffcc3333;
    private static final String[] TEMPLATE = {"material.xml", "boxes/page1.plist", "content/boxes/article1.html",
            "summary/summary.plist", "summary/article2.html"};

    private TestBook() {
    }

    /** Writes the book into dir/book and returns dir, the content path. */
    public static File write(File dir) throws IOException {
        File book = new File(dir, "book");
        for (String name : TEMPLATE) {
            try (InputStream in = KioskServer.class.getResourceAsStream("book/" + name)) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        .replace("${TITLE}", "Test issue").replace("${DATE}", "lundi 1 janvier 2024");
                FileUtils.writeStringToFile(new File(book, name), text, StandardCharsets.UTF_8);
            }
        }
        for (int page = 1; page <= 3; page++) {
            png(new File(book, "pages/page" + page + ".png"), 300, 400, PAGE_COLOR);
            png(new File(book, "thumbs/page" + page + ".png"), 60, 80, THUMB_COLOR);
            try (PDDocument pdf = new PDDocument()) {
                PDPage pdfPage = new PDPage(new PDRectangle(600, 800));
                pdf.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                    content.setNonStrokingColor((PDF_COLOR >> 16) & 0xff, (PDF_COLOR >> 8) & 0xff, PDF_COLOR & 0xff);
                    content.addRect(0, 0, 600, 800);
                    content.fill();
                }
                new File(book, "pdf").mkdirs();
                pdf.save(new File(book, "pdf/page" + page + ".pdf"));
            }
        }
        return dir;
    }

    private static void png(File file, int width, int height, int color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /**
     * Forgets a reader an earlier test left active (at most one reader may be active per process),
     * once the reader's background thread has finished loading it (the load reads the active reader).
     */
    public static void forgetActiveReader() {
        try {
            CountDownLatch loaded = new CountDownLatch(1);
            NamedThread.getInstance("pdf_reader_background", false).getHandler().post(loaded::countDown);
            loaded.await(10, TimeUnit.SECONDS);
            java.lang.reflect.Field active = PdfReader.class.getDeclaredField("activeReader");
            active.setAccessible(true);
            active.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the book into dir, launches a reader on it from a plain activity (as the app does)
     * and returns the started reader activity once the book is loaded and the reader's views are
     * built (pages and articles are built together, at the first measure after loading).
     */
    public static PdfReaderActivity launch(File dir) throws IOException {
        return launchBook(write(dir));
    }

    /** Launches a reader, as launch does, on a book already written into dir. */
    public static PdfReaderActivity launchBook(File dir) {
        Activity host = Robolectric.setupActivity(Activity.class);
        forgetActiveReader();
        new PdfReader(RuntimeEnvironment.getApplication(), dir.getPath(), new ReaderOptions()).launch(host);
        return open(shadowOf(host).getNextStartedActivity());
    }

    /** Starts the reader activity from the intent a launch gave, and returns it once its views are built. */
    public static PdfReaderActivity open(Intent intent) {
        PdfReaderActivity activity = Robolectric.buildActivity(PdfReaderActivity.class, intent).setup().get();
        if (!StandIn.runUntil(() -> activity.getPdfReaderView().getArticlesViewPager() != null
                && activity.getCurrentPage() != null, 5000)) {
            throw new AssertionError("the reader did not open the book");
        }
        return activity;
    }

    /** Touches the view along the given points, one move every 10 ms, then lifts. */
    public static void touch(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 5, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + last * 5 + 10, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }
}
