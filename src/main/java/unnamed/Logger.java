/*
 * Every method logs under one tag: log uses info level, or error with the stack trace when a
 * Throwable is passed; debug and logDebug use debug level, logWarning uses warning, and the
 * logError overloads match the Throwable forms of log.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logging facade over android.util.Log. A message with arguments is formatted with
 * String.format.
 */
public class Logger {

    private static final String TAG = "Zenbelor";

    public static void log(String message) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void log(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logDebug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void logError(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    public static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged as given, so a stray '%' cannot break it; with
        // arguments, a bad format throws IllegalFormatException.
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
