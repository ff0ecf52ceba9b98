/*
 * Checks whether device location is off and, if so, shows a non-cancellable dialog whose OK button
 * opens the system location settings and whose No button only closes it. KitKat and later read
 * LOCATION_MODE; older versions treat an empty allowed-providers list as off.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.torlazo.zenbelor.R;

public class LocationSettings {

    public static void checkLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Defaulting to off means a missing setting, logged to Crashlytics, still shows the
            // dialog.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                Crashlytics.logException(e);
            }

            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                showLocationDialog(context);
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                showLocationDialog(context);
            }
        }
    }

    private static void showLocationDialog(Context context) {
        // The context must be able to host a dialog, such as an activity.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(R.string.locations_disable_message);
        dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        dialogBuilder.setNegativeButton(android.R.string.no, (dialog, which) -> {
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }
}
