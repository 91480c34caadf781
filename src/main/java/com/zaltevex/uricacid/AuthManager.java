/*
 * Keeps the app's Auth0 login state: the access, id and refresh tokens and the access-token expiry
 * live in fields and are mirrored to SharedPreferences, and getters reload a field from
 * preferences when it is empty. The constructor fills the injected fields, builds the Auth0 client
 * and makes sure a persistent installation id exists. saveCredentials records tokens and expiry,
 * and isTokenValid checks that expiry. renewAuth sends the stored refresh token and installation
 * id, saves the returned credentials and posts a sticky event on the bus. logout wipes everything
 * except the installation id.
 */
package com.zaltevex.uricacid;

import com.auth0.android.result.Credentials;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.authentication.ParameterBuilder;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.Auth0;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import timber.log.Timber;
import com.zaltevex.uricacid.event.auth.AuthRequest;
import com.zaltevex.uricacid.event.auth.DialogRequest;
import com.zaltevex.uricacid.core.RequestType;
import com.zaltevex.uricacid.di.BerkeleyApplication;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class AuthManager {

    /**
     * toString yields the lowercase constant name, so ACCESS becomes "access" and ID_TOKEN becomes
     * "id_token".
     */
    public enum TokenType {
        ACCESS,
        ID_TOKEN;

        public String toString() {
            return super.toString().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Error kinds carried by DialogRequest; within this class only RENEW_FAILED is posted.
     */
    public enum ErrorType {
        REQUEST_OTC,
        PASSWORDLESS_FAILED,
        SOCIAL_FAILED,
        RENEW_FAILED,
        INTERNAL_ERROR
    }

    private static final String PREF_INSTALLATION_ID = "pref_installation_id";
    /**
     * PREF_AUTH_TOKEN holds the access token and PREF_AUTH_APP_TOKEN holds the id token.
     */
    private static final String PREF_AUTH_TOKEN = "pref_auth_token";
    private static final String PREF_AUTH_APP_TOKEN = "pref_auth_app_token";
    private static final String PREF_REFRESH_TOKEN = "pref_refresh_token";
    private static final String PREF_AUTH_TOKEN_EXPIRATION_MILLIS = "pref_auth_token_expiration_millis";

    private final Auth0 auth0Client;
    private AuthenticationAPIClient authApi;
    private String accessToken;
    private String refreshToken;
    private String installationId;
    private String idToken;
    /**
     * Absolute expiry in epoch milliseconds; 0 means not loaded or cleared, and isTokenValid
     * treats it as invalid.
     */
    private long tokenExpirationMillis;
    @Inject SharedPreferences prefs;
    @Inject EventBus eventBus;

    public AuthManager(Context context) {
        // Must run first, because getInstallationId below reads the injected prefs.
        BerkeleyApplication.getComponent(context).inject(this);
        auth0Client = new Auth0(
                context.getString(R.string.auth0ClientId),
                context.getString(R.string.auth0Domain)
        );
        auth0Client.setLoggingEnabled(false);
        auth0Client.setOIDCConformant(true);
        authApi = new AuthenticationAPIClient(auth0Client);
        // A new id is generated only when none is stored, so later constructions reuse the saved
        // one.
        if (TextUtils.isEmpty(getInstallationId())) {
            installationId = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_INSTALLATION_ID, installationId).apply();
        }
    }


    public Auth0 getAuth0Client() {
        return auth0Client;
    }

    public String getIdToken() {
        // A null or empty field triggers a reread from prefs on every call; the result is null if
        // nothing was ever stored.
        if (TextUtils.isEmpty(idToken)) {
            idToken = prefs.getString(PREF_AUTH_APP_TOKEN, null);
        }
        return idToken;
    }

    private String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = prefs.getString(PREF_REFRESH_TOKEN, null);
        }
        Timber.d("getRefreshToken %s", TextUtils.isEmpty(refreshToken) ? "empty" : "present");
        return refreshToken;
    }

    private String getInstallationId() {
        if (TextUtils.isEmpty(installationId)) {
            installationId = prefs.getString(PREF_INSTALLATION_ID, null);
        }
        Timber.d("getInstallationId %s", installationId);
        return installationId;
    }

    /**
     * Example: an expiry 1000 ms ahead returns true; after clearCredentials the field and prefs
     * both hold 0, so it returns false.
     */
    public boolean isTokenValid() {
        // access token is valid until the expiration date is in the future
        if (tokenExpirationMillis == 0) {
            tokenExpirationMillis = prefs.getLong(PREF_AUTH_TOKEN_EXPIRATION_MILLIS, 0);
        }
        Timber.d("isTokenValid expirationDate %s", new Date(tokenExpirationMillis));
        // The difference turns negative once the token has expired.
        Timber.d("isTokenValid diff seconds %d", TimeUnit.MILLISECONDS.toSeconds(tokenExpirationMillis - System.currentTimeMillis()));
        Timber.d("isTokenValid %s", System.currentTimeMillis() <= tokenExpirationMillis);
        return tokenExpirationMillis > 0 && System.currentTimeMillis() <= tokenExpirationMillis;
    }

    public boolean hasRefreshToken() {
        return !TextUtils.isEmpty(getRefreshToken());
    }

    /**
     * Passes whatever getRefreshToken returns, possibly null, so callers can check hasRefreshToken
     * first. The result arrives asynchronously through the callback.
     */
    public void renewAuth() {
        authApi.renewAuth(getRefreshToken())
                .addParameters(buildRenewParameters())
                .start(new BaseCallback<Credentials, AuthenticationException>() {
                    @Override
                    public void onSuccess(Credentials credentials) {
                        // Saving before posting means subscribers that read this manager already
                        // see the new tokens; the sticky post also reaches subscribers registered
                        // later.
                        saveCredentials(credentials);
                        eventBus.postSticky(new AuthRequest(RequestType.RENEW_AUTH, credentials));
                    }

                    @Override
                    public void onFailure(final AuthenticationException error) {
                        // On failure the stored credentials stay untouched and only a sticky
                        // dialog request with the error description is posted.
                        eventBus.postSticky(new DialogRequest(ErrorType.RENEW_FAILED, error.getDescription()));
                    }
                });
    }

    public void logout() {
        clearCredentials();
    }

    /**
     * With null credentials, the access and id tokens are cleared in memory and prefs, while the
     * refresh token and expiry are kept. Otherwise the access and id tokens are overwritten even
     * when null, the refresh token is replaced only when non-empty, and the expiry is set only
     * when an access token is present.
     */
    public void saveCredentials(Credentials credentials) {
        Timber.d("saveCredentials expiresIn %d %s",
                credentials != null && credentials.getExpiresIn() != null ? credentials.getExpiresIn() : -1, credentials);
        accessToken = (credentials == null) ? null : credentials.getAccessToken();
        idToken = (credentials != null) ? credentials.getIdToken() : null;

        // store access and refresh tokens for later use
        // save the credentials; Note that if some values not specified here
        // are already in the sharedPreferences, they are left as is
        SharedPreferences.Editor editor = prefs.edit()
                .putString(PREF_AUTH_TOKEN, accessToken);
        editor.putString(PREF_AUTH_APP_TOKEN, idToken);

        if (credentials != null) {
            if(!TextUtils.isEmpty(credentials.getRefreshToken())) {
                refreshToken = credentials.getRefreshToken();
                editor.putString(PREF_REFRESH_TOKEN, refreshToken);
                Timber.d("saveCredentials save refresh token");
            }
            if(!TextUtils.isEmpty(accessToken)) {
                // A missing expiresIn defaults to 3600 seconds. For example, expiresIn 7200 at
                // time T gives an expiry of T + 7,200,000 ms.
                long expiresIn = credentials.getExpiresIn() == null ? 3600 : credentials.getExpiresIn();
                long expirationMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresIn);
                Timber.d("saveCredentials setting expiration time %s", new Date(expirationMillis));
                editor.putLong(PREF_AUTH_TOKEN_EXPIRATION_MILLIS, expirationMillis);
                // Updating the field keeps isTokenValid from reading a stale value.
                tokenExpirationMillis = expirationMillis;
            }
        }
        // apply writes to disk in the background; the fields above already hold the new values.
        editor.apply();
    }

    /**
     * Leaves the installation id in memory and prefs.
     */
    private void clearCredentials() {
        // Zeroing the expiry makes isTokenValid return false.
        accessToken = null;
        refreshToken = null;
        idToken = null;
        tokenExpirationMillis = 0;
        prefs.edit()
                .putString(PREF_AUTH_TOKEN, null)
                .putString(PREF_AUTH_APP_TOKEN, null)
                .putString(PREF_REFRESH_TOKEN, null)
                .putLong(PREF_AUTH_TOKEN_EXPIRATION_MILLIS, 0)
                .apply();
    }

    /**
     * Renewal sends the installation id as the device and requests the openid and offline_access
     * scopes.
     */
    private Map<String, Object> buildRenewParameters() {
        return ParameterBuilder.newBuilder()
                .setDevice(getInstallationId())
                .setScope("openid offline_access")
                .asDictionary();
    }

}
