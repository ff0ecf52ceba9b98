// Stand-in for the Crashlytics crash-report kit: records handled exceptions and keys in memory and
// in the log; sends nothing.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    static final List<Throwable> exceptions = new ArrayList<>();
    static final Map<String, String> keys = new HashMap<>();

    public static synchronized void logException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w("Crashlytics", "recorded", throwable);
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void setUserIdentifier(String identifier) {
        setString("user_identifier", identifier);
    }

    public static void setUserName(String name) {
        setString("user_name", name);
    }
}
