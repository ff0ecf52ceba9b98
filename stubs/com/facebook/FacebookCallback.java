// Stand-in for the Facebook SDK's FacebookCallback (Facebook login is a sign-in service, not rebuilt
// here): how a login ends.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
