/*
 * Lets a caller pass one method that runs with a server action's ServerResultMsg.
 */
package com.Belvaren.Service.InterFace;

import com.Belvaren.Model.ServerResultMsg;

/**
 * Receives the server's answer to one action; msg is null when the answer could not be read.
 */
public interface ServerActionCallBack {

    public abstract void Callback(ServerResultMsg msg);

}
