/* Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java): PKCE verifier and challenge. */
package com.auth0.android.provider;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

class AlgorithmHelper {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    String generateCodeVerifier() {
        byte[] code = new byte[32];
        new SecureRandom().nextBytes(code);
        return Base64.encodeToString(code, FLAGS);
    }

    String generateCodeChallenge(String codeVerifier) {
        return Base64.encodeToString(getSHA256(getASCIIBytes(codeVerifier)), FLAGS);
    }

    byte[] getASCIIBytes(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }

    byte[] getSHA256(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
