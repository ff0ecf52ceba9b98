/*
 * Connects LoginActivity's annotated fields to the views in its layout for ButterKnife and clears
 * them again. The constructor looks up each view by id and casts it to the field's type, failing
 * when a required view is absent. unbind nulls the fields so the activity no longer holds its
 * views.
 */
package com.torlazo.zenbelor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;

public class LoginActivity_ViewBinding implements Unbinder {
	public LoginActivity_ViewBinding(LoginActivity target, View source) {
		// Kept so unbind knows which activity to clear; null after unbinding.
		this.target = target;

		target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.bContinueOffline = Utils.findRequiredViewAsType(source, R.id.b_continue_offline, "field 'bContinueOffline'", Button.class);
		target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
		target.buttonGoogleSignIn = Utils.findRequiredViewAsType(source, R.id.button_google_sign_in, "field 'buttonGoogleSignIn'", ImageView.class);
		target.buttonFacebookSignIn = Utils.findRequiredViewAsType(source, R.id.button_facebook_sign_in, "field 'buttonFacebookSignIn'", ImageView.class);
		target.llSsoContainer = Utils.findRequiredViewAsType(source, R.id.ll_sso_container, "field 'llSsoContainer'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		LoginActivity target = this.target;
		// A second unbind call throws instead of silently doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.iv = null;
		target.tvTitle = null;
		target.bContinueOffline = null;
		target.rl = null;
		target.buttonGoogleSignIn = null;
		target.buttonFacebookSignIn = null;
		target.llSsoContainer = null;
	}

	private LoginActivity target;
}
