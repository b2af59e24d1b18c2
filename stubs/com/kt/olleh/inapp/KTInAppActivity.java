// Stand-in for the KT store's purchase activity (outside this project). A purchase answers
// cancelled unless a test sets paid; paid, it answers a new transaction id.
package com.kt.olleh.inapp;

import android.app.Activity;

import java.util.UUID;

public class KTInAppActivity extends Activity {
    /** Set only by a test: whether purchases pay. */
    public static boolean paid;
    private OnInAppListener listener;

    public void init(OnInAppListener listener) {
        this.listener = listener;
    }

    public void purchase(String appId, String productId) {
        if (paid)
            listener.OnResultPurchase("KT" + UUID.randomUUID().toString().replace("-", ""), appId, productId);
        else
            listener.OnError("cancel", "purchase cancelled by the user");
    }
}
