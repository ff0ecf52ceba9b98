/*
 * Shared base for the app's activities. It sends runSafely work to SessionManager.reauthenticate
 * and shows or hides a progress dialog on the UI thread. It also keeps MainApplication's
 * foreground flag in step with the activity lifecycle and tells LatLongSenderService to leave or
 * enter foreground mode. A findActivity helper walks a context's wrapper chain to the Activity
 * underneath.
 */
package com.torlazo.zenbelor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.torlazo.zenbelor.MainApplication;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.service.LatLongSenderService;

import unnamed.Logger;
import unnamed.SessionManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only when showProgressDialog's posted task runs; dismissProgress uses whichever dialog
     * was stored last.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void runSafely(Runnable r) {
        SessionManager.reauthenticate(this, r);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.log("---Low on memory---");
    }

    protected void showProgress() {
        showProgressDialog(getString(R.string.loading),getString(R.string.please_wait));
    }

    protected void showProgressDialog(final String title,final String message){
        runOnUiThread(()->progressDialog = ProgressDialog.show(BaseActivity.this, title, message, true));
    }

    protected void dismissProgress(){
        runOnUiThread(()->
                progressDialog.dismiss()
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setForeground();
        // On each resume, a background thread sends the stop-foreground action to the location
        // service.
        Thread thread=new Thread(()->{
            Intent intent=new Intent(BaseActivity.this, LatLongSenderService.class);
            intent.setAction("com.torlazo.zenbelor.action.stopforeground");
            startService(intent);
        });
        thread.start();
    }

    @Override
    protected void onPause() {
        MainApplication.clearForeground();
        Handler handler=new Handler();
        // Checks again after 200 ms. If A pauses and B resumes within that window, B's onResume
        // sets the flag back to true and the service is left alone. Only when no activity resumed
        // does it get the start-foreground action.
        handler.postDelayed(()->{
            if(!MainApplication.isInForeground()){
                Intent intent=new Intent(BaseActivity.this, LatLongSenderService.class);
                intent.setAction("com.torlazo.zenbelor.action.startforeground");
                startService(intent);
            }
        },200);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key/value pair into every saved-state bundle before the superclass adds its
        // own entries.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the first Activity found while unwrapping getBaseContext links, or null once the
     * chain reaches a context that is not a ContextWrapper.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

}
