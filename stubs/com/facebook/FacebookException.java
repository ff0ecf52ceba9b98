// Stand-in for the Facebook SDK's FacebookException (Facebook login is a sign-in service, not
// rebuilt here): a login that failed.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
