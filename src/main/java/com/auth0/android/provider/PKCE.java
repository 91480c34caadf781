package com.auth0.android.provider;

import com.auth0.android.result.Credentials;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.authentication.AuthenticationAPIClient;
import android.util.Log;

/**
 * Holds one generated value pair per instance. codeVerifier is created first and codeChallenge is
 * derived from it, so both stay fixed for every exchange done through this object.
 */
class PKCE {
    private static final String TAG = PKCE.class.getSimpleName();
    private final AuthenticationAPIClient apiClient;
    private final String redirectUri;
    private final String codeVerifier;
    private final String codeChallenge;

    public PKCE(AuthenticationAPIClient client, String redirectUri) {
        this(client, new AlgorithmHelper(), redirectUri);
    }

    PKCE(AuthenticationAPIClient client, AlgorithmHelper pkceGenerator, String redirectUri) {
        this.apiClient = client;
        this.redirectUri = redirectUri;
        // codeVerifier must exist before codeChallenge, because codeChallenge is computed from it.
        codeVerifier = pkceGenerator.generateCodeVerifier();
        codeChallenge = pkceGenerator.generateCodeChallenge(codeVerifier);
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public void getToken(String code, final AuthCallback callback) {

        // The same codeVerifier made in the constructor is attached to the code exchange.
        apiClient.token(code, redirectUri)
                .setCodeVerifier(codeVerifier)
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
                            Log.e(TAG, "Please go to 'https://manage.auth0.com/#/applications/" + apiClient.getClientId() +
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
