package com.Belvaren.Service.Listener;

import com.Belvaren.Model.ServerResultMsg;

/**
 * One completion callback per user operation, each receiving the parsed server result and the
 * caller's token. An implementation must define all eleven methods, since none has a body here.
 */
public interface UserServiceListener {

    public abstract void OnCheckGameActivatedBydefaultUdidComplete(
            ServerResultMsg resultMessageString, Object token);

    public abstract void OnVerifyLoginComplete(
            ServerResultMsg resultMessageString, Object token);

    public abstract void OnLoginComplete(ServerResultMsg resultMessageString,
            Object token);

    public abstract void OnRegistUserComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnBindEmailComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnChangePaswordComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnGetCaptchaComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnCheckCaptchaComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnCheckEmailBindedComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnForgetPwdComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnBindUserNanmeAndPwdComplete(ServerResultMsg resultMessageString, Object token);

}
