/*
 * Hosts the NIAPActivity payment screen, which starts no payment itself. Errors and completed
 * payments close it. Cancellation, payment sequence, product info and receipt callbacks leave it
 * open.
 */
package com.Belvaren.Plugin.PayMent.NHN;

import android.os.Bundle;
import android.view.KeyEvent;

import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

public class NHNActivity extends NIAPActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onError(NIAPResult arg0) {
		finish();
	}

	@Override
	public void onPaymentCanceled(NIAPResult arg0) {

	}

	@Override
	public void onPaymentCompleted(NIAPResult arg0) {
		finish();
	}

	@Override
	public void onReceivedPaymentSeq(NIAPResult arg0) {

	}

	@Override
	public void onReceivedProductInfos(NIAPResult arg0) {

	}

	@Override
	public void onReceivedReceipt(NIAPResult arg0) {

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
