/*
 * PDF reader tutorial screen. It marks the tap-and-hold gesture near the image center and places
 * numbered label 1 toward the upper left of the image.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;

public class ReaderPdfTutorialView extends TutorialView {

	public ReaderPdfTutorialView(Context context) {
		super(context, context.getString(Strings.tutorial_readerPDF_title), context.getString(Strings.tutorial_readerPDF_subtitle), DrawableRes.tutorial_reader_pdf, new ReaderPdfTutorialItems(context));

		addIconHotspot(DrawableRes.tap_hold, 0.45f, 0.45f);
		addTextHotspot(1, 0.18f, 0.15f);
	}
}
