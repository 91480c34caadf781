package com.auth0.android.provider;

import com.auth0.android.result.Credentials;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.authentication.AuthenticationAPIClient;
import android.util.Log;

/**
 * Holds one generated value pair per instance. c is created first and e is derived from it, so
 * both stay fixed for every exchange done through this object.
 */
class PKCE {
    private static final String a = PKCE.class.getSimpleName();
    private final AuthenticationAPIClient b;
    private final String d;
    private final String c;
    private final String e;

    public PKCE(AuthenticationAPIClient client, String redirectUri) {
        this(client, new AlgorithmHelper(), redirectUri);
    }

    PKCE(AuthenticationAPIClient client, AlgorithmHelper pkceGenerator, String redirectUri) {
        this.b = client;
        this.d = redirectUri;
        // c must exist before e, because e is computed from it.
        c = pkceGenerator.generateCodeVerifier();
        e = pkceGenerator.generateCodeChallenge(c);
    }

    public String getCodeChallenge() {
        return e;
    }

    public void getToken(String code, final AuthCallback callback) {

        // The same c made in the constructor is attached to the code exchange.
        b.token(code, d)
                .setCodeVerifier(c)
                .start(new BaseCallback<Credentials, AuthenticationException>() {
                    @Override
                    public void onSuccess(Credentials result) {
                        callback.onSuccess(result);
                    }
                    @Override
                    public void onFailure(AuthenticationException error) {
                        // An "Unauthorized" error only adds a log hint. The callback still gets
                        // the error either way.
                        if ("Unauthorized".equals(error.getDescription())) {
                            Log.e(PKCE.a, "Please go to 'https://manage.auth0.com/#/applications/" + PKCE.this.b.getClientId() +
                                    "/settings' and set 'Client Type' to 'Native' to enable PKCE.");
                        }
                        callback.onFailure(error);
                    }
                });
    }

    public static boolean isAvailable() {
        return isAvailable(new AlgorithmHelper());
    }

    /**
     * Any exception from the generator counts as unsupported. No exception is rethrown.
     */
    static boolean isAvailable(AlgorithmHelper pkceGenerator) {
        try {
            pkceGenerator.getSHA256(pkceGenerator.getASCIIBytes("test"));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
