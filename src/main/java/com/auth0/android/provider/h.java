package com.auth0.android.provider;

import android.util.Log;

/**
 * Holds one generated value pair per instance. c is created first and e is derived from it, so
 * both stay fixed for every exchange done through this object.
 */
class h {
    private static final String a = h.class.getSimpleName();
    private final com.auth0.android.b.a_2 b;
    private final String d;
    private final String c;
    private final String e;

    public h(com.auth0.android.b.a_2 client, String redirectUri) {
        this(client, new a_2(), redirectUri);
    }

    h(com.auth0.android.b.a_2 client, a_2 pkceGenerator, String redirectUri) {
        this.b = client;
        this.d = redirectUri;
        // c must exist before e, because e is computed from it.
        c = pkceGenerator.a();
        e = pkceGenerator.b(c);
    }

    public String a() {
        return e;
    }

    public void a(String code, final b_2 callback) {

        // The same c made in the constructor is attached to the code exchange.
        b.a(code, d)
                .a(c)
                .a(new com.auth0.android.c.a_2<com.auth0.android.e.a_2, com.auth0.android.b.b_2>() {
                    @Override
                    public void a(com.auth0.android.e.a_2 result) {
                        callback.a(result);
                    }
                    @Override
                    public void a(com.auth0.android.b.b_2 error) {
                        // An "Unauthorized" error only adds a log hint. The callback still gets
                        // the error either way.
                        if ("Unauthorized".equals(error.b())) {
                            Log.e(h.a, "Please go to 'https://manage.auth0.com/#/applications/" + h.this.b.a() +
                                    "/settings' and set 'Client Type' to 'Native' to enable PKCE.");
                        }
                        callback.a(error);
                    }
                });
    }

    public static boolean b() {
        return a(new a_2());
    }

    /**
     * Any exception from the generator counts as unsupported. No exception is rethrown.
     */
    static boolean a(a_2 pkceGenerator) {
        try {
            pkceGenerator.a(pkceGenerator.a("test"));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
