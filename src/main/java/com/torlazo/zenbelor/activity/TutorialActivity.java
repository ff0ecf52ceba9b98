package com.torlazo.zenbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlazo.zenbelor.R;

/**
 * The first-run welcome pages, shown once after sign-in. Its start button opens the main screen.
 */
public class TutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }

    /** The layout's onClick handler of the last page's start button. */
    public void finishTutorial(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
