/*
 * Sends account requests (register, login, password and email changes, login key and captcha
 * checks) to the server and reports each reply to a UserServiceListener with the caller's state
 * object. Every request goes through doAction, which adds the device id and the configured game,
 * client type, locale and release channel before the call. The login methods store the parsed
 * reply in userInfo, which CheckGameActivatedBydefaultUdid, CheckEmailBinded and VerifyLogin read,
 * so those need a login first. Captcha challenges are fetched from the reCAPTCHA service directly,
 * and their answers go back to the server through RegistUser or CheckCaptcha.
 */
package com.Belvaren.Service;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Model.UserInfo;
import com.Belvaren.PPConfigs;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Service.InterFace.IUserService;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.Listener.UserServiceListener;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.Belvaren.Utils.HttpUtils;
import com.Belvaren.Utils.SysUtils;

import org.json.JSONObject;

public class UserService implements IUserService  {
	private UserServiceListener userServiceListener	;
	
	public UserService(PPConfigs configs,UserServiceListener userServiceListener){
		this.configs=configs;
		this.userServiceListener=userServiceListener;
	}
	
	private  PPConfigs configs;
	/**
	 * Null until a login reply is parsed, and replaced by each later login that returns a
	 * non-empty user object.
	 */
	public  UserInfo	userInfo;
	
	
	/**
	 * Any exception while building the parameters is swallowed, and then the listener is not
	 * called.
	 */
	public final void RegistUser(final String userName, final String userPassword, final String selGsId, final String captchaChallenge, final String captchaResponse,final Object state){
		String actionName = "activeGame";
		try {
			JSONObject paras = new JSONObject();
			paras.put("userName",           userName);
			paras.put("selGsId",            selGsId);
			paras.put("userPassword",       userPassword);
			paras.put("captchaChallenge",   captchaChallenge);
			paras.put("captchaResponse",    captchaResponse);
			doAction(actionName, paras,new ServerActionCallBack() {
				@Override
				public void Callback(ServerResultMsg msg) {
					userServiceListener.OnRegistUserComplete(msg, state);
				}
			});
		}
		catch (Exception e){}
	}

	@Override
	public final void RegistUser(String userName, String userPassword,Object state)  {
		// Chains to the four-argument form with an empty selGsId, which in turn calls the full
		// form with null captcha values.
		RegistUser(userName, userPassword, "", state);
	}
	
	public final void RegistUser(String userName, String userPassword,String selGsId, Object state){
		// With Android's JSONObject, putting null removes the key, so the captcha fields are left
		// out of the request rather than sent empty.
		RegistUser(userName, userPassword, selGsId, null, null, state);
	}

	@Override
	public final void BindUserNanmeAndPwd(final String userName,final String password,final Object state){
		try {
			String actionName = "changeUserNameAndPwd";
			JSONObject paras = new JSONObject();
			paras.put("newUserName", userName);
			paras.put("newPassword", password);
			doAction(actionName, paras, new ServerActionCallBack(){
				@Override
				public void Callback(ServerResultMsg msg)
				{
					userServiceListener.OnBindUserNanmeAndPwdComplete(msg,state);
				}
			});
		}
		catch (Exception e){}
	}
	
	@Override
	public final void LoginGame(final Object state){
		try {
			String actionName = "startGameJson";
			JSONObject paras = new JSONObject();
			doAction(actionName, paras, new ServerActionCallBack(){
				@Override
				public void Callback(ServerResultMsg msg)
				{
					 try{
							// The reply is parsed only when returnObjs is present and not the text
							// null. A parse error keeps the previous userInfo, and the listener is
							// called either way.
							if (msg.returnObjs != null && !"null".equals(msg.returnObjs)) 
							{
									JSONObject userInfoDic = new JSONObject(msg.returnObjs);
									userInfo = UserInfo.DeserializeFromJsonStr(userInfoDic);
							}
						}catch(Exception e){}
					 userServiceListener.OnLoginComplete(msg,state);
				 }
			});
		}
		catch (Exception e){}
	}
	@Override
	public final void LoginGame(final String userName,final String password,final Object state){
		try {
			String actionName = "checkUserActivedJson";
			JSONObject paras = new JSONObject();
			paras.put("userName", userName);
			paras.put("userPassword", password);
			doAction(actionName, paras, new ServerActionCallBack(){
				@Override
				public void Callback(ServerResultMsg msg)
				{
					 try{
							// Same handling as the no-argument LoginGame, but the credentials are
							// sent to the checkUserActivedJson action.
							if (msg.returnObjs != null && !"null".equals(msg.returnObjs)) 
							{
									JSONObject userInfoDic = new JSONObject(msg.returnObjs);
									userInfo = UserInfo.DeserializeFromJsonStr(userInfoDic);
							}
						}catch(Exception e){}
					 userServiceListener.OnLoginComplete(msg,state);
				 }
			});
		}
		catch (Exception e){}
	}
	
	@Override
	public final  void ChangPassword(final String userName,final String password,final String newPassword,final Object state){
		String actionName = "changePwd";
		JSONObject paras = new JSONObject();
		try {
			paras.put("userName",userName);
		    paras.put("userPassword",password);
		    paras.put("newPassword",newPassword);	
		    doAction(actionName, paras,new ServerActionCallBack(){
			public void Callback(ServerResultMsg msg) {
				userServiceListener.OnChangePaswordComplete(msg,state);
			}
			});
		}catch(Exception e){}
	}
	
	@Override
	public final  void ForgetPwd(final String userName,final Object state){
		String actionName = "forgetPwd";
		JSONObject paras = new JSONObject();
		try {
			paras.put("userName",userName);
		    doAction(actionName, paras,new ServerActionCallBack(){
			public void Callback(ServerResultMsg msg) {
				userServiceListener.OnForgetPwdComplete(msg,state);
			}
			});
		}catch(Exception e){}
	}
	
	@Override
	public final  void CheckGameActivatedBydefaultUdid(final Object state){
		String actionName = "checkGameActivatedByUdid";
		JSONObject paras = new JSONObject();
		try {
			// When no login has happened, userInfo is null, the NullPointerException lands in the
			// catch below, and the listener gets code -1 instead.
			paras.put("userName",userInfo.userName);
		    doAction(actionName, paras,new ServerActionCallBack(){
			public void Callback(ServerResultMsg msg) {
				userServiceListener.OnCheckGameActivatedBydefaultUdidComplete(msg,state);
			}
			});
		}catch(Exception e){userServiceListener.OnCheckGameActivatedBydefaultUdidComplete(new ServerResultMsg(-1,"userInfo is null, please login first", ""),state);}
	}
	
	@Override
	public final  void BindEmail(final String userName,final String password,final String gameRoleId,final String newEmail,final boolean isNotify,final Object state){
		// isNotify picks the action: false sends bindEmail without gameRoleId, and true sends
		// bindEmailJson with it. Both report through OnBindEmailComplete.
		if (!isNotify) {
			BindEmail1(userName, password,gameRoleId, newEmail, state);
		} else {
			bindEmailJson(userName, password,gameRoleId, newEmail, state);
		}
	}
	
	private void BindEmail1(final String userName,final String password,final String gameRoleId,final String newEmail,final Object state){
		try {
			String actionName = "bindEmail";
			JSONObject paras = new JSONObject();
			paras.put("userName",userName);
			paras.put("userPassword",password);
			paras.put("newEmail", newEmail);
		    doAction(actionName, paras,new ServerActionCallBack(){
			public void Callback(ServerResultMsg msg) {
				userServiceListener.OnBindEmailComplete(msg,state);
			}
			});
		}catch(Exception e){}
	}
	
	private void bindEmailJson(final String userName,final String password,final String gameRoleId,final String newEmail,final Object state){
		try {
			String actionName = "bindEmailJson";
			JSONObject paras = new JSONObject();
			paras.put("userName",userName);
			paras.put("userPassword",password);
			paras.put("gameRoleId", gameRoleId);
			paras.put("newEmail", newEmail);
		    doAction(actionName, paras,new ServerActionCallBack(){
			public void Callback(ServerResultMsg msg) {
				userServiceListener.OnBindEmailComplete(msg,state);
			}
			});
		}catch(Exception e){}
	}
	@Override
	public final  void CheckEmailBinded(final Object state){
		try {
			String actionName = "checkEmailIsExists";
			JSONObject paras = new JSONObject();
			// Relies on the same catch as CheckGameActivatedBydefaultUdid to turn a missing login
			// into a -1 reply.
			paras.put("userName",userInfo.userName);
		    doAction(actionName, paras,new ServerActionCallBack(){
			public void Callback(ServerResultMsg msg) {
				userServiceListener.OnCheckEmailBindedComplete(msg,state);
			}
			});
		}catch(Exception e){userServiceListener.OnCheckEmailBindedComplete(new ServerResultMsg(-1,"userInfo is null, please login first", ""),state);}
	}
	
	@Override
	public final void VerifyLogin(final Object state) {
		try {
			// Checked explicitly here, so a missing login reports -1 before any request is sent.
			// Otherwise the stored user name, timestamp and key are sent for validation.
			if (userInfo == null) {
				userServiceListener.OnVerifyLoginComplete(new ServerResultMsg(-1,"userInfo is null, please login first", ""),state);
			} else {
				String actionName = "validateLoginKey";
				JSONObject paras = new JSONObject();
				paras.put("userName",userInfo.userName);
				paras.put("timestamp",userInfo.timestamp);
				paras.put("key",userInfo.key);
			    doAction(actionName, paras,new ServerActionCallBack(){
				public void Callback(ServerResultMsg msg) {
					userServiceListener.OnVerifyLoginComplete(msg,state);
				}
				});
			}
		} catch (Exception e) {}
	}

	
	public final void GetCaptcha(final Object state) {
		String key = "YOUR_RECAPTCHA_SITE_KEY";
		HttpUtils http = new HttpUtils();
		String url = "http://www.google.com/recaptcha/api/challenge?k=" + key;
		http.HttpGetAsync(url, new CallBack_String() {
			@Override
			public void callback(String res) {
				// A null response gives n = -1 and so m = -1, ending in the no captcha reply.
				int n = res == null ? -1 : res.indexOf("challenge : '");
				int m = n < 0 ? -1 : res.indexOf("',", n+15);
				if (m < 0) {
					userServiceListener.OnGetCaptchaComplete(new ServerResultMsg(-1,"no captcha challenge", ""),state);
					return;
				}
				//length of "challenge : '"  is 13 
				String captchaChallenge = res.substring(n+13, n+13+m-n-13);
				String ImageUel= "http://www.google.com/recaptcha/api/image?c="+ captchaChallenge;
				// On success, the message text carries the challenge and the third field carries
				// the image address built from it.
				userServiceListener.OnGetCaptchaComplete(new ServerResultMsg(0,captchaChallenge,ImageUel),state);
			}
		});
	}
	
	public final void CheckCaptcha(final Object state,final String captchaChallenge,final String captchaResponse) {
		try {
			String actionName = "checkCaptcha";
			JSONObject paras = new JSONObject();
			// doAction puts udid and gameName again, and put replaces the earlier values, so the
			// request carries each key once.
			paras.put("udid",new SysUtils().getOpenUDID());
			paras.put("gameName",configs.gameName);
			paras.put("captchaChallenge",captchaChallenge);
			paras.put("captchaResponse",captchaResponse);
		    doAction(actionName, paras,new ServerActionCallBack(){
			public void Callback(ServerResultMsg msg) {
				userServiceListener.OnCheckCaptchaComplete(msg,state);
			}
			});
		} catch (Exception e) {}
	}
	
	/**
	 * Adds the shared fields after the caller's own, so a caller key of the same name is
	 * overwritten. Any exception, including a null config field, is swallowed and the callback
	 * never runs, which leaves the caller's listener uncalled.
	 */
	private void doAction(String actionName,JSONObject paras,ServerActionCallBack callBack)
	{
		try {
		    paras.put("udid",new SysUtils().getOpenUDID());
			paras.put("gameName",configs.gameName);
			paras.put("clientType",configs.clientType.toString());
			paras.put("local",configs.locale.toString());
			paras.put("releaseChannel",configs.releaseChannel.toString());
			 ServerAction action = new ServerAction();
			 action.DoAction(PPConfigs.PP_SERVER_URL,actionName, paras, callBack);
		  } catch (Exception e){}	
	}
	
	public  String callMessageTemplate="{{'serviceName':'{0}','callPara':{{ {1} }}}}";
}
