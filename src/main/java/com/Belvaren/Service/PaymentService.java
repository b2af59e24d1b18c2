/*
 * Runs payment requests and loads payment channels and their products from the server, handing
 * every result to a PaymentServiceListener with the caller's state object. GetPayChannels fills
 * PayChanelInfos once and caches its reply. GetPayChannelProducts needs that list and attaches
 * products to the matching channel, linking each product back to it. Pay builds a parameter
 * object, gives it to a channel plugin with init and then starts pay, whose result goes to
 * OnPayComplete.
 */
package com.Belvaren.Service;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Model.PayChanelInfo;
import com.Belvaren.Model.PayChannelProductInfo;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Plugin.PayMent.PaymentPluginFactory;
import com.Belvaren.Service.InterFace.IPaymentService;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.Listener.PaymentServiceListener;
import com.Belvaren.Service.ServerLayer.ServerAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentService implements IPaymentService {
	private PaymentServiceListener paymentServiceListener	;
	/**
	 * Null means not loaded. An empty list means a request is in progress or returned no channels.
	 * The list is reset to null when a reply can't be parsed, so the next call retries.
	 */
	public ArrayList<PayChanelInfo>	PayChanelInfos;
	private PPConfigs configs;
	private ServerResultMsg payChannelsMsg;
	public PaymentService(PPConfigs configs,PaymentServiceListener paymentServiceListener)
	{
		this.configs=configs;
		this.paymentServiceListener=paymentServiceListener;
	}
 
	@Override
	public void Pay(PayChannelProductInfo payChannelProductInfo,String udid,String userName,String gameRoleId,Object state) {
		// valueOf throws IllegalArgumentException when the stored channel name matches no
		// PayChannel constant, and this call sits outside any try block.
		PayChannel payChannel=PayChannel.valueOf(payChannelProductInfo.payChanelInfo.payChannel);
		Pay(payChannel, udid, userName, gameRoleId,payChannelProductInfo.productId,state);
	}
	
	@Override
	public void Pay(PayChannel payChannel, String udid,String userName,String gameRoleId,String productId,final Object state) {
		try {
			JSONObject paras = new JSONObject();
			paras.put("udid",     udid);
			paras.put("userName", userName);
			paras.put("productId",productId);
			paras.put("gameRoleId",gameRoleId);
			paras.put("clientType",configs.clientType.toString());
			paras.put("gameName",configs.gameName);
			paras.put("releaseChannel", configs.releaseChannel.toString());	
			paras.put("locale", configs.locale.toString());
			// init must run before pay, since the plugin reads these values when building its
			// request. Any exception here is only printed, and the listener is not called.
			PaymentPluginBase	 payPlugin = PaymentPluginFactory.CreateInstance(payChannel) ;	
			payPlugin.init(paras);
			payPlugin.pay(new ServerActionCallBack()
			{
				@Override
				public void Callback(ServerResultMsg msg) {
					paymentServiceListener.OnPayComplete(msg, state);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void GetPayChannels(final Object state) {
		// A second call while the first request is pending returns with no listener call, because
		// payChannelsMsg is set only after a successful parse.
		if(PayChanelInfos!=null)
		{
			if(payChannelsMsg!=null)
				paymentServiceListener.onGetPayChannelsComplete(payChannelsMsg,state);
			return;
		}
		PayChanelInfos=new ArrayList<PayChanelInfo>();
		String actionName = "getPayChannel";
		try {
			 JSONObject paras = new JSONObject();
			 paras.put("gameName", configs.gameName);
			 paras.put("locale", configs.locale.toString());	
			 ServerAction action = new ServerAction();
			 action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras,
			 new ServerActionCallBack() {
			 @Override
			 public void Callback(ServerResultMsg msg) {
				 try {
					 JSONObject dc = new JSONObject(msg.returnObjs);
					 JSONArray payChannels = new JSONArray(dc.get("PAY_CHANNEL").toString());
					for (int i = 0; i < payChannels.length(); i++) {
						JSONObject jo = new JSONObject(payChannels.get(i).toString());
						PayChanelInfo pinfo = PayChanelInfo.Deserialize(jo);
						PayChanelInfos.add(pinfo);
						}
						payChannelsMsg=msg;
				 	}
				 catch(Exception e){PayChanelInfos=null;}
				 paymentServiceListener.onGetPayChannelsComplete(msg,state);
				}
			});
		 } catch (JSONException e) {
			 e.printStackTrace(); 
			 }
		}
	
	@Override
	public void GetPayChannelProducts(final String pcId,final Object state) {
		if(PayChanelInfos!=null)
		{	
			{
				String actionName = "getPayChannelProduct";
				try {
					JSONObject paras = new JSONObject();
					paras.put("gameName", configs.gameName);
					paras.put("pcId",pcId);
					ServerAction action = new ServerAction();
					action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras,
							new ServerActionCallBack() {
								@Override
								public void Callback(ServerResultMsg msg) {
									try
									{
										JSONObject dc = new JSONObject(msg.returnObjs);
										JSONArray products = new JSONArray(dc.get("PRODUCTS").toString());
										// Every channel whose pcId matches gets a fresh product
										// list, and the listener fires once per match. If no
										// channel matches, no listener call is made.
										for(int j=0;j<PayChanelInfos.size();j++)
										{
											if(PayChanelInfos.get(j).pcId.equals(pcId))
											{
												PayChanelInfos.get(j).PayChannelProductInfo=new ArrayList<PayChannelProductInfo>(); 
												for (int i = 0; i < products.length(); i++) {
													JSONObject jo = new JSONObject(products.get(i).toString());
													PayChannelProductInfo pinfo = PayChannelProductInfo.Deserialize(jo);
													pinfo.payChanelInfo=PayChanelInfos.get(j);
													PayChanelInfos.get(j).PayChannelProductInfo.add(pinfo);						
												}
												paymentServiceListener.onGetPayChannelProductInfoComplete(msg,state);
											}
										}
									  }catch(Exception e){paymentServiceListener.onGetPayChannelProductInfoComplete(msg,state);}
									}
								});
							} catch (Exception e) {
							}
						}
					}
		else
			paymentServiceListener.onGetPayChannelProductInfoComplete(new ServerResultMsg(-1,"pay channels are not loaded, please call GetPayChannels first", ""),state);
				}
			

}
