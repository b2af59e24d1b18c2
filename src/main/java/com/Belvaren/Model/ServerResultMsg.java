/*
 * Parses the server's JSON reply into a return code, a message, and the returned object and list.
 * The object and list are kept as raw JSON strings for later parsing.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResultMsg {

	// 返回码
	public int returnCode;
	// 返回信息
	public String returnMsg;
	// 返回对象列表，json字符串
	public String returnObjs;
	// 返回对象，json字符串
	public String returnObj;

	public ServerResultMsg() {
	}

	public ServerResultMsg(int returnCode, String returnMessage,
			String ReturnObj) {
		this.returnCode = returnCode;
		returnMsg = returnMessage;
		returnObj = ReturnObj;
	}

	public static ServerResultMsg DeserializeFromJsonStr(
			String resultMessageString) throws JSONException {

		// The -1 defaults are overwritten once the string parses, because invalid JSON throws
		// JSONException from the next line instead.
		ServerResultMsg serverResultMsg = new ServerResultMsg(-1,
				"unexpect exception", "");
		JSONObject msgJson = new JSONObject(resultMessageString);
		// A returnCode of "200" or 200 both give 200, while a non-numeric value such as "ok"
		// throws NumberFormatException.
		if (msgJson != null) {
			// optString 缺省时返回空串，此时按 0 处理
			serverResultMsg.returnCode = Integer
					.parseInt((msgJson.optString("returnCode").length() == 0 ) ? "0" : msgJson.optString("returnCode"));
			serverResultMsg.returnMsg = msgJson.optString("returnMsg");
			serverResultMsg.returnObjs = msgJson.optString("returnObjs");
			serverResultMsg.returnObj = msgJson.optString("returnObj");
		}
		return serverResultMsg;
	}

}
