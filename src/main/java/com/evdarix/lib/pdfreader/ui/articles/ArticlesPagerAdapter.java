/*
 * Supplies the article pager with one web view per article in the reader's document model, loading
 * each article's URI. Each view is tagged with its position so the pager can find it again.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ArticlesPagerAdapter extends PagerAdapter {

	final ArticlesViewPager pager;

	ArticlesPagerAdapter(ArticlesViewPager pager) {
		super();
		this.pager = pager;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ArticleWebView view = new ArticleWebView(pager.getContext());
		view.loadUrl(pager.reader.getDocumentModel().getArticles()[position].getUri().toString());
		// ArticlesViewPager.getCurrentArticleWebView looks up this exact "item:" + position tag,
		// so both must change together.
		view.setTag("item:" + position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ArticleWebView webView = (ArticleWebView) object;
		container.removeView(webView);
		webView.destroy();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	@Override
	public int getCount() {
		return pager.reader.getDocumentModel().getArticles().length;
	}

}
