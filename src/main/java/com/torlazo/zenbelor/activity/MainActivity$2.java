package com.torlazo.zenbelor.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tooltip whose click opens GroupActivity. The qualified super call supplies the enclosing
 * MainActivity that the inner base class needs.
 */
class OpenGroupsTooltip extends MainActivity.LongPressTooltip {
	final MainActivity activity;

	OpenGroupsTooltip(MainActivity activity, ViewGroup parent, String text) {
		activity.super(parent, text);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, GroupActivity.class);
		this.activity.startActivity(intent);
	}
}
