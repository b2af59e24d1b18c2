/*
 * Drives PaymentService through the launched app: channel and product loading, web payments in the
 * dialog's web view, Google billing through Start.billing, and the SKT, KT, LG and NHN store
 * activities. A test chooses a store's success path by setting its paid flag before paying, then
 * waits on callbacks or Start.await conditions and checks what PlatformServer recorded as
 * confirmed.
 */
package com.Belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Model.PayChanelInfo;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.PayMent.KT.KTPayPlugin;
import com.Belvaren.Plugin.PayMent.LG.LGActivity;
import com.Belvaren.Plugin.PayMent.NHN.NHNActivity;
import com.Belvaren.Plugin.PayMent.SKT.SKTActivity;
import com.Belvaren.Plugin.PayMent.SKT.SKTPayPlugin;
import com.Belvaren.Service.PaymentService;
import com.Belvaren.Unity.UnityInterFace;
import com.android.vending.billing.InAppBillingStandIn;
import com.feelingk.iap.IAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.kt.olleh.inapp.KTInAppActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

public class PaymentServiceTest extends AppTestBase {
    private PaymentService payments;

    @Before
    public void payments() {
        // Fetched after AppTestBase.launch, which runs first, so the manager is already
        // initialized.
        payments = PPServiceManager.GetInstance().GetPaymentService();
    }

    /**
     * Loads the channel list, then the products of the first channel whose payChannel matches,
     * passing null tokens. It fails naming the channel when none matches.
     */
    private PayChanelInfo channelWithProducts(String payChannel) throws Exception {
        payments.GetPayChannels(null);
        answer("onGetPayChannelsComplete");
        for (PayChanelInfo channel : payments.PayChanelInfos)
            if (channel.payChannel.equals(payChannel)) {
                payments.GetPayChannelProducts(channel.pcId, null);
                assertEquals(0, answer("onGetPayChannelProductInfoComplete").returnCode);
                return channel;
            }
        throw new AssertionError(payChannel);
    }

    /**
     * The URL last loaded into the latest dialog's web view, where web payments open.
     */
    private String payPage() {
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /**
     * The expected Unity message pay1_0 in a later test begins with the last argument passed here.
     */
    private void googlePay() {
        UnityInterFace.current.GooglePayV3Pay("udid1", "alice", "gems_100", "role1", "wp8", "game1", "winPhone",
                "gems_100", "", "pay1_");
    }

    @Test
    public void getPayChannels() throws Exception {
        payments.GetPayChannels(null);
        assertEquals(0, answer("onGetPayChannelsComplete").returnCode);
        // The served list must hold nine channels, with KRKT at index 8.
        assertEquals(9, payments.PayChanelInfos.size());
        assertEquals("KRKT", payments.PayChanelInfos.get(8).payChannel);
    }

    @Test
    public void getPayChannelsRetriesAFailedLoadAndAnswersAgainOnceLoaded() throws Exception {
        String url = PPConfigs.PP_SERVER_URL;
        PPConfigs.PP_SERVER_URL = "https://down.gameplatform.example/pp/httpService.do";
        try {
            payments.GetPayChannels(null);
            answer("onGetPayChannelsComplete");
        } finally {
            PPConfigs.PP_SERVER_URL = url;
        }
        payments.GetPayChannels(null);
        assertEquals(0, answer("onGetPayChannelsComplete").returnCode);
        payments.GetPayChannels(null);
        assertEquals(0, answer("onGetPayChannelsComplete").returnCode);
        assertEquals(9, payments.PayChanelInfos.size());
    }

    @Test
    public void getPayChannelProductsAnswersOnceForTheChannelAsked() throws Exception {
        // Google's second product must point back to the very channel object. The sleep and step
        // give any duplicate callback time to arrive, and heard must stay empty.
        PayChanelInfo google = channelWithProducts("GOOGLE_IAP");
        assertEquals(2, google.PayChannelProductInfo.size());
        assertSame(google, google.PayChannelProductInfo.get(1).payChanelInfo);
        Thread.sleep(500);
        Start.step();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void webPayByChannelEndsInSuccessCancelOrError() throws Exception {
        String[] pages = { "paySuccess.do", "payCancel.do", "payError.do" };
        int[] results = { Constant.PAY_RESULT_SUCCEED, Constant.PAY_RESULT_CANCEL, Constant.PAY_RESULT_ERROR };
        for (int i = 0; i < pages.length; i++) {
            payments.Pay(PayChannel.ALIPAY_WEB, "udid1", "alice", "role1", "gems_100", null);
            assertTrue(payPage().startsWith("https://pp.gameplatform.example/pp/pay.do?udid=udid1&gameRoleId=role1&userName=alice"));
            Start.navigate("https://pp.gameplatform.example/pp/" + pages[i]);
            assertEquals(results[i], answer("OnPayComplete").returnCode);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void payByProductInfo() throws Exception {
        // Index 1 of PAYPAL_EC's products must be gems_550, and the pay page URL carries its id
        // and channel name.
        PayChanelInfo paypal = channelWithProducts("PAYPAL_EC");
        payments.Pay(paypal.PayChannelProductInfo.get(1), "udid1", "alice", "role1", null);
        assertTrue(payPage().contains("&productId=gems_550&payment_channel=Paypal&"));
    }

    @Test
    public void googleUnpaidEndsCancelled() throws Exception {
        googlePay();
        Start.await(() -> "PAYMENT CANCELED ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UnityPlayer.messages.isEmpty());
        assertTrue(Start.billing.consumed.isEmpty());
    }

    @Test
    public void googlePaidReachesUnityAndIsConfirmedWithItsPayloadAndConsumed() throws Exception {
        InAppBillingStandIn.paid = true;
        googlePay();
        Start.await(() -> !Start.billing.consumed.isEmpty());
        assertEquals("pay1_0", UnityPlayer.messages.get(0));
        JSONObject sent = PlatformServer.confirmed.get(Start.billing.consumed.get(0));
        assertEquals("alice", sent.getString("userName"));
        assertEquals("role1", sent.getString("gameRoleId"));
        assertEquals("gems_100", sent.getString("productId"));
        assertTrue(Start.billing.owned.isEmpty());
    }

    @Test
    public void purchaseLeftOverIsFoundAndConfirmedAtBind() throws Exception {
        InAppBillingStandIn.paid = true;
        // A purchase made before binding must be found by BindGV3Service(true) and confirmed with
        // the payload's user name.
        Start.billing.purchase(new Intent().putExtra("sku", "gems_550").putExtra("developerPayload", "@'userName':'bob'$"));
        GooglePayV3Plugin.current.BindGV3Service(true);
        Start.await(() -> !Start.billing.consumed.isEmpty());
        assertEquals("bob", PlatformServer.confirmed.get(Start.billing.consumed.get(0)).getString("userName"));
    }

    @Test
    public void googleConsumesWhenConfirmedOrConfirmedBeforeOnly() throws Exception {
        InAppBillingStandIn.paid = true;
        String purchase = Start.billing.purchase(new Intent().putExtra("sku", "gems_100").putExtra("developerPayload", "@$"))
                .getStringExtra("INAPP_PURCHASE_DATA");
        String unsold = Start.billing.purchase(new Intent().putExtra("sku", "no_such_item").putExtra("developerPayload", "@$"))
                .getStringExtra("INAPP_PURCHASE_DATA");
        GooglePayV3Plugin.current.ConsumingPurchase(purchase, "signature");
        Start.await(() -> Start.billing.consumed.size() == 1);
        GooglePayV3Plugin.current.ConsumingPurchase(purchase, "signature");
        Start.await(() -> Start.billing.consumed.size() == 2);
        GooglePayV3Plugin.current.ConsumingPurchase(unsold, "signature");
        Thread.sleep(500);
        Start.step();
        assertEquals(2, Start.billing.consumed.size());
    }

    @Test
    public void sktUnpaidClosesItsActivityWithoutAnswer() throws Exception {
        payments.Pay(PayChannel.KRSKT, "udid1", "alice", "role1", "gems_100", null);
        Start.await(() -> Start.store instanceof SKTActivity);
        assertTrue(Start.store.isFinishing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void sktPaidIsConfirmed() throws Exception {
        IAPActivity.paid = true;
        payments.Pay(PayChannel.KRSKT, "udid1", "alice", "role1", "gems_100", null);
        assertEquals(0, answer("OnPayComplete").returnCode);
        assertEquals("CHS", PlatformServer.confirmed.get(SKTPayPlugin.current.pay_id).getString("locale"));
    }

    @Test
    public void ktPaidIsConfirmed() throws Exception {
        KTInAppActivity.paid = true;
        payments.Pay(PayChannel.KRKT, "udid1", "alice", "role1", "gems_100", null);
        assertEquals(0, answer("OnPayComplete").returnCode);
        assertEquals("CHS", PlatformServer.confirmed.get(KTPayPlugin.current.pay_id).getString("locale"));
    }

    @Test
    public void lgAndNhnActivitiesAreDeclaredAndCloseOnBackAndOnTheStoresErrorOrCancel() throws Exception {
        for (Class<? extends Activity> store : java.util.List.of(LGActivity.class, NHNActivity.class)) {
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, store), 0);
            Activity back = Robolectric.buildActivity(store).setup().get();
            back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(back.isFinishing());
        }
        LGActivity lg = Robolectric.buildActivity(LGActivity.class).setup().get();
        lg.clientListener.lguIABonError(1, 2);
        assertTrue(lg.isFinishing());
        lg = Robolectric.buildActivity(LGActivity.class).setup().get();
        lg.clientListener.lguIABonDlgPurchaseCancel();
        assertTrue(lg.isFinishing());
        NHNActivity nhn = Robolectric.buildActivity(NHNActivity.class).setup().get();
        nhn.onError(new NIAPResult());
        assertTrue(nhn.isFinishing());
    }
}
