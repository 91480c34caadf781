/* Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java). */
package com.auth0.android.callback;

public interface BaseCallback<T, U extends Exception> {
    void onSuccess(T payload);

    void onFailure(U error);
}
