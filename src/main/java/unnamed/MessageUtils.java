/*
 * Shows user messages either as a long toast or as a blocking dialog with a single OK button. A
 * toast can be requested from any thread: it is built and shown on the main looper, and a newer
 * toast cancels the previous one, so only the latest stays on screen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MessageUtils {

    /**
     * Read and replaced only inside runnables posted to the main looper, so it is only accessed on
     * that thread.
     */
    private static Toast currentToast;

    public static void showToast(Context context, int strId) {
        showToast(context, context.getString(strId));
    }

    public static void showToast(Context context, String message) {
        try {
            Handler mainLoop = new Handler(Looper.getMainLooper());
            mainLoop.post(() -> {
                if (currentToast != null) {
                    currentToast.cancel();
                }
                // The application context is used, so the toast does not keep the caller's context
                // alive.
                currentToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
                currentToast.show();
            });
        } catch (Exception e) {
            Logger.logError(e,  "error custom toast");
        }
    }

    public static void showDialog(Context context, int strId) {
        showDialog(context, context.getString(strId));
    }

    public static void showDialog(Context context, String message) {
        // This check is outside the try block, so a non-Activity context throws to the caller and
        // is not logged.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Context must be an Activity");
        }
        try {
            // Not cancelable, so only the OK button closes the dialog; its null listener means the
            // dialog just dismisses.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        } catch (Exception e) {
            Logger.logError(e, "error custom dialog");
        }
    }
}
