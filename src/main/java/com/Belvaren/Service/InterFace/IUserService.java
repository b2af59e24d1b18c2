/*
 * Declares the account operations: activation check, registration, login, email binding, password
 * change and recovery. Each returns void and takes a trailing Object token, so no result comes
 * back from the call itself.
 */
package com.Belvaren.Service.InterFace;

public interface IUserService {

    public abstract void CheckGameActivatedBydefaultUdid(Object token);

    public abstract void RegistUser(String userName, String password,
            Object token);

    public abstract void VerifyLogin(Object token);

    /**
     * This overload takes no credentials; the one below takes a user name and password.
     */
    public abstract void LoginGame(Object token);

    public abstract void LoginGame(String userName, String password,
            Object token);

    public abstract void BindEmail(String userName, String password,
            String gameRoleId, String newEmail, boolean isNotify, Object token);

    public abstract void ChangPassword(String userName, String oldPassword,
            String newPassword, Object token);

    public abstract void CheckEmailBinded(Object token);

    public abstract void ForgetPwd(String userName, Object token);

    public abstract void BindUserNanmeAndPwd(String userName, String password,
            Object token);

}
