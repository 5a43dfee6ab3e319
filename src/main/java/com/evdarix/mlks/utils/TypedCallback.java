/*
 * Subtype of ViewPager.OnPageChangeListener that declares no methods of its own.
 */
package com.evdarix.mlks.utils;

import android.support.v4.view.ViewPager;

public interface TypedCallback extends ViewPager.OnPageChangeListener {}
