package com.torlazo.zenbelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin line that joins one list row to the next; its layout gives it its size and colour,
 * and the adapters hide it on the last row.
 */
public class ContinuedLineView extends View {

    public ContinuedLineView(Context context) {
        super(context);
    }

    public ContinuedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
