package com.Belvaren;

import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Unity.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test starts as the app does: MainActivity launched through Start, nothing left over. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;

    @Before
    public void launch() {
        GooglePayV3Plugin.current = null;
        UnityPlayer.messages.clear();
        activity = Start.launch();
    }
}
