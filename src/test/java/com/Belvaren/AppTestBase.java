/*
 * Base for the Robolectric tests. JUnit runs launch before any subclass @Before, and launch clears
 * static state left by earlier tests, starts MainActivity through Start and registers one proxy
 * listener for both services. answer then takes callbacks from heard in arrival order.
 */
package com.Belvaren;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Service.Listener.PaymentServiceListener;
import com.Belvaren.Service.Listener.UserServiceListener;
import com.Belvaren.Unity.MainActivity;
import com.android.vending.billing.InAppBillingStandIn;
import com.feelingk.iap.IAPActivity;
import com.kt.olleh.inapp.KTInAppActivity;
import com.mh.sdk.platform.MHPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts as the app does: MainActivity launched through Start, nothing left over, and
 * the services' callbacks recorded in heard as {name, answer}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;
    /**
     * Synchronized because callbacks can arrive on other threads while the test thread polls and
     * removes entries.
     */
    protected final List<Object[]> heard = Collections.synchronizedList(new ArrayList<Object[]>());

    @Before
    public void launch() throws Exception {
        // Static fields outlive a test in the same JVM, so the plugin, the last store activity,
        // the Unity messages and every store's paid flag are reset before launching.
        GooglePayV3Plugin.current = null;
        Start.store = null;
        UnityPlayer.messages.clear();
        InAppBillingStandIn.paid = IAPActivity.paid = KTInAppActivity.paid = MHPlatform.paid = false;
        activity = Start.launch();
        Object listener = Start.listener((name, args) -> heard.add(new Object[] { name, args[0] }));
        PPServiceManager.GetInstance().InitUserService((UserServiceListener) listener);
        PPServiceManager.GetInstance().InitPaymentService((PaymentServiceListener) listener);
    }

    /** Waits for the next callback, which must be the one named. */
    protected ServerResultMsg answer(String callback) throws Exception {
        Start.await(() -> !heard.isEmpty());
        // Takes the oldest entry, so callbacks must be asserted in the order they came. A
        // different name fails at once, and await fails after ten seconds if nothing comes.
        Object[] next = heard.remove(0);
        if (!next[0].equals(callback))
            throw new AssertionError("heard " + next[0] + " for " + callback);
        return (ServerResultMsg) next[1];
    }
}
