/*
 * Attaches MainActivity's toolbar, app bar, five floating buttons, two number labels and bottom
 * menu to their views, and wires each of the five floating buttons to target.onViewClicked. Each
 * button's click goes through a DebouncingOnClickListener, which drops repeat clicks arriving too
 * close together, so one tap does not run the handler twice. The clicked views are also kept in
 * private fields, because unbind must remove their listeners as well as null the activity's
 * fields. unbind may be called only once.
 */
package com.torlazo.zenbelor.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.CustomFAB;

public class MainActivity_ViewBinding implements Unbinder {
	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;

		// Reused for each button: it receives the looked-up view so the same object can be cast
		// into the field, stored for unbind and given a listener.
		View view;
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
		// The lookup message names both the field and the click method, so a missing view reports
		// both uses.
		target.fabCamera = Utils.castView(
			view = Utils.findRequiredView(source, R.id.fab_camera, "field 'fabCamera' and method 'onViewClicked'"),
			R.id.fab_camera,
			"field 'fabCamera'",
			CustomFAB.class
		);
		this.viewFabCamera = view;
		// All five listeners call the same handler, so the view passed in is the only way
		// onViewClicked can tell the buttons apart.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.fabLock = Utils.castView(
			view = Utils.findRequiredView(source, R.id.fab_lock, "field 'fabLock' and method 'onViewClicked'"),
			R.id.fab_lock,
			"field 'fabLock'",
			CustomFAB.class
		);
		this.viewFabLock = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The two number labels are plain lookups with no click handling.
		target.tvFabNumber = Utils.findRequiredViewAsType(source, R.id.tv_fab_number, "field 'tvFabNumber'", TextView.class);
		target.tvFabNumberShareInternal = Utils.findRequiredViewAsType(source, R.id.tv_fab_number_share_internal, "field 'tvFabNumberShareInternal'", TextView.class);
		target.fabShareExternal = Utils.castView(
			view = Utils.findRequiredView(source, R.id.fab_share_external, "field 'fabShareExternal' and method 'onViewClicked'"),
			R.id.fab_share_external,
			"field 'fabShareExternal'",
			CustomFAB.class
		);
		this.viewFabShareExternal = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.fabShareInternal = Utils.castView(
			view = Utils.findRequiredView(source, R.id.fab_share_internal, "field 'fabShareInternal' and method 'onViewClicked'"),
			R.id.fab_share_internal,
			"field 'fabShareInternal'",
			CustomFAB.class
		);
		this.viewFabShareInternal = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.fabQr = Utils.castView(
			view = Utils.findRequiredView(source, R.id.fab_qr, "field 'fabQr' and method 'onViewClicked'"),
			R.id.fab_qr,
			"field 'fabQr'",
			CustomFAB.class
		);
		this.viewFabQr = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.linearLayoutMenuBottom = Utils.findRequiredViewAsType(source, R.id.linear_layout_menu_bottom, "field 'linearLayoutMenuBottom'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		MainActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields so a repeated unbind hits the null check above and throws.
		this.target = null;

		target.toolbar = null;
		target.appbar = null;
		target.fabCamera = null;
		target.fabLock = null;
		target.tvFabNumber = null;
		target.tvFabNumberShareInternal = null;
		target.fabShareExternal = null;
		target.fabShareInternal = null;
		target.fabQr = null;
		target.linearLayoutMenuBottom = null;

		// Removing each listener drops its reference to the old activity, which every anonymous
		// listener captured as target.
		this.viewFabCamera.setOnClickListener(null);
		this.viewFabCamera = null;
		this.viewFabLock.setOnClickListener(null);
		this.viewFabLock = null;
		this.viewFabShareExternal.setOnClickListener(null);
		this.viewFabShareExternal = null;
		this.viewFabShareInternal.setOnClickListener(null);
		this.viewFabShareInternal = null;
		this.viewFabQr.setOnClickListener(null);
		this.viewFabQr = null;
	}

	private MainActivity target;
	/**
	 * Held only so unbind can detach the listeners; null after unbinding.
	 */
	private View viewFabCamera;
	private View viewFabLock;
	private View viewFabShareExternal;
	private View viewFabShareInternal;
	private View viewFabQr;
}
