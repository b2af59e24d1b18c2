/*
 * Hosts the KT in-app purchase screen. On creation it registers a listener and starts a purchase
 * for the product held by the current KTPayPlugin. A successful purchase hands the store's
 * transaction id back to that plugin, which reports it to the server, and then the screen closes;
 * errors and other results close it without reporting.
 */
package com.Belvaren.Plugin.PayMent.KT;

import android.os.Bundle;
import android.view.KeyEvent;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class KTActivity extends KTInAppActivity {

	OnInAppListener mInAPInformationListener = new OnInAppListener() {

		@Override
		public void OnResultAPI(String arg0, Response arg1) {

		}

		@Override
		public void OnError(String arg0, String arg1) {
			finish();
		}

		@Override
		public void OnResultOLDAPI(String arg0, String arg1) {
			finish();

		}

		@Override
		public void OnResultFileURL(String arg0, String arg1) {
			finish();

		}

		@Override
		public void OnResultPurchase(String transactionId, String arg1, String arg2) {
			// pay_id must be set before commitPay, because commitPay builds both the request and
			// its key from it.
			KTPayPlugin.current.pay_id = transactionId;
			KTPayPlugin.current.commitPay();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init(mInAPInformationListener);
		// Relies on KTPayPlugin.current having been set by init, and on appId having been set by
		// SetAPPID, before this activity starts.
		purchase(KTPayPlugin.appId, KTPayPlugin.current.productId);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen and consumes the event, so the superclass never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		finish();
		super.onDestroy();

	}
}
