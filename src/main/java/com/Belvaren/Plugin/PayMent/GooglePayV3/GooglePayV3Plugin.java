/*
 * Connects the host app to the Play Store in-app billing service at API version 3. It binds the
 * service, starts purchase screens, and settles each owned purchase by sending its data and
 * signature to the game server, consuming it only after the server accepts. Binding starts a scan
 * of owned purchases, and each pay call scans again before buying, so purchases left unconsumed by
 * an earlier failure are resent. The hosting Activity must pass its results to
 * HandleActivityResult. A failed settlement schedules delayed rescans through retryHandler,
 * counted in the static retryTimes.
 */
package com.Belvaren.Plugin.PayMent.GooglePayV3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePayV3Plugin extends PaymentPluginBase {

	public IInAppBillingService mService;
	/**
	 * The single instance, created by Init; it stays null until then, and the factory hands it out
	 * for Google payments.
	 */
	public static GooglePayV3Plugin current = null;
	private Activity context;
	public static final String tag = "com.ifree.GooglePayV3Plugin";
	/**
	 * Request code that ties the purchase screen started in Purchase to the result branch in
	 * HandleActivityResult.
	 */
	public static final int CODE_REQUEST_GV3PURCHASE = 1798654;
	private ServiceConnection mServiceConn;
    /**
     * Counts delayed rescans; pay resets it to 0, so each payment gets its own retry budget.
     */
    public static int retryTimes = 0;
	private ServerActionCallBack callback;
	/**
	 * Created with no explicit Looper, so it runs on the looper of the thread that constructs the
	 * plugin.
	 */
	private Handler retryHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	retryTimes++;
	    	// The count is incremented before the check, so after a reset at most nine rescans run
	    	// (counts 1 through 9), and later messages do nothing.
	    	if(retryTimes<10)
	    	{
	    		QueryPurchasedItems(null);
	    	}
	    }
	};	
	/**
	 * Private, so Init is the only way to build it; binding starts at once and the first
	 * connection scans owned purchases.
	 */
	private GooglePayV3Plugin(Activity context) {
		super();
		this.context = context;
		this.BindGV3Service(true);
	}

	public void Destroy()
	{
		try
		{
		if (mServiceConn != null) {
			context.unbindService(mServiceConn);
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void Init(Activity context) {
		// Later calls keep the first instance and ignore their Activity argument.
		if (current == null) {
			current = new GooglePayV3Plugin(context);
		}
	}
    
	public void BindGV3Service(Boolean isQueryPurchasedItems) {

		this.mServiceConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					mService = IInAppBillingService.Stub.asInterface(service);
					// A nonzero answer means in-app products are not supported at version 3, so
					// the reference is dropped; Purchase and QueryPurchasedItems then fail and
					// only log in their catch blocks.
					int response = mService.isBillingSupported(3,
							context.getPackageName(), "inapp");
					if (response == 0) {
						Log.v(tag, "bindService succeed");
						if (isQueryPurchasedItems) {
							QueryPurchasedItems(null);
						}
					} else {
						Log.v(tag, "bindService failed,retutn code:"
								+ response + "  PackageName:"
								+ context.getPackageName());
						mService = null;

					}
				} catch (RemoteException e) {
					Log.v(tag, "bindService failed");
					Log.v(tag, e.getMessage());
					e.printStackTrace();
				}

			}

		};
		Log.v(tag, "bindService");
		// The explicit package limits the bind to the Play Store app; the connection arrives later
		// through the callbacks above, so mService stays null until then.
		context.bindService(
				new Intent(
						"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Token is null for the first page; every purchase found goes to ConsumingPurchase, which
	 * works on its own thread, so this returns before any purchase is settled.
	 */
	public void QueryPurchasedItems(String Token) {
		Log.v(tag, "QueryPurchasedItems");
		try {
			Bundle ownedItems = mService.getPurchases(3,
					context.getPackageName(), "inapp", Token);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = ownedItems
						.getString("INAPP_CONTINUATION_TOKEN");

				// The data and signature lists are parallel: entry i of one pairs with entry i of
				// the other.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);
					Log.v(tag, purchaseData);
					ConsumingPurchase(purchaseData, signature);
				}

				// if continuationToken != null, call getPurchases again
				// and pass in the token to retrieve more items
				if (continuationToken != null) {
					QueryPurchasedItems(continuationToken);
				}
			}

		} catch (Exception e) {
			Log.v(tag,"QueryPurchasedItems error:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	 /**
	  * Runs on a new thread so the server request stays off the caller's thread; failures in
	  * parsing or sending are only printed.
	  */
	 public void ConsumingPurchase(final String purchaseData,final String signature)
	 {
	    	new Thread(){
	            @Override
	            public void run()
	            {
					try
					{
						Log.v(tag, "ConsumingPurchase  "+ purchaseData+"||||||"+signature);
						
						final JSONObject purchaseDataJson = new JSONObject(purchaseData);
						String developerPayload = purchaseDataJson.optString("developerPayload");
						final String purchaseToken = purchaseDataJson.optString("purchaseToken");
						// Reverses only the brace swap made in pay; the single quotes stay, and
						// org.json parses them as string delimiters.
						developerPayload = developerPayload.replace('@', '{').replace('$', '}');
						JSONObject jo = new JSONObject(developerPayload);
						jo.put("signedData", purchaseData);
						jo.put("signature", signature);
						ServerAction action = new ServerAction();
						action.DoAction(
							PPConfigs.PP_SERVER_URL,
							"inGooglePurchaseJson",
							jo,
							new ServerActionCallBack() {
								@Override
								public void Callback(ServerResultMsg msg) {
									Log.v(tag, "ConsumingPurchase  "+msg.returnCode + " "+msg.returnMsg);
									// Only codes 0 and 92103 lead to consumption; any other answer
									// leaves the purchase owned, so a later scan sends it again.
									if(msg.returnCode == 0||msg.returnCode==92103)
									{
										try {
											mService.consumePurchase(3, context.getPackageName(), purchaseToken);
											Log.v(tag, "ConsumingPurchase  done");
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
									else
									{
										// Asks for a rescan after 10000 ms; the handler ignores
										// the message value 100.
										retryHandler.sendEmptyMessageDelayed(100, 10000);
									}
								}
							});
						
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}	            	
	            }
	    	}.start();

			
	    }	
	    
	 public void Purchase(String sku,String extraData)
	 {
	    	try {
	    		Log.v(tag,"Purchase  "+sku+" "+extraData);
	    		// extraData becomes the purchase's developerPayload, which ConsumingPurchase later
	    		// decodes and forwards.
	    		Bundle buyIntentBundle = mService.getBuyIntent(3, context.getPackageName(),sku, "inapp", extraData);
	    		int response = buyIntentBundle.getInt("RESPONSE_CODE");
	    		if (response == 0) {
	    			PendingIntent pendingIntent = buyIntentBundle
	    					.getParcelable("BUY_INTENT");
	    			// The result comes back to the Activity with CODE_REQUEST_GV3PURCHASE; the
	    			// three zeros are flagsMask, flagsValues and extraFlags.
	    			context.startIntentSenderForResult(pendingIntent.getIntentSender(),
	    					CODE_REQUEST_GV3PURCHASE, new Intent(),
	    					0, 0, 0);

	    		} else {
	    			Toast.makeText(context, "Failure to purchase, error code:"
	    					+ response, Toast.LENGTH_SHORT).show();
	    		}

	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    
	 }
    
	 /**
	  * Returns true for the purchase request code whether it was paid or cancelled, and false for
	  * other codes or when reading the result throws.
	  */
	 public boolean HandleActivityResult(int requestCode, int resultCode, Intent data)
	 {
		try
		{			
		    switch (requestCode) {
		    case CODE_REQUEST_GV3PURCHASE:
		    	// A missing response code defaults to 0, so success then rests on resultCode
		    	// alone.
		    	int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		        String purchaseDatastr = data.getStringExtra("INAPP_PURCHASE_DATA");
		        String dataSignature =  data.getStringExtra("INAPP_DATA_SIGNATURE_LIST");
		        if (resultCode == Activity.RESULT_OK && responseCode == 0) 
		        {
		    		try
		    		{
		       	 		// The payer hears of success before the server has settled the purchase;
		       	 		// if the callback throws, a toast is shown and consumption still goes
		       	 		// ahead.
		       	 		callback.Callback(new ServerResultMsg(Constant.PAY_RESULT_SUCCEED,"pay succeed",null));
		    		}
		    		catch(Exception ex)
		    		{
						Toast.makeText(context,"PAYMENT call back error ",Toast.LENGTH_LONG).show();
		    			ex.printStackTrace();
		    		}
		            JSONObject purchaseData = new JSONObject(purchaseDatastr);
		            String sku = purchaseData.getString("productId");
		            // Uses the same settlement path as the scans, so the product is consumed only
		            // after the server accepts it.
		            ConsumingPurchase(purchaseDatastr,dataSignature);
	    			Toast.makeText(context,sku+" PAYMENT SUCCEED ",Toast.LENGTH_LONG).show();
		        }
	    		else
	    		{
					Toast.makeText(context,"PAYMENT CANCELED ",Toast.LENGTH_LONG).show();
	    		}

				return true;            
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	 }

	@Override
	public void pay(ServerActionCallBack callBack) {
		retryTimes = 0;
		this.callback = callBack;
	    // Scanning first settles any earlier purchase that is still owned, because Play Billing
	    // will not sell an item that is still owned.
	    this.QueryPurchasedItems(null);
		String ProductId = this.parm.optString("productId");
		// braces are encoded as '@' and '$' in the developer payload
		String extraData = this.parm.toString().replace('"', '\'').replace('{', '@').replace('}', '$');
	    	this.Purchase(ProductId, extraData);
	}

}
