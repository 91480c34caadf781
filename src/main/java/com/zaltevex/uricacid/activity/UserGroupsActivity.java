/*
 * Lists the user groups and their members and lets the user pick whose records are displayed. The
 * adapter starts with the current displayed user id, RealmService feeds it groups through a
 * subscription, and a pick arrives through onUserSelected. A pick saves the user's server id in
 * UserSession, returns RESULT_OK and closes; the Up button closes without setting a result.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.adapter.UserGroupsAdapter;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.db.UserRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.util.AppUtils;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Lets a group owner pick whose records to view: the groups and their members, the shown user
 * checked. A pick becomes the displayed user and returns RESULT_OK.
 */
public class UserGroupsActivity extends BaseActivity implements UserGroupsAdapter.OnUserSelectedListener {
    @Inject
    RealmService realmService;
    @Inject
    UserSession userSession;

    private Disposable subscription;

    public static Intent newIntent(Context context) {
        return new Intent(context, UserGroupsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects realmService and userSession before they are used below.
        BerkeleyApplication.getComponent(this).inject(this);
        setContentView(R.layout.activity_user_groups);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_groups);

        // The displayed user id is read once here; the screen closes on a pick, so it never needs
        // to change.
        UserGroupsAdapter adapter = new UserGroupsAdapter(this, userSession.getDisplayedUserId());
        RecyclerView recycler = findViewById(R.id.groups_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        // Each emission replaces the adapter's groups, so changes to the stored groups appear
        // while the screen is open.
        subscription = realmService.getUserGroupsObservable().subscribe(adapter::setGroups);
    }

    @Override
    public void onUserSelected(UserRealm user) {
        // The server id, not a local row id, becomes the displayed user.
        userSession.setDisplayedUserId(user.getRemoteId());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The subscription is handed to AppUtils.cancelIfPending before super.onDestroy.
        AppUtils.cancelIfPending(subscription);
        super.onDestroy();
    }
}
