// Stand-in for EasyPermissions 1.x's AppSettingsDialog (the only release of
// pub.devrel:easypermissions on Maven Central needs AndroidX; this app is on the support library):
// a dialog whose positive button opens this app's page in the system settings, for a result under
// the given request code; its negative button reports onRationaleDenied(requestCode).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Activity activity = builder.activity;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, (d, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)),
                        builder.requestCode));
        if (builder.negativeButton != 0) {
            dialog.setNegativeButton(builder.negativeButton, (d, which) -> {
                if (activity instanceof EasyPermissions.RationaleCallbacks) {
                    ((EasyPermissions.RationaleCallbacks) activity).onRationaleDenied(builder.requestCode);
                }
            });
        }
        dialog.show();
    }

    public static class Builder {

        private final Activity activity;
        private int rationale;
        private int title;
        private int positiveButton;
        private int negativeButton;
        // Without a request code the settings screen is opened with no result to wait for.
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(int rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
