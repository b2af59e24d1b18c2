/*
 * Maps one payment-channel JSON object onto public string fields. Deserialize reads each key with
 * optString, so a missing key becomes an empty string, never null.
 */
package com.Belvaren.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public  class PayChanelInfo {
    public  String appId ;
    public  String createTime ;
    public  String gId ;
    public  String pcId ;
    public  String payChannel ;
    public  String pcState ;
    public  String publicKey ;
    public  String secretKey ;
    
  
    /**
     * Deserialize does not fill this list, so it stays null until something assigns it.
     */
    public  ArrayList<PayChannelProductInfo> PayChannelProductInfo ;
    
	public static PayChanelInfo Deserialize(JSONObject jo){
		PayChanelInfo pinfo = new  PayChanelInfo();
		pinfo.appId = jo.optString("appId");
		pinfo.createTime = jo.optString("createTime");
		pinfo.gId = jo.optString("gId");
		pinfo.pcId = jo.optString("pcId");
		pinfo.payChannel = jo.optString("payChannel");
		pinfo.pcState = jo.optString("pcState");
		pinfo.publicKey = jo.optString("publicKey");
		pinfo.secretKey = jo.optString("secretKey");
		return pinfo;
	}

}
