/*
 * Closes itself as soon as it is created: before super.onCreate it shrinks its window to zero
 * width and height at position 0,0, so nothing visible appears, then it calls finish. If changing
 * the window attributes throws, the error is logged and the activity still finishes.
 */
package com.torlazo.zenbelor.activity;

import android.os.Bundle;
import android.view.WindowManager;

import unnamed.Logger;

public class ShutdownActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = 0;
            params.height = 0;
            params.width = 0;
            params.y = 0;

            getWindow().setAttributes(params);
        } catch (Exception e) {
            Logger.logError(e, "error shutdown activity");
        }

        super.onCreate(savedInstanceState);
        finish();
    }
}
