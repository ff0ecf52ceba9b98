// Stand-in for Google Analytics' Tracker: keeps its switches locally, sends nothing.
package com.google.android.gms.analytics;

public class Tracker {

    final int configResId;
    boolean exceptionReporting;
    boolean advertisingIdCollection;
    boolean autoActivityTracking;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /**
     * In this stub it only stores the flag; the real tracker also starts reporting uncaught
     * exceptions.
     */
    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }
}
