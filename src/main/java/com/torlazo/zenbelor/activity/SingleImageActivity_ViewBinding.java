/*
 * ButterKnife binding for SingleImageActivity. The constructor looks up the one required
 * SubsamplingScaleImageView by id and fails if it is missing or has another type. unbind nulls the
 * field and throws if it is called a second time.
 */
package com.torlazo.zenbelor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torlazo.zenbelor.R;

public class SingleImageActivity_ViewBinding implements Unbinder {
  private SingleImageActivity target;

  public SingleImageActivity_ViewBinding(SingleImageActivity target, View source) {
    this.target = target;

    target.subsamplingScaleImageView = Utils.findRequiredViewAsType(source, R.id.subsamplingScaleImageView, "field 'subsamplingScaleImageView'", SubsamplingScaleImageView.class);
  }

  @Override
  public void unbind() {
    SingleImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsamplingScaleImageView = null;
  }
}
