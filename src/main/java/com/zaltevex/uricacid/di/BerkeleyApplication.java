/*
 * Application entry point that owns the dependency graph. getComponent builds the AppComponent on
 * first use and returns it afterwards. onCreate injects this object's fields and logs a launch
 * event. onTrimMemory disables ReadingSyncManager's connectivity receiver when the UI is hidden.
 */
package com.zaltevex.uricacid.di;

import io.fabric.sdk.android.Fabric;
import com.crashlytics.android.Crashlytics;
import android.support.v7.app.AppCompatDelegate;
import android.support.multidex.MultiDexApplication;
import timber.log.Timber;
import android.content.Context;
import analytics.AnalyticsTracker;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import javax.inject.Inject;

public class BerkeleyApplication extends MultiDexApplication {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private AppComponent component;
    public static boolean memoryTrimmed;

    @Inject
    ReadingSyncManager readingSyncManager;

    @Inject
    AnalyticsTracker analytics;

    public static AppComponent getComponent(Context context) {
        // Throws ClassCastException if the application object is not a BerkeleyApplication.
        BerkeleyApplication application = (BerkeleyApplication) context.getApplicationContext();
        if (application.component == null) {
            application.component = application.createComponent();
        }
        return application.component;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Has to come before logEvent, since analytics is null until injection runs.
        getComponent(this).inject(this);

        analytics.logEvent( AnalyticsTracker.AnalyticsEvent.APP_LAUNCH);
    }

    protected AppComponent createComponent() {
        return AppComponentImpl.builder().appModule(new AppModule(this)).build();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Timber.d("level: %d onTrimMemory", level);
        // Other levels only log. memoryTrimmed is static, and nothing in this class resets it.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            readingSyncManager.disableConnectivityReceiver(this);
            memoryTrimmed = true;
        }
    }
}
