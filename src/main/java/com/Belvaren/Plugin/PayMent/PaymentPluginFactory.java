/*
 * Maps a payment channel to its plugin. Web channels share WebPayPlugin with a type name, KRSKT
 * and KRKT get new plugins, and Google reuses the existing singleton.
 */
package com.Belvaren.Plugin.PayMent;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.PayMent.KT.KTPayPlugin;
import com.Belvaren.Plugin.PayMent.SKT.SKTPayPlugin;
import com.Belvaren.Plugin.PayMent.Webpay.WebPayPlugin;

public class PaymentPluginFactory {

	/**
	 * Only PAYPAL_EC, ALIPAY_WEB and TENPAY_WEB have names; YEEPAY_WEB, MYCARD_WEB and MO9 reach
	 * WebPayPlugin with null.
	 */
	public static String GetWebPayType(PayChannel pc)
	{
		switch(pc)
		{
		case PAYPAL_EC: return "Paypal";
		case ALIPAY_WEB: return "Alipay";
		case TENPAY_WEB : return "Tenpay";
		default: return null;
		}		
	}
	
	public static PaymentPluginBase CreateInstance(PayChannel pc) {
		
		PaymentPluginBase obj = null;
		
		switch (pc) {
		
		case PAYPAL_EC: 
		case ALIPAY_WEB: 
		case YEEPAY_WEB: 
		case MYCARD_WEB: 
		case TENPAY_WEB: 
		case MO9: 
			obj = new WebPayPlugin(GetWebPayType(pc));
			break;
		case GOOGLE_IAP:
			// This is null unless GooglePayV3Plugin.Init has run; channels that are not listed
			// also yield null.
			obj = GooglePayV3Plugin.current;
			break;
		case KRSKT:
			obj= new SKTPayPlugin();
			break;
		case KRKT:
			obj= new KTPayPlugin();
			break;
		default:
			break;
		}
		return obj;
	}
}
