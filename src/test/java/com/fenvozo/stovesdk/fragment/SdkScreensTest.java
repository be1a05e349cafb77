package com.fenvozo.stovesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.data.StoveShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each SDK screen opens the way StoveCore starts it (an action from the game's activity) and finds its views. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    static StoveActivity open(Activity game, String action, String message) {
        StoveSdk.displayPalmpleUI(game, "req", action, message);
        Intent intent = shadowOf(game).getNextStartedActivity();
        StoveActivity screen = Robolectric.buildActivity(StoveActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void eachActionOpensItsScreenWithItsViews() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // set-character stores the promotion that launch UI 7 shows
        StoveShare.setCrossPromotionResult(game, "{\"promotion_info\":{\"button_txt\":\"Play now\"}}");
        Object[][] screens = {
                {"com.palmple.action.SETTING", null, SettingFragment.class, R.id.bt_setting_close, null},
                {"com.palmple.action.UPDATE", "{\"update_code\":1,\"update_version\":\"2.0\"}", UpdateFragment.class, R.id.tv_update_message, "2.0"},
                {"com.palmple.action.LAUNCHUI", "{\"ui_num\":7}", CrossPromotionFragment.class, R.id.bt_promotion, "Play now"},
                // screens without views: they start Facebook's login first
                {"com.palmple.action.GETFBFRIENDS", "{}", FacebookFriendListFragment.class, 0, null},
                {"com.palmple.action.INVITEFBFRIENDS", "{\"message\":\"join\"}", FacebookInviteFragment.class, 0, null},
        };
        for (Object[] s : screens) {
            StoveActivity screen = open(game, (String) s[0], (String) s[1]);
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.palmple_container);
            assertEquals(s[0].toString(), s[2], shown.getClass());
            if ((int) s[3] != 0) {
                assertTrue(s[0].toString(), screen.findViewById((int) s[3]).isShown());
                if (s[4] != null)
                    assertTrue(((TextView) screen.findViewById((int) s[3])).getText().toString().contains((String) s[4]));
            } else {
                assertEquals("com.facebook.FacebookActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
