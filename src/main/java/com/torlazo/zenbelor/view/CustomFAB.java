/*
 * Adds no behaviour to FloatingActionButton: each of its three constructors passes its arguments
 * straight to the matching superclass constructor.
 */
package com.torlazo.zenbelor.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * The main screen's floating action buttons.
 */
public class CustomFAB extends FloatingActionButton {

    public CustomFAB(Context context) {
        super(context);
    }

    public CustomFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
