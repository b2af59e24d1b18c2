// Stand-in for the MH platform SDK's callback (the SDK, a sign-in and billing service, is outside
// this project): the SDK calls these; an app overrides the ones it needs.
package com.mh.sdk.platform;

public class MHPlatformCallBack {
    public void quitMHPlatform() {
    }

    public void handleLoginResult(String uid, String username) {
    }

    public void handlePaymentResult() {
    }

    public void handleUserLogout() {
    }
}
