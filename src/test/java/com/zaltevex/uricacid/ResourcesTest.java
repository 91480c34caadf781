package com.zaltevex.uricacid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void inflatesTheAppsOwnLayout() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(app).inflate(R.layout.activity_login, null);
        assertEquals("Log in", ((TextView) root.findViewById(R.id.login_btn)).getText().toString());
    }
}
