/*
 * Seller-side order client: each public method packs its arguments into name-value pairs, sends
 * them through HttpUtil.getString to one server path, parses the reply with JsonParser and copies
 * the outcome into a fresh bag with the inherited bagMap. Fetching methods then fill item or list,
 * but only when the bag reports isOk. getList chains into getCheckIds, which sends a second
 * request starting after the page's last id to decide isNoMore. Both translate the page kind into
 * a server status and paths through the private switch helpers. Every public method catches any
 * exception, logs it and returns the bag instead of throwing.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.buyer.ListOrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.msgEntity.CalcFreightBag;
import com.syvatix.aphone.baseapp.model.seller.OrderStatisticsInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** 商家订单 */
public class Order  extends BaseAPI {
	/**
	 * Shared instance, built on the first getInstance call and reused afterwards; the class keeps
	 * no other fields, so calls share no data through it.
	 */
	private static Order _instance = null;
	public static Order getInstance(){
		if(_instance == null)
			_instance = new Order();
		return _instance;
	}
	
	/** 获取商家待处理订单数量 */
	public MessageBag getStatistics() {
		// The statistics request sends no parameters, and its reply goes through parseJson rather
		// than parseWholeJson like most calls here.
		MessageBag msgBag = new MessageBag();
		try {
			//设置url需要的参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
			
			//发送请求
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/product/seller",params));
            
			//解析数据
        	bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// OrderStatisticsInfo is built from dataJson only after bagMap has marked the
				// reply as successful, so a failed reply leaves item unset.
				msgBag.item = new OrderStatisticsInfo().valueOfParam(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			// On any exception the bag is forced to failure with a generic message, whatever
			// bagMap may already have copied.
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/** 发货
	 * @param logisticsCompany 物流公司
	 * @param logisticsNumber 物流单号*/
	public MessageBag consignment(long productOrderId,String logisticsId,String logisticsCompany,String logisticsNumber) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			params.add(new BasicNameValuePair("logisticsId",logisticsId));
			// A null logisticsCompany throws here, and the catch below reports the shipping
			// failure; an empty company is just left out of the request.
			if(!logisticsCompany.equals("")){
				params.add(new BasicNameValuePair("logisticsCompany",logisticsCompany));
			}
			// Written the other way round, this test does not throw on null: a null
			// logisticsNumber passes it and is sent as a pair with a null value.
			if(!"".equals(logisticsNumber)){
				params.add(new BasicNameValuePair("logisticsNumber",logisticsNumber));
			}
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/consignment",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			// Only the message is replaced here; isOk keeps whatever the new bag or bagMap gave
			// it.
			msgBag.message = "确认发货失败";
		}
		return msgBag;
	}
	
	/** 确认退款*/
	public MessageBag confirmRefund(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/refund/confirm",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "确认退款失败";
		}
		return msgBag;
	}
	
	/** 关闭订单*/
	public MessageBag close(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/close",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "关闭订单失败";
		}
		return msgBag;
	}
	
	/** 取消退款*/
	public MessageBag cancelRefund(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/refund/cancel",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "取消退款失败";
		}
		return msgBag;
	}
	
	/** 确认退货 */
	public MessageBag confirmReturn(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/return/confirm",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "确认退货失败";
		}
		return msgBag;
	}
	
	/** 取消退货 */
	public MessageBag cancelReturn(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/return/cancel",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "取消退货失败";
		}
		return msgBag;
	}
	
	/** 提醒付款 */
	public MessageBag remindPay(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/remind/pay",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "提醒付款失败";
		}
		return msgBag;
	}
	
	/** 修改物流信息*/
	public MessageBag changeLogistics(long productOrderId,String logisticsId,String logisticsCompany,String logisticsNumber) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			params.add(new BasicNameValuePair("logisticsId",logisticsId));
			// Unlike consignment, all four logistics fields are always sent, including empty
			// strings.
			params.add(new BasicNameValuePair("logisticsCompany",logisticsCompany));
			params.add(new BasicNameValuePair("logisticsNumber",logisticsNumber));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/logistics/change/info",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "修改物流信息失败";
		}
		return msgBag;
	}
	
	/** 提醒收货 */
	public MessageBag remindReceiving(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/remind/receiving",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "提醒收货失败";
		}
		return msgBag;
	}
	
	/** 提醒评论 */
	public MessageBag remindComment(long productOrderId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/remind/comment",params));
        	bagMap(msgBag, jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "提醒评论失败";
		}
		return msgBag;
	}
	
	/** 获取商家订单列表数据 */
	public MessageBag getList(int kind,long checkId,int pageSize) {
		MessageBag msgBag = new MessageBag();
		// Kind is mapped before the try because the switch cannot throw; -1 means "send no
		// status".
		int status = getStatusByKind(kind);
		try {
			//设置url需要的参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
			// A checkId of -1 marks the first page, so no checkId pair is sent and the server
			// starts from the top.
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
			}
			if(status!=-1){
				params.add(new BasicNameValuePair("status",Integer.toString(status)));
			}
			params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
			
			//发送请求
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString(getDataApiPathByKind(kind),params));
            
			//解析数据
        	bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// Orders are read from the "data" array inside dataJson. When the page has any,
				// the id of the last one is the anchor for getCheckIds. Example: kind 1, checkId
				// -1, pageSize 10 sends status=0 and pageSize=10 to /v2_0/order/seller/list. If
				// the last order has id 500, the follow-up sends checkId=500, status=0 and
				// pageSize=10 to /v2_0/order/seller/ids.
				msgBag.list = new ListOrderInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
				//添加信息确认是否加载更多
				if(msgBag.list.size() > 0){
					//查询是否还有更多
					getCheckIds(kind,((ListOrderInfo)msgBag.list.get(msgBag.list.size()-1)).id,pageSize, msgBag);
				}
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/** 获取订单信息包括商品列表
	 * @param productOrderId 订单id*/
	public MessageBag getOrderInfo(long productOrderId,int displayWidth) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/order/new/detailinfo",params));
        	bagMap(msgBag, jsonBag);		
			//解析订单信息和商品列表
			if(msgBag.isOk){
				OrderInfo orderInfo = new OrderInfo().valueOfParam(jsonBag.dataJson,displayWidth);
				// The order id is taken from the caller's argument, overwriting whatever
				// valueOfParam set.
				orderInfo.id = productOrderId;//这个参数也要传到model里面
				msgBag.item = orderInfo;
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/** 查询更多时，获取查询的id
	 * @param kind 订单类型
	 * @param checkId 在这个订单后面的订单才执行查询
	 * @param pageSize 每页显示几个*/
	public void getCheckIds(int kind,long checkId,int pageSize,MessageBag msgBag){//给是否有更多赋值
		// Without a loaded page there is no anchor id, so isNoMore is left untouched and no
		// request is made.
		if(msgBag.list.size() == 0){
			return;
		}
		// This request uses the same kind-to-status rule and parameter layout as getList, so the
		// id query matches the list that was just shown.
		int status = getStatusByKind(kind);
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
			}
			if(status!=-1){
				params.add(new BasicNameValuePair("status",Integer.toString(status)));
			}
			params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString(getCheckIdApiPathByKind(kind),params));
			// A failed id query marks the whole bag as failed with the server's message, even
			// though msgBag.list already holds the page.
			if(!jsonBag.isOk){
				msgBag.isOk = false;
				msgBag.message = jsonBag.message;
			}
			else{
				// isNoMore becomes true exactly when the ids array after checkId is empty. Any
				// remaining id, even one, means another page can be loaded.
				msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1? false:true;
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
	}
	
	/**
	 * Kinds 1 to 6 map to server statuses 0, 1, 2, 3, 11 and 13. Any other kind, including 0 and
	 * 7, yields -1, so no status is sent and those kinds are told apart only by the paths chosen
	 * below.
	 */
	private int getStatusByKind(int kind){//前台页面的状态转换为后台的状态
		int status = -1;
		switch (kind) {
		case 1:// 待发货
			status = 0;// 对于商家页面来说，未发货是0
			break;
		case 2:// 待收货
			status = 1;
			break;
		case 3:// 待评价
			status = 2;
			break;
		case 4:// 交易完成
			status = 3;
			break;
		case 5:// 商家退款
			status = 11;
			break;
		case 6:// 商家退货
			status = 13;
			break;
		default:
			break;//其他类型都是-1
		}
		return status;
	}
	
	private String getDataApiPathByKind(int kind){//根据订单类型获取列表接口路径
		// Default list path for every kind except 0 and 7. For example, kind 7 is sent to
		// /v2_0/order/seller/success/list without a status.
		String apiPath = "/v2_0/order/seller/list";
		switch (kind) {
			case 0:
				apiPath = "/v2_0/order/seller/deal/list";
				break;
			case 7:
				apiPath = "/v2_0/order/seller/success/list";//商家成功订单
				break;
			default:
				break;//其他的都是刚才的
		}
		return apiPath;
	}
	
	private String getCheckIdApiPathByKind(int kind){//根据订单类型获取id接口路径
		// Must stay in step with getDataApiPathByKind: each kind that gets its own list path needs
		// the matching ids path, or isNoMore would come from a different set of orders.
		String apiPath = "/v2_0/order/seller/ids";
		switch (kind) {
			case 0:
				apiPath = "/v2_0/order/seller/deal/ids";
				break;
			case 7:
				apiPath = "/v2_0/order/seller/success/ids";//商家成功订单
				break;
			default:
				break;//其他的都是刚才的
		}
		return apiPath;
	}
	
	/** 商家修改订单的总金额和运费
	 * @param productOrderId 订单id
	 * @param amount 总金额
	 * @param freightAmount 运费*/
	public MessageBag changeOrderAmount(long productOrderId,double amount, double freightAmount) {
		MessageBag msgBag = new MessageBag();
		try {
			//设置url需要的参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			// Double.toString gives "12.5" for 12.5 and "100.0" for 100; at 10,000,000 and above
			// it switches to exponent form such as "1.0E7".
			params.add(new BasicNameValuePair("amount",Double.toString(amount)));
			params.add(new BasicNameValuePair("freightAmount",Double.toString(freightAmount)));
			//发送请求
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/change/amount",params));
			//解析数据
        	bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/** 商家修改订单中商品的金额和运费
	 * @param productOrderId 订单id
	 * @param amountInfo 商品列表json字符串的数据，改价的
	 * @param freightAmount 运费*/
	public CalcFreightBag orderProductChangeAmount(long productOrderId,String amountInfo, double freightAmount) {
		CalcFreightBag msgBag = new CalcFreightBag();
		try {
			//设置url需要的参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
			params.add(new BasicNameValuePair("productOrderId",Long.toString(productOrderId)));
			// amountInfo is passed through as an already-built JSON string of per-product prices;
			// nothing here checks or encodes it.
			params.add(new BasicNameValuePair("amountInfo",amountInfo));
			params.add(new BasicNameValuePair("freightAmount",Double.toString(freightAmount)));
			//发送请求
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/order/product/change/amount",params));
			//解析数据
        	bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			// Unlike the other methods, the catch here only logs, so the returned bag carries no
			// failure message.
			Log.write(ex);
		}
		return msgBag;
	}
	
}
