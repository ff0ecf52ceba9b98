package com.torlazo.zenbelor.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * fabPopup may not exist yet, so dismiss only when it is set.
 */
class DismissFabTooltip extends MainActivity.LongPressTooltip {
	final MainActivity activity;

	DismissFabTooltip(MainActivity activity, ViewGroup parent, String text) {
		activity.super(parent, text);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.fabPopup != null) {
			this.activity.fabPopup.dismiss();
		}
	}
}
