// Stand-in for the SKT store's purchase activity (outside this project). Its purchase dialog
// answers cancelled unless a test sets paid.
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
    /** Set only by a test: whether the purchase dialog pays. */
    public static boolean paid;
    private IAPLibSetting setting;

    public void IAPLibInit(IAPLibSetting setting) {
        this.setting = setting;
    }

    public void popPurchaseDlg(String productId, String productName, String payId, String caller) {
        if (paid)
            setting.ClientListener.onItemPurchaseComplete();
        else
            setting.ClientListener.onDlgPurchaseCancel();
    }
}
