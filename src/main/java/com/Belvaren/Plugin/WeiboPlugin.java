/*
 * Runs a Weibo authorization-code sign-in in a WebViewPlugin dialog and exchanges the code for an
 * access token. RequestOauth shows the sized dialog, installs the client from SetWebViewClient and
 * loads the authorize page. When a started URL carries code=, the client stores the code, calls
 * getToken and closes the dialog. getToken posts the code with the client credentials on a worker
 * thread and reports access_token through OAuthCallBack. If the dialog closes without a code, the
 * dismiss listener reports instead.
 */
package com.Belvaren.Plugin;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.Belvaren.PPServiceManager;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Utils.HttpsUtil;

import org.json.JSONObject;

public class WeiboPlugin {
	public String client_id; 
	public String client_secret; 
	public String grant_type = "authorization_code";
	public String redirect_uri;
	public String code;
	public String access_token;
	
	CallBack_String OAuthCallBack;
	
	public void RequestOauth( String client_id, String client_secret,String  redirect_uri ,CallBack_String  actionCallBack  )
	{
		
		try {
		this.client_id =  client_id;
		this.client_secret = client_secret;
		this.redirect_uri = redirect_uri;
		this.OAuthCallBack = actionCallBack;
		
		final  WebViewPlugin webviewPlugin = new WebViewPlugin();
		
		
			// 窗口的样子
			DisplayMetrics dm = new DisplayMetrics();
			PPServiceManager.GetInstance().GetPPConfigs().context.getWindowManager()
					.getDefaultDisplay().getMetrics(dm);

			Rect rect = new Rect();
			View view = PPServiceManager.GetInstance().GetPPConfigs().context.getWindow()
					.getDecorView();
			view.getWindowVisibleDisplayFrame(rect);
			int height = dm.heightPixels - rect.top;
			int width = dm.widthPixels;
			webviewPlugin.ResetLayout(width, height, 0, 0);
			
			webviewPlugin.show();
		

		String url = "https://api.weibo.com/oauth2/authorize?client_id="+client_id+"&redirect_uri="+redirect_uri+"&response_type=code&display=mobile";
		
		SetWebViewClient(webviewPlugin);
				
				
        //消除缓存
		webviewPlugin.webView.clearCache(true);
        
		
        webviewPlugin.loadUrl(url);

		// This is left empty because Dialog.cancel also dismisses, and the dismiss listener does
		// the reporting.
		webviewPlugin.root.setOnCancelListener(new  DialogInterface.OnCancelListener() {
        	   @Override
        	    public void onCancel(DialogInterface dialog) {	
        	    }
		});
		
   webviewPlugin.root.setOnDismissListener(new  DialogInterface.OnDismissListener() {
       	   @Override
       	    public void onDismiss(DialogInterface dialog) {
       	    	// A non-null code means getToken will report, so this skips a second callback.
       	    	// Otherwise access_token is null unless an earlier getToken set it.
       	    	if (code == null)
       	    		OAuthCallBack.callback(access_token);
       	    }
	});

		
		} catch (Exception e) {
		}
	}

	/**
	 * This works like VkPlugin.RequestAPI: it posts format=json&APIParm on a worker thread and
	 * passes the raw response to actionCallBack there.
	 */
	public void RequestAPI(final  String   APIURL,String  APIParm , final  CallBack_String actionCallBack) {
		try {
			
			final  String  data =  "format=json&"+APIParm;	

		           
   		    new Thread(){
   		    	 public void run() 
   		    	  {	   	
   		    		 String res = HttpsUtil.HttpsPost(APIURL+"?", data);  	
   		    		 actionCallBack.callback(res);
   		    	  }
   		    	 
   		    }.start();
                        
		}catch(Exception e)
		{
			e.printStackTrace();
		}
			
	}
	
	/**
	 * code must already be set, and the body is built by plain concatenation, so values go out
	 * exactly as given.
	 */
	public void  getToken(){
		final String  callMessage = "client_id="+client_id + "&client_secret="+client_secret
				+ "&grant_type="+grant_type + "&redirect_uri="+redirect_uri + "&code="+code;
		
		   new Thread(){
	    	 public void run() 
	    	  {	   	
	    		 String res = HttpsUtil.HttpsPost("https://api.weibo.com/oauth2/access_token?", callMessage);  		
	    		
	    		try {
	    			// A null or non-JSON response throws and is caught, leaving access_token
	    			// unchanged. A JSON reply without the key gives an empty string.
	    			access_token = new JSONObject(res).optString("access_token");
					
				} catch (Exception e) {
					e.printStackTrace();
				}	  
	    		
	    		// This is always called, on the worker thread, whether or not a token was
	    		// obtained.
	    		OAuthCallBack.callback(access_token);
	    	  }   	 
	       }.start();
		
		
		
	}
	public void SetWebViewClient(final  WebViewPlugin webviewPlugin) 
    {
        webviewPlugin.webView.setWebViewClient(new android.webkit.WebViewClient() {
        	
 
        
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {

        		// Closing without a code makes onDismiss report access_token.
        		if (url.contains("closeWindow()") || url.contains("error=access_denied"))
        		{
        			webviewPlugin.close();
        			return;
        		}
        		else if ( url.contains("code="))
        		{
        			// Everything after code= is taken, e.g. "...?code=ab12" gives "ab12", and any
        			// later parameters stay attached to the value.
        			int  ia = url.indexOf("code=");
        			code = url.substring( ia+5 ,url.length());   
	
        			// Because code is assigned first, the dismiss triggered by close() sees it as
        			// non-null and leaves the report to getToken.
        			getToken();
        			webviewPlugin.close();
        			
        		}
               	
        	};
        	
       	    /// 证书错误时拒绝加载
    		@Override
    		public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler,
    				android.net.http.SslError error) {
    			
    			handler.cancel();
    		}
        });
    }


}
