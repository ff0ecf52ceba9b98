/*
 * Runs a full-screen barcode scanner on the journeyapps CaptureManager. The manager is built in
 * onCreate from the launching intent and any saved state, and scanning starts at once. Each
 * lifecycle, permission and saved-state callback is passed on to it, and key presses go to the
 * scanner view first. Closing plays a fade-out animation on newer API levels, and one second later
 * it clears BarcodeScannerLauncher's launching flag.
 */
package com.torlazo.zenbelor.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlazo.zenbelor.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import unnamed.AndroidUtils;
import unnamed.BarcodeScannerLauncher;

public class BarcodeCaptureActivity extends BaseActivity {

    private CompoundBarcodeView barcodeView;
    private CaptureManager barcodeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        ButterKnife.bind(this);

        // Only API levels below 21 (Lollipop) get the extra top padding on the content view.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            //padding untuk atas
            int padding = (int) AndroidUtils.dpToPx(this, 16.0F);
            findViewById(android.R.id.content).setPadding(0, padding, 0, 0);
        }

        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        barcodeManager = new CaptureManager(this, barcodeView);
        // Reads the scan settings from the launching intent and restores state from
        // savedInstanceState when the activity is recreated.
        barcodeManager.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeManager.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The manager writes its state into the bundle before the superclass saves the view
        // hierarchy.
        barcodeManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager asked for the camera; a refusal closes the scanner with its message.
        barcodeManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; the activity's default handling runs only when the
        // view returns false.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.btn_back)
    public void onClick() { finish(); }

    @Override
    public void finish() {
        super.finish();
        // The condition is strictly greater than KITKAT, so the fade-out runs on API 20 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            overridePendingTransition(0, R.anim.activity_fade_out_anim);

        // reset the scanner state a moment after closing
        Handler handler = new Handler();
        // The Handler posts to the main looper; for example, a finish at time t clears the flag at
        // about t + 1000 ms.
        handler.postDelayed(() -> BarcodeScannerLauncher.setLaunching(false), 1000);
    }

}
