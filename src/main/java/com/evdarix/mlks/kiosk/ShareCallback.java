/*
 * Reader options handed to the PDF reader for one issue release. The colors come from the theme
 * settings, and the reader's document-open callback builds a message and starts a share chooser.
 * The message is either a share URL path for the article, or the article text with its head
 * section removed, converted from HTML and shortened to the configured length. isLocked depends on
 * the controller's initialized flag and on the dark theme setting.
 */
package com.evdarix.mlks.kiosk;

import android.app.Activity;
import android.support.v4.app.ShareCompat;
import android.text.Html;

import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.pdfreader.ContentSource;
import com.evdarix.lib.pdfreader.ReaderOptions;
import com.evdarix.mlks.util.Strings;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.utils.Utils;

import java.util.Locale;

class ShareCallback extends ReaderOptions {
	private final KCIssueRelease release;
	private final AppController owner;

	ShareCallback(AppController owner, KCIssueRelease release) {
		this.owner = owner;
		this.release = release;
	}

	@Override
	public void onOpenDocument(ContentSource content, Activity activity) {
        final BaseTheme settings = AppController.getSettings();
        String message;

		if (settings.getShareBaseUrl() != null) {
			// A null Locale makes String.format apply no localization. With an app title, the
			// message is a share path built from the parent issue mid and the content's article name.
			message = String.format((Locale) null, "%s%s/share/article/%s/%s", settings.getShareMessagePrefix(), settings.getShareBaseUrl(), release.getParentIssue().getMid(), content.articleName);
		} else {
            String text = content.getText();
            int headOpenTagPosition = text.indexOf("<head>",0);
            // indexOf returns -1 when a tag is missing, so the close position becomes 6 and the
            // check below needs at least 7. For "<p><head>x</head>y", open is 3 and close is 10 +
            // 7 = 17, which leaves "<p>y".
            int headCloseTagPosition = text.indexOf("</head>", 0)+7;
            String textWithoutHead = text;
            if (headOpenTagPosition >= 0 && headCloseTagPosition >= 7) {
                textWithoutHead = String.format((Locale) null, "%s%s", text.substring(0, headOpenTagPosition), text.substring(headCloseTagPosition));
            }

			// The head-free HTML is converted to styled text and ellipsized to the configured
			// maximum length, then appended after the prefix and the share message.
			message = String.format((Locale) null, "%s%s%s", settings.getShareMessagePrefix(), settings.getShareMessage(), Utils.ellipsize(Html.fromHtml(textWithoutHead), settings.getShareTextMaxLength()));
		}

        // The subject comes from the settings for this particular content.
        ShareCompat.IntentBuilder intent = ShareCompat.IntentBuilder.from(activity)
			.setText(message)
			.setSubject(settings.getShareSubject(content));

		// Shared as email, it is typed message/rfc822; otherwise plain text.
		if (settings.isShareAsEmail()) {
			intent.setType("message/rfc822");
		} else {
			intent.setType("text/plain");
		}

		intent.startChooser();

        Strings.compareThree(AppController.TAG, String.format((Locale) null, "Share article content with extra text : %s", message));
	}

	@Override
	public boolean isLocked() {
		// Reads the controller's package-visible fields directly, and returns false until
		// initLibrary has run.
		return owner.initialized && owner.settings.isDarkTheme();
	}

	@Override
	public int getDefaultTint() {
		return AppController.getSettings().getPrimaryColor();
	}

	@Override
	public int getTextColor() {
		return AppController.getSettings().getPrimaryTextColor();
	}

    @Override
    public int getHighlightColor() {
        return AppController.getSettings().getDefaultColor();
    }

    @Override
	public int getBackgroundColor() {
		return AppController.getSettings().getLightTextColor();
	}

	@Override
	public int getForegroundColor() {
		return AppController.getSettings().getDefaultColor();
	}

    @Override
    public int getIconColor() {
        return AppController.getSettings().getDefaultColor();
    }
}
