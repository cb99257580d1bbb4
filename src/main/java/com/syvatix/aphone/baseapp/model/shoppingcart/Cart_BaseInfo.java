/*
 * Turns the cart response JSON into a cart of seller groups (Cart_CartInfo), each holding product
 * lines (Cart_ProdocutInfo), and keeps the select-all flag and the checked totals in step with
 * them. valueOfParam builds listCart and then recomputes the totals. The toggle methods on the
 * groups and products finish by calling back into setChecked or shoppingCartTotal, so
 * shoppingCartCount and totalAmount are only current after one of those calls. Products whose
 * psqcStatus is false are never selected or counted.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart_BaseInfo {
	/**
	 * Parsed from the response, but shoppingCartTotal replaces it at the end of valueOfParam.
	 * After parsing it holds the summed quantity of checked, psqcStatus-true products, not the
	 * server value.
	 */
	public int shoppingCartCount;
	public double totalAmount = 0.0;
	public int invalidProductCount;
	public List<Cart_CartInfo> listCart = new ArrayList<Cart_CartInfo>();
	/**
	 * Recomputed by setChecked: true only when every group in listCart is checked.
	 */
	public boolean isChecked = false;//是否选中
	
	/// <summary> 
	/// 将json字符串转换成类
	/// </summary>
	/// <param name="paramJSONObject">json对象</param>
	public Cart_BaseInfo valueOfParam(JSONObject paramJSONObject, int displayWidth) throws JSONException {
		// Computed once and reused for every product image URL in every group.
		String _scale = ImageHelper.getYPyunScale(displayWidth);
		this.shoppingCartCount = paramJSONObject.optInt("shoppingCartCount");
		this.invalidProductCount = paramJSONObject.optInt("invalidProductCount");
		// getJSONArray throws JSONException when shoppingCartList is absent, and it is fetched
		// again on each pass. Groups are appended, so calling valueOfParam twice on one instance
		// duplicates them.
		for (int i = 0; i < paramJSONObject.getJSONArray("shoppingCartList").length(); i++) {
			JSONObject _jsonSite = paramJSONObject.getJSONArray("shoppingCartList").getJSONObject(i);
			Cart_CartInfo _cartInfo = new Cart_CartInfo();
			_cartInfo.userId = _jsonSite.getLong("userId");
			_cartInfo.realName = _jsonSite.getString("realName");
			_cartInfo.upyunPhotoUrl = _jsonSite.getString("upyunPhotoUrl");
			_cartInfo.setProductList(_jsonSite.getJSONArray("productList"),_scale);
			this.listCart.add(_cartInfo);
		}
		
		// Products start with isChecked false, so right after parsing this sets shoppingCartCount
		// to 0 and totalAmount to 0.0.
		this.shoppingCartTotal();
		
		return this;
	}
	
	/// <summary>
	/// 失效商品列表
	/// </summary>
	public List<Cart_ProdocutInfo> getInvaildProductList(JSONArray paramJsonArray, int displayWidth) throws JSONException{
		// Parses products the same way as Cart_CartInfo.setProductList, but returns them in a new
		// list and leaves listCart and the totals untouched.
		String _scale = ImageHelper.getYPyunScale(displayWidth);
		List<Cart_ProdocutInfo> _listProduct = new ArrayList<Cart_ProdocutInfo>();
		for(int i = 0; i<paramJsonArray.length(); i++){
			JSONObject _jsonObject = paramJsonArray.getJSONObject(i);
			Cart_ProdocutInfo _prodocutInfo = new Cart_ProdocutInfo();
			_prodocutInfo.shoppingCartId = _jsonObject.getLong("shoppingCartId");
			_prodocutInfo.productId = _jsonObject.getLong("productId");
            _prodocutInfo.name = _jsonObject.getString("name");
            _prodocutInfo.groupPrice = _jsonObject.getDouble("price");
            _prodocutInfo.unitName = _jsonObject.getString("unitName");
            _prodocutInfo.inventory = _jsonObject.optDouble("inventory");
            // An empty upyunUrl stays empty; any other value gets "!" plus the scale appended.
            _prodocutInfo.upyunUrl = _jsonObject.getString("upyunUrl").equals("") ? "" : _jsonObject.getString("upyunUrl") + "!" + _scale;
            _prodocutInfo.quantity = _jsonObject.getInt("quantity");
            _prodocutInfo.standardDescription = _jsonObject.optString("standardDescription");
            _prodocutInfo.limitCount = _jsonObject.optInt("limitCount");
            _prodocutInfo.psqcId=_jsonObject.optString("psqcId");
            // optBoolean yields false when the key is absent, which overrides the field default of
            // true and keeps the product out of selection and totals.
            _prodocutInfo.psqcStatus=_jsonObject.optBoolean("psqcStatus");
            _listProduct.add(_prodocutInfo);
		}
		return _listProduct;
	}
	
	/// <summary> 
	/// 更新购物车统计
	/// </summary>
	public void shoppingCartTotal(){
		int _quantity = 0;
        double _amount = 0.0;
        for (Cart_CartInfo _cartInfo : this.listCart){
            for (Cart_ProdocutInfo _product : _cartInfo.productList){
            	// Example: checked lines of quantity 2 at 5.5 and quantity 1 at 10.0 give
            	// shoppingCartCount 3 and totalAmount 21.0. Unchecked or psqcStatus-false lines
            	// add nothing.
            	if (_product.psqcStatus){
					if (_product.isChecked){
	                	_quantity += _product.quantity;
	                	_amount += (_product.quantity * _product.groupPrice);
	                }
				}
            }
        }
        this.shoppingCartCount = _quantity;
        this.totalAmount = _amount;
	}
	
	/// <summary>
	/// 设置选中状态
	/// </summary>
	public void setItemChecked(boolean check){
		for(Cart_CartInfo _cartInfo:this.listCart){
			_cartInfo.isChecked = check;
			for(Cart_ProdocutInfo _productInfo:_cartInfo.productList){
				// Every group flag is set, but products with psqcStatus false keep their previous
				// isChecked.
				if(_productInfo.psqcStatus){
				  _productInfo.isChecked = check;
				}
			}
		}
		this.shoppingCartTotal();
	}
	
	/// <summary>
    /// 设置选中状态
    /// </summary>
	public void setChecked() {
		int _checkedCount = 0;
        for (Cart_CartInfo _cartInfo : this.listCart){
        	if(_cartInfo.isChecked){
        		_checkedCount++;
        	}
        }

        // With an empty listCart this compares 0 == 0, so select-all becomes true.
        this.isChecked = _checkedCount == this.listCart.size() ;

        this.shoppingCartTotal();
    }
}
