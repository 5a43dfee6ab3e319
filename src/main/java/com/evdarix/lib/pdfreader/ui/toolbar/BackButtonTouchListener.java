/*
 * Gives the back button a pressed background color on finger down and makes it transparent again
 * on up or cancel. It returns false so the view still processes the touch and BackClickListener
 * receives the click.
 */
package com.evdarix.lib.pdfreader.ui.toolbar;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class BackButtonTouchListener implements View.OnTouchListener
{
	final ToolbarView toolbar;

	BackButtonTouchListener(ToolbarView toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent)
	{
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			toolbar.backButton.setBackgroundColor(0x19000000);
		}
		else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent
																			  .getAction() == MotionEvent.ACTION_UP)
		{
			toolbar.backButton.setBackgroundColor(Color.TRANSPARENT);
		}

		return false;
	}

}
