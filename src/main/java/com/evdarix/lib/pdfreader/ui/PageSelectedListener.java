package com.evdarix.lib.pdfreader.ui;

import android.support.v4.view.ViewPager;

import com.evdarix.lib.pdfreader.model.summary.Article;

/**
 * Follows the articles pager: the chapter list scrolls to and highlights the selected article.
 */
class PageSelectedListener implements ViewPager.OnPageChangeListener {

  final PdfReaderView view;

  PageSelectedListener(PdfReaderView view) {
    this.view = view;
  }

  @Override
  public void onPageSelected(int position) {
    Article article = view.reader.getDocumentModel().getArticles()[position];
    view.articleTextView.scrollToChapter(article);
    view.articlesPager.onArticleSelected(article);
  }

  @Override
  public void onPageScrollStateChanged(int state) { /* nothing */ }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* nothing */ }
}
