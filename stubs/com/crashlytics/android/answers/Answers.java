// Stand-in for the crash kit's Answers analytics: records custom events in memory and in the log;
// sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public synchronized void logCustom(CustomEvent event) {
        events.add(event);
        Log.i("Answers", event.toString());
    }
}
