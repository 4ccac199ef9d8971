/*
 * Stand-in for the Unity engine's player activity: no engine runs here. On create the activity
 * becomes UnityPlayer.currentActivity, the activity that Unity scripts' Java calls start from.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
