/*
 * Binds and releases the image view of GallerySwipeImageFragment. The constructor finds
 * R.id.ssiDetailImage in the given root view and stores it in the fragment's field, and unbind
 * clears that field along with the stored target.
 */
package com.torlazo.zenbelor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torlazo.zenbelor.R;

public class SwipeImagesGalleryActivity$GallerySwipeImageFragment_ViewBinding implements Unbinder {
    private SwipeImagesGalleryActivity.GallerySwipeImageFragment target;

    public SwipeImagesGalleryActivity$GallerySwipeImageFragment_ViewBinding(SwipeImagesGalleryActivity.GallerySwipeImageFragment target, View source) {
        this.target = target;

        target.subsamplingScaleImageView = Utils.findRequiredViewAsType(source, R.id.ssiDetailImage, "field 'subsamplingScaleImageView'", SubsamplingScaleImageView.class);
    }

    @Override
    public void unbind() {
        SwipeImagesGalleryActivity.GallerySwipeImageFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subsamplingScaleImageView = null;
    }
}
