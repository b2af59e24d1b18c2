// Stand-in for the KT store library's listener (outside this project).
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
    void OnResultAPI(String api, Response response);

    void OnError(String errorCode, String errorMessage);

    void OnResultOLDAPI(String api, String result);

    void OnResultFileURL(String api, String url);

    void OnResultPurchase(String transactionId, String appId, String productId);
}
