/*
 * Hosts the SKT purchase dialog. onCreate configures IAPLib with the app id and this listener,
 * then opens the purchase dialog for the product and pay id held by SKTPayPlugin.current. When a
 * purchase completes, the plugin reports it to the server and the screen closes. Errors, dismissal
 * and the various cancels close the screen without reporting.
 */
package com.Belvaren.Plugin.PayMent.SKT;

import android.os.Bundle;
import android.view.KeyEvent;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class SKTActivity extends IAPActivity {
	

	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

		@Override
		public void onDlgError() {
			finish();

		}

		@Override
		public void onError(int errorCode, int returnCode) {
			finish();

		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo arg0) {

		}

		@Override
		public void onItemUseQuery(ItemUse arg0) {

		}

		@Override
		public void onPurchaseDismiss() {
			finish();

		}

		@Override
		public Boolean onItemQueryComplete() {
			return true;
		}

		@Override
		public void onDlgPurchaseCancel() {
			finish();
		}

		@Override
		public void onItemPurchaseComplete() {

			// commitPay reuses the pay_id and key made when the order was created, so nothing from
			// the store result needs to be passed along.
			SKTPayPlugin.current.commitPay();
			finish();
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {

			finish();
		}

		@Override
		public void onJoinDialogCancel() {

			finish();

		}

		@Override
		public void onWholeQuery(ItemAuth[] arg0) {

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IAPLibSetting libSetting = new IAPLibSetting();

		libSetting.AppID = SKTPayPlugin.appId;
		libSetting.BP_IP = null;
		libSetting.BP_Port = 0;

		// The listener goes into the settings that IAPLibInit receives, so the library reports
		// results through it.
		libSetting.ClientListener = mClientListener;

		try {
			this.IAPLibInit(libSetting);
		} catch (Exception e) {

		}

		// pay_id was set by SKTPayPlugin.newOrder before pay started this activity; the same id
		// identifies the order to both the store and the server.
		this.popPurchaseDlg(SKTPayPlugin.current.productId, null,
				SKTPayPlugin.current.pay_id, "pp");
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
