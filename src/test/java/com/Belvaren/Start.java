/*
 * Serves as the tests' harness and as a runnable test of its own. launch routes billing binds and
 * starts MainActivity, listener turns each service callback into a name and arguments, and step
 * and await pump the main looper while answering billing intents and building started store
 * activities. run invokes calls from a system property by reflection, and after each it keeps
 * stepping until 1.5 s pass with no new Unity message or callback.
 */
package com.Belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.Model.PayChanelInfo;
import com.Belvaren.Model.PayChannelProductInfo;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Service.Listener.PaymentServiceListener;
import com.Belvaren.Service.Listener.UserServiceListener;
import com.Belvaren.Unity.MainActivity;
import com.Belvaren.Unity.UnityInterFace;
import com.Belvaren.Unity.UnityMhPlatform;
import com.android.vending.billing.InAppBillingStandIn;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * The start: runs MainActivity under Robolectric as Android launches it, with the stand-ins bound,
 * then plays Unity's part with the calls in -Dcalls ("Target.Method arg ...", separated by ';'),
 * and prints what each call came to. "navigate URL" plays the open web view's page moving to URL,
 * "cookie URL NAME=VALUE" a page storing a cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Binds of this action in the com.android.vending package connect to billing.
     */
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Kept so step can deliver activity results to MainActivity and tests can destroy it.
     */
    public static ActivityController<MainActivity> main;
    public static InAppBillingStandIn billing;
    /** The store activity launched last. */
    public static Activity store;
    /**
     * What step last reported, so only changes get printed; being static, these values carry over
     * between calls in one JVM.
     */
    private static Dialog shownDialog;
    private static String shownUrl;
    private static int toasts;
    private static boolean cookies;
    /**
     * Counts the printer's callbacks; atomic because they can arrive on request threads.
     */
    private static final AtomicInteger heard = new AtomicInteger();

    @Test
    public void run() throws Exception {
        launch();
        System.out.println("MainActivity started");
        Object printer = listener((name, args) -> {
            ServerResultMsg msg = (ServerResultMsg) args[0];
            System.out.println(name + " (" + args[1] + "): " + (msg == null ? "no answer" : "returnCode=" + msg.returnCode
                    + " returnMsg=" + msg.returnMsg + " returnObjs=" + msg.returnObjs + " returnObj=" + msg.returnObj));
            heard.incrementAndGet();
        });
        PPServiceManager.GetInstance().InitUserService((UserServiceListener) printer);
        PPServiceManager.GetInstance().InitPaymentService((PaymentServiceListener) printer);
        // An empty or absent property yields one empty word, which is skipped. Words are split on
        // whitespace, so arguments cannot contain spaces.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty())
                continue;
            System.out.println("> " + call.trim());
            if (words[0].equals("navigate"))
                navigate(words[1]);
            else if (words[0].equals("cookie"))
                CookieManager.getInstance().setCookie(words[1], words[2]);
            else
                invoke(words);
            // Any change in messages plus callbacks restarts the 1.5 s wait. For example, a
            // callback at 1.2 s means stepping runs to at least 2.7 s, so a slow chain of answers
            // is still printed.
            int seen = -1;
            for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1500;) {
                step();
                int now = UnityPlayer.messages.size() + heard.get();
                if (now != seen)
                    quiet = System.currentTimeMillis();
                seen = now;
            }
        }
    }

    /** Starts the servers' stand-ins; Android's part: binds billing's and launches MainActivity. */
    public static MainActivity launch() throws Exception {
        // Started before MainActivity is built, so its setup can reach them.
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        billing = new InAppBillingStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work that setup posted to the main looper, such as the service connection, before
        // tests look at the plugin.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static void invoke(String[] words) throws Exception {
        // Splits at the first dot: "PaymentService.GetPayChannels null" gives target
        // PaymentService, name GetPayChannels and one argument.
        String target = words[0].substring(0, words[0].indexOf('.'));
        String name = words[0].substring(target.length() + 1);
        // Any target but the three named falls back to the payment service.
        Object object = target.equals("UnityInterFace") ? UnityInterFace.current
                : target.equals("UnityMhPlatform") ? UnityMhPlatform.current
                : target.equals("UserService") ? PPServiceManager.GetInstance().GetUserService()
                : PPServiceManager.GetInstance().GetPaymentService();
        // The first public method matching both name and argument count is used; getMethods has no
        // set order, so overloads with equal counts are not told apart.
        for (Method method : object.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++)
                    args[i] = convert(words[i + 1], types[i]);
                method.invoke(object, args);
                return;
            }
        }
        throw new IllegalArgumentException("no method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(String word, Class<?> type) {
        // boolean is parsed before the null check, so "null" gives false; for other types "null"
        // gives null.
        if (type == boolean.class)
            return Boolean.parseBoolean(word);
        if (word.equals("null"))
            return null;
        // Enums match by constant name, for example ALIPAY_WEB; an unknown name throws
        // IllegalArgumentException.
        if (type.isEnum())
            return Enum.valueOf((Class<Enum>) type, word);
        // Products are matched by productId among channels already loaded, skipping channels
        // without products. With no match the word itself is returned, and invoke then fails on
        // the type.
        if (type == PayChannelProductInfo.class)
            for (PayChanelInfo channel : PPServiceManager.GetInstance().GetPaymentService().PayChanelInfos)
                for (PayChannelProductInfo product : channel.PayChannelProductInfo == null
                        ? new java.util.ArrayList<PayChannelProductInfo>() : channel.PayChannelProductInfo)
                    if (product.productId.equals(word))
                        return product;
        return word;
    }

    /** A UserServiceListener and PaymentServiceListener that hands each callback's name and arguments on. */
    public static Object listener(BiConsumer<String, Object[]> callback) {
        // One proxy implements both interfaces, so the same object casts to either; every call
        // returns null, which suits the void callbacks.
        return Proxy.newProxyInstance(Start.class.getClassLoader(),
                new Class<?>[] { UserServiceListener.class, PaymentServiceListener.class }, (proxy, method, args) -> {
                    callback.accept(method.getName(), args);
                    return null;
                });
    }

    /** The open web view's page moves to url: its client hears it as from a browser. */
    public static void navigate(String url) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("no web view is open");
            return;
        }
        WebView webView = dialog.findViewById(R.id.webView1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // As a browser would, the page only loads when the client does not take the URL over, and
        // then gets started and finished events with no favicon.
        if (!client.shouldOverrideUrlLoading(webView, url)) {
            client.onPageStarted(webView, url, null);
            client.onPageFinished(webView, url);
        }
    }

    /** Runs the main looper and plays Android's part for what was started; prints what shows. */
    public static void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A newly shown dialog clears shownUrl, so its first load is printed.
        if (dialog != shownDialog && dialog != null && dialog.isShowing()) {
            shownDialog = dialog;
            shownUrl = null;
            System.out.println("web view dialog shown");
        }
        if (shownDialog != null) {
            String url = shadowOf((WebView) shownDialog.findViewById(R.id.webView1)).getLastLoadedUrl();
            if (url != null && !url.equals(shownUrl))
                System.out.println("web view loads " + (shownUrl = url));
            // Checked after the URL, so a dialog that loads and closes in one step reports both.
            if (!shownDialog.isShowing()) {
                System.out.println("web view dialog closed");
                shownDialog = null;
            }
        }
        // Flipping cookies prints each change once.
        if (CookieManager.getInstance().hasCookies() != cookies)
            System.out.println((cookies = !cookies) ? "web view cookies stored" : "web view cookies gone");
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Drains every activity started since the last step.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + (started.getAction() == null ? "" : started.getAction() + " ")
                    + started.toUri(0));
            // The purchase is answered by billing and returned to MainActivity with its last
            // IntentSender request code. RESPONSE_CODE 0 gives RESULT_OK; any other code, or a
            // missing one (read as 1), gives RESULT_CANCELED.
            if (InAppBillingStandIn.PURCHASE_ACTION.equals(started.getAction())) {
                Intent result = billing.purchase(started);
                shadowOf(main.get()).callOnActivityResult(shadowOf(main.get()).getLastIntentSenderRequest().requestCode,
                        result.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            } else if (started.getComponent() != null) {
                // Explicit intents become real activities set up with that intent and stored in
                // store; implicit ones, such as a browser view, are only printed.
                store = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                if (store.isFinishing())
                    System.out.println(store.getClass().getSimpleName() + " closed");
            }
        }
    }

    /** Steps until done holds, for ten seconds at most. */
    public static void await(BooleanSupplier done) throws Exception {
        // done is checked before each step, with 10 ms sleeps so other threads can answer. Passing
        // the ten-second limit throws AssertionError, so a test fails instead of hanging.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            step();
        }
    }
}
