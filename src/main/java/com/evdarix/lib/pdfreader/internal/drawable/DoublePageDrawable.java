/*
 * Shows two page bitmaps as one spread. updateSizes runs once in the constructor and fixes the
 * intrinsic size from the bitmaps' sizes at 160 dpi. draw splits the current bounds between the
 * two pages. setAlpha and setColorFilter rebuild the one Paint that is used for both bitmaps.
 */
package com.evdarix.lib.pdfreader.internal.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws two bitmaps side by side, scaled to a common height.
 */
public class DoublePageDrawable extends Drawable
{
	private Bitmap left;
	private Bitmap right;
	
	private int width;
	private int height;
	private float leftWidth;
	private float leftHeight;
	private float rightWidth;
	private float rightHeight;
	private Rect leftBounds    = new Rect();
	private Rect rightBounds   = new Rect();
	private int alpha;
	private ColorFilter colorFilter;
	private Paint paint;
	
	public DoublePageDrawable(Bitmap left, Bitmap right)
	{
		this.left  = left;
		this.right = right;
		
		this.alpha       = 255;
		this.colorFilter = null;
		this.paint       = null;
		
		updateSizes();
	}
	
	/**
	 * The shorter page is scaled up to the taller page's height, keeping its aspect ratio.
	 * Example: a left page of 100x200 and a right page of 150x100 give a scale of 2 for the right
	 * page. The right page becomes 300x200, so the spread is 400 wide and 200 high.
	 */
	private void updateSizes()
	{
		leftWidth   = left.getScaledWidth(160);
		leftHeight  = left.getScaledHeight(160);
		rightWidth  = right.getScaledWidth(160);
		rightHeight = right.getScaledHeight(160);
		
		if( leftHeight < rightHeight )
		{
			float scale = rightHeight / leftHeight;
			leftWidth  *= scale;
			leftHeight *= scale;
		}
		else if( leftHeight > rightHeight )
		{
			float scale = leftHeight / rightHeight;
			rightWidth  *= scale;
			rightHeight *= scale;
		}
		
		width  = Math.round(leftWidth + rightWidth);
		height = Math.round(leftHeight);
	}
	
	private void updatePaint()
	{
		// With full alpha and no filter the paint stays null, so drawBitmap draws without any
		// paint.
		if( alpha == 255 && colorFilter == null )
		{
			this.paint = null;
		}
		else
		{
			this.paint = new Paint();
			if( alpha != 255 )
			{
				paint.setAlpha(alpha);
			}
			if( colorFilter != null )
			{
				paint.setColorFilter(colorFilter);
			}
		}
	}
	
	@Override
    public void draw(Canvas canvas)
	{
		Rect bounds = getBounds();
		
		// The left page's width follows its ratio at the bounds height. With the example above,
		// top 0 and height 400 give 400*100/200 = 200 px. The right bitmap then fills from that x
		// up to bounds.right.
		int leftWidth   = Math.round(bounds.top + bounds.height() * this.leftWidth  / this.leftHeight);
		int rightWidth  = Math.round(bounds.top + bounds.height() * this.rightWidth / this.rightHeight);
		
		this.leftBounds.set(0, 0, leftWidth, bounds.top + bounds.height());
		canvas.drawBitmap(left, null, leftBounds, paint);
		
		this.rightBounds.set(leftWidth, 0, bounds.right, bounds.bottom);
		canvas.drawBitmap(right, null, rightBounds, paint);
	}
	
	@Override
    public int getIntrinsicHeight()
	{
	    return height;
    }

	@Override
    public int getIntrinsicWidth()
	{
	    return width;
    }

	@Override
    public int getOpacity()
	{
	    return alpha;
    }
	
	@Override
    public void setAlpha(int alpha)
	{
		this.alpha = alpha;
		updatePaint();
    }
	
	@Override
    public void setColorFilter(ColorFilter colorFilter)
	{
		this.colorFilter = colorFilter;
		updatePaint();
    }
}
