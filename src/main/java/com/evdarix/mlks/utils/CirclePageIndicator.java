package com.evdarix.mlks.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled. It follows
 * the pager it is given through its page-change callbacks.
 */
public class CirclePageIndicator extends View implements TypedCallback {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius, 4 dp; the gap between two dots is one diameter.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        super(context);
        radius = 4f * getResources().getDisplayMetrics().density;
        // Translucent white for the other pages, plain white for the current one, so the dots
        // read on the tutorial's darkened background.
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x66ffffff);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(Color.WHITE);
    }

    /**
     * The pager must have its adapter already, since the dot count is read from it.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
    }

    private int getCount() {
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: radius 8, so 5 dots need 5 * 16 + 4 * 16 = 144 px by 16 px. An
        // unspecified spec, as in measure(0, 0), gets exactly that.
        final int count = getCount();
        final int width = getPaddingLeft() + getPaddingRight() + Math.round(count * 2 * radius + Math.max(count - 1, 0) * 2 * radius) + 1;
        final int height = getPaddingTop() + getPaddingBottom() + Math.round(2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getCount();
        final float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            final float cx = getPaddingLeft() + radius + i * 4 * radius;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
