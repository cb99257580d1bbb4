/*
 * Represents one product on the settlement screen, parsed by valueOfParam from a product array.
 * The pick-up store comes from an optional nested object. inSalesArea and freightAmount are later
 * overwritten by Settlement_BaseInfo.setTransportationExpenses. deliveryMode drives isAllPickUp
 * and the mode mapping in orderBatchConfirm.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settlement_ProdocutInfo {
	public long shoppingCartId;
	public long productId;
	public String name;
	public String standardDescription;
	public double price;
	public String unitName;
	public double inventory;
	public String upyunUrl;
	public int quantity;
	/**
	 * Stays true until setTransportationExpenses finds a matching expense, so unmatched products
	 * count as in area.
	 */
	public boolean inSalesArea = true;
	public int deliveryMode;
	public double freightAmount = 0.0;
	/**
	 * Null unless the product JSON carries a consignee object.
	 */
	public Settlement_PickUpFreight pickUpFreight;
	
	public List<Settlement_ProdocutInfo> valueOfParam(JSONArray paramJSONObject, String _scale) throws JSONException {
		List<Settlement_ProdocutInfo> listProduct = new ArrayList<Settlement_ProdocutInfo>();
		if (paramJSONObject!=null){
			for(int i = 0; i<paramJSONObject.length(); i++){
				JSONObject _jsonObject = paramJSONObject.getJSONObject(i);
				Settlement_ProdocutInfo _prodocutInfo = new Settlement_ProdocutInfo();
				// The pick-up store is read from the "consignee" key on each product. When that
				// object is present, id, name, mobile and address are all required.
				JSONObject _jsonPickUp = _jsonObject.optJSONObject("consignee");
				if (_jsonPickUp!=null){
					_prodocutInfo.pickUpFreight = new Settlement_PickUpFreight();
                    _prodocutInfo.pickUpFreight.id = _jsonPickUp.getLong("id");
                    _prodocutInfo.pickUpFreight.name = _jsonPickUp.getString("name");
                    _prodocutInfo.pickUpFreight.mobile = _jsonPickUp.getString("mobile");
                    _prodocutInfo.pickUpFreight.address = _jsonPickUp.getString("address");
                }
				
				_prodocutInfo.shoppingCartId = _jsonObject.getLong("shoppingCartId");
                _prodocutInfo.productId = _jsonObject.getLong("productId");
                _prodocutInfo.name = _jsonObject.getString("name");
                _prodocutInfo.standardDescription = _jsonObject.optString("standardDescription");
                _prodocutInfo.price = _jsonObject.getDouble("price");
                _prodocutInfo.unitName = _jsonObject.getString("unitName");
                _prodocutInfo.inventory = _jsonObject.optDouble("inventory");
                // An empty upyunUrl stays empty; otherwise "!" and _scale are appended.
                _prodocutInfo.upyunUrl = _jsonObject.getString("upyunUrl").equals("") ? "" : _jsonObject.getString("upyunUrl") + "!" + _scale;
                _prodocutInfo.quantity = _jsonObject.getInt("quantity");
                // Required; a missing deliveryMode throws JSONException.
                _prodocutInfo.deliveryMode = _jsonObject.getInt("deliveryMode");
                listProduct.add(_prodocutInfo);
			}
			return listProduct;
		}else
		{
			return listProduct;
		}
	}
	
	/// <summary>
	/// 提取地址门店
	/// </summary>
	public class Settlement_PickUpFreight{
		 public long id;
	     public String name;
	     public String mobile;
	     public String address;
	}
}
