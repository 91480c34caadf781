/* Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java). */
package com.auth0.android.provider;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.result.Credentials;

public interface AuthCallback {
    void onFailure(AuthenticationException exception);

    void onSuccess(Credentials credentials);
}
