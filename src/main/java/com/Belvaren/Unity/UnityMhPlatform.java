/*
 * Relays MHPlatform SDK calls from Unity and reports SDK events back. Each public method runs its
 * MHPlatform call on the UI thread of the static context activity, which must be set first. Login,
 * payment, user change and logout pass the mhPlatformCallBack field as their listener. That
 * field's overrides send an event name, plus JSON for login, to Unity through
 * UnityInterFace.UnitySendMessage. The class itself extends MHPlatformCallBack, but the SDK is
 * given the inner object rather than this instance.
 */
package com.Belvaren.Unity;

import android.app.Activity;
import android.util.Log;

import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.platform.MHPlatformCallBack;

import org.json.JSONObject;

public class UnityMhPlatform extends MHPlatformCallBack {
    public static UnityMhPlatform current;
    public static Activity context;
    public static final String tag = "com.ifree.UnityMhPlatform";

    /**
     * Sends no message to Unity, unlike payment and logout, so the outcome of initialization is
     * not reported from here.
     */
    public void mhPlatformInit(final String appid, final String appkey) {
        Log.v(tag, "call mhPlatformInit  " + appid);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MHPlatform.mhPlatformInit(appid, appkey);
                Log.v(tag, "call mhPlatformInit end " + appid);
            }
        });

    }

    /**
     * Every override sends to Unity first and then calls super, so the base class still sees each
     * event.
     */
    MHPlatformCallBack mhPlatformCallBack = new MHPlatformCallBack() {
        @Override
        public void quitMHPlatform() {
            UnityInterFace.UnitySendMessage("quitMHPlatform");
            super.quitMHPlatform();
        }

        @Override
        public void handleLoginResult(String uid, String username) {
            try {
                // For uid "42" and username "u1", Unity receives
                // handleLoginResult{"uid":"42","username":"u1"}; a JSON failure skips both the
                // message and super.
                JSONObject jo = new JSONObject();
                jo.put("uid", uid);
                jo.put("username", username);
                UnityInterFace.UnitySendMessage("handleLoginResult"
                        + jo.toString());
                super.handleLoginResult(uid, username);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handlePaymentResult() {
            UnityInterFace.UnitySendMessage("handlePaymentResult");
            super.handlePaymentResult();
        }

        @Override
        public void handleUserLogout() {
            UnityInterFace.UnitySendMessage("handleUserLogout");
            super.handleUserLogout();
        }
    };

    public void mhPlatformLogin() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(tag, "call mhPlatformLogin start");
                MHPlatform platform = MHPlatform.getMHPlatformInstance();
                // The login outcome arrives later through handleLoginResult on mhPlatformCallBack,
                // not as a return value here.
                platform.mhPlatformLogin(context, mhPlatformCallBack);
                Log.v(tag, "call mhPlatformLogin end");
            }
        });

    }

    public void mhPlatformPayment(final String subject, final String gameid,
            final String serverid, final String mark) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(tag, "call mhPlatformPayment start:" + subject + "; "
                        + gameid + "; " + serverid + "; " + mark);
                MHPlatform platform = MHPlatform.getMHPlatformInstance();

                platform.mhPlatformPayment(context, subject, gameid, serverid,
                        mark, mhPlatformCallBack);
                Log.v(tag, "call mhPlatformPayment start");
                // Sent as soon as the payment call returns and not tied to handlePaymentResult,
                // which arrives as its own message.
                UnityInterFace.UnitySendMessage("mhPlatformPayment");

            }
        });

    }

    public void mhPlatformChangeUser() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(tag, "call mhPlatformChangeUser start");
                MHPlatform platform = MHPlatform.getMHPlatformInstance();
                platform.mhPlatformChangeUser(context, mhPlatformCallBack);
                Log.v(tag, "call mhPlatformChangeUser end");
            }
        });

    }

    public void mhPlatformLogout() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(tag, "call mhPlatformLogout start");
                MHPlatform platform = MHPlatform.getMHPlatformInstance();
                platform.mhPlatformLogout(context, mhPlatformCallBack);
                Log.v(tag, "call mhPlatformLogout start");
                // Likewise sent as soon as the logout call returns, separately from the
                // handleUserLogout event.
                UnityInterFace.UnitySendMessage("mhPlatformLogout");

            }
        });

    }
}
