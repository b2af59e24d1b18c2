/*
 * Declares completion callbacks for user account operations, one per operation. Each is handed the
 * server's ServerResultMsg together with an Object token, so an implementer can tell which request
 * finished.
 */
package com.Belvaren.Service.Listener;

import com.Belvaren.Model.ServerResultMsg;

/**
 * Implementers must supply all eleven methods, since the interface gives no defaults; a class that
 * cares about one event still has to stub the rest.
 */
public interface UserServiceListener {

    public abstract void OnCheckGameActivatedBydefaultUdidComplete(
            ServerResultMsg resultMsg, Object token);

    public abstract void OnVerifyLoginComplete(
            ServerResultMsg resultMsg, Object token);

    public abstract void OnLoginComplete(ServerResultMsg resultMsg,
            Object token);

    public abstract void OnRegistUserComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnBindEmailComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnChangePaswordComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnGetCaptchaComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnCheckCaptchaComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnCheckEmailBindedComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnForgetPwdComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnBindUserNanmeAndPwdComplete(ServerResultMsg resultMsg, Object token);

}
