/*
 * Draws one chapter row in the page list. It shows a title, a gradient shadow at the top, a bottom
 * divider and a right-edge divider. bindEntry reads the neighbouring entries in pageList.entries
 * to decide two things: whether the shadow shows and whether the bottom divider is indented. It
 * then applies the highlight. updateHighlight compares this row's chapter with the activity's
 * current article by name. PageListView also calls it on every registered row during its own
 * measure and when scrolling to a chapter. A tap opens the chapter in the same way as a page
 * header does.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.model.summary.Article;

class PageRowView
extends FrameLayout
implements View.OnClickListener
{

	final PageListView pageList;

	private final int padding;
	private final int shadowHeight;
	private int measuredWidth = -1;
	private int measuredHeight = -1;
	private Article chapter;
	private TextView titleView;
	private View shadowView;
	private View bottomDivider;
	private View rightDivider;
	/**
	 * This is true when the next entry is another chapter rather than a page header. onMeasure
	 * then indents the bottom divider.
	 */
	private boolean continuesNext;

	public PageRowView(PageListView pageList, Context context)
	{
		super(context);
		this.pageList = pageList;
		// The padding is 15dp and the shadow is 5dp, converted to pixels. For example, at density
		// 2 they are 30px and 10px.
		this.padding = Math.round(15 * DisplayUtils.getDisplayMetrics().density);
		this.shadowHeight = Math.round(5 * DisplayUtils.getDisplayMetrics().density);
		this.shadowView = new View(this.getContext());
		// The gradient ends in the unhighlighted background colour, so the shadow fades into the
		// row. updateHighlight swaps in a matching pair when the row is highlighted.
		this.shadowView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				0xffECECEC,
				0xfffafafa
		}));
		this.shadowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shadowHeight));
		this.addView(this.shadowView);
		this.titleView = new TextView(this.getContext());
		this.titleView.setTextSize(13);
		this.titleView.setBackgroundColor(0x00000000);
		this.titleView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		this.titleView.setLineSpacing(0, 1.1f);
		this.titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(this.titleView);
		this.bottomDivider = new View(this.getContext());
		this.bottomDivider.setBackgroundColor(0xffdddddd);
		this.bottomDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		this.addView(this.bottomDivider);
		this.rightDivider = new View(this.getContext());
		this.rightDivider.setBackgroundColor(0xffECECEC);
		this.rightDivider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(this.rightDivider);
		this.setOnClickListener(this);
	}

	/**
	 * This needs bindChapter to have run, because it dereferences chapter. Chapters match by name,
	 * not by identity. A null current article leaves the row unhighlighted.
	 */
	protected void updateHighlight()
	{
		if (this.pageList.reader.isClosed())
			return;

		// update highlight
		Article current = this.pageList.reader.getActivity().getCurrentArticle();

		if (current != null && current.getName().equals(this.chapter.getName())) {
			this.setBackgroundColor(0xffdfdfdf);
			this.titleView.setTextColor(0xff666666);
			((GradientDrawable) shadowView.getBackground()).setColors(new int[] {
					0xffcccccc,
					0xffdfdfdf
			});
		}
		else {
			this.setBackgroundColor(0xfffafafa);
			this.titleView.setTextColor(0xff888888);
			((GradientDrawable) shadowView.getBackground()).setColors(new int[] {
					0xffECECEC,
					0xfffafafa
			});
		}
	}

	/**
	 * Resetting measuredWidth to -1 marks it stale until the next onMeasure.
	 */
	protected void bindChapter(Article chapter)
	{
		this.chapter = chapter;
		this.titleView.setText(this.chapter.getTitle());
		this.measuredWidth = -1;
	}

	protected void bindEntry(PageEntry entry)
	{
		if (this.pageList.reader.isClosed())
			return;

		// entry.index is the entry's position in pageList.entries, so the neighbours below are
		// read by index plus or minus one.
		this.bindChapter((Article) entry.payload);

		// Show the small shadow at the top of this view
		// if the previous entry is a page header.
		if (entry.index > 0 && this.pageList.entries.get(entry.index - 1).type == 0) {
			this.shadowView.setVisibility(View.VISIBLE);
		}
		else {
			this.shadowView.setVisibility(View.INVISIBLE);
		}

		// Example: in [header, A, B], row A sees B next and indents its divider. Row B is last, so
		// its divider is hidden.
		if (entry.index < this.pageList.entries.size() - 1) {
			// the divider is indented when the next row is another chapter
			// rather than a page header
			this.bottomDivider.setVisibility(View.VISIBLE);
			this.continuesNext = this.pageList.entries.get(entry.index + 1).type != 0;
		}
		else {
			// no more rows
			this.bottomDivider.setVisibility(View.INVISIBLE);
			this.continuesNext = false;
		}

		this.updateHighlight();
	}

	@Override
	public void onClick(View view)
	{
		if (DisplayUtils.isSmallScreen()) {
			this.pageList.reader.getActivity().showArticle(this.chapter, false);
			this.pageList.reader.getActivity().openArticles();
		}
		else {
			this.pageList.reader.getActivity().showArticle(this.chapter, true);
		}
	}

	/**
	 * Worked example at density 2: padding is 30px. A title measuring 40px tall gives a row height
	 * of 100px, with the bottom divider at y 99.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		if (this.pageList.reader.isClosed())
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The title's width is set before measureChild so that the text wraps within the padded
		// width.
		this.titleView.getLayoutParams().width = this.measuredWidth - this.padding
		* 2;
		this.measureChild(this.titleView, widthMeasureSpec, heightMeasureSpec);
		this.measuredHeight = this.padding * 2 + this.titleView.getMeasuredHeight();
		this.titleView.setX(this.padding);
		this.titleView.setY(this.padding);

		// An indented divider visually links chapters that share a page. A full-width divider
		// closes the group before the next page header.
		if (this.continuesNext) {
			this.bottomDivider.getLayoutParams().width = this.measuredWidth
			- this.padding * 2;
			this.bottomDivider.setX(this.padding);
		}
		else {
			this.bottomDivider.getLayoutParams().width = this.measuredWidth;
			this.bottomDivider.setX(0);
		}

		this.bottomDivider.setY(this.measuredHeight - 1);
		this.rightDivider.setX(this.measuredWidth - 1);
		this.rightDivider.getLayoutParams().height = this.measuredHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces the size that super.onMeasure computed from the children.
		this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
	}
}
