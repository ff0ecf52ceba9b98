package com.torlazo.zenbelor.util.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

import unnamed.aaj;
import unnamed.sf;
import unnamed.sg;
import unnamed.sw;
import unnamed.zr;

public class MyGlideModule extends zr {

    @Override
    public void a(Context context, sf glide, Registry registry) {
    }

    @Override
    public void a(Context context, sg builder) {
        // RGB_565 is 2 bytes per pixel with no alpha: 1000x1000 costs 2 MB, not 4.
        builder.a(new aaj().a(sw.PREFER_RGB_565));
    }
}
