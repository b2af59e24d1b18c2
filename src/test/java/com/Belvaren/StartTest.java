/*
 * Checks what MainActivity wires up on launch and how PPServiceManager refuses calls before Init.
 */
package com.Belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Unity.UnityInterFace;
import com.Belvaren.Unity.UnityMhPlatform;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void mainActivityFillsConfigsBridgesAndBindsBilling() {
        PPConfigs configs = PPServiceManager.GetInstance().GetPPConfigs();
        assertSame(activity, configs.context);
        assertEquals("CHS", configs.locale.toString());
        assertSame(activity, UnityInterFace.context);
        assertSame(activity, UnityMhPlatform.context);
        assertTrue(UnityInterFace.current != null && UnityMhPlatform.current != null);
        // mService must be the very binder that launch registered, so the bind went through.
        assertSame(Start.billing, GooglePayV3Plugin.current.mService);

        // A cancelled result under the plugin's request code must show the cancel toast.
        shadowOf(activity).callOnActivityResult(GooglePayV3Plugin.CODE_REQUEST_GV3PURCHASE,
                Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals("PAYMENT CANCELED ", ShadowToast.getTextOfLatestToast());

        // Destroying MainActivity must unbind exactly one service connection.
        Start.main.destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void serviceCallsThrowBeforeInit() throws Exception {
        // Clearing the private static singleton gives a fresh manager that has not been
        // initialized.
        Field instance = PPServiceManager.class.getDeclaredField("pPServiceManager");
        instance.setAccessible(true);
        instance.set(null, null);
        PPServiceManager manager = PPServiceManager.GetInstance();
        Runnable[] calls = { manager::GetPPConfigs, manager::GetUserService, manager::GetPaymentService,
                manager::GetGSService, () -> manager.InitUserService(null) };
        // Each call must throw a RuntimeException whose message contains "not initialized"; a call
        // that returns fails the test.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("answered before Init");
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().contains("not initialized"));
            }
        }
        // After Init, InitGSService accepts a null listener and the GS service is available.
        manager.Init(new PPConfigs());
        manager.InitGSService(null);
        assertTrue(manager.GetGSService() != null);
    }
}
