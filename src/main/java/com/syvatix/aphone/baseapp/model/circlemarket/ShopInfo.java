/*
 * Seller shop summaries with product thumbnails. valueOf(boolean, JSONObject) fills the receiver,
 * either from a seller object keeping only its first product, or by treating the whole object as a
 * single product. valueOf(JSONArray) builds a new ShopInfo for each seller with all its products
 * and derives the two status flags by comparing text. Both paths go through vauleOfProduct, which
 * appends "!s" to every product image URL.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子商城首页热销数据
 */
public class ShopInfo {
    /**
     * -1 only until a seller is parsed; optLong then stores 0 if the key is missing.
     */
    public long sellerId=-1; // 用户ID
    public String realName;// 姓名
    public String sellerType; // 商家类型
    public String certStatus ; // 认证状态
    public String upyunPhotoUrl;// 头像
    /**
     * Set only by valueOf(JSONArray), and only when sellerType is exactly "担保卖家".
     */
    public boolean isGuaranteeSeller;//是否为担保卖家
    public boolean isNotCertified; //是否未认证
    
    /**
     * Used by valueOf(boolean, JSONObject); productList is used by valueOf(JSONArray).
     */
    public ShopProduct product;//单个商店，只有一个，只是复用解析方法
    public List<ShopProduct> productList = new ArrayList<ShopProduct>();
    
    public  ShopInfo() {}
    
    /**
     * Returns null, not this, when the JSON is null. When isHotSell is false, the seller fields
     * and the two flags keep their current values and only product is replaced.
     */
    public ShopInfo valueOf(boolean isHotSell, JSONObject parmJsonObject) throws JSONException {
    	if (parmJsonObject == null) {
    		return null; 
    	}
    	
    	if(isHotSell)
    	{
	        this.sellerId = parmJsonObject.optLong("sellerId");
	        this.realName = parmJsonObject.optString("realName");
	        this.sellerType = parmJsonObject.optString("sellerType");
	        this.certStatus = parmJsonObject.optString("certStatus");
	        this.upyunPhotoUrl = parmJsonObject.optString("upyunPhotoUrl");
	        
	        //商店列表的商品,只取商品列表第1个
	        if(parmJsonObject.optJSONArray("productList") != null && parmJsonObject.optJSONArray("productList").length() > 0)
	        {
	        	// Takes only index 0; an empty or missing productList leaves product unchanged.
	        	this.product = vauleOfProduct(parmJsonObject.optJSONArray("productList").getJSONObject(0));
	        }
    	}
    	else
    	{
    		this.product = vauleOfProduct(parmJsonObject);
    	}
    	
    	return this;
    }
    
    public List<ShopInfo> valueOf(JSONArray parmJsonArray) throws JSONException {
    	List<ShopInfo> shopList = new ArrayList<ShopInfo>();
    	
        if (parmJsonArray != null) {
	        for (int i = 0; i < parmJsonArray.length(); i++) {
	            JSONObject shopJsonObject = parmJsonArray.getJSONObject(i);
	            ShopInfo shopInfo = new ShopInfo();
	            shopInfo.sellerId = shopJsonObject.optLong("sellerId");
	            shopInfo.realName = shopJsonObject.optString("realName");
	            shopInfo.sellerType = shopJsonObject.optString("sellerType");
	            // The exact string match is safe for a missing key because optString returns "",
	            // which gives false.
	            shopInfo.isGuaranteeSeller = shopInfo.sellerType.equals("担保卖家");
	            shopInfo.certStatus = shopJsonObject.optString("certStatus");
	            shopInfo.isNotCertified = shopInfo.certStatus.equals("未认证");
	            shopInfo.upyunPhotoUrl = shopJsonObject.optString("upyunPhotoUrl");
	            
	            //商店列表的商品
	            JSONArray productJsonArray = shopJsonObject.optJSONArray("productList");
	            if(productJsonArray != null)
	            {
	            	for(int p=0; p<productJsonArray.length(); p++)
	            	{
	            		// optJSONObject returns null for an entry that is not an object, and
	            		// vauleOfProduct then returns null, so productList can hold null elements.
	            		shopInfo.productList.add(vauleOfProduct(productJsonArray.optJSONObject(p)));
	            	}
	            }
	            
	            shopList.add(shopInfo);
	        }
	        return shopList;
        }
        return shopList;
    }
    
    private ShopProduct vauleOfProduct(JSONObject parmJsonObject) throws JSONException{
    	if(parmJsonObject == null)
    		return null;
    	
    	ShopProduct product = new ShopProduct();
    	product.productId = parmJsonObject.optLong("productId");    
        // The suffix is always appended, so a missing URL becomes "!s".
        product.upyunUrl = parmJsonObject.optString("upyunUrl") + "!s";//小又拍
        product.desc = parmJsonObject.optString("statTab");
        
        return product;
    }
    
    public class ShopProduct
    {
    	public long productId;    
        public String upyunUrl;//小又拍
        public String desc;
    }
}
