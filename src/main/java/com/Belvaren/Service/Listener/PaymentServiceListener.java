package com.Belvaren.Service.Listener;

import com.Belvaren.Model.ServerResultMsg;

/**
 * One completion callback per payment operation, each receiving the parsed server result and the
 * caller's token.
 */
public interface PaymentServiceListener {

    public abstract void onGetPayChannelsComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void onGetPayChannelProductInfoComplete(ServerResultMsg resultMessageString, Object token);

    public abstract void OnPayComplete(ServerResultMsg resultMessageString, Object token);

}
