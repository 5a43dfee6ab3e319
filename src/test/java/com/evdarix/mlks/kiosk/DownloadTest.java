package com.evdarix.mlks.kiosk;

import static com.evdarix.testing.StandIn.FREE;
import static com.evdarix.testing.StandIn.issue;
import static com.evdarix.testing.StandIn.release;
import static com.evdarix.testing.StandIn.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.sync.IssueInstallListener;
import com.evdarix.lib.mlkc.sync.IssueInstallOperation;
import com.evdarix.lib.pdfreader.TestBook;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.lib.pdfreader.ui.PdfReaderView;
import com.evdarix.mlks.R;
import com.evdarix.mlks.catalog.query.BooleanSettings;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * An owned issue's one button (IssueActions.openIssue, as a tap on an owned issue): download,
 * install, open, share an article; pause and resume; the server's download limit; auto-download.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadTest extends StandInTestBase {

    @Test
    public void theButtonDownloadsInstallsThenOpensTheReader() throws Exception {
        AppActivity activity = Screens.launch(server);
        List<String> events = new ArrayList<>();
        KioskCore.getInstance().addListener(new IssueInstallListener() {
            public void onInstallStart(IssueInstallOperation task, KCIssue issue, KCIssueRelease release) {
            }
            public void onInstallFinish(IssueInstallOperation task, KCIssue issue, KCIssueRelease release) {
                events.add("finish " + issue.getMid());
            }
            public void onInstallFail(IssueInstallOperation task, KCIssue issue, KCIssueRelease release) {
                events.add("fail " + issue.getMid());
            }
        });
        String contentPath = download(FREE);
        assertTrue(new File(contentPath, "book/material.xml").isFile());
        assertTrue(StandIn.runUntil(() -> !events.isEmpty(), 2000));
        assertEquals("[finish " + FREE + "]", events.toString());

        AppController.getIssueActions().openIssue(issue(FREE));
        assertTrue(StandIn.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(contentPath, reader.getStringExtra("content_path"));
    }

    /** A second press while queued pauses the download (nothing written); a third resumes and completes it. */
    @Test
    public void pressingAgainPausesAndOnceMoreResumes() throws Exception {
        Screens.launch(server);
        assertTrue(StandIn.runUntil(() -> status(FREE) == KCIssueRelease.Status.DOWNLOADABLE, 20000));
        AppController.getIssueActions().openIssue(issue(FREE));
        AppController.getIssueActions().openIssue(issue(FREE));
        assertTrue(StandIn.runUntil(() -> status(FREE) == KCIssueRelease.Status.PAUSED
                && KCIssueRelease.getCurrentDownloadOperation(release(FREE)) == null, 10000));
        assertFalse(new File(issueDir(FREE), "download.complete").exists());

        AppController.getIssueActions().openIssue(issue(FREE));
        assertTrue(StandIn.runUntil(() -> status(FREE) == KCIssueRelease.Status.AVAILABLE, 10000));
        assertTrue(new File(release(FREE).getContentPath(), "book/material.xml").isFile());
    }

    /** A package left whole on disk under its temporary name (the rename did not happen) completes the next download. */
    @Test
    public void aWholePackageLeftOnDiskCompletesTheNextDownload() throws Exception {
        Screens.launch(server);
        download(FREE);
        byte[] whole = Files.readAllBytes(new File(issueDir(FREE), "download.complete").toPath());
        AppController.getIssueActions().deleteIssueContent(issue(FREE));
        assertTrue(StandIn.runUntil(() -> status(FREE) == KCIssueRelease.Status.DOWNLOADABLE, 10000));
        issueDir(FREE).mkdirs();
        Files.write(new File(issueDir(FREE), "download.complete.tmp").toPath(), whole);

        assertTrue(new File(download(FREE), "book/material.xml").isFile());
    }

    /** In the reader opened from the app, a page's box opens its article, and share sends the article's text. */
    @Test
    public void anArticleIsSharedWithItsText() throws Exception {
        AppActivity activity = Screens.launch(server);
        download(FREE);
        AppController.getIssueActions().openIssue(issue(FREE));
        assertTrue(StandIn.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        PdfReaderActivity reader = TestBook.open(shadowOf(activity).getNextStartedActivity());
        try {
            PdfReaderView view = reader.getPdfReaderView();
            // The box of page 1 covers 1/8 to 1/2 of the page's height.
            TestBook.touch(view, view.getWidth() / 2f, view.getHeight() * 0.3f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ReflectionHelpers.<View>getField(ReflectionHelpers.getField(view, "articleGrid"), "shareButton").performClick();
            Intent chooser = shadowOf(reader).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("What happened today.") && !text.contains("<"));
        } finally {
            reader.reader.close();
        }
    }

    /**
     * Each download after a removal asks for a new ticket (the used one is not renewed), so the
     * fourth meets the server's limit of 3 and its message shows.
     */
    @Test
    public void aDownloadPastTheLimitShowsItsMessage() throws Exception {
        AppActivity activity = Screens.launch(server);
        for (int i = 0; i < 3; i++) {
            download(FREE);
            AppController.getIssueActions().deleteIssueContent(issue(FREE));
            assertTrue(StandIn.runUntil(() -> status(FREE) == KCIssueRelease.Status.DOWNLOADABLE, 10000));
        }
        AppController.getIssueActions().openIssue(issue(FREE));
        String limit = activity.getString(R.string.ks_core_popup_max_download_for_issue_text);
        assertTrue(StandIn.runUntil(() -> limit.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(KCIssueRelease.Status.PAUSED, status(FREE));
    }

    /** The member's Garden subscription owns title-garden; set to auto-download, its latest issue arrives after the login's sync. */
    @Test
    public void anAutoDownloadTitleGetsItsLatestIssueAfterASync() throws Exception {
        Screens.launch(server);
        assertTrue(StandIn.runUntil(() -> status("issue-garden-12") == KCIssueRelease.Status.NONE, 20000));
        BooleanSettings.setBooleanSetting("auto_download_title_title-garden", true);
        AppController.getIssueActions().authenticate("reader@example.com", "open-sesame");
        assertTrue(StandIn.runUntil(() -> status("issue-garden-12") == KCIssueRelease.Status.AVAILABLE, 20000));
        assertEquals(KCIssueRelease.Status.DOWNLOADABLE, status("issue-garden-11"));
    }

    /** Presses the button of an owned issue once the first sync has made it downloadable; returns its content path once installed. */
    public static String download(String mid) {
        assertTrue(StandIn.runUntil(() -> status(mid) == KCIssueRelease.Status.DOWNLOADABLE, 20000));
        AppController.getIssueActions().openIssue(issue(mid));
        assertTrue(StandIn.runUntil(() -> status(mid) == KCIssueRelease.Status.AVAILABLE, 10000));
        return release(mid).getContentPath();
    }

    /** Where the issue's download and content live (IssueReleaseDownloadTask's path). */
    public static File issueDir(String mid) {
        return new File(KioskCore.getInstance().getContext().getExternalFilesDir(null), "iosv3/" + mid);
    }
}
