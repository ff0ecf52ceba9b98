/*
 * Wires a CalendarActivity's view pager to the pager_calendar view found in a source view, and
 * clears that field again on unbind.
 */
package com.torlazo.zenbelor.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;

public class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  public CalendarActivity_ViewBinding(CalendarActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_calendar, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    // A second unbind call throws here, because the first call nulls target right after this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
