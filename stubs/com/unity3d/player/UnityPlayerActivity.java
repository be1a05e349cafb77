/*
 * Stand-in for Unity's host activity (the engine; not served by any registry). It creates the player
 * view, shows it and makes this activity UnityPlayer.currentActivity, which the plugin's static calls
 * act on. The lifecycle methods the plugin overrides are Activity's own.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
