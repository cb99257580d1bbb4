/*
 * Models the settlement screen: seller groups of products, an optional consignee and sharingInfo.
 * valueOfParam must run first to fill listCart. setTransportationExpenses then stamps freight and
 * sales-area data onto products by shoppingCartId. isAllPickUp and orderBatchConfirm read those
 * stamped values. orderBatchConfirm serialises the in-area products into per-seller order JSON.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Settlement_BaseInfo {
	public List<Settlement_CartInfo> listCart = new ArrayList<Settlement_CartInfo>();
	public String sharingInfo;
	public Settlement_Consignee consignee;
	
	public Settlement_BaseInfo valueOfParam(JSONObject paramJSONObject, int displayWidth) throws JSONException{
		String _scale = ImageHelper.getYPyunScale(displayWidth);
        // The consignee is optional and stays null when absent. When present, all five of its keys
        // are required.
        JSONObject _jsonConsignee = paramJSONObject.optJSONObject("consignee");
        this.sharingInfo = paramJSONObject.optString("sharingInfo");
        if (_jsonConsignee != null){
            this.consignee = new Settlement_Consignee();
            this.consignee.receivingId=_jsonConsignee.getLong("receivingId");
            this.consignee.name = _jsonConsignee.getString("name");
            this.consignee.mobile=_jsonConsignee.getString("mobile");
            this.consignee.region=_jsonConsignee.getString("region");
            this.consignee.address=_jsonConsignee.getString("address");
        }
        // Replaces listCart rather than appending, so reparsing does not duplicate groups.
        this.listCart = new Settlement_CartInfo().valueOfParam(paramJSONObject.getJSONArray("shoppingCartList"),_scale);
		return this;
	}
	
	/// <summary>
	/// 设置运输费用
	/// </summary>
	public void setTransportationExpenses(List<Settlement_Expenses> listFreightAmount) {
		// The labeled continue stops searching once an expense has updated its first matching
		// product, then moves to the next expense. Products no expense matches keep inSalesArea
		// true and freightAmount 0.0.
		nextExpense:
		for (Settlement_Expenses _item : listFreightAmount){
			for (Settlement_CartInfo _group : this.listCart){
				for (Settlement_ProdocutInfo _product : _group.listProduct) {
					if (_item.shoppingCartId == _product.shoppingCartId){
	                    _product.freightAmount = _item.freightAmount;
	                    _product.inSalesArea = _item.inSalesArea;
	                    continue nextExpense;
	                }
				}
			}
		}
	}
	
	/// <summary>
	/// 销售区域内是否没有配送方式为1或2的商品
	/// </summary>
	public boolean isAllPickUp() {
		boolean _returnFlag = true;
		for (Settlement_CartInfo _group : this.listCart){
			for (Settlement_ProdocutInfo _product : _group.listProduct){
	            // Only in-area products matter; a product outside the sales area never makes this
	            // return false.
	            if (_product.inSalesArea && (_product.deliveryMode == 1 || _product.deliveryMode == 2)){
	                _returnFlag = false;
	                break;
	            }
	        }
		}
		 return _returnFlag;
	}
	
	/// <summary>
	/// 订单数据
	/// </summary>
	public String orderBatchConfirm() {
		List<Settlement_OrderInfo> orderList = new ArrayList<Settlement_OrderInfo>();
        for (Settlement_CartInfo _group : this.listCart){
        	Settlement_OrderInfo _orderInfo = new Settlement_OrderInfo();
        	_orderInfo.sellerId = _group.userId;
        	_orderInfo.remark = _group.remark;
        	for (Settlement_ProdocutInfo _product : _group.listProduct){
                if (_product.inSalesArea){
                	Settlement_OrderItem _orderItem = new Settlement_OrderItem();
                	_orderItem.shoppingCartId = _product.shoppingCartId;
                	// Modes 0 and 3 map to 0 and every other mode maps to 1; for example, a
                	// product with mode 2 is sent as 1.
                	_orderItem.deliveryMode = (_product.deliveryMode == 0 || _product.deliveryMode == 3) ? 0 : 1;
                    _orderItem.freightAmount = _product.freightAmount;
                    _orderInfo.shoppingList.add(_orderItem);
                }
            }
        	// Sellers with no in-area product are left out of the result.
        	if (_orderInfo.shoppingList.size() > 0){
        		orderList.add(_orderInfo);	
            }
        }
        // fastjson serialises the list of Settlement_OrderInfo into a JSON array string.
        return JSON.toJSONString(orderList);
    }

	
	/// <summary>
    /// 收货地址
    /// </summary>
	public class Settlement_Consignee{
		public long receivingId;
		public String name;
		public String mobile;
		public String region;
		public String address;
	}
	
	/// <summary>
    /// 订单提交
    /// </summary>
	public class Settlement_OrderItem{
        public long shoppingCartId;
        public int deliveryMode;
        public double freightAmount;
    }
	
	public class Settlement_OrderInfo{
		public long sellerId;
        public String remark;
        public List<Settlement_OrderItem> shoppingList = new ArrayList<Settlement_OrderItem>();
    }
}
