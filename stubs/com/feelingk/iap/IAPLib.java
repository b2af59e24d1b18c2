// Stand-in for the SKT store's in-app purchase library (outside this project): the listener the
// store calls back.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
    public interface OnClientListener {
        void onDlgError();

        void onError(int errorCode, int returnCode);

        void onItemAuthInfo(ItemAuthInfo info);

        void onItemUseQuery(ItemUse use);

        void onPurchaseDismiss();

        Boolean onItemQueryComplete();

        void onDlgPurchaseCancel();

        void onItemPurchaseComplete();

        void onDlgAutoPurchaseInfoCancel();

        void onJoinDialogCancel();

        void onWholeQuery(ItemAuth[] items);
    }
}
