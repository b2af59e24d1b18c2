/*
 * Runs a VK sign-in inside a full-screen WebView dialog and hands the result to a string callback.
 * RequestOauth sizes and shows a WebViewPlugin, installs the client from SetWebViewClient, and
 * loads the authorize page. That client checks each started URL, copies access_token, expires_in
 * and user_id from the redirect into fields, and sets closeFlag so the next finished page
 * dismisses the dialog. The close button, cancel and dismiss listeners each report access_token
 * followed by "##", and nulling OAuthCallBack keeps that to one report per request.
 */
package com.Belvaren.Plugin;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.Belvaren.PPServiceManager;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Utils.HttpsUtil;

public class VkPlugin {
	public String client_id; 
	public String client_secret; 
	public String grant_type = "authorization_code";
	public String redirect_uri;
	public String access_token;
	public String expires_in;
	public String user_id;
	
	
	public final String tag = "com.ifree.UnityInterFace.VkPlugin";

	/**
	 * This is nulled after the close-button or cancel report, so the dismiss that follows does not
	 * report again.
	 */
	CallBack_String OAuthCallBack;
	/**
	 * The WebViewClient sets this once the flow has ended, and onPageFinished then dismisses the
	 * dialog. It is reset at the start of each request.
	 */
	public boolean  closeFlag = false;
	
	public void RequestOauth( String client_id, String client_secret,String  redirect_uri ,CallBack_String  actionCallBack  )
	{
		
		// An exception anywhere in setup is caught and dropped, so no callback is made for that
		// request.
		try {
		this.client_id =  client_id;
		this.client_secret = client_secret;
		this.redirect_uri = redirect_uri;
		this.OAuthCallBack = actionCallBack;
		closeFlag = false;
		
		final  WebViewPlugin webviewPlugin = new WebViewPlugin();
		
		
			// 窗口的样子
			DisplayMetrics dm = new DisplayMetrics();
			PPServiceManager.GetInstance().GetPPConfigs().context.getWindowManager()
					.getDefaultDisplay().getMetrics(dm);

			Rect rect = new Rect();
			View view = PPServiceManager.GetInstance().GetPPConfigs().context.getWindow()
					.getDecorView();
			view.getWindowVisibleDisplayFrame(rect);
			// The dialog fills the screen below the visible frame's top, e.g. a 1920-pixel display
			// with rect.top 72 gives a dialog 1848 pixels high.
			int height = dm.heightPixels - rect.top;
			int width = dm.widthPixels;
			webviewPlugin.ResetLayout(width, height, 0, 0);
			
			webviewPlugin.show();
		

		String url = "https://oauth.vk.com/authorize?client_id="+client_id+"&redirect_uri="+redirect_uri+"&response_type=token&display=touch&v=5.2&scope=status,offline,wall ";
		
		// The client must be installed before loadUrl so that the first redirect is seen.
		SetWebViewClient(webviewPlugin);
				
        //消除缓存
		webviewPlugin.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
        android.webkit.CookieSyncManager.createInstance(webviewPlugin.mActivity);       
        android.webkit.CookieSyncManager.getInstance().startSync();        
        // Removing all WebView cookies means an earlier VK session is not reused for this sign-in.
        android.webkit.CookieManager.getInstance().removeAllCookie();  
			

		// This replaces the plain dismiss listener set by WebViewPlugin, so the result is reported
		// before closing. When no token has arrived, the reported string is "null##".
		webviewPlugin.closeBtn.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View v) {  
		    	   OAuthCallBack.callback(access_token+ "#" + "#");
		    	   OAuthCallBack = null;
		    	   webviewPlugin.close(); 
		       }  
		});	        
        
		
        webviewPlugin.loadUrl(url);

		// Dialog.cancel also dismisses, so nulling OAuthCallBack here stops onDismiss from
		// reporting a second time.
		webviewPlugin.root.setOnCancelListener(new  DialogInterface.OnCancelListener() {
        	   @Override
        	    public void onCancel(DialogInterface dialog) {	
           	    	OAuthCallBack.callback(access_token+ "#" + "#");
           	    	OAuthCallBack = null;
           	    	
        	    }
		});
		
	   webviewPlugin.root.setOnDismissListener(new  DialogInterface.OnDismissListener() {
	       	   @Override
	       	    public void onDismiss(DialogInterface dialog) {
	       		   // This is reached only when neither the close button nor cancel reported first,
	       		   // e.g. after closeFlag triggered the dismiss.
	       		   if (OAuthCallBack != null)
	       			   actionCallBack.callback(access_token+ "#" + "#");
	       	    }
		});

		
		} catch (Exception e) {
		}
	}

	/**
	 * actionCallBack receives the raw response and is called on the worker thread, not the UI
	 * thread.
	 */
	public void RequestAPI(final  String   APIURL,String  APIParm , final  CallBack_String actionCallBack) {
		try {
			
			// APIParm is appended as given, so it must already be key=value pairs, and format=json
			// always goes first.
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


	public void SetWebViewClient(final  WebViewPlugin webviewPlugin) 
    {
        webviewPlugin.webView.setWebViewClient(new android.webkit.WebViewClient() {
        	
            @Override  
            public  boolean shouldOverrideUrlLoading(WebView view, String url)  
            {  
            	// Returning false lets the WebView load every link and redirect itself, so
            	// onPageStarted sees each one.
            	return false;  
            }  
        	
 
            //页面加载完成后的回调
			@Override
            public  void onPageFinished(WebView view, String url)
            {
				// closeFlag is set in onPageStarted, and the dismiss waits until that page has
				// finished loading.
				if( closeFlag)
				{
					Log.v(tag, "VkPluginRequestOauth dismiss");
					webviewPlugin.root.dismiss();
				}
				
            }
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// 日志中不输出令牌部分
        		String logUrl = url.contains("access_token=") ? url.substring(0, url.indexOf("access_token=")) : url;
        		Log.v(tag,"WebViewPlugin url:" + logUrl);
       
        		// A denial, or a page asking to close, ends the flow without reading any token.
        		if (url.contains("closeWindow()") || url.contains("error=access_denied"))
        		{
        			closeFlag = true;
        		}

        		else if ( url.contains("access_token="))
        		{
        			try {
        				
        				// Splitting on &, # and = turns
        				// "#access_token=abc&expires_in=0&user_id=42" into alternating keys and
        				// values, so each value is the element after its key.
        				String  sp[]  = url.split("&|#|=");
        			       	       
        				for(int u=0;u<sp.length;u++)
        				{		
        					
        			       if( sp[u].endsWith("access_token"))
        			       {		
        			    	   // ++u skips the value so it is not tested as a key. A key in last
        			    	   // position throws ArrayIndexOutOfBoundsException, which the catch
        			    	   // below handles.
        			    	   access_token = sp[++u];
        			       }
        			       else if( sp[u].equals("expires_in"))
        			       {		
        			    	   expires_in = sp[++u];
        			       }
        			       else if( sp[u].equals("user_id"))
        			       {	
        			    	   user_id = sp[++u];
        			       }
        				}
        				
        				
        				Log.v(tag, "VkPluginRequestOauth access_token222 received");
        				
        			} 
        			catch (Exception e) 
        			{
        				
        				Log.v(tag, "VkPluginRequestOauth get access_token error");
        			}
        			// This is set even when parsing failed, so the dialog still closes and the
        			// callback gets whatever access_token holds.
        			closeFlag = true;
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
