/*
 * A single settings row, built in a FrameLayout, with a text label on the left and a SwitchCompat
 * on the right. onMeasure places the children by hand: it sizes the switch first, gives the label
 * the remaining width, then shifts the switch to start where the label ends. The three setters
 * pass through to the label and the switch, so callers never touch the children directly.
 */
package com.evdarix.mlks.module.settings;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

public final class SwitchRowView extends FrameLayout {

  // -- Properties (Private) ------------------------------------------------------------------------------------------

  private final TextView label;
  private final SwitchCompat toggle;

  // -- Constructors (Public) -----------------------------------------------------------------------------------------

  public SwitchRowView(Context context) {
    super(context);

    // Font, colour, size and padding all come from the shared theme, so every row looks the same.
    final BaseTheme settings = AppController.getInstance().getSettingsRef();

    // add components
    label = new TextView(context);
    label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    label.setTypeface(settings.getSubtitleTypeface());
    label.setTextColor(settings.getSubduedColor());
    label.setTextSize(settings.getSubtitleSize());
    // The label is inset on the left and the switch on the right by the same item padding, keeping
    // both away from the row edges.
    label.setPadding(settings.getItemPadding(), 0, 0, 0);

    addView(label);

    toggle = new SwitchCompat(context);
    toggle.setPadding(0, 0, settings.getItemPadding(), 0);

    addView(toggle);
  }

  // -- Methods Overriding --------------------------------------------------------------------------------------------

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // force an exact width
    final int exactWidthSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);

    // toggle
    toggle.measure(0, heightMeasureSpec);
    // The measured size is copied into the layout params so that the FrameLayout measure pass at
    // the end keeps these exact sizes.
    toggle.getLayoutParams().width = toggle.getMeasuredWidth();
    toggle.getLayoutParams().height = toggle.getMeasuredHeight();

    // label
    label.measure(MeasureSpec.makeMeasureSpec(exactWidthSpec - toggle.getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
    label.getLayoutParams().width = label.getMeasuredWidth();
    label.getLayoutParams().height = label.getMeasuredHeight();

    // place toggle after label
    toggle.setX(label.getMeasuredWidth());

    // Runs last, so the row's own size and the re-measure of each child use the layout params set
    // above.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  // -- Getters/Setters -----------------------------------------------------------------------------------------------

  public void setName(String name) {
    label.setText(name);
  }

  public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    // Replaces any earlier listener, since a CompoundButton holds only one.
    toggle.setOnCheckedChangeListener(listener);
  }

  public void setSwitchChecked(boolean checked) {
    // setChecked calls any attached listener when the state changes. Set the state before
    // attaching a listener so that loading a stored value is not saved back.
    toggle.setChecked(checked);
  }

}
