package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.util.WeakSet;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.summary.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * View listing the pages and their chapters in the reader.
 */
public class PageListView
extends RecyclerView
{
	private static final String TAG = PageListView.class.getSimpleName();
	PdfReader reader;

	/**
	 * The entries to show in the list view.
	 */
	List<PageEntry> entries;
	/**
	 * Filled by PageListAdapter with every chapter row holder it creates, and walked to refresh
	 * the highlights.
	 */
	WeakSet<PageRowHolder> rowHolders = new WeakSet<>();

	public PageListView(Context context, PdfReader reader)
	{
		super(context);
		this.reader = reader;
		this.setBackgroundColor(Color.WHITE);
		this.buildEntries();
		setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		// Entries must exist before the adapter is set, since the adapter reads their count and
		// types.
		setAdapter(new PageListAdapter(this));
	}

	/**
	 * Finds the index in the list that holds the entry for the given chapter.
	 * @param chapter The chapter to return the index of.
	 * @return The entry listing the chapter. -1 if not found.
	 */
	private int findEntryIndex(Article chapter)
	{
		for(PageEntry entry: this.entries) {
			if (entry.type != 1)
				continue;

			// Chapters are matched by name, so the first entry with an equal name wins.
			// entry.index equals its list position.
			if (((Article) entry.payload).getName().equals(chapter.getName()))
				return entry.index;
		}
		return -1;
	}

    private Page getPage(final int pageIndex)
    {
        // Chapter page numbers start at 1 and document pages at 0: page 1 is index 0.
        return reader.getDocument().getPage(pageIndex - 1);
    }

	/**
	 * Builds the entries used by the list.
	 */
	private void buildEntries()
	{
		this.entries = new ArrayList<>();
		int lastPage = -1;
		int firstPage;
		Article[] chapters = reader.getDocumentModel().getArticles();

		for(Article chapter : chapters) {
			// Starting from lastPage means a chapter whose getFirstPage() throws leaves the page
			// unchanged for the next comparison.
			firstPage = lastPage;
			try {
				firstPage = chapter.getFirstPage();
				// A header is added only when the page changes. Chapters on pages 1, 1 and 3 give
				// header 1, chapter, chapter, header 3, chapter.
				if (firstPage != lastPage) {
					this.entries.add(new PageEntry(this.entries.size(), 0, this.getPage(firstPage)));
				}
				// The index is the size before adding, so it always equals the entry's position.
				this.entries.add(new PageEntry(this.entries.size(), 1, chapter));
			} catch (Throwable e) {
				// A failing chapter adds nothing and is skipped.
				e.printStackTrace();
			}
			lastPage = firstPage;
		}
	}

	/**
	 * Updates the highlighting of the rows and scrolls smoothly to the entry of the given chapter.
	 * @param target The target description, i.e. the chapter to scroll to.
	 */
	public void scrollToChapter(Article target)
	{
		this.scrollToChapter(target, true);
	}

	/**
	 * Updates the highlighting of the rows and scrolls to the entry of the given chapter.
	 * @param target The target description, i.e. the chapter to scroll to.
	 * @param smooth If true, scrolls using an animation. If false, immediately jumps to the target row.
	 */
	public void scrollToChapter(Article target, boolean smooth)
	{
		// There is nothing to scroll before the adapter is set, or after onMeasure dropped it on
		// close.
		if (this.getAdapter() == null)
			return;

        for(PageRowHolder holder: this.rowHolders) {
            holder.rowView.updateHighlight();
        }

        final int entryIndex = this.findEntryIndex(target);
		if (entryIndex == -1)
			return;

		// Entries at 0 or past the last visible one are scrolled to directly. Others scroll to the
		// entry before them, which keeps the preceding row in view.
		if (entryIndex > ((LinearLayoutManager) this.getLayoutManager()).findLastVisibleItemPosition()
		||  entryIndex <= 0
		) {
			if (smooth) {
				this.smoothScrollToPosition(entryIndex);
			}
			else {
				this.scrollToPosition(entryIndex);
			}
		}
		else if (smooth) {
			this.smoothScrollToPosition(entryIndex - 1);
		}
		else {
			this.scrollToPosition(entryIndex - 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (this.reader.isClosed())
		{
            // Once the reader is closed the adapter is dropped, so no further rows are bound.
            this.setAdapter(null);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The highlights follow the current article on every measure pass.
		for(PageRowHolder holder: this.rowHolders) {
			holder.rowView.updateHighlight();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
