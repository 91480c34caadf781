/*
 * Shared base of the detail screens. onCreate injects through the subclass, sets up the toolbar
 * with the subclass's title, and follows the record named in the Intent through a RealmService
 * observable. Each emission stores the record in the reading field, fills the date, calls the
 * subclass's show(), and rebuilds the menu so edit and delete follow isEditable(). Subclasses
 * provide inject, titleId, show and editIntent and may narrow isEditable; onDestroy releases the
 * subscription.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.util.AppUtils;

import java.text.DateFormat;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * What the three detail screens share: the record named by local or server id, followed live
 * through RealmService, with its date, and a menu that edits it or deletes (archives) it.
 */
abstract class RecordDetailActivity extends BaseActivity {
    /**
     * A screen is opened with exactly one of these two extras: localIntent sets only the row id
     * and remoteIntent only the server id.
     */
    static final String EXTRA_ROW_ID = "extra_reading_id";
    static final String EXTRA_REMOTE_ID = "extra_remote_reading_id";

    @Inject
    RealmService realmService;

    /**
     * Null until the first emission; package-visible so subclasses act on the latest record.
     */
    ReadingWrapperRealm reading;
    private Disposable subscription;

    static Intent localIntent(Context context, Class<?> screen, long rowId) {
        return new Intent(context, screen).putExtra(EXTRA_ROW_ID, rowId);
    }

    static Intent remoteIntent(Context context, Class<?> screen, long remoteId) {
        return new Intent(context, screen).putExtra(EXTRA_REMOTE_ID, remoteId);
    }

    /** Injects the screen through its own component method. */
    abstract void inject();

    abstract int titleId();

    abstract void show(ReadingWrapperRealm record);

    abstract Intent editIntent(long rowId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subscription below, which uses the injected realmService.
        inject();
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titleId());
        Intent intent = getIntent();
        // The server id is checked first; with neither extra, the local lookup runs with id 0.
        subscription = (intent.hasExtra(EXTRA_REMOTE_ID)
                ? realmService.getRemoteReadingWrapperRealmObservable(intent.getLongExtra(EXTRA_REMOTE_ID, 0))
                : realmService.getReadingWrapperRealmObservable(intent.getLongExtra(EXTRA_ROW_ID, 0)))
                .subscribe(found -> {
                    // Cast because the observable's item type is not ReadingWrapperRealm; the
                    // stored record is what the menu and buttons act on.
                    reading = (ReadingWrapperRealm) found;
                    setText(R.id.label_date, DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT)
                            .format(reading.getDateCreated()));
                    show(reading);
                    // Rebuilds the menu so items hidden while reading was null can appear once it
                    // is set.
                    invalidateOptionsMenu();
                });
    }

    void setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /** Whether the record may be edited or deleted now. */
    boolean isEditable() {
        // Before the first record arrives this is false, so edit and delete stay hidden and their
        // handlers cannot see a null reading.
        return reading != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // Both items follow the same check, so a record can be deleted only when it may also be
        // edited.
        menu.findItem(R.id.action_edit).setVisible(isEditable());
        menu.findItem(R.id.action_delete).setVisible(isEditable());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_edit:
                // The edit screen is opened with the local row id even when this screen was opened
                // with a server id.
                startActivity(editIntent(reading.getId()));
                return true;
            case R.id.action_delete:
                // The record is passed to markReadingForDeletion and the screen closes at once,
                // without waiting for the next emission.
                realmService.markReadingForDeletion(reading);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // The subscription is handed to AppUtils.cancelIfPending before super.onDestroy, while
        // this activity's views still exist.
        AppUtils.cancelIfPending(subscription);
        super.onDestroy();
    }
}
