/*
 * Parses the order's product lines from a JSON array and builds a share-record id for a product.
 * valueOfParam turns each array element into a new OrderInfo_Product and appends an image style to
 * any non-empty image URL. getshareRecordId hashes the app key, product id and current user id
 * into a hyphen-free UUID string.
 */
package com.syvatix.aphone.baseapp.model.buyer;

import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo_Product {
	public long dynamicId;
	public long productId;
	public int status;
	public String name;
	public String standardDesc;
	public String description;
	public String upyunUrl;
	public String unitName;
	public double price;
	public int quantity;
	public double amount;

	/**
	 * Instance method that ignores this object's fields and returns a fresh list. A null array
	 * gives an empty list. Missing keys take org.json opt defaults: 0 for numbers, "" for strings
	 * and NaN for price and amount.
	 */
	public List<OrderInfo_Product> valueOfParam(JSONArray data, int imgwidth)
			throws JSONException {
		String imgStyle = ImageHelper.getYPyunScale(imgwidth);
		List<OrderInfo_Product> listProduct = new ArrayList<OrderInfo_Product>();
		if (data != null) {
			JSONObject jsonItem = null;
			OrderInfo_Product item = null;
			for (int i = 0; i < data.length(); i++) {

				jsonItem = data.optJSONObject(i);

				item = new OrderInfo_Product();
				// Defaults to -1 rather than 0 when the key is absent.
				item.dynamicId = jsonItem.optLong("dynamicId", -1);
				item.productId = jsonItem.optLong("productId");
				item.status = jsonItem.optInt("status");
				item.name = jsonItem.optString("name");
				item.standardDesc = jsonItem.optString("standardDescription");
				item.description = jsonItem.optString("description");
				// A non-empty URL gets the style after a "!", e.g. "a.jpg" with style S becomes
				// "a.jpg!S". An empty URL stays "" so no bare suffix is produced.
				item.upyunUrl = jsonItem.optString("upyunUrl").equals("")
						? ""
						: jsonItem.optString("upyunUrl") + "!" + imgStyle;
				item.unitName = jsonItem.optString("unitName");
				item.price = jsonItem.optDouble("price");
				item.quantity = jsonItem.optInt("quantity");
				item.amount = jsonItem.optDouble("amount");

				listProduct.add(item);
			}
		}
		return listProduct;
	}
	/**
	 * Same app key, product and user always give the same id. Any exception yields "".
	 */
	public String getshareRecordId() {
        String ret = "";
        try {
            String productId = Long.toString(this.productId);
            String shareUserId
                    = String.valueOf(UserInfo.getUserID());
            String srId = BaseConfig.getAppKey() + productId + shareUserId;

            // Name-based UUID of the concatenated text's default-charset bytes. Removing the
            // hyphens leaves 32 hex characters.
            ret = UUID.nameUUIDFromBytes(srId.getBytes()).toString();
            ret = ret.replaceAll("-", "");
        } catch (Exception e) {
        }
        return ret;
    }
}
