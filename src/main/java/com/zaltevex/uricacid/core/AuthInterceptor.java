package com.zaltevex.uricacid.core;

import timber.log.Timber;
import com.zaltevex.uricacid.AuthManager;

import d.ac;
import d.u;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Adds a bearer token to outgoing requests, except those matching "settings".
 */
public class AuthInterceptor implements u {
    private final AuthManager tokenStore;

    @Inject
    public AuthInterceptor(AuthManager authManager) {

        this.tokenStore = authManager;
    }

    @Override
    public ac a(a_2 chain) throws IOException {
        Timber.d("intercept url %s", chain.a().a());
        // settings requests go out without the bearer header
        if (chain.a().a().h().contains("settings")) {
            // A plain substring test: any checked text containing "settings" passes through
            // unchanged.
            return chain.a(chain.a());
        }
        // The token is read on every request, so a changed token applies to the next call. A null
        // token becomes the text "Bearer null".
        return chain.a(chain.a().e().a("Authorization", "Bearer " + tokenStore.getIdToken()).a());
    }
}
