/*
 * Starts a ZXing scan for all barcode formats in BarcodeCaptureActivity through a lazily created
 * singleton. The static launching flag turns repeat launch calls into no-ops until a caller resets
 * it with setLaunching(false).
 */
package unnamed;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

import com.torlazo.zenbelor.activity.BarcodeCaptureActivity;

public class BarcodeScannerLauncher {

    private static BarcodeScannerLauncher instance;

    private static boolean launching = false;

    public static BarcodeScannerLauncher getInstance() {
        if (instance == null) {
            instance = new BarcodeScannerLauncher();
        }

        return instance;
    }

    private BarcodeScannerLauncher() { }

    public void launch(Activity activity) {
        if (!launching) {
            setLaunching(true);

            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setCaptureActivity(BarcodeCaptureActivity.class);
            integrator.initiateScan();
        }
    }

    public static void setLaunching(boolean value) {
        launching = value;
    }
}
