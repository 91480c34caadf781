package com.zaltevex.uricacid.activity;

import android.support.v7.app.AppCompatActivity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.di.BerkeleyApplication;

import javax.inject.Inject;

/**
 * The base of every screen. Its injector gives it the sync manager, which listens for network
 * changes again when a screen comes back after the application hid its UI and stopped listening.
 */
public class BaseActivity extends AppCompatActivity {
    @Inject
    ReadingSyncManager readingSyncManager;

    @Override
    protected void onResume() {
        super.onResume();
        if (BerkeleyApplication.memoryTrimmed && readingSyncManager != null) {
            BerkeleyApplication.memoryTrimmed = false;
            readingSyncManager.enableConnectivityReceiver(this);
        }
    }
}
