/* Stand-in for the Auth0 Android SDK (see com/auth0/android/Auth0.java). */
package com.auth0.android.authentication;

import java.util.HashMap;
import java.util.Map;

public class ParameterBuilder {
    private final Map<String, Object> parameters = new HashMap<>();

    public static ParameterBuilder newBuilder() {
        return new ParameterBuilder();
    }

    public ParameterBuilder setDevice(String device) {
        parameters.put("device", device);
        return this;
    }

    public ParameterBuilder setScope(String scope) {
        parameters.put("scope", scope);
        return this;
    }

    public Map<String, Object> asDictionary() {
        return new HashMap<>(parameters);
    }
}
