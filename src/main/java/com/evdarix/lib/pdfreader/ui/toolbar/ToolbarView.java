/*
 * Builds the reader's top bar: a bold centered title, a subtitle shown as a date when possible,
 * and a back button that closes the reader. If articles are enabled and the document model has
 * any, an articles button sits on the right, and a one-pixel divider runs along the bottom.
 * Children are created only when the reader is open at construction. onMeasure fixes the height at
 * 64 dp in portrait or 56 dp in landscape, and reruns updateLayout, which places every child from
 * that height, when the width changes.
 */
package com.evdarix.lib.pdfreader.ui.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.ReaderIcons;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class ToolbarView extends FrameLayout
{
	private static final String TAG = ToolbarView.class.getSimpleName();

	PdfReader reader;

	private int width = -1;

	private int toolbarHeight = -1;

	private TextView titleView;

	private TextView dateView;

	ImageView backButton;

	ImageView articlesButton;

	private View divider;

	public ToolbarView(Context context, PdfReader reader)
	{
		super(context);

		this.reader = reader;

		if(reader != null && !reader.isClosed())
		{
			setBackgroundColor(this.reader.getOptions().getToolbarBackgroundColor());

			// Add title label
			titleView = new TextView(getContext());
			titleView.setText(this.reader.getOptions().getLabel(this.reader.getDocument()));
			titleView.setTextColor(this.reader.getOptions().getToolbarTextColor());
			titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			titleView.setTextSize(18);
			titleView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
			titleView.setGravity(Gravity.CENTER);
			titleView.setLayoutParams(new ViewGroup.LayoutParams(
				  ViewGroup.LayoutParams.WRAP_CONTENT,
				  ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(titleView);

			// Add date label
			dateView = new TextView(getContext());

			String dateString = this.reader.getOptions().getSubtitle(this.reader.getDocument());
			try
			{
				// The subtitle is parsed as a full-style French date and reformatted in the device
				// locale; text that doesn't parse is shown unchanged.
				Date date = DateFormat.getDateInstance(DateFormat.FULL, java.util.Locale.FRANCE).parse(dateString);
				dateView.setText(DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(date));
			}
			catch(ParseException e)
			{
				dateView.setText(dateString);
			}

			dateView.setTextColor(this.reader.getOptions().getToolbarTextColor());
			dateView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			dateView.setTextSize(14);
			dateView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
			dateView.setGravity(Gravity.CENTER);
			dateView.setLayoutParams(new ViewGroup.LayoutParams(
				  ViewGroup.LayoutParams.WRAP_CONTENT,
				  ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(dateView);

			// Add button
			backButton = new ImageView(getContext());
			backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), ReaderIcons.icon_pdf_reader_back, null));
			// The touch listener only changes the pressed color and returns false, so the click
			// still reaches BackClickListener.
			backButton.setOnTouchListener(new BackButtonTouchListener(this));
			backButton.setOnClickListener(new BackClickListener(this));

			// Apply theme color
			if(this.reader.getOptions().getToolbarTextColor() != Color.BLACK)
			{
				// Icons are tinted to the toolbar text color only when that color differs from
				// black.
				backButton.setColorFilter(this.reader.getOptions().getToolbarTextColor());
			}

			addView(backButton);

			// Articles Button
			if(this.reader.getOptions().isArticlesEnabled() && this.reader.getDocumentModel() != null && this.reader.getDocumentModel()
																									.hasArticles())
			{
				// Created only under this condition, so articlesButton stays null otherwise and
				// updateLayout checks for it.
				articlesButton = new ImageView(getContext());
				articlesButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				articlesButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), ReaderIcons.icon_pdf_reader_articles, null));
				articlesButton.setOnTouchListener(new ArticlesTouchListener(this));
				articlesButton.setOnClickListener(new ArticlesClickListener(this));
				if(this.reader.getOptions().getToolbarTextColor() != Color.BLACK)
				{
					articlesButton.setColorFilter(this.reader.getOptions().getToolbarTextColor());
				}
				addView(articlesButton);
			}

			// Divider
			divider = new View(getContext());
			divider.setBackgroundColor(0xFFCFCFCF);
			divider.setLayoutParams(new ViewGroup.LayoutParams(
				  ViewGroup.LayoutParams.MATCH_PARENT,
				  1));
			addView(divider);
		}
	}


	protected void updateLayout()
	{
		// The constructor creates the children only for an open reader, so the same guard keeps
		// this method from touching null views.
		if(reader != null && !reader.isClosed())
		{
			// Example with toolbarHeight 128: the title is at y 6 and 64 tall, and the date is at
			// y 64 - 6 = 58 and 64 tall, so the two overlap by 6. Buttons are 128 square with 25
			// padding, and the divider is at y 127.
			titleView.setY(toolbarHeight / 20);
			titleView.getLayoutParams().width = width;
			titleView.getLayoutParams().height = toolbarHeight / 2;

			dateView.setY(((toolbarHeight / 2) - (toolbarHeight / 20)));
			dateView.getLayoutParams().width = width;
			dateView.getLayoutParams().height = toolbarHeight / 2;

			backButton.setPadding(toolbarHeight / 5, toolbarHeight / 5, toolbarHeight / 5, toolbarHeight / 5);
			backButton.getLayoutParams().height = toolbarHeight;
			backButton.getLayoutParams().width = toolbarHeight;

			if(articlesButton != null)
			{
				articlesButton.setPadding(toolbarHeight / 5, toolbarHeight / 5, toolbarHeight / 5, toolbarHeight / 5);
				articlesButton.getLayoutParams().height = toolbarHeight;
				articlesButton.getLayoutParams().width = toolbarHeight;
				// Right-aligns the articles button against the measured width; the back button is
				// never moved from the left.
				articlesButton.setX(width - articlesButton.getLayoutParams().width);
			}

			divider.setY(toolbarHeight - 1);
		}

	}

	protected int getToolbarHeight()
	{
		// Density-scaled: at density 2 this is 128 px in portrait and 112 px in landscape.
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				 ? Math.round(64 * DisplayUtils.getDisplayMetrics().density)
				 : Math.round(56 * DisplayUtils.getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(reader != null && !reader.isClosed())
		{
	        /*
			 * We only handle width changes to update the layout.
	         * Height is constant (measured by the toolbar height and subviews structure).
	         */

			int widthFromMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);

			// toolbarHeight is recomputed only here, so an orientation change updates it only when
			// the width changes too.
			if(width != widthFromMeasureSpec)
			{
				width = widthFromMeasureSpec;
				toolbarHeight = getToolbarHeight();

				updateLayout();
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Replaces the size super measured, so the bar's height is always toolbarHeight,
			// whatever the parent offered.
			setMeasuredDimension(width, toolbarHeight);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}


}
