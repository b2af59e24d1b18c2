/*
 * Base class for payment channels: init stores the JSON parameters in parm, which pay
 * implementations read, so init must be called before pay.
 */
package com.Belvaren.Plugin.PayMent;

import com.Belvaren.Service.InterFace.ServerActionCallBack;

import org.json.JSONObject;

public abstract class PaymentPluginBase {

	 protected JSONObject parm;
	 public abstract void pay(ServerActionCallBack callBack);
	 public void init(JSONObject parm)
	 {
		 this.parm = parm;
	 }
}
