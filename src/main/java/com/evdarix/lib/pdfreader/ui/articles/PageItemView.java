/*
 * Draws one page header in the chapter list: a bold "page" label with the page's label, plus a
 * one-pixel divider along the bottom edge. PageListAdapter creates it for entries of type 0 and
 * calls bindEntry. Binding also finds the first chapter entry that follows the header, so that
 * tapping the header opens that chapter. onMeasure gives the header a fixed height taken from the
 * reader's view container, whatever its content measures.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.ReaderStringIds;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.summary.Article;

import java.util.Locale;

class PageItemView
extends FrameLayout
implements View.OnClickListener
{
	final PageListView pageList;

	private final int padding;
	private int measuredWidth = -1;
	private int measuredHeight = -1;
	/**
	 * The first chapter entry after this header in pageList.entries. It is null when no chapter
	 * follows, and then clicks do nothing.
	 */
	private Article linkedChapter;
	private TextView titleView;
	private View dividerView;

	public PageItemView(PageListView pageList, Context context)
	{
		super(context);
		this.pageList = pageList;
		this.padding = Math.round(18 * DisplayUtils.getDisplayMetrics().density);
		this.setBackgroundColor(Color.WHITE);
		this.titleView = new TextView(this.getContext());
		this.titleView.setTextSize(15);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setBackgroundColor(0x00000000);
		this.titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		this.titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(this.titleView);
		this.dividerView = new View(this.getContext());
		this.dividerView.setBackgroundColor(0xffdddddd);
		this.dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		this.addView(this.dividerView);
		this.setOnClickListener(this);
	}

	protected void bindPage(Page page)
	{
		// A null Locale makes the format apply no locale rules. The localized "page" word and the
		// page label are joined by one space.
		this.titleView.setText(String.format((Locale) null,
													"%s %s",
													PdfReader.getActive()
															.getActivity()
															.getString(ReaderStringIds.reader_legacy_page),
													page.getLabel()));
		// Resetting to -1 marks the cached width as stale after a rebind. onMeasure sets it again.
		this.measuredWidth = -1;
	}

	protected void bindEntry(PageEntry entry)
	{
		if (this.pageList.reader.isClosed())
			return;

		this.bindPage((Page) entry.payload);
		this.linkedChapter = null;

		// Entry indexes equal list positions, so the scan starts just after this header. With
		// entries [header p3, chapter A, chapter B, header p5, chapter C], the header at 0 links
		// to A.
		for (int i = entry.index + 1; i < this.pageList.entries.size(); i++) {
			PageEntry otherEntry = this.pageList.entries.get(i);
			if (otherEntry.type == 1) {
				this.linkedChapter = (Article) otherEntry.payload;
				return;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (this.linkedChapter != null) {
			// Small screens show the chapter and then call openArticles. Larger screens call
			// showArticle with true and nothing more.
			if (DisplayUtils.isSmallScreen()) {
				this.pageList.reader.getActivity().showArticle(this.linkedChapter, false);
				this.pageList.reader.getActivity().openArticles();
			}
			else {
				this.pageList.reader.getActivity().showArticle(this.linkedChapter, true);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Once the reader is closed, layout falls back to FrameLayout's default measuring and
		// skips access to the reader's container.
		if (this.pageList.reader.isClosed())
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.titleView.getLayoutParams().width = this.measuredWidth - this.padding
			* 2;
		// The height is fixed to the container's headerHeight instead of the title's measured
		// height. The divider sits on its last pixel row.
		this.measuredHeight = this.pageList.reader.getViewContainer().headerHeight;
		this.titleView.setX(this.padding);
		this.titleView.setY(Math.round(this.padding * 0.84f));
		this.dividerView.setY(this.measuredHeight - 1);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces the size that super.onMeasure computed from the children.
		this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
	}
}
