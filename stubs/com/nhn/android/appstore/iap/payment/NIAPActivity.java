// Stand-in for the NHN store's purchase activity (outside this project): the store calls these
// back on the activity.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;

import com.nhn.android.appstore.iap.result.NIAPResult;

public abstract class NIAPActivity extends Activity {
    public abstract void onError(NIAPResult result);

    public abstract void onPaymentCanceled(NIAPResult result);

    public abstract void onPaymentCompleted(NIAPResult result);

    public abstract void onReceivedPaymentSeq(NIAPResult result);

    public abstract void onReceivedProductInfos(NIAPResult result);

    public abstract void onReceivedReceipt(NIAPResult result);
}
