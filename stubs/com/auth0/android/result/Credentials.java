/* Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java): the tokens of a sign-in. */
package com.auth0.android.result;

public class Credentials {
    private final String idToken;
    private final String accessToken;
    /**
     * The type is stored but, unlike the SDK class, has no getter here.
     */
    private final String type;
    private final String refreshToken;
    private final Long expiresIn;

    public Credentials(String idToken, String accessToken, String type, String refreshToken, Long expiresIn) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.type = type;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }
}
