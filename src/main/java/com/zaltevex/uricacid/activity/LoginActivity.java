/*
 * Runs the login screen. A tap on the login button checks the network, shows a spinner and starts
 * the Auth0 web login with a fixed scope and audience. The shared authCallback stores the returned
 * credentials, or clears them on failure, and logs an analytics event for each outcome. Success
 * finishes with RESULT_OK; failure shows a Snackbar and leaves the screen open with
 * RESULT_CANCELED so the user can try again. The spinner's visibility is saved across recreation.
 */
package com.zaltevex.uricacid.activity;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.provider.AuthCallback;
import com.auth0.android.provider.WebAuthProvider;
import com.auth0.android.result.Credentials;
import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.core.NetworkReceiver;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.util.AppUtils;

import analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * A login screen that offers login via Auth0 provider.
 */
public class LoginActivity extends BaseActivity {
    private static final String BUNDLE_REQ_LOGIN = "bundle_req_login";

    @BindView(R.id.login_btn)
    TextView login_btn;
    @BindView(R.id.login_progress)
    ProgressBar login_progress;

    @Inject
    protected AuthManager authManager;

    @Inject
    protected EventBus eventBus;

    @Inject
    protected AnalyticsTracker analytics;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BerkeleyApplication.getComponent(this).inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            // Restores the spinner if a login was under way when state was saved; getBoolean gives
            // false for a missing key.
            setLoading(savedInstanceState.getBoolean(BUNDLE_REQ_LOGIN));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // The spinner's visibility serves as the only record that a login is in progress.
        state.putBoolean(BUNDLE_REQ_LOGIN, login_progress.getVisibility() == View.VISIBLE);
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick
    public void onLoginClick() {
        AppUtils.hideKeyboard(this);
        // Without a network the login never starts, so the spinner is not shown.
        if (!NetworkReceiver.isNetworkAvailable(this)) {
            Snackbar.make(login_btn, R.string.msg_connect_internet, Snackbar.LENGTH_LONG).show();
            return;
        }
        setLoading(true);
        final Map<String, Object> parameters = new HashMap<>();
        // Scope and audience are set both in this parameter map and through the builder methods
        // below.
        parameters.put("scope", "openid offline_access");
        parameters.put("audience", "https://api.vendor.example");
        analytics.logEvent(AnalyticsTracker.AnalyticsEvent.LOGIN_CLICK);
        // authCallback receives the outcome, and both of its branches hide the spinner.
        WebAuthProvider.init(authManager.getAuth0Client())
                .withScheme(getString(R.string.auth0scheme))
                .withParameters(parameters)
                .withAudience("https://api.vendor.example")
                .withScope("openid offline_access")
                .start(LoginActivity.this, authCallback);
    }

    private void setLoading(boolean loading) {
        // runOnUiThread runs the change at once on the main thread and posts it otherwise, so the
        // auth callbacks can call this as well.
        runOnUiThread(() -> login_progress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE));
    }

    private void hideLoading() {
        runOnUiThread(() -> setLoading(false));
    }

    private AuthCallback authCallback = new AuthCallback() {
        @Override
        public void onFailure(AuthenticationException error) {
            Timber.e("auth failure %s", error.getLocalizedMessage());
            Timber.e("auth failure %s", error.getCause());
            // Saving null drops any earlier credentials after a failed attempt.
            authManager.saveCredentials(null);
            analytics.logEvent(AnalyticsTracker.AnalyticsEvent.LOGIN_FAILED);
            showError(error.getLocalizedMessage());
        }

        @Override
        public void onSuccess(final Credentials credentials) {
            Timber.d("authCallback onSuccess calls saveCredentials");
            authManager.saveCredentials(credentials);
            analytics.logEvent(AnalyticsTracker.AnalyticsEvent.LOGIN_SUCCESS);
            finishWithSuccess();
        }
    };


    /**
     * Finishes with RESULT_OK after a successful login.
     */
    public void finishWithSuccess() {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    public void showError(String message) {
        Snackbar.make(getWindow().getDecorView(), message, Snackbar.LENGTH_SHORT)
                .show();
        hideLoading();
        // The activity stays open, so the cancelled result stands only if the user leaves without
        // a later success.
        setResult(RESULT_CANCELED);
    }
}
