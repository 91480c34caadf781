/*
 * Builds the application's object graph from one AppModule and hands its objects to activities,
 * fragments, adapters, views and services, with one inject method per target type. The Builder
 * takes the module, and the private constructor runs initialize once. That method wraps each
 * module factory in a provider, then creates a MembersInjector for each target from those
 * providers. Most providers are wrapped in DoubleCheck, so each hands out one shared instance for
 * the life of this component, and every injector that names the same provider gets that same
 * instance. Each inject call passes its argument to the matching injector, which sets the target's
 * @Inject fields.
 */
package com.zaltevex.uricacid.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.AuthManagerMembersInjector;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.UserSessionMembersInjector;
import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.activity.AddReadingActivity_MembersInjector;
import com.zaltevex.uricacid.activity.BaseActivity;
import com.zaltevex.uricacid.activity.BaseActivity_MembersInjector;
import com.zaltevex.uricacid.activity.BloodPressureDetailActivity;
import com.zaltevex.uricacid.activity.BloodPressureDetailActivity_MembersInjector;
import com.zaltevex.uricacid.activity.DetailActivity;
import com.zaltevex.uricacid.activity.DetailActivity_MembersInjector;
import com.zaltevex.uricacid.activity.EditBloodPressureActivity;
import com.zaltevex.uricacid.activity.EditBloodPressureActivity_MembersInjector;
import com.zaltevex.uricacid.activity.EditMealActivity;
import com.zaltevex.uricacid.activity.EditMealActivity_MembersInjector;
import com.zaltevex.uricacid.activity.EditReadingActivity;
import com.zaltevex.uricacid.activity.HelpActivity;
import com.zaltevex.uricacid.activity.HelpWebViewActivity;
import com.zaltevex.uricacid.activity.HelpWebViewActivity_MembersInjector;
import com.zaltevex.uricacid.activity.LoginActivity;
import com.zaltevex.uricacid.activity.MainActivity;
import com.zaltevex.uricacid.activity.MealDetailActivity;
import com.zaltevex.uricacid.activity.UserGroupsActivity;
import com.zaltevex.uricacid.activity.LoginActivity_MembersInjector;
import com.zaltevex.uricacid.activity.MainActivity_MembersInjector;
import com.zaltevex.uricacid.activity.MealDetailActivity_MembersInjector;
import com.zaltevex.uricacid.activity.UserGroupsActivity_MembersInjector;
import com.zaltevex.uricacid.activity.EditReadingActivity_MembersInjector;
import com.zaltevex.uricacid.activity.HelpActivity_MembersInjector;
import com.zaltevex.uricacid.adapter.FoodSourceAutocompleteAdapter;
import com.zaltevex.uricacid.adapter.FoodSourceAutocompleteAdapterInjector;
import com.zaltevex.uricacid.adapter.ChartsAdapter;
import com.zaltevex.uricacid.adapter.ChartsAdapter_MembersInjector;
import com.zaltevex.uricacid.adapter.HistoryReadingsAdapter;
import com.zaltevex.uricacid.adapter.HistoryReadingsAdapterInjector;
import com.zaltevex.uricacid.core.ApiService;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.core.ReadingSyncManagerMembersInjector;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.fragment.AddBloodPressureFragment;
import com.zaltevex.uricacid.fragment.AddBloodPressureFragment_MembersInjector;
import com.zaltevex.uricacid.fragment.AddMealFragment;
import com.zaltevex.uricacid.fragment.AddMealFragment_MembersInjector;
import com.zaltevex.uricacid.fragment.AddUricCamera2ReadingFragment;
import com.zaltevex.uricacid.fragment.AddUricCamera2ReadingFragment_MembersInjector;
import com.zaltevex.uricacid.fragment.AddUricCameraReadingFragment;
import com.zaltevex.uricacid.fragment.AddUricCameraReadingFragment_MembersInjector;
import com.zaltevex.uricacid.fragment.AddUricManualReadingFragment;
import com.zaltevex.uricacid.fragment.AddUricManualReadingFragment_MembersInjector;
import com.zaltevex.uricacid.fragment.CameraReadingBaseFragment;
import com.zaltevex.uricacid.fragment.CameraReadingBaseFragment_MembersInjector;
import com.zaltevex.uricacid.notifications.DeepLink;
import com.zaltevex.uricacid.notifications.DeepLink_MembersInjector;
import com.zaltevex.uricacid.notifications.FirebaseInstanceIdServiceMembersInjector;
import com.zaltevex.uricacid.notifications.MyFirebaseInstanceIDService;
import com.zaltevex.uricacid.view.TestStripCameraView;
import com.zaltevex.uricacid.view.TestStripCameraView_MembersInjector;
import com.zaltevex.uricacid.view.charts.ChartsViewHolder;
import com.zaltevex.uricacid.view.charts.ChartsViewHolder_MembersInjector;
import analytics.AnalyticsTracker;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
  /**
   * Wrapped in DoubleCheck in initialize, so the six factories that take it all share the one
   * Context the module's factory returns on first use.
   */
  private Provider<Context> contextProvider;

  private Provider<ReadingSyncManager> readingSyncManagerProvider;

  /**
   * Needs only the sync manager, which every activity injector below also takes as its first
   * provider.
   */
  private MembersInjector<BaseActivity> baseActivityInjector;

  private Provider<EventBus> eventBusProvider;

  private Provider<AuthManager> authManagerProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * Unlike the other providers this one is not wrapped in DoubleCheck, so this component caches
   * nothing between get() calls and each call reaches RealmFactory's provider again.
   */
  private Provider<Realm> realmProvider;

  private Provider<RealmService> realmServiceProvider;

  private Provider<UserSession> userSessionProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<AnalyticsTracker> trackerProvider;

  private MembersInjector<MainActivity> mainActivityInjector;

  private MembersInjector<LoginActivity> loginActivityInjector;

  private MembersInjector<AddReadingActivity> addReadingActivityInjector;

  private MembersInjector<DetailActivity> detailActivityInjector;

  private MembersInjector<MealDetailActivity> mealDetailActivityInjector;

  private MembersInjector<BloodPressureDetailActivity> bloodPressureDetailActivityInjector;

  private MembersInjector<EditMealActivity> editMealActivityInjector;

  private MembersInjector<EditBloodPressureActivity> editBloodPressureActivityInjector;

  private MembersInjector<HelpActivity> helpActivityInjector;

  private MembersInjector<HelpWebViewActivity> helpWebViewActivityInjector;

  private MembersInjector<UserGroupsActivity> userGroupsActivityInjector;

  private MembersInjector<AuthManager> authManagerInjector;

  private MembersInjector<AddUricCameraReadingFragment> cameraReadingFragmentInjector;

  private MembersInjector<AddUricManualReadingFragment> manualReadingFragmentInjector;

  private MembersInjector<ReadingSyncManager> readingSyncManagerInjector;

  private MembersInjector<EditReadingActivity> editReadingActivityInjector;

  private MembersInjector<AddUricCamera2ReadingFragment> camera2ReadingFragmentInjector;

  private MembersInjector<CameraReadingBaseFragment> cameraReadingBaseFragmentInjector;

  private MembersInjector<AddMealFragment> addMealFragmentInjector;

  private MembersInjector<FoodSourceAutocompleteAdapter> foodSourceAutocompleteAdapterInjector;

  private MembersInjector<AddBloodPressureFragment> addBloodPressureFragmentInjector;

  private MembersInjector<TestStripCameraView> testStripCameraViewInjector;

  private MembersInjector<UserSession> userSessionInjector;

  private MembersInjector<BerkeleyApplication> applicationInjector;

  private MembersInjector<DeepLink> deepLinkInjector;

  private MembersInjector<MyFirebaseInstanceIDService> firebaseServiceInjector;

  private MembersInjector<ChartsAdapter> chartsAdapterInjector;

  private MembersInjector<ChartsViewHolder> chartsViewHolderInjector;

  private MembersInjector<HistoryReadingsAdapter> historyAdapterInjector;

  /**
   * Private, so instances come only from Builder.build, which has already rejected a missing
   * module. The assert checks again only when assertions are enabled.
   */
  private AppComponentImpl(final Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Usage is builder(), then appModule with a non-null module, then build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here because later lines read each field as soon as it is assigned. A provider
   * must be set before any factory or injector that takes it, or that factory would be handed
   * null. That is why contextProvider comes first: six factories take it.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck.provider keeps the first object the inner factory returns and gives that same
    // object to every later get(), with locking so two threads cannot each create one.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.module));
    this.readingSyncManagerProvider =
        DoubleCheck.provider(ReadingSyncManagerFactory.create(builder.module, contextProvider));
    this.baseActivityInjector = BaseActivity_MembersInjector.create(readingSyncManagerProvider);
    this.eventBusProvider = DoubleCheck.provider(EventBusFactory.create(builder.module));
    this.authManagerProvider =
        DoubleCheck.provider(AuthManagerFactory.create(builder.module, contextProvider));
    // Each link of the chain auth manager, HTTP client, Retrofit, ApiService takes the provider
    // built just before it, so these four assignments must stay in this order.
    this.httpClientProvider =
        DoubleCheck.provider(HttpClientFactory.create(builder.module, authManagerProvider));
    this.retrofitProvider =
        DoubleCheck.provider(RetrofitFactory.create(builder.module, httpClientProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ApiServiceFactory.create(builder.module, retrofitProvider));
    // Passed to RealmServiceFactory without caching; only the RealmService built from it is
    // shared.
    this.realmProvider = RealmFactory.create(builder.module);
    this.realmServiceProvider =
        DoubleCheck.provider(
            RealmServiceFactory.create(builder.module, realmProvider, contextProvider));
    this.userSessionProvider =
        DoubleCheck.provider(UserSessionFactory.create(builder.module, contextProvider));
    this.sharedPreferencesProvider =
        DoubleCheck.provider(SharedPreferencesFactory.create(builder.module, contextProvider));
    this.trackerProvider =
        DoubleCheck.provider(AnalyticsFactory.create(builder.module, contextProvider));
    // Takes eight providers, the most of any injector here. Since all eight are
    // DoubleCheck-wrapped, MainActivity gets the same sync manager, bus, API service, Realm
    // service, auth manager, session, preferences and tracker objects as every other target.
    this.mainActivityInjector =
        MainActivity_MembersInjector.create(
            readingSyncManagerProvider,
            eventBusProvider,
            apiServiceProvider,
            realmServiceProvider,
            authManagerProvider,
            userSessionProvider,
            sharedPreferencesProvider,
            trackerProvider);
    this.loginActivityInjector =
        LoginActivity_MembersInjector.create(
            readingSyncManagerProvider, authManagerProvider, eventBusProvider, trackerProvider);
    this.addReadingActivityInjector =
        AddReadingActivity_MembersInjector.create(readingSyncManagerProvider, eventBusProvider);
    this.detailActivityInjector =
        DetailActivity_MembersInjector.create(readingSyncManagerProvider, realmServiceProvider);
    this.mealDetailActivityInjector =
        MealDetailActivity_MembersInjector.create(readingSyncManagerProvider, realmServiceProvider);
    this.bloodPressureDetailActivityInjector =
        BloodPressureDetailActivity_MembersInjector.create(
            readingSyncManagerProvider, realmServiceProvider);
    this.editMealActivityInjector =
        EditMealActivity_MembersInjector.create(readingSyncManagerProvider, realmServiceProvider);
    this.editBloodPressureActivityInjector =
        EditBloodPressureActivity_MembersInjector.create(
            readingSyncManagerProvider, realmServiceProvider);
    this.helpActivityInjector =
        HelpActivity_MembersInjector.create(
            readingSyncManagerProvider,
            realmServiceProvider,
            authManagerProvider,
            eventBusProvider,
            trackerProvider);
    this.helpWebViewActivityInjector =
        HelpWebViewActivity_MembersInjector.create(
            readingSyncManagerProvider, authManagerProvider);
    this.userGroupsActivityInjector =
        UserGroupsActivity_MembersInjector.create(
            readingSyncManagerProvider, realmServiceProvider, userSessionProvider);
    // This injector fills an existing AuthManager's fields from the shared preferences and the
    // event bus.
    this.authManagerInjector =
        AuthManagerMembersInjector.create(sharedPreferencesProvider, eventBusProvider);
    this.cameraReadingFragmentInjector =
        AddUricCameraReadingFragment_MembersInjector.create(
            eventBusProvider, trackerProvider, realmServiceProvider);
    this.manualReadingFragmentInjector =
        AddUricManualReadingFragment_MembersInjector.create(
            realmServiceProvider, trackerProvider, readingSyncManagerProvider);
    // This injector fills a ReadingSyncManager. It takes six providers, including both the
    // ApiService and the AuthManager.
    this.readingSyncManagerInjector =
        ReadingSyncManagerMembersInjector.create(
            sharedPreferencesProvider,
            apiServiceProvider,
            authManagerProvider,
            realmServiceProvider,
            userSessionProvider,
            eventBusProvider);
    this.editReadingActivityInjector =
        EditReadingActivity_MembersInjector.create(readingSyncManagerProvider, realmServiceProvider);
    // Built from the same three providers, in the same order, as cameraReadingFragmentInjector.
    this.camera2ReadingFragmentInjector =
        AddUricCamera2ReadingFragment_MembersInjector.create(
            eventBusProvider, trackerProvider, realmServiceProvider);
    // The base camera fragment gets the same three shared objects as both camera fragment
    // injectors above.
    this.cameraReadingBaseFragmentInjector =
        CameraReadingBaseFragment_MembersInjector.create(
            eventBusProvider, trackerProvider, realmServiceProvider);
    this.addMealFragmentInjector =
        AddMealFragment_MembersInjector.create(
            realmServiceProvider, readingSyncManagerProvider, trackerProvider);
    this.foodSourceAutocompleteAdapterInjector =
        FoodSourceAutocompleteAdapterInjector.create(realmServiceProvider);
    this.addBloodPressureFragmentInjector =
        AddBloodPressureFragment_MembersInjector.create(realmServiceProvider, trackerProvider);
    this.testStripCameraViewInjector = TestStripCameraView_MembersInjector.create(eventBusProvider);
    this.userSessionInjector =
        UserSessionMembersInjector.create(sharedPreferencesProvider, realmServiceProvider);
    // The application object is filled like any other target, so it holds the same shared sync
    // manager and tracker as the activities.
    this.applicationInjector =
        BerkeleyApplicationMembersInjector.create(readingSyncManagerProvider, trackerProvider);
    this.deepLinkInjector = DeepLink_MembersInjector.create(realmServiceProvider);
    this.firebaseServiceInjector =
        FirebaseInstanceIdServiceMembersInjector.create(eventBusProvider);
    this.chartsAdapterInjector =
        ChartsAdapter_MembersInjector.create(realmServiceProvider);
    this.chartsViewHolderInjector =
        ChartsViewHolder_MembersInjector.create(
            realmServiceProvider);
    // This is one of five injectors, along with the food-source adapter, deep link, charts adapter
    // and charts view holder, that take only realmServiceProvider, so all five share one
    // RealmService.
    this.historyAdapterInjector =
        HistoryReadingsAdapterInjector.create(realmServiceProvider);
  }

  @Override
  public BaseActivity inject(BaseActivity baseActivity) {
    baseActivityInjector.injectMembers(baseActivity);
    return baseActivity;
  }

  @Override
  public MainActivity inject(MainActivity mainActivity) {
    mainActivityInjector.injectMembers(mainActivity);
    return mainActivity;
  }

  @Override
  public LoginActivity inject(LoginActivity loginActivity) {
    loginActivityInjector.injectMembers(loginActivity);
    return loginActivity;
  }

  @Override
  public AddReadingActivity inject(AddReadingActivity addReadingActivity) {
    addReadingActivityInjector.injectMembers(addReadingActivity);
    return addReadingActivity;
  }

  @Override
  public DetailActivity inject(DetailActivity detailActivity) {
    detailActivityInjector.injectMembers(detailActivity);
    return detailActivity;
  }

  @Override
  public MealDetailActivity inject(MealDetailActivity mealDetailActivity) {
    mealDetailActivityInjector.injectMembers(mealDetailActivity);
    return mealDetailActivity;
  }

  @Override
  public BloodPressureDetailActivity inject(
      BloodPressureDetailActivity bloodPressureDetailActivity) {
    bloodPressureDetailActivityInjector.injectMembers(bloodPressureDetailActivity);
    return bloodPressureDetailActivity;
  }

  @Override
  public EditMealActivity inject(EditMealActivity editMealActivity) {
    editMealActivityInjector.injectMembers(editMealActivity);
    return editMealActivity;
  }

  @Override
  public EditBloodPressureActivity inject(EditBloodPressureActivity editBloodPressureActivity) {
    editBloodPressureActivityInjector.injectMembers(editBloodPressureActivity);
    return editBloodPressureActivity;
  }

  @Override
  public HelpActivity inject(HelpActivity helpActivity) {
    helpActivityInjector.injectMembers(helpActivity);
    return helpActivity;
  }

  @Override
  public HelpWebViewActivity inject(HelpWebViewActivity helpWebViewActivity) {
    helpWebViewActivityInjector.injectMembers(helpWebViewActivity);
    return helpWebViewActivity;
  }

  @Override
  public UserGroupsActivity inject(UserGroupsActivity userGroupsActivity) {
    userGroupsActivityInjector.injectMembers(userGroupsActivity);
    return userGroupsActivity;
  }

  /**
   * Fills whatever AuthManager is passed in. authManagerProvider gets its instance from
   * AuthManagerFactory, and this injector is not passed to that provider.
   */
  @Override
  public void inject(AuthManager authManager) {
    authManagerInjector.injectMembers(authManager);
  }

  @Override
  public void inject(AddUricCameraReadingFragment addUricCameraReadingFragment) {
    cameraReadingFragmentInjector.injectMembers(addUricCameraReadingFragment);
  }

  @Override
  public void inject(AddUricManualReadingFragment addUricManualReadingFragment) {
    manualReadingFragmentInjector.injectMembers(addUricManualReadingFragment);
  }

  /**
   * readingSyncManagerProvider is built from ReadingSyncManagerFactory with just the module and
   * context. This six-provider injector is not passed to it.
   */
  @Override
  public void inject(ReadingSyncManager readingSyncManager) {
    readingSyncManagerInjector.injectMembers(readingSyncManager);
  }

  @Override
  public void inject(EditReadingActivity editReadingActivity) {
    editReadingActivityInjector.injectMembers(editReadingActivity);
  }

  @Override
  public void inject(AddUricCamera2ReadingFragment addUricCamera2ReadingFragment) {
    camera2ReadingFragmentInjector.injectMembers(addUricCamera2ReadingFragment);
  }

  @Override
  public void inject(CameraReadingBaseFragment cameraReadingBaseFragment) {
    cameraReadingBaseFragmentInjector.injectMembers(cameraReadingBaseFragment);
  }

  @Override
  public void inject(AddMealFragment addMealFragment) {
    addMealFragmentInjector.injectMembers(addMealFragment);
  }

  @Override
  public void inject(FoodSourceAutocompleteAdapter foodSourceAutocompleteAdapter) {
    foodSourceAutocompleteAdapterInjector.injectMembers(foodSourceAutocompleteAdapter);
  }

  @Override
  public void inject(AddBloodPressureFragment addBloodPressureFragment) {
    addBloodPressureFragmentInjector.injectMembers(addBloodPressureFragment);
  }

  @Override
  public void inject(TestStripCameraView testStripCameraView) {
    testStripCameraViewInjector.injectMembers(testStripCameraView);
  }

  @Override
  public void inject(UserSession userSession) {
    userSessionInjector.injectMembers(userSession);
  }

  @Override
  public void inject(BerkeleyApplication berkeleyApplication) {
    applicationInjector.injectMembers(berkeleyApplication);
  }

  @Override
  public void inject(DeepLink deepLink) {
    deepLinkInjector.injectMembers(deepLink);
  }

  @Override
  public void inject(MyFirebaseInstanceIDService myFirebaseInstanceIDService) {
    firebaseServiceInjector.injectMembers(myFirebaseInstanceIDService);
  }

  @Override
  public void inject(ChartsAdapter chartsAdapter) {
    chartsAdapterInjector.injectMembers(chartsAdapter);
  }

  @Override
  public void inject(ChartsViewHolder chartsViewHolder) {
    chartsViewHolderInjector.injectMembers(chartsViewHolder);
  }

  @Override
  public void inject(HistoryReadingsAdapter historyReadingsAdapter) {
    historyAdapterInjector.injectMembers(historyReadingsAdapter);
  }

  /**
   * Holds the single AppModule that every factory in initialize reads. Calling appModule again
   * before build replaces it.
   */
  public static final class Builder {
    private AppModule module;

    private Builder() {}

    /**
     * Throws IllegalStateException naming AppModule when appModule was never called. Each call
     * builds a new component with its own DoubleCheck caches, so two components do not share
     * instances.
     */
    public AppComponent build() {
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module fails here
     * rather than in build. Returns this so calls can be chained.
     */
    public Builder appModule(final AppModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
