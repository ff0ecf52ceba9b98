/*
 * Decides at each start whether the user can go straight on or must sign in with Google or
 * Facebook, then opens the tutorial or the main screen. onStart runs checkAccountAccessPermission,
 * which first makes sure the phone-state permission is held. With no stored internal token it
 * shows the SSO buttons; otherwise checkSsoAvailability re-authenticates through SessionManager. A
 * provider sign-in ends in signInWithToken, and every successful path ends in
 * navigateToNextScreen. Request code 1 marks the Google sign-in screen, 2 the permission request
 * and 3 the app settings dialog, and onActivityResult and the permission callbacks route on these.
 */
package com.torlazo.zenbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torlazo.zenbelor.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AppSettings;
import unnamed.CustomPopupBuilder;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PreferenceStore;
import unnamed.SessionManager;

public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
	/**
	 * The bound views below are filled by ButterKnife.bind in onCreate, so none may be touched
	 * before it runs, and unbinding sets them back to null.
	 */
	@BindView(R.id.iv)
	ImageView iv;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.b_continue_offline)
	Button bContinueOffline;
	@BindView(R.id.rl)
	RelativeLayout rl;
	@BindView(R.id.button_google_sign_in)
	ImageView buttonGoogleSignIn;
	@BindView(R.id.button_facebook_sign_in)
	ImageView buttonFacebookSignIn;
	@BindView(R.id.ll_sso_container)
	LinearLayout llSsoContainer;
	/**
	 * Built once by setupGoogleLogin. checkAccountAccessPermission reads null here as a sign that
	 * the SSO buttons have not been set up yet, so a later onStart does not set them up twice.
	 */
	private GoogleApiClient googleApiClient;
	/**
	 * Null until setupFacebookLogin runs, and onActivityResult must forward results to it or the
	 * Facebook callback never fires.
	 */
	private CallbackManager callbackManager;
	/**
	 * Called by the auto-managed client when it can't connect; it shows the buttons again and
	 * opens the connection error dialog.
	 */
	private GoogleApiClient.OnConnectionFailedListener googleConnectionListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			llSsoContainer.setVisibility(View.VISIBLE);
			Logger.log("Can't connect to Google Server - Google API client connection failed");
			showConnectionErrorDialog();
		}
	};

	/**
	 * Used by the Google failure paths except a null sign-in result, which shows its own
	 * account-not-found dialog.
	 */
	private void showConnectionErrorDialog() {
		new CustomPopupBuilder(LoginActivity.this)
			.setMessage(getString(R.string.login_google_connection_failed))
			.setType(1)
			.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// Binds only after setContentView, since each view is looked up in the inflated layout.
		ButterKnife.bind(this);

	}

	/**
	 * Both choices are hidden while re-authentication runs. Only a rejected token (access denied)
	 * brings the SSO buttons back. An unreadable answer, a failed connection and no internet still
	 * move on to the next screen, after a toast.
	 */
	private void checkSsoAvailability() {
		// Both are hidden so neither can be pressed while the re-authentication request is in
		// flight.
		llSsoContainer.setVisibility(View.GONE);
		bContinueOffline.setVisibility(View.GONE);

		// Success is passed as a method reference and moves on with no toast.
		SessionManager.reauthenticateWithCallbacks(LoginActivity.this, this::navigateToNextScreen,

			() -> {
				MessageUtils.showToast(LoginActivity.this, R.string.login_server_access_denied);
				showSsoButtons();
			}, () -> {
				MessageUtils.showToast(LoginActivity.this, R.string.login_server_unknown_error);
				navigateToNextScreen();
			}, () -> {
				MessageUtils.showToast(LoginActivity.this, R.string.login_server_connection_failed);
				navigateToNextScreen();
			}, () -> {
				Logger.log("Volley no connection error");
				MessageUtils.showToast(LoginActivity.this, R.string.login_no_internet_connection_error);
				navigateToNextScreen();
			});
	}

	/**
	 * Can run more than once: setupGoogleLogin reuses an existing client, but setupFacebookLogin
	 * makes a new CallbackManager and registers a new callback each time.
	 */
	private void showSsoButtons() {
		llSsoContainer.setVisibility(View.VISIBLE);
		setupGoogleLogin();
		setupFacebookLogin();
	}

	@Override
	protected void onStart() {
		// Runs on every start, so coming back to this screen re-checks both the permission and the
		// stored token.
		checkAccountAccessPermission();
		super.onStart();
	}

	private void setupFacebookLogin() {
		// Only the email permission is asked of Facebook.
		final List<String> scopes = new ArrayList<>();
		scopes.add("email");
		buttonFacebookSignIn.setOnClickListener(view -> {
			// Hidden while the Facebook screen is open; each callback below either shows it again
			// or, on success, hands the token to signInWithToken.
			llSsoContainer.setVisibility(View.GONE);
			LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, scopes);
		});

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				signInWithToken(loginResult.getAccessToken().getToken(), "facebook");
			}

			@Override
			public void onCancel() {
				MessageUtils.showToast(LoginActivity.this, "Facebook login cancelled");
				llSsoContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(FacebookException error) {
				MessageUtils.showToast(LoginActivity.this, error.getMessage());
				llSsoContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setupGoogleLogin() {
		// Asks for email, id, profile and an ID token for the app's web client id; the ID token is
		// what handleGoogleSignInResult passes on to signInWithToken.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestEmail()
			.requestId()
			.requestProfile()
			.requestIdToken(getString(R.string.google_web_client_id))
			.build();

		// The client is built only once, since enableAutoManage binds its connect and disconnect
		// to this activity's lifecycle.
		if (googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, googleConnectionListener)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
		}

		buttonGoogleSignIn.setOnClickListener(view -> {
			llSsoContainer.setVisibility(View.GONE);
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
			// Request code 1 is what onActivityResult checks to read the Google result.
			startActivityForResult(signInIntent, 1);
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Not set up yet when returning from the app settings screen before the SSO buttons were shown
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}

		// Code 1 is the Google sign-in screen started by setupGoogleLogin; code 3 is the return
		// from the app settings dialog opened in onPermissionsDenied.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if (result != null) {
					handleGoogleSignInResult(result);
				} else {
					MessageUtils.showDialog(LoginActivity.this, getString(R.string.login_account_not_found));
					llSsoContainer.setVisibility(View.VISIBLE);
				}
			} else {
				// The name is only logged; every non-OK code takes the same error path and shows
				// the buttons again.
				String resultName;
				switch (resultCode) {
					case RESULT_CANCELED:
						resultName = "RESULT_CANCELED";
						break;

					case RESULT_FIRST_USER:
						resultName = "RESULT_FIRST_USER";
						break;
					default:
						resultName = "UNKNOWN RESULT";
						break;
				}

				Logger.log("Can't connect to Google Server - Result code is %s", resultName);
				showConnectionErrorDialog();
				llSsoContainer.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 3) {
			// Back from system settings the permission may now be granted, so the check runs again
			// and asks once more if it is still missing.
			checkAccountAccessPermission();
		}
	}

	private void handleGoogleSignInResult(GoogleSignInResult result) {
		Logger.log("handleGoogleSignInResult: %s", result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			// Stays null when the account is missing, so the isEmpty check below treats a missing
			// account and an empty token alike.
			String idToken = null;
			if (acct != null) {
				idToken = acct.getIdToken();
				// The avatar URL is saved even if the token check below then fails.
				if (acct.getPhotoUrl() != null) {
					AppSettings.setAvatarPhotoUrl(this, acct.getPhotoUrl().toString());
				}
			}
			if (TextUtils.isEmpty(idToken)) {
				Logger.log("Can't connect to Google Server - Token id is empty");
				showConnectionErrorDialog();
				llSsoContainer.setVisibility(View.VISIBLE);
			} else {
				signInWithToken(idToken, "google");
			}
		} else {
			Logger.log("Can't connect to Google Server - Result is not success");
			showConnectionErrorDialog();
			llSsoContainer.setVisibility(View.VISIBLE);
		}
	}

	private void signInWithToken(String token, String authenticationProvider) {
		// The provider token is stored before authenticate runs; only a success callback is
		// passed, which moves on to the next screen.
		PreferenceStore.putString(this, "external_auth_token", token);

		SessionManager.authenticate(this, authenticationProvider, this::navigateToNextScreen);

		llSsoContainer.setVisibility(View.VISIBLE);
	}

	private void navigateToNextScreen() {
		// Every exit from this screen comes through here, so each one waits the same 1000 ms on
		// the decor view before leaving.
		getWindow().getDecorView().postDelayed(() -> {
			Class<?> nextClass;
			// The first run marks itself done before leaving, so the tutorial shows once: a fresh
			// install goes to TutorialActivity, the next launch to MainActivity.
			if (AppSettings.isFirstTime(LoginActivity.this)) {
				AppSettings.markFirstTimeDone(LoginActivity.this);
				nextClass = TutorialActivity.class;
			} else {
				nextClass = MainActivity.class;
			}

			Intent main = new Intent(LoginActivity.this, nextClass);
			startActivity(main);
			// finish removes the login screen so Back does not return to it.
			finish();
		}, 1000L);
	}

	/**
	 * Skips sign-in entirely; the View parameter lets it serve as a click handler.
	 */
	public void continueOffline(View view) {
		navigateToNextScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
		// and, once request 2 is granted, calls checkAccountAccessPermission again through its
		// annotation.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Only logs; the follow-up work runs through the annotated method.
		Logger.log("permission with request code %d granted", requestCode);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// After a permanent denial only the settings screen can grant the permission, and its
		// result comes back with code 3. Any other denial is treated like a refused rationale and
		// closes the activity.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
				.setRationale(R.string.open_setting_rationale)
				.setTitle(R.string.rationale_title)
				.setPositiveButton(R.string.settings)
				.setNegativeButton(android.R.string.cancel)
				.setRequestCode(3)
				.build()
				.show();
		} else {
			onRationaleDenied(requestCode);
		}
	}

	/**
	 * READ_PHONE_STATE is needed before anything else. With it held and no internal token the SSO
	 * buttons are set up; with a token, re-authentication is tried instead.
	 */
	@AfterPermissionGranted(2)
	private void checkAccountAccessPermission() {
		String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
		if (EasyPermissions.hasPermissions(LoginActivity.this, permissions)) {
			if (AppSettings.getInternalAuthToken(this).isEmpty()) {
				// A non-null client means an earlier start already set up the buttons, so they are
				// left as they are.
				if (googleApiClient == null) {
					showSsoButtons();
				}
			} else {
				checkSsoAvailability();
			}
		} else {
			EasyPermissions.requestPermissions(LoginActivity.this, getString(R.string.permissions_rationale_read_phone_state), 2, permissions);
		}
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
		Logger.log("rationale with request code %d accepted", requestCode);
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		// Also reached from onPermissionsDenied when the denial is not permanent, so either kind
		// of refusal closes the activity after the toast.
		Logger.log("rationale with request code %d denied", requestCode);
		MessageUtils.showToast(LoginActivity.this, R.string.permissions_read_phone_state_not_granted);
		finish();
	}
}
