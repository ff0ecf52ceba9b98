/*
 * Sets up the app's services when the process starts: multidex, a Google Analytics tracker,
 * Crashlytics, the upload service namespace, the database and utility holders, and the Facebook
 * SDK, in that order. It also keeps two static values for the rest of the app: a foreground flag
 * that activities switch on and off, and the application context.
 */
package com.torlazo.zenbelor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import net.gotev.uploadservice.UploadService;

import com.facebook.FacebookSdk;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import unnamed.AppUtils;
import unnamed.DatabaseHolder;
import io.fabric.sdk.android.Fabric;
import android.support.multidex.MultiDex;
import com.google.android.gms.analytics.GoogleAnalytics;

public class MainApplication extends Application {

    private Tracker tracker;
    private static boolean inForeground= false;
    private static Context appContext;

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so that classes in the secondary dex files
        // can load during the setup below.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays null until onCreate runs, so getAppContext returns null before that.
        appContext = this;

        Log.v(getString(R.string.tag), "masuk oncreate application");
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // Kept in a field for the process lifetime; it reports exceptions, collects the
        // advertising ID and tracks activities automatically.
        tracker = analytics.newTracker(R.xml.global_tracker);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        Fabric.with(this,new Crashlytics());

        configureUploadService();

        DatabaseHolder.init(this);

        AppUtils.initialize(this);
        FacebookSdk.sdkInitialize(this);
    }

    private void configureUploadService() {
        UploadService.NAMESPACE = "com.torlazo.zenbelor";
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    /**
     * Called from BaseActivity.onResume; onPause clears it, and a delayed check reads it to see
     * whether another activity resumed in the meantime.
     */
    public static void setForeground() {
        inForeground = true;
    }

    public static void clearForeground() {
        inForeground = false;
    }

    public static Context getAppContext(){
        return appContext;
    }

}
