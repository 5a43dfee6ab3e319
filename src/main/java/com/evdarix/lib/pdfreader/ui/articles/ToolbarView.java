/*
 * Builds the article-mode toolbar from square icon buttons and thin dividers. The close button and
 * the two font-size buttons are always created. The menu button exists only on small screens, the
 * share button only when the options enable sharing, and the expand button only on larger screens.
 * Each button gets a touch listener for its pressed tint and a click listener for its action.
 * Listeners reach the buttons through the package-private fields. onMeasure sizes every button to
 * the toolbar's height and places the optional ones by checking which of them exist.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.ReaderIcons;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;

public class ToolbarView
extends FrameLayout
{
    PdfReader reader;

    /**
     * The menu, share and expand fields stay null when those buttons are not created, and
     * onMeasure checks for this.
     */
    ImageView closeButton;
    ImageView menuButton;
    ImageView fontDecreaseButton;
    ImageView fontIncreaseButton;
    ImageView shareButton;
    ImageView expandButton;

    /**
     * Only one of tabletDivider and phoneDivider is created, depending on screen size. The other
     * stays null.
     */
    private View tabletDivider;
    private View bottomDivider;
    private View phoneDivider;

    public ToolbarView(Context context, PdfReader reader)
    {
        super(context);
        this.reader = reader;
        this.setBackgroundColor(Color.WHITE);
        this.closeButton = new ImageView(this.getContext());
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.closeButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), ReaderIcons.icon_pdf_reader_close, null));
        this.closeButton.setOnTouchListener(new ToolbarCloseTouchListener(this));
        this.closeButton.setOnClickListener(new ToolbarCloseClickListener(this));
        this.addView(this.closeButton);

        if (DisplayUtils.isSmallScreen()) {
            this.menuButton = new ImageView(this.getContext());
            this.menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.menuButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), ReaderIcons.icon_pdf_reader_menu, null));
            this.menuButton.setOnTouchListener(new ToolbarMenuTouchListener(this));
            this.menuButton.setOnClickListener(new ToolbarMenuClickListener(this));
            this.addView(this.menuButton);
        }

        this.fontDecreaseButton = new ImageView(this.getContext());
        this.fontDecreaseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.fontDecreaseButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), ReaderIcons.icon_pdf_reader_capital_a, null));
        this.fontDecreaseButton.setOnTouchListener(new ToolbarFontDecreaseTouchListener(this));
        this.fontDecreaseButton.setOnClickListener(new PreviousArticleClickListener(this));
        this.addView(this.fontDecreaseButton);

        this.fontIncreaseButton = new ImageView(this.getContext());
        this.fontIncreaseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.fontIncreaseButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), ReaderIcons.icon_pdf_reader_capital_a, null));
        this.fontIncreaseButton.setOnTouchListener(new PreviousButtonTouchListener(this));
        this.fontIncreaseButton.setOnClickListener(new NextArticleClickListener(this));
        this.addView(this.fontIncreaseButton);

        // Sharing is opt-in through the reader options. Without it, the font buttons move one slot
        // further right.
        if (this.reader.getOptions().isShareEnabled()) {
            this.shareButton = new ImageView(this.getContext());
            this.shareButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.shareButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), ReaderIcons.icon_pdf_reader_share_article, null));
            this.shareButton.setOnTouchListener(new NextButtonTouchListener(this));
            this.shareButton.setOnClickListener(new ToolbarShareClickListener(this));
            this.addView(this.shareButton);
        }

        if (!DisplayUtils.isSmallScreen()) {
            this.expandButton = new ImageView(this.getContext());
            this.expandButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The initial icon follows the current full-width state. ToolbarExpandClickListener
            // updates it after each toggle.
            this.expandButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), this.reader.getActivity().isArticleFullWidth() ? ReaderIcons.icon_pdf_reader_collapse : ReaderIcons.icon_pdf_reader_expand, null));
            this.expandButton.setOnTouchListener(new ToolbarExpandTouchListener(this));
            this.expandButton.setOnClickListener(new ToolbarExpandClickListener(this));
            this.addView(this.expandButton);
        }

        if (DisplayUtils.isSmallScreen()) {
            this.tabletDivider = new View(this.getContext());
            this.tabletDivider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            this.tabletDivider.setBackgroundColor(0xffdddddd);
            this.addView(this.tabletDivider);
        }
        else {
            this.phoneDivider = new View(this.getContext());
            this.phoneDivider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            this.phoneDivider.setBackgroundColor(0xffdddddd);
            this.addView(phoneDivider);
        }

        this.bottomDivider = new View(this.getContext());
        this.bottomDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        this.bottomDivider.setBackgroundColor(0xffdddddd);
        this.addView(this.bottomDivider);
    }

    /**
     * Each button is a height-by-height square with padding of a quarter of the height. At height
     * 48, the padding is 12.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (this.reader.isClosed())
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int padding = height / 4;
        this.closeButton.setPadding(padding, padding, padding, padding);
        this.closeButton.getLayoutParams().width = height;
        this.closeButton.getLayoutParams().height = height;

        if (this.menuButton != null) {
            this.menuButton.setPadding(padding, padding, padding, padding);
            this.menuButton.getLayoutParams().width = height;
            this.menuButton.getLayoutParams().height = height;
            // The menu button sits in the second slot from the left, right after the close button
            // at x 0.
            this.menuButton.setX(height);
        }

        // This counts the right-hand slots taken by the expand and share buttons. For example,
        // with width 400, height 48 and both buttons present, it is 96. Increase is then at 256,
        // decrease at 208, share at 304 and expand at 352.
        int buttonXCoord = 0;

        if (this.expandButton != null) {
            buttonXCoord += height;
        }

        if (this.shareButton != null) {
            buttonXCoord += height;
        }

        this.fontIncreaseButton.setPadding(padding, padding, padding, padding);
        this.fontIncreaseButton.getLayoutParams().width = height;
        this.fontIncreaseButton.getLayoutParams().height = height;
        this.fontIncreaseButton.setX(width - height - buttonXCoord);

        // The padding here is uneven and shrinks the icon toward the bottom. At padding 12, the
        // top is round(21.24) = 21 and the bottom is round(13.56) = 14.
        this.fontDecreaseButton.setPadding(padding, Math.round(padding * 1.77f), padding, Math.round(padding * 1.13f));
        this.fontDecreaseButton.getLayoutParams().width = height;
        this.fontDecreaseButton.getLayoutParams().height = height;
        this.fontDecreaseButton.setX(width - height * 2 - buttonXCoord);

        if (this.shareButton != null) {
            this.shareButton.setPadding(padding, padding, padding, padding);
            this.shareButton.getLayoutParams().width = height;
            this.shareButton.getLayoutParams().height = height;

            // Share sits left of expand only, so the offset is recounted with just the expand
            // button.
            buttonXCoord = 0;

            if (this.expandButton != null) {
                buttonXCoord += height;
            }

            this.shareButton.setX(width - height - buttonXCoord);
        }

        if (this.expandButton != null) {
            this.expandButton.setPadding(padding, padding, padding, padding);
            this.expandButton.getLayoutParams().width = height;
            this.expandButton.getLayoutParams().height = height;
            this.expandButton.setX(width - height);
        }

        // On small screens the divider sits at x equal to the height, the right edge of the close
        // button's slot.
        if (this.tabletDivider != null) {
            this.tabletDivider.setX(height);
        }

        // On larger screens the divider sits at the left edge of the expand button's slot.
        if (this.phoneDivider != null) {
            this.phoneDivider.setX(width - height);
        }

        // The bottom divider takes the last pixel row. super.onMeasure then measures the children
        // with the layout params updated above.
        this.bottomDivider.setY(height - 1);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
