package com.torlazo.zenbelor.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * The tooltips are hidden before the FABs are toggled, so none stays visible over the changed
 * buttons.
 */
class ToggleFabTooltip extends MainActivity.LongPressTooltip {
	final MainActivity activity;

	ToggleFabTooltip(MainActivity activity, ViewGroup parent, String text) {
		activity.super(parent, text);
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.hideTooltips();
		this.activity.toggleFabs();
	}
}
