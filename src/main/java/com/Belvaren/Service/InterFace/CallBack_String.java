/*
 * One-method callback that HttpUtils runs on its request thread.
 */
package com.Belvaren.Service.InterFace;

/**
 * Receives a text answer, such as a response body; s is null when there was none.
 */
public interface CallBack_String {

    public abstract void callback(String s);

}
