/*
 * Runs an SKT store payment in two server round trips. pay asks the game server for a new order id
 * through newOrder, derives the signing key from it, and only then opens SKTActivity. When the
 * store reports a completed purchase, the activity calls commitPay, which posts the order id, key
 * and player details and hands the reply to the callback given to pay. The static current field
 * links the activity to this plugin, so init must run first.
 */
package com.Belvaren.Plugin.PayMent.SKT;

import android.content.Intent;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.Belvaren.Utils.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SKTPayPlugin extends PaymentPluginBase {
	/**
	 * Set by the most recent init; SKTActivity reads productId and pay_id and calls commitPay
	 * through it.
	 */
	public static SKTPayPlugin current;
	private ServerActionCallBack callBack;
	public static void SetAPPID(String APPID, String secretKey)
	{
		SKTPayPlugin.appId=APPID;
		SKTPayPlugin.secretKey=secretKey;
	}
		public SKTPayPlugin()
	{
		
	}
	public static String appId;
	public String productId;
	public String pay_id;
	public static String secretKey;
	public String key;
	@Override
	public void init(JSONObject parm) {
		super.init(parm);
		current=this;
		productId=parm.optString("productId");
	}

	@Override
	public void pay(ServerActionCallBack callBack) {
		this.callBack = callBack;

		// The store screen opens only after the server has issued an order id, so every purchase
		// dialog has a pay_id and key ready.
		newOrder(new CallBack_String() {

			@Override
			public void callback(String pay_id) {
				if (pay_id != null) {

					Intent intent = new Intent(PPServiceManager.GetInstance()
							.GetPPConfigs().context, SKTActivity.class);
					PPServiceManager.GetInstance().GetPPConfigs().context
							.startActivity(intent);
				}
			}
		});
	}

	/**
	 * get throws when a key is missing from parm, and then no request is sent and pay's callback
	 * never fires.
	 */
	private void newOrder(final CallBack_String callBack) {
		JSONObject saved=CheckOrderInLocal();
		if(saved!=null)
		{
			HandleOrderInLocal();
		}
		String actionName = "createSKTPayIdJson";
		try {
			JSONObject paras = new JSONObject();

			paras.put("udid", parm.get("udid"));
			paras.put("gameRoleId", parm.get("gameRoleId"));
			paras.put("userName", parm.get("userName"));
			paras.put("gameName", parm.get("gameName"));
			paras.put("productId", parm.get("productId"));
			paras.put("locale", parm.get("locale"));

			ServerAction action = new ServerAction();
			action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras,
					new ServerActionCallBack() {

						@Override
						public void Callback(ServerResultMsg msg) {
							// Only a reply with returnCode 0 continues; a null reply or any other
							// code ends the payment silently, and the store screen never opens.
							if (msg != null && msg.returnCode == 0) {
								JSONObject obj;
								try {
									obj = new JSONObject(msg.returnObjs);
									// If returnObjs can't be parsed, pay_id and key keep their
									// earlier values and the callback below still fires with them.
									pay_id = obj.optString("PAY_ID");
									// The key is computed here, before the purchase, because
									// commitPay only reads it. It is the MD5 hex of secretKey
									// followed by pay_id.
									key=generateKey();
								} catch (JSONException e) {

									e.printStackTrace();
								}

								callBack.callback(pay_id);
							}

						}

					});
		} catch (Exception e) {

		}
	}

	public void commitPay() {
		String actionName = "inSKTPurchaseJson";
		try {
			JSONObject paras = new JSONObject();

			// optString is used here, so missing player fields are sent as empty values instead of
			// stopping the request.
			paras.put("udid", parm.optString("udid"));
			paras.put("gameRoleId", parm.optString("gameRoleId"));
			paras.put("userName", parm.optString("userName"));
			paras.put("gameName", parm.optString("gameName"));
			paras.put("locale", parm.optString("locale"));
			paras.put("clientType", parm.optString("clientType"));
			paras.put("releaseChannel", parm.optString("releaseChannel"));
			// The same pay_id issued by newOrder ties this commit to the order the server created.
			paras.put("pay_id", pay_id);
			paras.put("appId", appId);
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
