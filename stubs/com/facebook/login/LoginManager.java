// Stand-in for the Facebook SDK's LoginManager (Facebook login is a sign-in service, not rebuilt
// here): a login opens the stand-in FacebookActivity, and the name it returns becomes the access
// token "facebook:<name>", the form the stub server takes. The read permissions asked for are not
// checked by anyone.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    /** The request code the login screen is started with. */
    private static final int LOGIN_REQUEST_CODE = 0xFB;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String name = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCOUNT_NAME);
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (TextUtils.isEmpty(name)) {
                callback.onError(new FacebookException("No account was returned"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken("facebook:" + name)));
            }
        });
    }
}
