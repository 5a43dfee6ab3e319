package com.evdarix.lib.pdfreader;

import android.app.Activity;
import android.graphics.Color;

import com.evdarix.lib.pdfreader.model.material.Material;

import java.io.Serializable;

/** A configurable facility class to change the reader behavior and display, before instantiating it. */
public class ReaderOptions implements Serializable {

    /**
     * Tells whether the feature is enabled.
     *
     * @return true by default
     */
    public boolean isFeatureEnabled() {
        // Subclasses override these defaults. Each is called per use, with no value stored here.
        return true;
    }

    /**
     * Formats a page label.
     *
     * @param pageLabel  page label
     * @param pageNumber page number
     * @return formatted page label, the given label by default
     */
    public String formatLabel(String pageLabel, int pageNumber) {
        return pageLabel;
    }

    /**
     * Gets the default tint color.
     *
     * @return white by default
     */
    public int getDefaultTint() {
        return Color.WHITE;
    }

    /**
     * Night mode is on by default.
     */
    public boolean isNightMode() {
        return true;
    }

    /**
     * Tells whether the book is locked.
     *
     * @return false by default
     */
    public boolean isLocked() {
        return false;
    }

    /**
     * Gets the label of the material.
     *
     * @param material material object of the book
     * @return default implementation just returns material.getTitle()
     */
    public String getLabel(Material material) {
        // material must be non-null. These defaults call into it directly.
        return material.getTitle();
    }

    /**
     * Gets the subtitle of the material.
     *
     * @param material material object of the book
     * @return default implementation just returns material.getSubtitle()
     */
    public String getSubtitle(Material material) {
        return material.getSubtitle();
    }

    /**
     * Called when a document is opened. Does nothing by default.
     *
     * @param document opened content source
     * @param activity activity opening the reader
     */
    public void onOpenDocument(ContentSource document, Activity activity) {
    }

    public int getTextColor() {
        return Color.BLACK;
    }

    /**
     * Follows getTextColor(), so overriding the text color also changes the highlight unless this
     * is overridden too.
     */
    public int getHighlightColor() {
        return getTextColor();
    }

    public int getBackgroundColor() {
        // Default palette is black text, foreground and icons on a white background.
        return Color.WHITE;
    }

    public int getForegroundColor() {
        return Color.BLACK;
    }

    public int getIconColor() {
        return Color.BLACK;
    }

    /**
     * Background of the navigation panel's toolbar; follows getBackgroundColor().
     */
    public int getToolbarBackgroundColor() {
        return getBackgroundColor();
    }

    /**
     * Text and icon colour of the navigation panel's toolbar; follows getForegroundColor(). Icons
     * are tinted only when it is not black.
     */
    public int getToolbarTextColor() {
        return getForegroundColor();
    }

    /**
     * Background of the selected section title; follows getIconColor().
     */
    public int getSelectedBackgroundColor() {
        return getIconColor();
    }

    /**
     * Text colour of the selected section title; follows getDefaultTint().
     */
    public int getSelectedTextColor() {
        return getDefaultTint();
    }

    /**
     * Tells whether the navigation panel has its section title bar row; follows
     * isFeatureEnabled().
     */
    public boolean isHeaderEnabled() {
        return isFeatureEnabled();
    }

    /**
     * Tells whether the article mode (chapter list and articles) is offered; follows
     * isFeatureEnabled().
     */
    public boolean isArticlesEnabled() {
        return isFeatureEnabled();
    }

    /**
     * Tells whether the navigation panel shows the section title bar; follows isFeatureEnabled().
     */
    public boolean isArticleBarEnabled() {
        return isFeatureEnabled();
    }

    /**
     * Tells whether articles can be shared; follows isFeatureEnabled().
     */
    public boolean isShareEnabled() {
        return isFeatureEnabled();
    }
}
