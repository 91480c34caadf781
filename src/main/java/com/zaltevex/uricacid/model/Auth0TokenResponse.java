/*
 * Gson model for a token response that keeps only the access_token value. Its toString prints that
 * token in full.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model object for responses from Auth0.
 */
public class Auth0TokenResponse {
    @SerializedName("access_token") public String accessToken;

    @Override
    public String toString() {
        return "Auth0TokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                '}';
    }
}
