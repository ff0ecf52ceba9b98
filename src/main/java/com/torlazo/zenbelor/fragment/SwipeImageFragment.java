/*
 * Shows one image, whose URL comes from the "url" argument, in a zoomable subsampling view.
 * onCreateView inflates the layout, binds the view field through ButterKnife, then starts a Glide
 * bitmap load. When the bitmap arrives, the Glide callback gives it to that view with a maximum
 * scale of 10. Binding has to happen before loadImage, because the callback writes to the bound
 * field.
 */
package com.torlazo.zenbelor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.torlazo.zenbelor.R;

import unnamed.AndroidUtils;

public class SwipeImageFragment extends Fragment {
    @BindView(R.id.subsampling_image)
    SubsamplingScaleImageView subsamplingScaleImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.swipe_image_fragment, container, false);
        ButterKnife.bind(this, viewGroup);

        // A fragment created without an arguments bundle makes getArguments() return null, so this
        // line throws.
        loadImage(getArguments().getString("url"));
        return viewGroup;
    }

    private void loadImage(String url) {
        // The requested width is the screen width, while Target.SIZE_ORIGINAL leaves the height
        // unconstrained. Skipping the memory cache means each load decodes a fresh bitmap rather
        // than reusing one held in memory.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.color.grey_aa)
                .centerCrop()
                .override(AndroidUtils.getScreenWidth(getActivity()), Target.SIZE_ORIGINAL);

        Glide.with(this)
                .asBitmap()
                .apply(options)
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Setting the scale before the image means the view can zoom up to ten
                        // times the source bitmap's pixel size.
                        subsamplingScaleImageView.setMaxScale(10.0f);
                        subsamplingScaleImageView.setImage(ImageSource.bitmap(resource));
                    }
                });
    }
}
