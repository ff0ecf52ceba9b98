/*
 * Fills NotificationActivity's annotated fields with the matching views from its layout, cast to
 * the type each field declares, and sets them back to null in unbind. Unlike the main screen's
 * binding it attaches no click listeners, so unbinding only clears fields.
 */
package com.torlazo.zenbelor.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.ZoomableOneTouchRefreshFreeSwipeRefreshLayout;

public class NotificationActivity_ViewBinding implements Unbinder {
	public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
		// Kept for unbind, which throws if it is already null.
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
		target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
		target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
		target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
		// The swipe view is cast to the app's own layout class, so the layout must use that class
		// for this id or the lookup fails.
		target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", ZoomableOneTouchRefreshFreeSwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		NotificationActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.toolbar = null;
		target.appbar = null;
		target.lv = null;
		target.etSearch = null;
		target.ivSearch = null;
		target.ivClear = null;
		target.swipe = null;
	}

	private NotificationActivity target;
}
