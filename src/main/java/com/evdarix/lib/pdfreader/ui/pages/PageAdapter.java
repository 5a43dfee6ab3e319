/*
 * Builds one PageView per pager item from the reader's document, holding either one page or a
 * two-page spread. Each view is tagged with its position and recorded in the pager's zoomViews
 * set, which PageViewPager uses for updates, zoom resets and cancelling. destroyItem undoes this
 * and calls cancel on the view.
 */
package com.evdarix.lib.pdfreader.ui.pages;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdarix.lib.pdfreader.ui.pageview.PageView;

class PageAdapter extends PagerAdapter {

	final int count;
	final PageViewPager owner;

	PageAdapter(PageViewPager pageViewPager, int count) {
		super();
		this.owner = pageViewPager;
		this.count = count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageView zoomView;
		// The first item holds a single page, and so does the last one when the page count is
		// even; the others hold a spread of itemToPage(position) and the following page.
		if (this.owner.doublePage && position != 0
				&& (position != count - 1 || this.owner.reader.getDocument().getPages().length % 2 == 1)) {
			// With 5 pages and count 3, item 1 shows pages 1 and 2, and the last item shows pages
			// 3 and 4. With 4 pages, the last item is page 3 alone.
			zoomView = new PageView(
					owner.getContext(), 
					owner.reader, 
					this.owner.reader.getDocument().getPage(this.owner.itemToPage(position)), 
					this.owner.reader.getDocument().getPage(this.owner.itemToPage(position) + 1));
		} else {
			zoomView = new PageView(
					this.owner.getContext(), 
					this.owner.reader, 
					this.owner.reader.getDocument().getPage(this.owner.itemToPage(position)));
		}
		
		zoomView.setTag("item:" + position);
		container.addView(zoomView);
		this.owner.zoomViews.add(zoomView);
		return zoomView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		PageView zoomView = (PageView) object;
		this.owner.zoomViews.remove(zoomView);
		container.removeView(zoomView);
		zoomView.cancel();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	@Override
	public int getCount() {
		return count;
	}

}
