/*
 * Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java): the token endpoint calls
 * the app makes, answered by the in-process tenant on the main thread.
 */
package com.auth0.android.authentication;

import android.os.Handler;
import android.os.Looper;

import com.auth0.android.Auth0;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.provider.Tenant;
import com.auth0.android.result.Credentials;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationAPIClient {
    private final Auth0 auth0;

    public AuthenticationAPIClient(Auth0 auth0) {
        this.auth0 = auth0;
    }

    public String getClientId() {
        return auth0.getClientId();
    }

    /** Trades a refresh token for new credentials. */
    public Request renewAuth(String refreshToken) {
        // Parameters added to this request reach Tenant.renew, which ignores them, whereas the SDK
        // sends them in the token request body.
        return new Request(parameters -> Tenant.renew(auth0.getClientId(), refreshToken, parameters));
    }

    /** Trades an authorization code (with its PKCE verifier) for credentials. */
    public Request token(String authorizationCode, String redirectUri) {
        return new Request(parameters -> Tenant.exchange(auth0.getClientId(), authorizationCode, redirectUri,
                (String) parameters.get("code_verifier")));
    }

    interface Grant {
        Credentials issue(Map<String, Object> parameters) throws AuthenticationException;
    }

    public static class Request {
        private final Grant grant;
        private final Map<String, Object> parameters = new HashMap<>();

        Request(Grant grant) {
            this.grant = grant;
        }

        public Request addParameters(Map<String, Object> parameters) {
            this.parameters.putAll(parameters);
            return this;
        }

        public Request setCodeVerifier(String codeVerifier) {
            parameters.put("code_verifier", codeVerifier);
            return this;
        }

        public void start(BaseCallback<Credentials, AuthenticationException> callback) {
            Runnable answer = () -> {
                try {
                    callback.onSuccess(grant.issue(parameters));
                } catch (AuthenticationException e) {
                    callback.onFailure(e);
                }
            };
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
