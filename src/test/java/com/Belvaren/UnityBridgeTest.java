/*
 * Calls UnityInterFace, UnityMhPlatform and VkPlugin as Unity would, reading results from the
 * latest dialog's web view, started intents, cookies and the Unity message list. Sign-in tests
 * load an authorize page, play the redirect with Start.navigate and expect the callback prefix
 * joined to a token or to null.
 */
package com.Belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.Belvaren.Plugin.VkPlugin;
import com.Belvaren.Unity.UnityInterFace;
import com.Belvaren.Unity.UnityMhPlatform;
import com.mh.sdk.platform.MHPlatform;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UnityBridgeTest extends AppTestBase {

    /**
     * The latest dialog, whether open or closed, so tests can check that it closed.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String loaded() {
        return shadowOf((WebView) dialog().findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** The next message Unity receives. */
    private String unity() throws Exception {
        // Waits up to ten seconds and removes the oldest message, so messages are checked in
        // arrival order.
        Start.await(() -> !UnityPlayer.messages.isEmpty());
        return UnityPlayer.messages.remove(0);
    }

    @Test
    public void openWebViewLoadsTheUrlAndTheCloseImageDismissesIt() {
        UnityInterFace.current.OpenWebView("https://example.com/help");
        assertTrue(dialog().isShowing());
        assertEquals("https://example.com/help", loaded());
        dialog().findViewById(R.id.imageButton1).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void openWebBrowserStartsAViewIntent() {
        UnityInterFace.current.OpenWebBrowser("https://example.com/news");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());
    }

    @Test
    public void clearCookiesAsync() {
        CookieManager.getInstance().setCookie("https://example.com", "sid=1");
        // Cookies must be gone as soon as the call returns, without a looper step.
        UnityInterFace.current.ClearCookiesAsync();
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void weiboSignInExchangesTheRedirectsCode() throws Exception {
        // The redirect's code must be exchanged, and Unity gets W1_ followed by the token from
        // that exchange, with the dialog closed.
        UnityInterFace.current.WeiboPluginRequestOauth("cid", "secret", "http://game.example/cb", "W1_");
        assertTrue(loaded().startsWith("https://api.weibo.com/oauth2/authorize?client_id=cid&redirect_uri=http://game.example/cb"));
        Start.navigate("http://game.example/cb?code=abc123");
        assertEquals("W1_token-abc123", unity());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void weiboErrorRedirectClosesWithoutToken() throws Exception {
        UnityInterFace.current.WeiboPluginRequestOauth("cid", "secret", "http://game.example/cb", "W1_");
        // An error redirect has no code, so the dialog closes and Unity gets the prefix and null.
        Start.navigate("http://game.example/cb?error=access_denied&error_code=21330");
        assertFalse(dialog().isShowing());
        assertEquals("W1_null", unity());
    }

    @Test
    public void requestApiPostsTheFormAndHandsOnTheAnswer() throws Exception {
        // The expected answer echoes user_ids as JSON together with a format field, after the
        // prefix.
        UnityInterFace.current.RequestAPI("https://api.vk.com/method/users.get", "user_ids=42", "A1_");
        assertEquals("A1_{\"format\":\"json\",\"user_ids\":\"42\"}", unity());
    }

    @Test
    public void vkSignInHandsUnityTheToken() throws Exception {
        UnityInterFace.current.VkPluginRequestOauth("vid", "secret", "https://oauth.vk.com/blank.html", "V1_");
        assertTrue(loaded().startsWith("https://oauth.vk.com/authorize?client_id=vid&"));
        // The token comes from the fragment after #, and Unity gets the prefix, the token and
        // "##", for example V1_vk777##.
        Start.navigate("https://oauth.vk.com/blank.html#access_token=vk777&expires_in=86400&user_id=42");
        assertEquals("V1_vk777##", unity());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void vkAccessDeniedOrCloseButtonGivesNoToken() throws Exception {
        // A denied redirect and the close button both end in the prefix, null and "##". The last
        // step checks that closing sent no second answer.
        UnityInterFace.current.VkPluginRequestOauth("vid", "secret", "https://oauth.vk.com/blank.html", "V1_");
        Start.navigate("https://oauth.vk.com/blank.html#error=access_denied&error_reason=user_denied");
        assertEquals("V1_null##", unity());
        assertFalse(dialog().isShowing());
        UnityInterFace.current.VkPluginRequestOauth("vid", "secret", "https://oauth.vk.com/blank.html", "V2_");
        dialog().findViewById(R.id.imageButton1).performClick();
        assertEquals("V2_null##", unity());
        assertFalse(dialog().isShowing());
        Start.step();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void vkSignInAgainOnTheSamePluginStaysOpenUntilItsOwnRedirect() throws Exception {
        // A second RequestOauth on the same plugin must ignore a page that is not its redirect and
        // stay open.
        VkPlugin vk = new VkPlugin();
        vk.RequestOauth("vid", "secret", "https://oauth.vk.com/blank.html", s -> UnityPlayer.messages.add(s));
        Start.navigate("https://oauth.vk.com/blank.html#access_token=vk777&expires_in=86400&user_id=42");
        assertEquals("vk777##", unity());
        vk.RequestOauth("vid", "secret", "https://oauth.vk.com/blank.html", s -> UnityPlayer.messages.add(s));
        Start.navigate("https://oauth.vk.com/authorize?client_id=vid");
        assertTrue(dialog().isShowing());
    }

    @Test
    public void mhInitThenLoginAndChangeUserAnswerTheNamedAccount() throws Exception {
        // Cleared in finally so it cannot reach mhLoginClosedByTheUserQuits, which expects no
        // account.
        System.setProperty("mh.account", "42:alice");
        try {
            UnityMhPlatform.current.mhPlatformInit("app1", "key1");
            assertEquals("app1", MHPlatform.appid);
            UnityMhPlatform.current.mhPlatformLogin();
            // Login and change-user both answer handleLoginResult with the account's uid and
            // username as JSON.
            assertEquals("handleLoginResult{\"uid\":\"42\",\"username\":\"alice\"}", unity());
            UnityMhPlatform.current.mhPlatformChangeUser();
            assertEquals("handleLoginResult{\"uid\":\"42\",\"username\":\"alice\"}", unity());
        } finally {
            System.clearProperty("mh.account");
        }
    }

    @Test
    public void mhLoginClosedByTheUserQuits() throws Exception {
        UnityMhPlatform.current.mhPlatformLogin();
        assertEquals("quitMHPlatform", unity());
    }

    @Test
    public void mhLogoutReachesUnityAsLogout() throws Exception {
        // Logout must send these two messages, in this order.
        UnityMhPlatform.current.mhPlatformLogout();
        assertEquals("handleUserLogout", unity());
        assertEquals("mhPlatformLogout", unity());
    }

    @Test
    public void mhPaymentAnswersOnlyWhenPaid() throws Exception {
        // While unpaid, only mhPlatformPayment arrives; once paid, handlePaymentResult comes
        // first.
        UnityMhPlatform.current.mhPlatformPayment("gems", "1", "s1", "m1");
        assertEquals("mhPlatformPayment", unity());
        assertTrue(UnityPlayer.messages.isEmpty());
        MHPlatform.paid = true;
        UnityMhPlatform.current.mhPlatformPayment("gems", "1", "s1", "m1");
        assertEquals("handlePaymentResult", unity());
        assertEquals("mhPlatformPayment", unity());
    }
}
