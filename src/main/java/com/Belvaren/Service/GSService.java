/*
 * Keeps the PPConfigs and listener it is constructed with; StartTest builds it with a null
 * listener.
 */
package com.Belvaren.Service;

import com.Belvaren.PPConfigs;
import com.Belvaren.Service.Listener.GSServiceListener;

public class GSService {
	private GSServiceListener gSServiceListener;
	private PPConfigs configs;

	public GSService(PPConfigs configs, GSServiceListener gSServiceListener) {
		this.configs = configs;
		this.gSServiceListener = gSServiceListener;
	}
}
