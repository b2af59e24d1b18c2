// Stand-in for the LG store's purchase activity (outside this project): it keeps the listener that
// the store calls back.
package com.feelingk.lguiab;

import android.app.Activity;

import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {
    public interface OnClientListener {
        void lguIABonError(int errorCode, int returnCode);

        void lguIABonWholeQuery(List<ProductItemInfo> items);

        boolean lguIABonItemQueryComplete();

        void lguIABonItemUseQuery(UseItemInfo item);

        void lguIABonItemAuthInfo(ProductItemInfo item);

        void lguIABonItemPurchaseComplete();

        void lguIABonDlgClick();

        void lguIABonDlgPurchaseCancel();
    }

    public OnClientListener clientListener;

    public void setOnClientListener(OnClientListener listener) {
        clientListener = listener;
    }
}
