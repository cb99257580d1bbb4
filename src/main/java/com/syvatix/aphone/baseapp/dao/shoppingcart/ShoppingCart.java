/*
 * Wraps the shopping-cart HTTP calls: adding items, listing valid and invalid cart entries,
 * changing a quantity and removing entries. Each method posts form parameters to one server path,
 * parses the reply with JsonParser and copies its status into a MessageBag through the inherited
 * bagMap, reading payload only when isOk is set. The add and list calls log exceptions and report
 * a fixed failure message, while the three status-only calls swallow exceptions silently.
 */
package com.syvatix.aphone.baseapp.dao.shoppingcart;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.shoppingcart.Cart_BaseInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

//购物车
public class ShoppingCart extends BaseAPI
{	
	/**
	 * Lazily created shared instance, reused by every later getInstance call.
	 */
	private static ShoppingCart _instance = null;
	public static ShoppingCart getInstance()
	{
		if(_instance==null)
			_instance = new ShoppingCart();
		return _instance;
	}
	
	/**
	 * Delegates with -1 for dynamicId, so only productId, quantity and an empty psqcId are sent.
	 */
	public MessageBag addCart(long productId, int quantity)
	{
		return addCart(productId, quantity, -1, "");
	}
	
	//添加到购物车，dynamicId为-1时不传
	public MessageBag addCart(long productId,int quantity,long dynamicId,String psqcId)	
	{	
		MessageBag msgBag = new MessageBag();
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("productId", Long.toString(productId)));
	        params.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));
	        // psqcId is always sent here, even when empty, unlike quantityChange, which drops it;
	        // because -1 marks absence, -1 can never be sent as a real dynamicId.
	        params.add(new BasicNameValuePair("psqcId", psqcId));
	        if(dynamicId!=-1) {
	        	params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
	        }
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/shopping/cart/add",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// On success item holds the value of 'shoppingCartCount' as a boxed Integer;
	        	// getInt makes that key required.
	        	msgBag.item=jsonBag.dataJson.getInt("shoppingCartCount");
	        }
         } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
          }	 
        return msgBag;
	}
	
	/**
	 * 获取当前购物车内商品
	 */
	public MessageBag cartList(int displayWidth)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // No parameters are sent, and the whole parsed dataJson with displayWidth builds the
	        // Cart_BaseInfo stored in item.
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/shopping/cart/list",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	msgBag.item=new Cart_BaseInfo().valueOfParam(jsonBag.dataJson, displayWidth);
	        }
         } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
          }
		return msgBag;
	}
	
	//获取购物车中的无效产品
	public MessageBag cartInvaildList(int displayWidth)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        JsonBag jsonBag=JsonParser.parseJson(HttpUtil.getString("/v2_0/shopping/cart/invalid/list",params));
	        this.bagMap(msgBag, jsonBag);
	        if(msgBag.isOk){
	        	// Both outputs are filled: item takes the invalid-entry count and list the parsed
	        	// entries; a missing key throws and fails the call.
	        	msgBag.item=jsonBag.dataJson.getInt("invalidProductCount");
	        	msgBag.list=new Cart_BaseInfo().getInvaildProductList(jsonBag.dataJson.getJSONArray("productList"), displayWidth);
	        }
         } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk=false;
        	msgBag.message="获取数据失败";
          }
		return  msgBag;
	}
	
	/**
	 * 更改指定产品的购买数量
	 */
	public MessageBag quantityChange(long shoppingCartId,int quantity, String psqcId)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("shoppingCartId", Long.toString(shoppingCartId)));
	        params.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));
	        if(!StrUtil.isEmpty(psqcId))
	        	params.add(new BasicNameValuePair("psqcId", psqcId));
	        JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/shopping/cart/quantity/change",params));
	        this.bagMap(msgBag, jsonBag);
         } catch (Exception ex) {}
		return msgBag;
	}
	
	//删除购物车中的一个或者多个产品
	public MessageBag productRemove(String shoppingCartIds)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("shoppingCartIds", shoppingCartIds));
	        JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/shopping/cart/product/remove",params));
	        this.bagMap(msgBag, jsonBag);
         } catch (Exception ex) {}
		return  msgBag;
	}
	
	//删除购物车中无效的产品
	public MessageBag productInvalidRemove()
	{
		MessageBag msgBag = new MessageBag();
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/shopping/cart/product/invalid/remove",params));
	        this.bagMap(msgBag, jsonBag);
         } catch (Exception ex) {}
		return  msgBag;
	}
}
