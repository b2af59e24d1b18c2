// Stand-in for the Unity player's activity (the Unity engine is not part of this project).
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, unlike Unity's, whose onCreate builds and shows the player.
 */
public class UnityPlayerActivity extends Activity {
}
