/*
 * Shows one image full screen with pinch zoom. onCreate reads the "url" extra and passes it to
 * loadImage. Glide decodes the image as a bitmap no larger than the screen and skips its memory
 * cache. When the bitmap is ready, it is handed to the SubsamplingScaleImageView with a maximum
 * zoom of 10x.
 */
package com.torlazo.zenbelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torlazo.zenbelor.R;

import unnamed.AndroidUtils;

public class SingleImageActivity extends BaseActivity {

    @BindView(R.id.subsamplingScaleImageView)
    SubsamplingScaleImageView subsamplingScaleImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);
        ButterKnife.bind(this);
        AndroidUtils.setStatusBarColor(this, R.color.black);
        final Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        loadImage(subsamplingScaleImageView, url);
    }

    private void loadImage(final SubsamplingScaleImageView imageView, String url) {
        // override caps the decoded size at the screen's width and height, and fitCenter keeps the
        // aspect ratio inside that box.
        final RequestOptions opts = new RequestOptions().skipMemoryCache(true).override(AndroidUtils.getScreenWidth(this), AndroidUtils.getScreenHeight(this))
                .fitCenter().placeholder(R.drawable.default_photo);

        Glide.with(this)
                .asBitmap()
                .apply(opts)
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // The zoom limit is set before the image, so it already applies when the
                        // image is shown.
                        imageView.setMaxScale(10f);
                        imageView.setImage(ImageSource.bitmap(resource));
                    }
                });
    }
}
