/*
 * Hosts the Unity player and wires up the native bridges at startup. It builds PPConfigs and hands
 * them to PPServiceManager, publishes itself through static fields that UnityInterFace and
 * UnityMhPlatform read, and initializes GooglePayV3Plugin. Activity results and destruction are
 * forwarded to that plugin; the other lifecycle overrides only log and defer to the base class.
 */
package com.Belvaren.Unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.Belvaren.Enum.Language;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    public static MainActivity currect;
    public static String tag = "com.ifree.MainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PPConfigs payPlatConfigs = new PPConfigs();
        payPlatConfigs.init("", Language.CHS, this);
        PPServiceManager.GetInstance().Init(payPlatConfigs);
        currect = this;

        // Both bridges use their static context for runOnUiThread, so these assignments must
        // happen before Unity invokes any of their methods.
        UnityInterFace.current = new UnityInterFace();
        UnityInterFace.context = this;

        UnityMhPlatform.current = new UnityMhPlatform();
        UnityMhPlatform.context = this;

        GooglePayV3Plugin.Init(this);
    }

    @Override
    public void onDestroy() {
        Log.v(tag, "onDestroy");
        super.onDestroy();
        // Depends on GooglePayV3Plugin.current having been set by Init in onCreate.
        GooglePayV3Plugin.current.Destroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(tag, "onActivityResult , equestCode:" + requestCode
                + "  resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its requestCode, so the plugin receives them all.
        GooglePayV3Plugin.current.HandleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        Log.v(tag, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.v(tag, "onPause");
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(tag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.v(tag, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

}
