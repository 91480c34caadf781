/*
 * Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java): web login with PKCE. No
 * browser opens; the stand-in tenant signs in its user and the code exchange runs through PKCE.
 */
package com.auth0.android.provider;

import android.app.Activity;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;

import java.util.HashMap;
import java.util.Map;

public class WebAuthProvider {

    public static Builder init(Auth0 account) {
        return new Builder(account);
    }

    public static class Builder {
        private final Auth0 account;
        private final Map<String, Object> parameters = new HashMap<>();
        private String scheme = "https";

        Builder(Auth0 account) {
            this.account = account;
        }

        public Builder withScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder withParameters(Map<String, Object> parameters) {
            this.parameters.putAll(parameters);
            return this;
        }

        public Builder withAudience(String audience) {
            parameters.put("audience", audience);
            return this;
        }

        public Builder withScope(String scope) {
            parameters.put("scope", scope);
            return this;
        }

        public void start(Activity activity, AuthCallback callback) {
            String redirectUri = scheme + "://" + account.getDomain() + "/android/"
                    + activity.getPackageName() + "/callback";
            PKCE pkce = new PKCE(new AuthenticationAPIClient(account), redirectUri);
            // Only the scope reaches the tenant; the audience and other parameters set on this
            // builder are ignored, while the SDK adds them to the authorize request.
            String code = Tenant.authorize(account.getClientId(), pkce.getCodeChallenge(), redirectUri,
                    (String) parameters.get("scope"));
            pkce.getToken(code, callback);
        }
    }
}
