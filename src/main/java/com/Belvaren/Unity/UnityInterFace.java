/*
 * Exposes Android actions to Unity: an in-app web view or the external browser, cookie clearing, a
 * GooglePayV3Plugin payment, and OAuth or API requests through WeiboPlugin and VkPlugin. Each
 * public instance method posts its work to the UI thread of the static context activity, so that
 * field must be set before any call. Asynchronous results go back through UnitySendMessage, which
 * always targets the PPServiceManagerController object's HanddelCallBackMessage method. Each
 * result sent from here begins with the caller's token, followed by the result.
 */
package com.Belvaren.Unity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.VkPlugin;
import com.Belvaren.Plugin.WebViewPlugin;
import com.Belvaren.Plugin.WeiboPlugin;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityInterFace {

    /**
     * Static so that Unity-side calls and other classes reach one bridge and one activity;
     * MainActivity assigns both in onCreate.
     */
    public static UnityInterFace current;
    public static Activity context;
    public final String tag = "com.ifree.UnityInterFace";

    public UnityInterFace() {

    }

    /**
     * Builds a new WebViewPlugin sized to the full screen width and to the height below the top of
     * the visible window frame, placed at 0,0. It then shows the view and loads Parameter. Any
     * exception is logged and shown as a toast rather than propagated.
     */
    public void OpenWebView(final String Parameter) {
        Log.v(tag, "OpenWebView start");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebViewPlugin webviewPlugin = new WebViewPlugin();
                    DisplayMetrics dm = new DisplayMetrics();
                    // Display size and window frame are read from the activity held by PPConfigs
                    // rather than from the static context field.
                    PPServiceManager.GetInstance().GetPPConfigs().context
                            .getWindowManager().getDefaultDisplay()
                            .getMetrics(dm);
                    Rect rect = new Rect();
                    View view = PPServiceManager.GetInstance().GetPPConfigs().context
                            .getWindow().getDecorView();
                    view.getWindowVisibleDisplayFrame(rect);
                    // Example: a 1080 by 1920 display whose visible frame starts at top 72 gives a
                    // 1080 by 1848 view at x 0, y 0.
                    int heightFrame = 0;
                    int widthFrame = 0;
                    int x = 0;
                    int y = 0;
                    // height below the status bar
                    heightFrame = dm.heightPixels - rect.top;
                    widthFrame = dm.widthPixels;
                    // Loading each clicked URL in the same view and returning true keeps
                    // navigation inside the WebView instead of handing links to another app.
                    webviewPlugin.webView
                            .setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(
                                        WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });

                    webviewPlugin.ResetLayout(widthFrame, heightFrame, x, y);
                    webviewPlugin.show();
                    webviewPlugin.loadUrl(Parameter);
                    Log.v(tag, "OpenWebView finish");
                } catch (Exception e) {
                    Log.e(tag, "OpenWebView :" + e.toString());
                    // The exception message is shown to the user as a toast, in addition to the
                    // log entry.
                    MakeToast(context, e.getMessage(), 2000);
                }

            }
        });
    }

    /**
     * Returns before the cookies are removed, since the removal is only queued on the UI thread.
     */
    public void ClearCookiesAsync() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CookieManager.getInstance().removeAllCookie();
            }
        });
    }

    /**
     * Hands Parameter, parsed as a URI, to whichever installed app answers the standard VIEW
     * action.
     */
    public void OpenWebBrowser(final String Parameter) {
        Log.v(tag, "OpenWebBrowser start");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(Parameter);
                intent.setData(content_url);
                context.startActivity(intent);
                Log.v(tag, "OpenWebBrowser finish");
            }
        });
    }

    /**
     * Packs the identifying fields into one JSONObject for the plugin. When payment finishes,
     * Unity receives callToken directly followed by the return code, so callToken "pay:" with code
     * 0 gives "pay:0".
     */
    public void GooglePayV3Pay(final String udid, final String userName, final String productId,
            final String gameRoleId, final String clientType, final String gameName,
            final String releaseChannel, final String sku, final String extraData,
            final String callToken) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Declared final so that the completion callback can log the same parameters
                    // alongside the result.
                    final JSONObject paras = new JSONObject();
                    paras.put("udid", udid);
                    paras.put("userName", userName);
                    paras.put("productId", productId);
                    paras.put("gameRoleId", gameRoleId);
                    paras.put("clientType", clientType);
                    paras.put("gameName", gameName);
                    paras.put("releaseChannel", releaseChannel);

                    GooglePayV3Plugin.current.init(paras);
                    Log.e(tag, "GooglePayV3Pay start: " + paras.toString());

                    GooglePayV3Plugin.current.pay(new ServerActionCallBack() {

                        @Override
                        public void Callback(ServerResultMsg serverResultMsg) {
                            Log.e(tag, "GooglePayV3Pay end: " + paras.toString() + " return code:" + serverResultMsg.returnCode + " " + serverResultMsg.returnMsg);
                            UnitySendMessage(callToken+serverResultMsg.returnCode);
                        }
                    });
                } catch (Exception e) {
                    // A failure here is only logged; Unity receives no message for callToken in
                    // that case.
                    e.printStackTrace();
                    Log.e(tag, "GooglePayV3Pay error; " + e.getMessage());
                }

            }
        });
    }

    /**
     * The token prefixes whatever string WeiboPlugin returns, so Unity can match the reply to its
     * request; exceptions while starting are printed and produce no reply.
     */
    public void WeiboPluginRequestOauth(final String client_id,
            final String client_secret, final String redirect_uri, final String Token) {
        Log.v(tag, "WeiboPluginRequestOauth start");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeiboPlugin wp = new WeiboPlugin();
                    wp.RequestOauth(client_id, client_secret, redirect_uri, new CallBack_String() {
                        @Override
                        public void callback(String s) {
                            UnitySendMessage(Token + s);

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Gives the same token-prefixed reply as the OAuth methods, for a plain request to APIURL with
     * Parameter through WeiboPlugin.
     */
    public void RequestAPI(final String APIURL, final String Parameter,
                                  final String Token) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeiboPlugin wp = new WeiboPlugin();
                    wp.RequestAPI(APIURL,Parameter,new CallBack_String() {
                        @Override
                        public void callback(String s) {
                          UnitySendMessage(Token + s);
                          Log.v(tag, "WeiboPluginRequestOauth finish");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, "WeiboPluginRequestOauth error; "+e.getMessage());
                }

            }
        });
    }

    /**
     * Mirrors WeiboPluginRequestOauth using VkPlugin; the reply is Token followed by the plugin's
     * string.
     */
    public void VkPluginRequestOauth(final String client_id,
                                   final String client_secret, final String redirect_uri, final String Token) {
        Log.v(tag, "VkPluginRequestOauth start");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    VkPlugin wp = new VkPlugin();
                    wp.RequestOauth(client_id, client_secret, redirect_uri, new CallBack_String() {
                        @Override
                        public void callback(String s) {
                            UnitySendMessage(Token + s);

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Static so that plugin and platform callbacks can use it without a bridge instance; an
     * exception from the player call is caught and logged with the message, so a failed send never
     * throws to the caller.
     */
    public static void UnitySendMessage(String msg) {
        try {
            Log.v("com.ifree.UnitySendMessageBack", msg);
            UnityPlayer.UnitySendMessage("PPServiceManagerController",
                    "HanddelCallBackMessage", msg);
            Log.v("com.ifree.UnitySendMessageBack", "end");
        } catch (Exception e) {
            Log.e("com.ifree.UnitySendMessageBack", msg);
            e.printStackTrace();
        }
    }

    /**
     * Can be called from any thread because the toast is posted to the activity's UI thread; length
     * is passed straight to Toast.makeText as its duration.
     */
    public static void MakeToast(final Activity context, final String msg,
            final int length) {
        try {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, msg, length).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
