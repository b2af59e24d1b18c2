/*
 * Opens a full-screen web page for one payment channel and reports the outcome once the page
 * navigates to a result address. pay builds the query from parm and type, sizes a WebViewPlugin to
 * the display below the status bar, and loads the page. The WebViewClient installed by
 * SetWebViewClient watches each navigation; on a result it closes the view and passes a
 * ServerResultMsg to the callback stored by pay.
 */
package com.Belvaren.Plugin.PayMent.Webpay;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Plugin.WebViewPlugin;
import com.Belvaren.Service.InterFace.ServerActionCallBack;

public class WebPayPlugin extends PaymentPluginBase
{
	/**
	 * Set by pay and read by the navigation handler, so a later pay call replaces the target of an
	 * earlier page's result.
	 */
	private ServerActionCallBack callback;
	protected String type;
	public WebPayPlugin(String type)
	{
		 this.type=type;
	}
	
	public void pay(ServerActionCallBack callBack) {
		callback = callBack;
		StringBuffer url = new StringBuffer()
				.append(PPConfigs.PP_PaymentUrl)
				
				.append("?udid=").append(parm.optString("udid"))
				.append("&gameRoleId=").append(parm.optString("gameRoleId"))
				.append("&userName=").append(parm.optString("userName"))
				.append("&gameName=").append(parm.optString("gameName"))
				.append("&productId=").append(parm.optString("productId"))
				.append("&payment_channel=").append(type)
				.append("&clientType=").append(parm.optString("clientType"))
				.append("&releaseChannel=").append(parm.optString("releaseChannel"));

		WebViewPlugin webviewPlugin = new WebViewPlugin();
		SetWebViewClient ( webviewPlugin) ;
		DisplayMetrics dm = new DisplayMetrics();
		PPServiceManager.GetInstance().GetPPConfigs().context.getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		Rect rect= new Rect();
		View view =PPServiceManager.GetInstance().GetPPConfigs().context .getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// rect.top of the visible frame is taken as the status bar height. With heightPixels 1920
		// and top 72, the view is 1848 pixels tall and placed at 0,0.
		int statusBarHeight = rect.top;
		
		int height = dm.heightPixels - statusBarHeight;
		int width = dm.widthPixels;
	    webviewPlugin.ResetLayout(width, height, 0, 0);
		webviewPlugin.show();
		webviewPlugin.loadUrl(url.toString());
	}
	//设置回调
	private void SetWebViewClient(final  WebViewPlugin webviewPlugin)
	{
		webviewPlugin.webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 9 marks that no result suffix matched, and only then is navigation left to
				// default handling. A match closes the view and returns true, so the result page
				// itself is never loaded.
				int paystate = 9;
				if (url.endsWith("Cancel.do")) {
					paystate = Constant.PAY_RESULT_CANCEL;
				} else if (url.endsWith("Success.do")) {
					paystate = Constant.PAY_RESULT_SUCCEED;
				} else if (url.endsWith("Error.do")) {
					paystate = Constant.PAY_RESULT_ERROR;
				}
				if (paystate != 9) {
					webviewPlugin.close();
					if (callback != null)
						callback.Callback(new ServerResultMsg(paystate,"",null));
					return true;
				} else
					return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
}
