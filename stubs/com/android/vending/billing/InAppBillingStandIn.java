// Stand-in for the Play store's billing service, bound for the intent
// com.android.vending.billing.InAppBillingService.BIND. Its purchase screen answers unpaid
// (cancelled by the user) unless a test sets paid; a paid purchase stays owned until consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
    /** Set only by a test: whether the purchase screen pays. */
    public static boolean paid;
    /** Purchase token to [purchase data, signature], for what is bought and not consumed. */
    public final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    /** The purchase token of each consumePurchase call. */
    public final List<String> consumed = Collections.synchronizedList(new ArrayList<String>());
    private final Context context;

    public InAppBillingStandIn(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent buy = new Intent(PURCHASE_ACTION).setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        // Always 0 here, even when the product is already owned, where Play answers 7 (item
        // already owned).
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** The purchase screen that the buy intent opens: the result it ends with. */
    public synchronized Intent purchase(Intent buy) throws Exception {
        if (!paid)
            return new Intent().putExtra("RESPONSE_CODE", 1);
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
                .put("packageName", buy.getStringExtra("packageName"))
                .put("productId", buy.getStringExtra("sku"))
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", buy.getStringExtra("developerPayload"))
                .put("purchaseToken", token).toString();
        // A SHA-256 digest of the data, where Play signs it with RSA under the app's key, so a
        // check against that public key fails.
        String signature = Base64.encodeToString(
                MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
        owned.put(token, new String[] { data, signature });
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE_LIST", signature);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // Lists every owned purchase whatever the type; Play also returns the product ids as
        // INAPP_PURCHASE_ITEM_LIST.
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        consumed.add(purchaseToken);
        return owned.remove(purchaseToken) == null ? 8 : 0;
    }
}
