package com.fenvozo.stovesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.fragment.StartFragment;
import com.fenvozo.stovesdkcore.view.StoveEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The SDK opens its screens by starting StoveActivity with a UI number: START shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StoveActivityTest {
    @Test
    public void startActionOpensTheLoginScreenWithItsViews() {
        Application app = RuntimeEnvironment.getApplication();
        StoveSdk.displayPalmpleUI(app, "req-1", "com.palmple.action.START", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("PalmpleUI_Number", -1));

        StoveActivity activity = Robolectric.buildActivity(StoveActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.palmple_container) instanceof StartFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlStoveLogin).getVisibility());
        assertTrue(activity.findViewById(R.id.stove_login_etAccount) instanceof StoveEditText);
        assertTrue(activity.findViewById(R.id.stove_login_etPassword) instanceof StoveEditText);
        assertTrue(activity.findViewById(R.id.stove_login_btnLogin).isShown());
        assertTrue(activity.findViewById(R.id.stove_login_tvGuest).isShown());
    }
}
