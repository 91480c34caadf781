package com.zaltevex.uricacid.di;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.AnalyticsTracker;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.core.ApiService;
import com.zaltevex.uricacid.core.AuthInterceptor;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import io.realm.t;
import io.realm.x;

import javax.inject.Singleton;

public class AppModule {

    private BerkeleyApplication application;

    /**
     * Creating the module initializes the database layer as a side effect. That work runs once,
     * from createComponent, before any provider here is called.
     */
    public AppModule(BerkeleyApplication application) {
        this.application = application;
        initRealm(application);
    }

    private void initRealm(Context context) {
        // t.a must get the context before the built value is passed to t.c, and provideRealm
        // relies on both having run.
        t.a(context);
        x config = new x.a_2()
                .a("UricAcid.realm")
                .a(1L)
                .a()
                .b();
        t.c(config);
    }

    /**
     * This is not scoped, so every request calls t.k() again. RealmService keeps whichever value
     * it received when it was created.
     */
    t provideRealm() {
        return t.k();
    }

    @Singleton
    RealmService provideRealmService(t realm, Context context) {
        return new RealmService(realm, context);
    }

    @Singleton
    ReadingSyncManager provideDataService(Context context) {
        return new ReadingSyncManager(context);
    }

    @Singleton
    d.x provideHttpClient(AuthManager authenticationManager) {
        return new d.x.a_2()
                .a(new AuthInterceptor(authenticationManager))
                .a();
    }

    @Singleton
    f.n provideRetrofit(d.x httpClient) {
        g.a.a_2.a("provideRetrofitClient");
        return new f.n.a_2()
                .a(httpClient)
                .a("https://api.healthtracker.example")
                .a(f.a.a.h.a())
                .a(f.b.a.a_2.a())
                .a();
    }

    @Singleton
    ApiService provideApiService(f.n retrofit) {
        return retrofit.a(ApiService.class);
    }

    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        g.a.a_2.a("provideSharedPreferences");
        return context.getSharedPreferences("uric_acid", Context.MODE_PRIVATE);
    }

    @Singleton
    org.greenrobot.eventbus.c_2 provideEventBus() {
        g.a.a_2.a("provideEventBus");
        return org.greenrobot.eventbus.c_2.a().a();
    }

    @Singleton
    AuthManager provideAuthenticationManager(Context context) {
        g.a.a_2.a("provideAuthenticationManager");
        return new AuthManager(context);
    }

    @Singleton
    UserSession provideUserManager(Context context) {
        g.a.a_2.a("provideUserManager");
        return new UserSession(context);
    }

    @Singleton
    Context provideContext() {
        return application.getApplicationContext();
    }

    @Singleton
    AnalyticsTracker provideAnalytics(Context context) {
        return new AnalyticsTracker(context, true);
    }
}
