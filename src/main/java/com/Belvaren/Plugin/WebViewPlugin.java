/*
 * Wraps a full-screen Dialog holding a JavaScript-enabled WebView and a close image, built on the
 * Activity from PPServiceManager's configs. Construction needs PPServiceManager.Init to have run,
 * or GetPPConfigs throws. Callers then size the window with ResetLayout, show it, and load a URL.
 */
package com.Belvaren.Plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.Belvaren.PPServiceManager;
import com.Belvaren.R;

public class WebViewPlugin {
	public WebView webView;
	public Dialog root;
	public ImageView closeBtn;
	public Activity mActivity;

	public WebViewPlugin(){
		mActivity = PPServiceManager.GetInstance().GetPPConfigs().context;
	    init();
	}
	
	public void show(){	
		root.show();
    }		
	public void init(){
		
		    root = new Dialog(mActivity,R.style.FullScreenDialog);
		    root.setContentView(R.layout.webview_layout);
		    webView = root.findViewById(R.id.webView1);
		    webView.getSettings().setJavaScriptEnabled(true);
			webView.setFocusable(true);
		    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			closeBtn =  root.findViewById(R.id.imageButton1);
			closeBtn.setClickable(true);
			
			// This is the default close behavior, and callers may replace the listener, as
			// VkPlugin does.
			closeBtn.setOnClickListener(new View.OnClickListener() {  
			       public void onClick(View v) {  
				        root.dismiss();
			       }  
			});	
			
	}
	
	public void  close()
	{
		root.dismiss();
	}
	public  void  loadUrl(String  url)
	{
		webView.loadUrl(url);	
	}
	public  void  ResetLayout(int width, int height, int top, int left)
	{
	      Window dialogWindow = root.getWindow();
		  WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		  // With RIGHT gravity, lp.x counts in from the right edge, so the left argument is
		  // measured from the right.
		  dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT); // 右上角

		  // Callers run this before show(), so the window is first displayed with these
		  // attributes.
		  lp.x = left;
		  lp.y =  top;
		  lp.width = width;
		  lp.height = height;  	 
	}
	  
}
