/*
 * ButterKnife binding for SwipeImagesActivity. The constructor finds the required ViewPager by id
 * and fails if it is missing or of another type. unbind clears it and throws if it is called
 * twice.
 */
package com.torlazo.zenbelor.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;

public class SwipeImagesActivity_ViewBinding implements Unbinder {
  private SwipeImagesActivity target;

  public SwipeImagesActivity_ViewBinding(SwipeImagesActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SwipeImagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
