package com.torlazo.zenbelor.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A pull-to-refresh layout whose list sits inside another view (beside its empty view): the pull
 * starts only when that list, set by setListView, is scrolled to its top.
 */
public class NoBugSwipeRefreshLayout extends SwipeRefreshLayout {

    private ListView listView;

    public NoBugSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        return listView != null ? listView.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
