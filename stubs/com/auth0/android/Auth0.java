/*
 * Stand-in for the Auth0 Android SDK (com.auth0.android), whose sign-in service cannot be reached
 * here. Only the members the app calls; the tenant is an in-process stand-in (provider/Tenant).
 */
package com.auth0.android;

public class Auth0 {
    private final String clientId;
    private final String domain;
    private boolean oidcConformant;
    private boolean loggingEnabled;

    public Auth0(String clientId, String domain) {
        this.clientId = clientId;
        this.domain = domain;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomain() {
        return domain;
    }

    public void setOIDCConformant(boolean enabled) {
        oidcConformant = enabled;
    }

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
