/*
 * Wraps an item view so it can show a checkmark layer, driven by a shared SelectionManager. The
 * frame takes over the layout params the caller gave the item view, then makes the item fill the
 * frame. The checkmark sits on top and stays hidden until setSelected(true). setItemPosition binds
 * the frame to a position and reads that position's state, while refreshSelected toggles the
 * position in the manager.
 */
package com.evdarix.mlks.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.SelectionManager;

/**
 * There is no (Context, AttributeSet) constructor, so this view can only be created in code, which
 * the lint suppression accepts.
 */
@SuppressLint("ViewConstructor")
public final class SelectableItemFrame<T extends View> extends FrameLayout {

    private final T contentView;

    private final SelectionManager selectionManager;
    private final ImageView checkmark;

    private int itemPosition;

    public SelectableItemFrame(final Context context, final T view, final SelectionManager selectionManager) {
        super(context);

        this.selectionManager = selectionManager;
        contentView = view;

        // The item's params must be read here, before the next line replaces them.
        setLayoutParams(contentView.getLayoutParams());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addView(contentView);

        Drawable mDrawable = ContextCompat.getDrawable(AppController
                .getInstance()
                .getContext(),
                DrawableRes.ic_check_circle_black);
        mDrawable.setColorFilter(AppController.getSettings().getAccentColor(),
                PorterDuff.Mode.SRC_IN);

        checkmark = new ImageView(context);
        checkmark.setBackgroundColor(0x88ffffff);
        checkmark.setScaleType(ImageView.ScaleType.CENTER);
        checkmark.setImageDrawable(mDrawable);
        checkmark.setVisibility(GONE);
        checkmark.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addView(checkmark);
    }

    public boolean isSelectionEnabled() {
        return selectionManager.isSelectionMode();
    }

    /**
     * Toggles rather than re-reads: each call flips the stored position in the manager, and the
     * checkmark follows the returned state, which stays false while selection mode is off.
     */
    public void refreshSelected() {
        if (selectionManager != null) {
            final boolean itemSelected = selectionManager.toggleSelection(itemPosition);
            this.setSelected(itemSelected);
        }
    }

    public T getContentView() {
        return contentView;
    }

    public void setItemPosition(final int itemPosition) {
        this.itemPosition = itemPosition;
        // Reading the manager here makes the checkmark match the new position, not whatever the
        // frame showed before.
        setSelected(selectionManager.isSelected(itemPosition));
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        checkmark.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
