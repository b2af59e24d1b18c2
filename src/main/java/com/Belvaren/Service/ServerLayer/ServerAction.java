/*
 * Wraps a service name and JSON parameters into a call envelope and posts it asynchronously with
 * HttpUtils. The reply string is turned into a ServerResultMsg and passed to the caller's
 * ServerActionCallBack. The latest result is also kept in the shared serverResultMsg field, which
 * each reply overwrites.
 */
package com.Belvaren.Service.ServerLayer;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Utils.HttpUtils;

import org.json.JSONObject;

public class ServerAction {
    protected ServerResultMsg serverResultMsg;

    /**
     * For ActionName "Login" and paras {"a":1} this yields {"serviceName":"Login","callPara":
     * {"a":1} }; null paras throws instead, and a failure while building returns the empty string.
     */
    protected String SerializeCallMessage(JSONObject paras, String ActionName) {
        if (paras == null) {
            throw new RuntimeException("please init the Action first");
        }
        String s = "";
        try {
            s = "{\"serviceName\":\"" + ActionName + "\",\"callPara\": "
                    + paras.toString() + " }";
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Clears the field first, so a reply that fails to parse leaves null rather than an earlier
     * result.
     */
    protected ServerResultMsg DeserializeResultMsg(String resultMessageString) {
        serverResultMsg = null;
        try {
            serverResultMsg = ServerResultMsg
                    .DeserializeFromJsonStr(resultMessageString);
        } catch (Exception e) {
        }
        return serverResultMsg;
    }

    public final void DoAction(String url, String serviceName,
            JSONObject paras, final ServerActionCallBack actionCallBack) {
        HttpUtils httpUtils = new HttpUtils();

        String callMessage = this.SerializeCallMessage(paras, serviceName);

        httpUtils.HttpPostAsync(url, callMessage, new CallBack_String() {

            @Override
            public void callback(String s) {
                serverResultMsg = DeserializeResultMsg(s);
                actionCallBack.Callback(serverResultMsg);
            }

        });

    }

}
