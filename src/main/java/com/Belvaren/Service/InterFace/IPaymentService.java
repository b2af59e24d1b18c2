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

    public abstract void GetPayChannelProducts(String pcId,
            Object token);

    /**
     * This overload takes the channel and product ID separately; the other takes a
     * PayChannelProductInfo, whose product ID it pays.
     */
    public abstract void Pay(PayChannel payChannel, String udid,
            String userName, String gameRoleId, String productId,
            Object token);

    public abstract void Pay(PayChannelProductInfo payChannelProductInfo,
            String udid, String userName, String gameRoleId,
            Object token);

}
