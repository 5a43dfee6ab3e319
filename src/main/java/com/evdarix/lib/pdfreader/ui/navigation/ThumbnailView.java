/*
 * Draws one entry of the thumbnail strip: a page image, a border behind it and a label below,
 * sized from the strip's height and the page's aspect ratio. setPage starts a Picasso load through
 * a ThumbnailTarget and lays the entry out, and onMeasure lays it out again when the size changes.
 * Odd-index pages sit flush against the next even page so the two read as a spread, while the
 * first and last pages are padded on every side. A click asks the reader's activity to show the
 * page.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.internal.drawable.SizedColorDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * Thumbnail View
 */

class ThumbnailView extends FrameLayout implements View.OnClickListener
{

	private final int topMargin = Math.round(8 * DisplayUtils.getDisplayMetrics().density);

	private final int labelHeight = Math.round(24 * DisplayUtils.getDisplayMetrics().density);

	private int lastWidth = -1;

	private int lastHeight = -1;

	ImageView pageImage;

	Page page;

	Target target;

	final ThumbnailStrip owner;

	private TextView pageLabel;

	private View border;

	/**
	 * Load retries left for the current page, reset by setPage and consumed by ThumbnailTarget.
	 */
	int retriesLeft = 3;

	public ThumbnailView(ThumbnailStrip owner, Context context)
	{
		super(context);
		this.owner = owner;

		setBackgroundColor(Color.TRANSPARENT);
		setLayoutParams(new ViewGroup.LayoutParams(
			  ViewGroup.LayoutParams.MATCH_PARENT,
			  ViewGroup.LayoutParams.MATCH_PARENT));

		// Added before the image so it draws behind it; the image's transparent background lets it
		// show through the padding.
		border = new View(getContext());
		border.setBackgroundColor(0xffDDDDDD);
		border.setLayoutParams(new ViewGroup.LayoutParams(
			  ViewGroup.LayoutParams.MATCH_PARENT,
			  ViewGroup.LayoutParams.MATCH_PARENT));
		addView(border);

		pageImage = new ImageView(getContext());
		pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
		pageImage.setBackgroundColor(Color.TRANSPARENT);
		addView(pageImage);

		pageLabel = new TextView(getContext());
		pageLabel.setTextColor(Color.BLACK);
		pageLabel.setTypeface(Typeface.SANS_SERIF);
		pageLabel.setTextSize(10);
		pageLabel.setTextAlignment(TEXT_ALIGNMENT_CENTER);
		addView(pageLabel);

		// Bind click listener
		setOnClickListener(this);
	}

	/**
	 * Expects page to be set. Example at density 2, spacing 4 and strip height 200: height = 200 -
	 * 8 - 48 - 16 = 128, and a 600x800 page gives width = round(128 * 600 / 800) = 96.
	 */
	protected void layoutPage()
	{
		int labelXY = Math.round(6 * DisplayUtils.getDisplayMetrics().density);
		int spacing = owner.spacing;
		int height = owner.lastHeight - spacing * 2 - labelHeight - topMargin;
		int width = Math.round(height * page.getWidth() * 1f / page.getHeight());

		//Size for Image View
		pageImage.setY(topMargin);
		pageImage.getLayoutParams().height = height + spacing * 2;

		// Single Page thumbnail
		if(page.getIndex() == 0)
		{
			// With labelXY 12 from that example, the entry is 12 + 96 + 8 = 116 wide and the
			// 104-wide image sits at x 12.
			getLayoutParams().width = labelXY + width + spacing * 2;

			pageImage.getLayoutParams().width = width
												+ spacing * 2
			;
			pageImage.setX(labelXY);

			pageImage.setPadding(spacing, spacing, spacing, spacing);
		}
		else
		{
			// Double Page thumbnail
			int leftMarge = 0;
			// Index 1 and the last index get an extra left offset: spacing - 1 + labelXY for index
			// 1, and labelXY for the last.
			if(page.getIndex() == 1 || page.getIndex() == owner.reader.getDocument().getPages().length - 1)
			{
				leftMarge = (page.getIndex() == 1) ? spacing - 1 + labelXY : labelXY;
			}

			if(page.getIndex() == owner.reader.getDocument().getPages().length - 1)
			{
				getLayoutParams().width = leftMarge + labelXY + width + spacing * 2;
				pageImage.getLayoutParams().width = width
													+ spacing * 2
				;
				pageImage.setX(labelXY);

				pageImage.setPadding(spacing, spacing, spacing, spacing);
			}
			else
			{
				// Paired pages drop padding on the inner side. An odd index keeps only left
				// padding. An even index starts at x 0 with only right padding, so the two images
				// meet.
				getLayoutParams().width = leftMarge + labelXY + width + spacing;
				pageImage.getLayoutParams().width = width + spacing;
				if(page.getIndex() % 2 == 1)
				{
					pageImage.setX(leftMarge + labelXY);
					pageImage.setPadding(spacing, spacing, 0, spacing);
				}
				else
				{
					pageImage.setX(0);
					pageImage.setPadding(0, spacing, spacing, spacing);
				}
			}
		}

		// Page Label
		pageLabel.setText(owner.reader.getOptions().formatLabel(page.getLabel(), page.getIndex()+1));
		pageLabel.setX(pageImage.getX());
		pageLabel.setY(topMargin + height + Math.round(8 * DisplayUtils.getDisplayMetrics().density));
		pageLabel.getLayoutParams().width = pageImage.getLayoutParams().width;
		pageLabel.getLayoutParams().height = labelHeight - topMargin;

		// Update Border
		updateBorder();
	}


	public void setPage(Page newPage)
	{
		// Rebinding the same page does nothing, so a pending load and its retry count are kept.
		if(newPage != page)
		{
			// Reset retries
			retriesLeft = 3;

			page = newPage;
			pageImage.setImageDrawable(null);

			if(page != null)
			{

				// Picasso holds targets weakly, so the field keeps this one reachable. A fresh
				// target per page lets late callbacks for the old page be ignored.
				target = new ThumbnailTarget(this, newPage);

				// Set default empty drawable as placeholder.
				pageImage.setImageDrawable(new SizedColorDrawable(Color.WHITE, Math.round(page.getWidth()), Math.round(page.getHeight())));

				// Load thumbnail.
				Picasso.with(getContext()).load(new File(page.getThumbnailUri().getPath())).into(target);

				// Layout page thumbnail
				layoutPage();
			}
			else
			{
				target = null;
			}
		}
	}

	public void updateBorder()
	{
		int activePageIndex = owner.reader.getActivity().getCurrentPage().getIndex();

		// Highlights when the active page is this page or its spread partner: index 3 lights for
		// active 3 or 4, and index 4 for 4 or 3.
		if(activePageIndex == page.getIndex() || (page.getIndex() % 2 == 1 && activePageIndex == page.getIndex() + 1) || (page.getIndex() % 2 == 0 && activePageIndex == page.getIndex() - 1))
		{
			border.setBackgroundColor(owner.reader.getOptions().getHighlightColor());
			border.setX(pageImage.getX());
			border.setY(pageImage.getY());
			border.getLayoutParams().width = pageImage.getLayoutParams().width;
			border.getLayoutParams().height = pageImage.getLayoutParams().height;
		}
		else
		{
			border.setBackgroundColor(0xffCCCCCC);
			// The gray border sits one pixel outside the image content on padded sides. With left
			// padding 4 it starts at x + 3 and is 3 narrower, and it is 2 taller than the content.
			border.setX(pageImage.getX() + ((pageImage.getPaddingLeft() != 0) ? pageImage.getPaddingLeft() - 1 : 0));
			border.setY(pageImage.getY() + pageImage.getPaddingTop() - 1);

			border.getLayoutParams().width =
				  pageImage.getLayoutParams().width
					  - ((pageImage.getPaddingLeft() != 0) ? pageImage.getPaddingLeft() - 1 : 0)
					  - ((pageImage.getPaddingRight() != 0) ? pageImage.getPaddingRight() - 1 : 0);
			border.getLayoutParams().height =
				  pageImage.getLayoutParams().height
					  - pageImage.getPaddingTop() - pageImage.getPaddingBottom() + 2;
		}
	}

	@Override
	public void onClick(View view)
	{
		owner.reader.getActivity().showPage(page, true);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(owner.reader != null && !owner.reader.isClosed())
		{

			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);

			// Only a size change triggers a new layout; layoutPage itself reads the strip's
			// lastHeight, not these fields.
			if(width != lastWidth || height != lastHeight)
			{
				lastWidth = width;
				lastHeight = height;

				layoutPage();
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}


}
