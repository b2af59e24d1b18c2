/*
 * Runs a KT store payment. pay stores the caller's callback and opens KTActivity, which later
 * calls commitPay with the store's transaction id. commitPay signs that id with the shared secret
 * and posts it to the game server, along with the player details given to init, then passes the
 * server's reply to the stored callback. The static current field links the activity back to this
 * plugin, so init must run before pay.
 */
package com.Belvaren.Plugin.PayMent.KT;

import android.content.Intent;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.Belvaren.Utils.MD5Utils;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class KTPayPlugin extends PaymentPluginBase {
	/**
	 * Set by the most recent init; KTActivity reads productId and writes pay_id through it.
	 */
	public static KTPayPlugin current;
	private ServerActionCallBack callBack;
	/**
	 * Must be called before any purchase, since appId goes to the store and secretKey signs the
	 * commit.
	 */
	public static void SetAPPID(String APPID, String secretKey)
	{
		KTPayPlugin.appId=APPID;
		KTPayPlugin.secretKey=secretKey;
	}
		public KTPayPlugin()
	{
		
	}
	public static String appId;
	public String productId;
	public String pay_id;
	private static String secretKey;
	public static String key;
	
	@Override
	public void init(JSONObject parm) {
		super.init(parm);
		current=this;
		productId=parm.optString("productId");
	}

	@Override
	public void pay(ServerActionCallBack callBack) {
		JSONObject saved=CheckOrderInLocal();
		if(saved!=null)
		{
			HandleOrderInLocal();
		}
		
		this.callBack = callBack;
		Intent intent = new Intent(PPServiceManager.GetInstance().GetPPConfigs().context, KTActivity.class);
		PPServiceManager.GetInstance().GetPPConfigs().context.startActivity(intent);	
		
	}
	

	public void commitPay()
	{
		// The key is the MD5 hex of secretKey followed by pay_id, so SetAPPID and the purchase
		// result must both come first.
		key=generateKey();
		String actionName = "inKTPurchaseJson";
		try {
			JSONObject paras = new JSONObject();

			// get throws when a key is missing from parm, and then nothing below runs and no
			// request is sent; only currency may be absent.
			paras.put("udid", parm.get("udid"));
			paras.put("gameRoleId", parm.get("gameRoleId"));
			paras.put("userName", parm.get("userName"));
			paras.put("gameName", parm.get("gameName"));
			paras.put("productId", parm.get("productId"));
			paras.put("currency", parm.optString("currency"));
			paras.put("locale", parm.get("locale"));
			paras.put("clientType", parm.get("clientType"));
			paras.put("releaseChannel", parm.get("releaseChannel"));
			paras.put("appId", appId);
			paras.put("transactionId", pay_id);
			paras.put("key", key);
			
			SaveOrderInLocal( paras);
			
			ServerAction action = new ServerAction();
			action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, new ServerActionCallBack() {

				@Override
				public void Callback(ServerResultMsg msg) {

					
					// Passes the server reply unchanged, failures included, to the callback stored
					// by pay.
					callBack.Callback(msg);
				}

			});
		} catch (Exception e) {

		}
	}
	private String generateKey() {
		// The order matters: the secret comes first and the transaction id is appended after it.
		return MD5Utils.md5Hex(secretKey + pay_id);
	}


	public void SaveOrderInLocal(JSONObject saved)
	{
		
	}
	public JSONObject CheckOrderInLocal()
	{
		return null;
		
	}
    public  Boolean HandleOrderInLocal() {
    	return true;
    	
    }

}
