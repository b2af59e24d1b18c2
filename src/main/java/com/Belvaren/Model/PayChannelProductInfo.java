/*
 * Maps one product JSON object onto public string fields. Price, currency and point values are
 * kept as text, so callers parse them themselves.
 */
package com.Belvaren.Model;

import org.json.JSONObject;

public class PayChannelProductInfo {
	
     
    public String gpId ;
    public String productCreateDate ;
    public String productDefaultCurrency ;
    public String productDefaultPrice ;
    public String productId ;
    public String productName ;
    public String productPoint ;
    public String productState ;
    public String  productType ;
   
    
    

    
    /**
     * Back-reference to the owning channel, which Deserialize does not set.
     */
    public  PayChanelInfo  payChanelInfo ;
    
	/**
	 * Every key is read with optString, so an absent key yields an empty string and no exception
	 * is thrown.
	 */
	public static PayChannelProductInfo Deserialize(JSONObject jo){
		PayChannelProductInfo pinfo = new  PayChannelProductInfo();
		pinfo.gpId = jo.optString("gpId");
		pinfo.productCreateDate = jo.optString("productCreateDate");
		pinfo.productDefaultCurrency = jo.optString("productDefaultCurrency");
		pinfo.productDefaultPrice = jo.optString("productDefaultPrice");
		pinfo.productId = jo.optString("productId");
		pinfo.productName = jo.optString("productName");
		pinfo.productPoint = jo.optString("productPoint");
		pinfo.productState = jo.optString("productState");
		pinfo.productType = jo.optString("productType");
		return pinfo;
		
	}
}
