/*
 * Copies three fields from a JSON object; optString gives an empty string for any absent key
 * instead of throwing.
 */
package com.Belvaren.Model;

import org.json.JSONObject;

public class UserInfo {
	public String userName;
	public String key;
	public String timestamp;

	public static UserInfo DeserializeFromJsonStr(JSONObject jo) {
		UserInfo uinfo = new UserInfo();
		uinfo.userName = jo.optString("userName");
		uinfo.key = jo.optString("key");
		uinfo.timestamp = jo.optString("timestamp");
		return uinfo;
	}
}
