package com.torlazo.zenbelor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import net.gotev.uploadservice.UploadService;

import unnamed.AppInitializer;
import unnamed.AppStateStore;
import unnamed.AppTracker;
import unnamed.AppUtils;
import unnamed.DatabaseHolder;
import unnamed.KitRegistry;
import unnamed.MultiDexInstaller;
import unnamed.TrackerFactory;

public class MainApplication extends Application {

    private AppTracker settings;
    /**
     * Static flag shared by all activities. BaseActivity sets it in onResume and clears it in
     * onPause.
     */
    private static boolean inForeground= false;
    private static Context appContext;

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so whatever it sets
        // up is ready when onCreate starts.
        MultiDexInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext is non-null for everything the calls below start. Before
        // onCreate it returns null.
        appContext = this;

        Log.v(getString(R.string.tag), "masuk oncreate application");
        TrackerFactory r = TrackerFactory.getInstance((Context) this);
        settings = r.newTracker(R.xml.global_tracker);
        settings.enableExceptionReporting(true);
        settings.enableAdvertisingIdCollection(true);
        settings.enableAutoActivityTracking(true);
        KitRegistry.with(this,new AppStateStore());

        configureUploadService();

        DatabaseHolder.init(this);

        AppUtils.initialize(this);
        AppInitializer.init(this);
    }

    private void configureUploadService() {
        // Must be set before any upload starts. Here it runs in onCreate, ahead of every activity.
        UploadService.NAMESPACE = "com.torlazo.zenbelor";
    }

    public static boolean isInForeground() {
        return inForeground;
    }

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
