/*
 * OkHttp interceptor that logs each request URL. Unless the URL contains "settings", it resends
 * the request with an "Authorization: Bearer" header built from AuthManager's id token.
 */
package com.zaltevex.uricacid.core;

import timber.log.Timber;
import com.zaltevex.uricacid.AuthManager;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

import javax.inject.Inject;

public class AuthInterceptor implements Interceptor {
    private final AuthManager authManager;

    @Inject
    public AuthInterceptor(AuthManager authManager) {
        this.authManager = authManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Timber.d("intercept url %s", chain.request().url());
        // settings requests go out without the bearer header
        if (chain.request().url().toString().contains("settings")) {
            return chain.proceed(chain.request());
        }
        // header() replaces any Authorization value already set. The token is read on every
        // request, so a renewed token applies from the next call.
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + authManager.getIdToken()).build());
    }
}
