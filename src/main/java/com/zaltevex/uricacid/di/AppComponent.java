/*
 * Lists every object type the app's dependency graph can fill in. Each inject call sets the
 * @Inject members of an already-created instance from bindings that AppModule defines.
 * BerkeleyApplication.getComponent builds one instance of this component and hands out that same
 * instance on later calls.
 */
package com.zaltevex.uricacid.di;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.activity.BaseActivity;
import com.zaltevex.uricacid.activity.BloodPressureDetailActivity;
import com.zaltevex.uricacid.activity.DetailActivity;
import com.zaltevex.uricacid.activity.EditBloodPressureActivity;
import com.zaltevex.uricacid.activity.EditMealActivity;
import com.zaltevex.uricacid.activity.EditReadingActivity;
import com.zaltevex.uricacid.activity.HelpActivity;
import com.zaltevex.uricacid.activity.HelpWebViewActivity;
import com.zaltevex.uricacid.activity.LoginActivity;
import com.zaltevex.uricacid.activity.MainActivity;
import com.zaltevex.uricacid.activity.MealDetailActivity;
import com.zaltevex.uricacid.activity.UserGroupsActivity;
import com.zaltevex.uricacid.adapter.ChartsAdapter;
import com.zaltevex.uricacid.adapter.HistoryReadingsAdapter;
import com.zaltevex.uricacid.adapter.FoodSourceAutocompleteAdapter;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.fragment.AddBloodPressureFragment;
import com.zaltevex.uricacid.fragment.AddMealFragment;
import com.zaltevex.uricacid.fragment.AddUricCamera2ReadingFragment;
import com.zaltevex.uricacid.fragment.AddUricCameraReadingFragment;
import com.zaltevex.uricacid.fragment.AddUricManualReadingFragment;
import com.zaltevex.uricacid.fragment.CameraReadingBaseFragment;
import com.zaltevex.uricacid.notifications.MyFirebaseInstanceIDService;
import com.zaltevex.uricacid.notifications.DeepLink;
import com.zaltevex.uricacid.view.TestStripCameraView;
import com.zaltevex.uricacid.view.charts.ChartsViewHolder;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
    /**
     * These overloads only fill fields on the argument. Dagger picks one by the argument's static
     * type, so fields declared only in a subclass stay unset when the object is passed as its
     * parent type.
     */
    void inject(AuthManager authManager);
    void inject(UserSession userSession);
    void inject(ReadingSyncManager readingSyncManager);
    /**
     * Called from BerkeleyApplication.onCreate, where it sets the readingSyncManager and analytics
     * fields before the launch event is logged.
     */
    void inject(BerkeleyApplication application);
    void inject(CameraReadingBaseFragment fragment);
    void inject(AddUricCamera2ReadingFragment fragment);
    void inject(AddUricCameraReadingFragment fragment);
    void inject(AddUricManualReadingFragment fragment);
    void inject(AddMealFragment fragment);
    void inject(AddBloodPressureFragment fragment);
    void inject(MyFirebaseInstanceIDService service);
    void inject(DeepLink link);
    void inject(FoodSourceAutocompleteAdapter adapter);
    void inject(ChartsAdapter adapter);
    void inject(TestStripCameraView view);
    void inject(ChartsViewHolder holder);
    void inject(EditReadingActivity activity);
    void inject(HistoryReadingsAdapter adapter);

    /**
     * Inject activities
     */
    AddReadingActivity inject(AddReadingActivity activity);
    /**
     * Activity overloads return their argument's type, so injection and use can share one
     * expression. The same static-type rule applies to them.
     */
    BaseActivity inject(BaseActivity activity);
    BloodPressureDetailActivity inject(BloodPressureDetailActivity activity);
    DetailActivity inject(DetailActivity activity);
    EditBloodPressureActivity inject(EditBloodPressureActivity activity);
    EditMealActivity inject(EditMealActivity activity);
    HelpActivity inject(HelpActivity activity);
    HelpWebViewActivity inject(HelpWebViewActivity activity);
    LoginActivity inject(LoginActivity activity);
    MainActivity inject(MainActivity activity);
    MealDetailActivity inject(MealDetailActivity activity);
    UserGroupsActivity inject(UserGroupsActivity activity);
}
