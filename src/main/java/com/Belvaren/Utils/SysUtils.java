/*
 * Returns a random UUID kept in private SharedPreferences; it reads the context from
 * PPServiceManager's configs, so the manager must be initialized first.
 */
package com.Belvaren.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.Belvaren.PPServiceManager;

import java.util.UUID;

public class SysUtils {

	/** An id made the first time it is asked for and kept for as long as the app is installed. */
	public String getOpenUDID() {
		SharedPreferences prefs = PPServiceManager.GetInstance().GetPPConfigs().context
				.getSharedPreferences("com.Belvaren.openudid", Context.MODE_PRIVATE);
		// The class lock makes the check and the store one step, so two first callers cannot save
		// different ids; commit writes before returning.
		synchronized (SysUtils.class) {
			String udid = prefs.getString("openudid", null);
			if (udid == null) {
				udid = UUID.randomUUID().toString();
				prefs.edit().putString("openudid", udid).commit();
			}
			return udid;
		}
	}
}
