/*
 * Wraps the checkout and payment HTTP calls of the shopping flow. Each method builds form
 * parameters, calls HttpUtil.getString on one server path, parses the reply with JsonParser and
 * copies its status into a result bag through the inherited bagMap. Payload fields are read only
 * when isOk is set. Any exception is logged and turned into a failed bag with a fixed message, so
 * callers check isOk rather than catching. The methods share no instance state, and each one works
 * only from its own arguments.
 */
package com.syvatix.aphone.baseapp.dao.shoppingcart;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AlipayApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeCheckBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.UnionRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.WxzfRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.YjfRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.shoppingcart.Pay_BaseInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Settlement_BaseInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Settlement_Expenses;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 只获取结算单相关数据
 */
public class Settlement extends BaseAPI
{	
	/**
	 * Single shared instance, created on the first getInstance call and reused after that; it is
	 * the class's only field.
	 */
	private static Settlement _instance=null;
	public static Settlement getInstance()
	{
		if(_instance==null) {
			_instance=new Settlement();
		}
		
		return _instance;
	}
	
	//获取结算单信息
	public MessageBag settlementList(String shoppingCartIds,int displayWidth) 
	{
		// The cart ids string is sent unchanged, and on success the whole dataJson from parseJson
		// is handed with displayWidth to Settlement_BaseInfo, whose result becomes item.
		MessageBag msgBag = new MessageBag();
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("shoppingCartIds", shoppingCartIds));
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/shopping/cart/settlement",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	msgBag.item= new Settlement_BaseInfo().valueOfParam(jsonBag.dataJson,displayWidth);
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
        
        return msgBag;
	}
	
	/**
	 * 运费计算
	 */
	public MessageBag transportationExpenses(String shoppingCartIds,long receivingId)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("shoppingCartIds", shoppingCartIds));
	        params.add(new BasicNameValuePair("receivingId", Long.toString(receivingId)));
	        // Unlike settlementList, this parses with parseWholeJson and then reads the 'data'
	        // array out of dataJson; optJSONArray yields null rather than throwing when that key
	        // is absent or not an array.
	        JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/batch/transportation/expenses",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	msgBag.list=new Settlement_Expenses().valueOfParam(jsonBag.dataJson.optJSONArray("data"));
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}
	
	/**
	 * 订单确认
	 * @param orderInfo   -- JSON格式
	 */
	public MessageBag orderBatchConfim(long receivingId,String orderInfo)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("receivingId", Long.toString(receivingId)));
	        params.add(new BasicNameValuePair("orderInfo", orderInfo));
	        // orderInfo is forwarded as given, expected to be JSON text; item receives the reply's
	        // 'data' value as a string, and optString does not throw when it is missing.
	        JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/batch/confirm",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	msgBag.item=jsonBag.dataJson.optString("data");
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}
	
	/**
	 * 根据产品订单号获取支付信息
	 */
	public MessageBag orderGoNewPayment(String productOrderIds,int displayWidth)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("productOrderIds", productOrderIds));
	        JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/go/new/payment",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// getJSONObject throws when 'data' is missing or not an object, which lands in the
	        	// catch and fails the whole call; otherwise the object and displayWidth build the
	        	// Pay_BaseInfo stored in item.
	        	msgBag.item=new Pay_BaseInfo().valueOfParam(jsonBag.dataJson.getJSONObject("data"), displayWidth);
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}
	
	/**
	 * 支付确认，返回余额
	 */
	public MessageBag orderBatchPayment(String productOrderIds)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("productOrderIds", productOrderIds));
	        JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/batch/payment",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// item holds a boxed Double; optDouble gives NaN instead of throwing when
	        	// 'balance' is absent, so a caller can see isOk true with a NaN balance.
	        	msgBag.item=jsonBag.dataJson.optDouble("balance");
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}	
	
	
	/**
	 * 支付宝支付下单
	 */
	public AlipayApplyBag payOrderPaymentAliPay(String productOrderIds,double payAmount)
	{
		AlipayApplyBag msgBag =new  AlipayApplyBag();
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("productOrderIds", productOrderIds));
	        // All four payment-order methods post to the same native payment path and differ only
	        // in the channel value and in which reply fields they read; the amount is formatted
	        // through GeneralUtil.doubleDeal rather than Double.toString.
	        params.add(new BasicNameValuePair("amount", GeneralUtil.doubleDeal(payAmount)));
	        params.add(new BasicNameValuePair("channel", Integer.toString(2)));
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/pay/order/payment/native",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// Both fields use getString, so a reply missing either one throws, and the bag is
	        	// returned with isOk false even though bagMap had reported success.
	        	msgBag.outTradeNo = jsonBag.dataJson.getString("out_trade_no");
	        	msgBag.payInfo  = jsonBag.dataJson.getString("payinfo");
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}
	
	/**
	 * 微信支付下单
	 */
	public WxzfRechargeApplyBag payOrderPaymentWXPay(String productOrderIds,double payAmount)
	{
		WxzfRechargeApplyBag msgBag =new  WxzfRechargeApplyBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("productOrderIds", productOrderIds));
	        params.add(new BasicNameValuePair("amount", GeneralUtil.doubleDeal(payAmount)));
	        params.add(new BasicNameValuePair("channel", Integer.toString(6)));
	        params.add(new BasicNameValuePair("spbillCreateIp", "127.0.0.1"));
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/pay/order/payment/native",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// Seven fields come from the nested payParams object, each via getString, so any
	        	// missing one fails the call; outTradeNo is read from the top level with optString
	        	// and is the only field allowed to be absent.
	        	JSONObject payParmas = jsonBag.dataJson.getJSONObject("payParams");
	        	msgBag.appId = payParmas.getString("appId");
	        	msgBag.partnerId  = payParmas.getString("partnerId");
	        	msgBag.packageValue  = payParmas.getString("packageValue");
	        	msgBag.prepayId  = payParmas.getString("prepayId");
	        	msgBag.nonceStr  = payParmas.getString("nonceStr");
	        	msgBag.timeStamp  = payParmas.getString("timeStamp");
	        	msgBag.sign  = payParmas.getString("sign");
	        	msgBag.outTradeNo  = jsonBag.dataJson.optString("outTradeNo");
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}
	
	/**
	 * 银联支付下单
	 */
	public UnionRechargeApplyBag payOrderPaymentUnionPay(String productOrderIds,double payAmount)
	{
		UnionRechargeApplyBag msgBag =new  UnionRechargeApplyBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("productOrderIds", productOrderIds));
	        params.add(new BasicNameValuePair("amount", GeneralUtil.doubleDeal(payAmount)));
	        params.add(new BasicNameValuePair("channel", Integer.toString(10)));
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/pay/order/payment/native",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// orderId and tn are both required; a reply lacking either throws and turns the
	        	// result into a failure.
	        	msgBag.orderId=jsonBag.dataJson.getString("orderId");
	        	msgBag.tn=jsonBag.dataJson.getString("tn");
	        }
        } catch (Exception ex) {
        	Log.write(ex);
        	msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}
	
	/**
	 * 宜付宝支付下单
	 */
	public YjfRechargeApplyBag payOrderPaymentYijiPay(String productOrderIds,double payAmount)
	{
		YjfRechargeApplyBag msgBag =new  YjfRechargeApplyBag();
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("productOrderIds", productOrderIds));
	        params.add(new BasicNameValuePair("amount", GeneralUtil.doubleDeal(payAmount)));
	        params.add(new BasicNameValuePair("channel", Integer.toString(3)));
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/pay/order/payment/native",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// outBizNo is filled from the reply's 'orderNo' key, not a key of the same name;
	        	// all four reads are required.
	        	msgBag.orderId=jsonBag.dataJson.getString("orderId");
	        	msgBag.partnerId=jsonBag.dataJson.getString("partnerId");
	        	msgBag.securityCheckKey=jsonBag.dataJson.getString("securityCheckKey");
	        	msgBag.outBizNo=jsonBag.dataJson.getString("orderNo");
	        }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}
	
	
	/**
	 * 检查是否支付成功，成功时更新余额
	 */
	public RechargeCheckBag payOrderPaymentCheck(String orderId,int channel)
	{
		RechargeCheckBag msgBag = new RechargeCheckBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("orderId", orderId));
	        params.add(new BasicNameValuePair("channel", Integer.toString(channel)));
	        // channel is sent as given, while the payment methods above each send a fixed channel
	        // value; this method does not check the value it receives.
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/pay/order/payment/check",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// getInt makes 'status' required. Only status 1 writes the global UserInfo
	        	// balance; any other status returns with the balance untouched.
	        	msgBag.checkStatus = jsonBag.dataJson.getInt("status");
	        	if(msgBag.checkStatus == 1)	{
	        		 // getDouble throws if 'balance' is missing; because checkStatus is already
	        		 // set to 1, the returned bag then carries status 1 with isOk false, and the
	        		 // balance is not updated.
	        		 UserInfo.setBalance(jsonBag.dataJson.getDouble("balance"));
	        	}
	        }
		} catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
        }
		return msgBag;
	}	
}
