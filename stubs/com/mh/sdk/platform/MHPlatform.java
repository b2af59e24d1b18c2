// Stand-in for the MH platform SDK (a sign-in and billing service outside this project). It keeps
// what mhPlatformInit was given; sign-in answers the account named by the system property
// mh.account ("uid:username"), and with none named the user closes the sign-in screen. Payments
// answer unpaid unless a test sets paid.
package com.mh.sdk.platform;

import android.app.Activity;

public class MHPlatform {
    public static String appid;
    public static String appkey;
    /** Set only by a test: whether the next payments are paid. */
    public static boolean paid;
    private static MHPlatform instance;

    public static void mhPlatformInit(String appid, String appkey) {
        MHPlatform.appid = appid;
        MHPlatform.appkey = appkey;
    }

    public static synchronized MHPlatform getMHPlatformInstance() {
        if (instance == null)
            instance = new MHPlatform();
        return instance;
    }

    public void mhPlatformLogin(Activity context, MHPlatformCallBack callBack) {
        String account = System.getProperty("mh.account", "");
        int colon = account.indexOf(':');
        if (colon < 0)
            callBack.quitMHPlatform();
        else
            callBack.handleLoginResult(account.substring(0, colon), account.substring(colon + 1));
    }

    public void mhPlatformPayment(Activity context, String subject, String gameid, String serverid,
            String mark, MHPlatformCallBack callBack) {
        if (paid)
            callBack.handlePaymentResult();
    }

    public void mhPlatformChangeUser(Activity context, MHPlatformCallBack callBack) {
        mhPlatformLogin(context, callBack);
    }

    public void mhPlatformLogout(Activity context, MHPlatformCallBack callBack) {
        callBack.handleUserLogout();
    }
}
