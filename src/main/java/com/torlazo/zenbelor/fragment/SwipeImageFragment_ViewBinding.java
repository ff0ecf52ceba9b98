/*
 * Binds and clears the fragment's single view field. The constructor looks up
 * R.id.subsampling_image in the given root and stores it on the fragment, and unbind sets the
 * field back to null. unbind works only once: a second call throws, because the fragment reference
 * has already been cleared.
 */
package com.torlazo.zenbelor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.torlazo.zenbelor.R;

public class SwipeImageFragment_ViewBinding implements Unbinder {
    private SwipeImageFragment fragment;

    public SwipeImageFragment_ViewBinding(SwipeImageFragment fragment, View source) {
        this.fragment = fragment;
        // Lookup fails with an exception if the layout lacks this id or the view has another type.
        fragment.subsamplingScaleImageView = Utils.findRequiredViewAsType(source, R.id.subsampling_image, "field 'subsamplingScaleImageView'", SubsamplingScaleImageView.class);
    }

    @Override
    public void unbind() {
        SwipeImageFragment fragment = this.fragment;

        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.fragment = null;

        fragment.subsamplingScaleImageView = null;
    }
}
