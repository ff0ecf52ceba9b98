/*
 * ButterKnife binding for BarcodeCaptureActivity: it attaches a debouncing click listener to the
 * back button that calls the activity's onClick. unbind removes the listener and drops the
 * references, and calling it twice throws.
 */
package com.torlazo.zenbelor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;

public class BarcodeCaptureActivity_ViewBinding implements Unbinder {
  private BarcodeCaptureActivity target;

  private View viewBtnBack;

  public BarcodeCaptureActivity_ViewBinding(final BarcodeCaptureActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no btn_back view; the message names the method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
