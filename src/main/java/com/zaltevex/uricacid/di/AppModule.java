/*
 * Builds the app's shared services: the constructor configures Realm's default database, and most
 * provide methods construct one object from the values given to them. The network path runs
 * AuthManager into an OkHttpClient with AuthInterceptor, that client into Retrofit, and Retrofit
 * into ApiService. Context always comes from the application.
 */
package com.zaltevex.uricacid.di;

import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.AnalyticsTracker;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.core.ApiService;
import com.zaltevex.uricacid.core.AuthInterceptor;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Singleton;

public class AppModule {

    private BerkeleyApplication application;

    public AppModule(BerkeleyApplication application) {
        this.application = application;
        // Runs in the constructor, so Realm is set up before provideRealm can be called.
        initRealm(application);
    }

    private void initRealm(Context context) {
        // Realm.init must get the context before the built value is passed to
        // Realm.setDefaultConfiguration, and provideRealm relies on both having run.
        Realm.init(context);
        // With deleteRealmIfMigrationNeeded, a stored file whose schema differs from the current
        // model is deleted and recreated instead of migrated, and its local data is lost.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("UricAcid.realm")
                .schemaVersion(1L)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }

    /**
     * This is not scoped, so every request calls Realm.getDefaultInstance() again. RealmService
     * keeps whichever value it received when it was created.
     */
    Realm provideRealm() {
        return Realm.getDefaultInstance();
    }

    @Singleton
    RealmService provideRealmService(Realm realm, Context context) {
        return new RealmService(realm, context);
    }

    @Singleton
    ReadingSyncManager provideReadingSyncManager(Context context) {
        return new ReadingSyncManager(context);
    }

    @Singleton
    OkHttpClient provideHttpClient(AuthManager authManager) {
        // Every call made through this client passes through AuthInterceptor, which is built
        // around the AuthManager passed in.
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(authManager))
                .build();
    }

    @Singleton
    Retrofit provideRetrofit(OkHttpClient httpClient) {
        Timber.d("provideRetrofitClient");
        // The base URL is read from the uricacid.api.url system property and falls back to a
        // built-in default. The RxJava2 adapter lets ApiService methods return RxJava 2 types, and
        // Gson converts request and response bodies.
        return new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(System.getProperty("uricacid.api.url", "https://api.healthtracker.example"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Singleton
    ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        Timber.d("provideSharedPreferences");
        return context.getSharedPreferences("uric_acid", Context.MODE_PRIVATE);
    }

    @Singleton
    EventBus provideEventBus() {
        Timber.d("provideEventBus");
        // A fresh bus rather than EventBus.getDefault(), so posters and subscribers must use the
        // injected instance to reach each other.
        return EventBus.builder().build();
    }

    @Singleton
    AuthManager provideAuthManager(Context context) {
        Timber.d("provideAuthManager");
        return new AuthManager(context);
    }

    @Singleton
    UserSession provideUserSession(Context context) {
        Timber.d("provideUserSession");
        return new UserSession(context);
    }

    @Singleton
    Context provideContext() {
        // Application context, so services holding it do not keep an activity alive.
        return application.getApplicationContext();
    }

    @Singleton
    AnalyticsTracker provideAnalytics(Context context) {
        return new AnalyticsTracker(context, true);
    }
}
