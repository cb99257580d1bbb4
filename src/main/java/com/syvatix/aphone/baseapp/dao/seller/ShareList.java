/*
 * Converts a JSON array of share records into a list of new ShareList objects, one per element in
 * array order, copying each field and appending "!" plus a width-based tag to any non-empty image
 * URL.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share list
 * 
 */
public class ShareList {
    public long productId;
    public String productName;
    public String upyunUrl;
    public double amount;
    public double reward;
    public String description;
    public String shareRecordId;
    public long productOrderId;

    /**
     * Builds fresh objects instead of filling this one. A null array gives an empty list. An
     * element lacking any of the eight keys, or holding a value that cannot be converted, throws
     * JSONException out of the method, so no partial list is returned.
     */
    public List<ShareList> valueOfParam(JSONArray paramJSONArray, int displayWidth) throws JSONException {
        String tag = ImageHelper.getYPyunScale(displayWidth);
        List<ShareList> arrProduct = new ArrayList<ShareList>();
        if (paramJSONArray != null) {
            for (int i = 0; i <= paramJSONArray.length() - 1; i++) {
                JSONObject productJSON = paramJSONArray.getJSONObject(i);
                ShareList product = new ShareList();
                product.productId = productJSON.getLong("productId");
                product.productName = productJSON.getString("productName");
                // An empty URL stays empty rather than becoming "!" plus the tag; with tag "t",
                // "a.jpg" becomes "a.jpg!t".
                product.upyunUrl = (productJSON.getString("upyunUrl").equals("") ? "" : productJSON.getString("upyunUrl") + "!" + tag);
                product.amount = productJSON.getDouble("amount");
                product.reward = productJSON.getDouble("reward");
                product.description = productJSON.getString("description");
                product.shareRecordId = productJSON.getString("shareRecordId");
                product.productOrderId = productJSON.getLong("productOrderId");
                arrProduct.add(product);
            }
            return arrProduct;
        } else {
            return arrProduct;
        }
    }
}
