/*
 * Describes one navigation entry: a title and an icon, plus either a Fragment class to show or a
 * Runnable to run. Each constructor sets one of the two and leaves the other null.
 */
package com.evdarix.mlks.util;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class NavigationItem {

    public final String title;

    public Drawable icon;

    public Class<? extends Fragment> targetClass;

    public Runnable action;

    public NavigationItem(final String title, final Drawable icon, final Class<? extends Fragment> targetClass) {
        this.title = title;
        this.icon = icon;
        this.targetClass = targetClass;
    }

    public NavigationItem(final String title, final Drawable icon, final Runnable action) {
        this.title = title;
        this.icon = icon;
        this.action = action;
    }
}
