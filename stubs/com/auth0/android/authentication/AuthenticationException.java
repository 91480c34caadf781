/* Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java). */
package com.auth0.android.authentication;

public class AuthenticationException extends Exception {
    /**
     * Unlike the SDK's class, code has no getter here.
     */
    private final String code;
    private final String description;

    public AuthenticationException(String code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
