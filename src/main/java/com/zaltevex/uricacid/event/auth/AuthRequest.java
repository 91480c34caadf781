/*
 * Immutable pair of a RequestType and an auth0 Credentials object, both fixed at construction.
 * getRequest returns the type.
 */
package com.zaltevex.uricacid.event.auth;

import com.auth0.android.result.Credentials;
import com.zaltevex.uricacid.core.RequestType;

public class AuthRequest {
    private final RequestType request;
    private final Credentials response;

    public AuthRequest(RequestType request, Credentials response) {
        this.request = request;
        this.response = response;

    }

    public RequestType getRequest() {
        return request;
    }

}
