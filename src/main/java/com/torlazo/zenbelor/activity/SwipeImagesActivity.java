/*
 * Shows a set of images that can be swiped through. It reads the "urls" list and the
 * "clickPosition" index from the starting Intent. The URLs are passed to a SwipePagerAdapter, and
 * the pager opens at that index, which defaults to 0 when the extra is absent.
 */
package com.torlazo.zenbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlazo.zenbelor.R;

import java.util.ArrayList;

import unnamed.AndroidUtils;
import unnamed.SwipePagerAdapter;

public class SwipeImagesActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_images);
        ButterKnife.bind(this);
        AndroidUtils.setStatusBarColor(this, R.color.black);
        Intent i = getIntent();
        ArrayList<String> urls = i.getStringArrayListExtra("urls");
        int clickPosition = i.getIntExtra("clickPosition", 0);

        SwipePagerAdapter pagerAdapter = new SwipePagerAdapter(getSupportFragmentManager(), urls);
        viewPager.setAdapter(pagerAdapter);
        // This must come after setAdapter, since the pager can only move to a page its adapter
        // provides.
        viewPager.setCurrentItem(clickPosition);
    }
}
