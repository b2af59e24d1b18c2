/*
 * Hosts the LguIAPLib purchase screen and registers a listener on creation, but starts no purchase
 * itself. Errors, query results, auth info, dialog clicks and purchase cancels all close the
 * screen. Item query completion returns true, and purchase completion leaves the screen open.
 */
package com.Belvaren.Plugin.PayMent.LG;

import android.os.Bundle;
import android.view.KeyEvent;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LGActivity extends LguIAPLib {

	private LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {

		@Override
		public void lguIABonError(int errorCode, int returnCode) {
			finish();
		}

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> arg0) {
			finish();
		}

		@Override
		public boolean lguIABonItemQueryComplete() {
			
			return true;
		}

		@Override
		public void lguIABonItemUseQuery(UseItemInfo arg0) {
			finish();
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo arg0) {
			finish();
		}

		@Override
		public void lguIABonItemPurchaseComplete() {
			
		}

		@Override
		public void lguIABonDlgClick() {
			finish();
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is attached once, after the superclass has set up the screen, and stays for
		// the activity's lifetime.
		setOnClientListener(mClientListener);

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
