package com.Belvaren.Service.InterFace;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Model.PayChannelProductInfo;

/**
 * 支付相关的接口
 * 
 */
public interface IPaymentService {

    /**
     * Every method returns nothing and takes an opaque caller token, so any result has to come
     * back through a callback.
     */
    public abstract void GetPayChannels(Object token);

    public abstract void GetPayChannelProducts(String payChannel,
            Object token);

    /**
     * This overload takes the channel and product ID separately; the other takes a
     * PayChannelProductInfo plus server ID and role name.
     */
    public abstract void Pay(PayChannel payChannel, String productID,
            String gameRoleId, String gameName, String releaseChannel,
            Object token);

    public abstract void Pay(PayChannelProductInfo payChannelProductInfo,
            String gameName, String serverID, String gameRoleName,
            Object token);

}
