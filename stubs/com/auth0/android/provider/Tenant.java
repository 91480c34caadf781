/*
 * Stand-in for the Auth0 tenant (the sign-in service) behind the Auth0 SDK stand-in: it signs in
 * one account, named by the system property uricacid.login.user (default 1), issues an
 * authorization code bound to a PKCE challenge, exchanges it for tokens and renews them for a
 * refresh token it issued. The ID token is an unsigned JWT whose "sub" names the user; the
 * backend stand-in reads it.
 */
package com.auth0.android.provider;

import android.util.Base64;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.result.Credentials;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Tenant {
    private static final long EXPIRES_IN = 3600;
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();

    private Tenant() {
    }

    static synchronized String authorize(String clientId, String codeChallenge, String redirectUri, String scope) {
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[]{clientId, codeChallenge, redirectUri, scope,
                System.getProperty("uricacid.login.user", "1")});
        return code;
    }

    public static synchronized Credentials exchange(String clientId, String code, String redirectUri, String codeVerifier)
            throws AuthenticationException {
        String[] grant = codes.remove(code);
        if (grant == null || !grant[0].equals(clientId) || !grant[2].equals(redirectUri)) {
            throw new AuthenticationException("invalid_grant", "Invalid authorization code");
        }
        if (codeVerifier == null || !new AlgorithmHelper().generateCodeChallenge(codeVerifier).equals(grant[1])) {
            throw new AuthenticationException("invalid_grant", "Failed to verify code verifier");
        }
        String refreshToken = grant[3] != null && grant[3].contains("offline_access") ? UUID.randomUUID().toString() : null;
        if (refreshToken != null) refreshTokens.put(refreshToken, grant[4]);
        return issue(clientId, grant[4], refreshToken);
    }

    public static synchronized Credentials renew(String clientId, String refreshToken, Map<String, Object> parameters)
            throws AuthenticationException {
        String user = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (user == null) {
            throw new AuthenticationException("invalid_grant", "Unknown or invalid refresh token.");
        }
        return issue(clientId, user, null);
    }

    private static Credentials issue(String clientId, String user, String refreshToken) {
        long expires = System.currentTimeMillis() / 1000 + EXPIRES_IN;
        String idToken = part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                + part("{\"sub\":\"" + user + "\",\"aud\":\"" + clientId + "\",\"exp\":" + expires
                + ",\"jti\":\"" + UUID.randomUUID() + "\"}") + ".";
        return new Credentials(idToken, UUID.randomUUID().toString(), "Bearer", refreshToken, EXPIRES_IN);
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
