/*
 * Carries the game name, client type, release channel, language and host Activity that the
 * services and plugins share. The server endpoints are held as static fields.
 */
package com.Belvaren;

import android.app.Activity;

import com.Belvaren.Enum.ClientType;
import com.Belvaren.Enum.Language;
import com.Belvaren.Enum.ReleaseChannel;

public class PPConfigs {

	public String gameName;
	public ClientType clientType;
	public ReleaseChannel releaseChannel;
	public Language locale;
	public Activity context;
	
	/**
	 * These are public and non-final, so the endpoints can be reassigned at runtime for every
	 * instance at once.
	 */
	public static String PP_SERVER_URL = "https://pp.gameplatform.example/pp/httpService.do";
	public static String PP_PaymentWebUrl = "http://im.gameplatform.example/pp/v2Pay.do";
	public static String PP_LoginWebUrl = "http://pp.gameplatform.example/pp/start.do";
	public static String PP_PaymentUrl = "https://pp.gameplatform.example/pp/pay.do";

	/**
	 * Each enum field starts from forValue(0) until init supplies real values.
	 */
	public PPConfigs(){
		clientType = ClientType.forValue(0);
		releaseChannel = ReleaseChannel.forValue(0);
		locale = Language.forValue(0);
	}
	
	/**
	 * Shorthand that fixes clientType to wp8 and releaseChannel to winPhone.
	 */
	public final void init(String gameName, Language locale ,Activity context) {
		
		init(gameName, ClientType.wp8, ReleaseChannel.winPhone, locale ,context);
		
	}
	
	public final void init(String gameName,ClientType clientType,ReleaseChannel releaseChannel,Language locale,Activity context){
		
		this.gameName = gameName;
		this.clientType = clientType;
	    this.releaseChannel = releaseChannel;
	    this.locale = locale; 
	    // Plugins read this Activity for window metrics and to build their dialogs.
	    this.context = context;
	}	
	
}
