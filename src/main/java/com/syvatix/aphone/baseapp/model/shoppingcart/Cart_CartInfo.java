/*
 * Holds one seller's group of cart products and its group checkbox. setProductList fills
 * productList from the group's JSON array. setChecked derives the group flag from its selectable
 * products. The setItemChecked overloads push the group flag down to the products. The overload
 * that takes the cart then asks Cart_BaseInfo to refresh select-all and the totals.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart_CartInfo {
	public long userId;
	public String realName;
	public String upyunPhotoUrl;
	public double groupAmount;
	public int groupQuantity;
	public List<Cart_ProdocutInfo> productList = new ArrayList<Cart_ProdocutInfo>();
	public boolean isChecked = false;//是否选中
	
	/**
	 * The parameter is the productList array. Each element is cast to JSONObject, and a required
	 * key that is missing throws JSONException.
	 */
	public void setProductList(JSONArray paramJSONObject,String _scale) throws JSONException {
		 for (int i = 0; i < paramJSONObject.length(); i++) { 
			JSONObject _jsonObject = (JSONObject) paramJSONObject.get(i);
			Cart_ProdocutInfo _prodocutInfo = new Cart_ProdocutInfo();
			_prodocutInfo.shoppingCartId = _jsonObject.getLong("shoppingCartId");
			_prodocutInfo.productId = _jsonObject.getLong("productId");
            _prodocutInfo.name = _jsonObject.getString("name");
            _prodocutInfo.groupPrice = _jsonObject.getDouble("price");
            _prodocutInfo.unitName = _jsonObject.getString("unitName");
            _prodocutInfo.inventory = _jsonObject.optDouble("inventory");
            // An empty upyunUrl stays empty; otherwise "!" and _scale are appended.
            _prodocutInfo.upyunUrl = _jsonObject.getString("upyunUrl").equals("") ? "" : _jsonObject.getString("upyunUrl") + "!" + _scale;
            _prodocutInfo.quantity = _jsonObject.getInt("quantity");
            _prodocutInfo.standardDescription = _jsonObject.optString("standardDescription");
            _prodocutInfo.limitCount = _jsonObject.optInt("limitCount");
            _prodocutInfo.psqcId=_jsonObject.optString("psqcId");
            // Missing psqcStatus reads as false, which counts the product as invalid in
            // setChecked.
            _prodocutInfo.psqcStatus=_jsonObject.optBoolean("psqcStatus");
            this.productList.add(_prodocutInfo);
		 }
	}

	/// <summary>
    /// 设置选中状态
    /// </summary>
    public void setItemChecked() {
        // Copies the group flag to every product, including those with psqcStatus false, and does
        // not refresh any totals.
        for (Cart_ProdocutInfo _product : this.productList) {
        	_product.isChecked = this.isChecked;
        }
    }

    /// <summary>
    /// 设置选中状态
    /// </summary>
    public void setChecked() {
        int _checkedCount = 0;
        int _invalidCount = 0;
        for (Cart_ProdocutInfo _product : this.productList){
        	if (_product.psqcStatus){
            	if (_product.isChecked) {
                	_checkedCount ++;
            	}
			}else{
            	_invalidCount++;
            }
        }
        // Example: 3 products, one with psqcStatus false and two checked, gives 2 == 3 - 1, so the
        // group is checked. An empty list, or one where every product is invalid, also yields
        // true.
        this.isChecked = (_checkedCount == this.productList.size() - _invalidCount);
    }
    /// <summary>
    /// 设置选中状态
    /// </summary>
	public void setItemChecked(Cart_BaseInfo _batchComm) {
		 // Uses the group's current isChecked as the source. It touches only psqcStatus-true
		 // products, then lets the cart recompute select-all and the totals.
		 for (Cart_ProdocutInfo _product : this.productList){
			 if (_product.psqcStatus){
	            	_product.isChecked = this.isChecked;
			}
		 }
		 _batchComm.setChecked();
	}
}
