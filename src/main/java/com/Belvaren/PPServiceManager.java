/*
 * Holds one shared PPConfigs and the user, payment and GS services built from it. Init must be
 * called with a configs object before any getter or service initializer runs, because each of them
 * throws a RuntimeException otherwise. A service getter returns null until its matching
 * Init…Service method has run.
 */
package com.Belvaren;

import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Service.GSService;
import com.Belvaren.Service.Listener.GSServiceListener;
import com.Belvaren.Service.Listener.PaymentServiceListener;
import com.Belvaren.Service.Listener.UserServiceListener;
import com.Belvaren.Service.PaymentService;
import com.Belvaren.Service.UserService;

public class PPServiceManager {
	private static PPServiceManager pPServiceManager;
	private PPConfigs configs;
	private GSService gsService;
	private UserService userService;
	private PaymentService paymentService;

	private PPServiceManager() {
	}

	/**
	 * The instance is created lazily on the first call and reused afterwards.
	 */
	public static PPServiceManager GetInstance() {
		if (pPServiceManager == null) {
			pPServiceManager = new PPServiceManager();
		}
		return pPServiceManager;
	}

	public final PPConfigs GetPPConfigs() {
		checkPPConfigs();
		return configs;
	}

	public final UserService GetUserService() {

		checkPPConfigs();
		return userService;
	}

	public final PaymentService GetPaymentService() {
		checkPPConfigs();
	      return paymentService;
	    
	}

	public final GSService GetGSService() {
		checkPPConfigs();
	      return gsService; 
	}

	public final void Init(PPConfigs m_configs) {
		
		// Calling this again replaces the configs, but services already built were given the
		// earlier object.
		configs = m_configs;
		
	}

	public final void InitUserService(UserServiceListener m_userServiceListener) {

		checkPPConfigs();
		userService = new UserService(configs, m_userServiceListener);
		
	}

	public final void InitPaymentService(PaymentServiceListener paymentServiceListener) {
		checkPPConfigs();
	      
	    // The Google Play plugin is set up on the configs' Activity before the payment service is
	    // created.
	    GooglePayV3Plugin.Init(configs.context);
	    paymentService = new PaymentService(configs, paymentServiceListener);

	}

	public final void InitGSService(GSServiceListener gSServiceListener) {
		
		checkPPConfigs();
	      gsService = new GSService(configs, gSServiceListener);
		
	}
	
	private void checkPPConfigs()  {
	    if (configs == null)	
	    throw  new RuntimeException("PPConfigs is not initialized, please call InitPPConfigs first");
    }
	
}
