/*
 * Three completion callbacks. The tests receive each one through Start.listener's proxy, recorded
 * by method name with the ServerResultMsg as the first argument.
 */
package com.Belvaren.Service.Listener;

import com.Belvaren.Model.ServerResultMsg;

/**
 * One completion callback per payment operation, each receiving the parsed server result and the
 * caller's token.
 */
public interface PaymentServiceListener {

    public abstract void onGetPayChannelsComplete(ServerResultMsg resultMsg, Object token);

    public abstract void onGetPayChannelProductInfoComplete(ServerResultMsg resultMsg, Object token);

    public abstract void OnPayComplete(ServerResultMsg resultMsg, Object token);

}
