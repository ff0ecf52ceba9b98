// Stand-in for the Facebook SDK's initialiser: the login stand-in needs nothing set up, so it
// connects to nothing and keeps nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
