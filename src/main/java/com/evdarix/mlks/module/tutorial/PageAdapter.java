/*
 * Feeds a fixed list of prebuilt views to a ViewPager. Each page object is the view itself: it is
 * added to the container when the page is created and removed when it is destroyed, so
 * isViewFromObject only needs an identity check.
 */
package com.evdarix.mlks.module.tutorial;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class PageAdapter extends PagerAdapter {

  final List pages;
  final TutorialView owner;

  PageAdapter(TutorialView owner, List pages) {
    super();

    this.owner = owner;
    this.pages = pages;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Each entry must be a View with no parent; adding a view that already has a parent throws.
    final View view = (View) pages.get(position);

    container.addView(view);

    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getCount() {
    return pages.size();
  }

}
