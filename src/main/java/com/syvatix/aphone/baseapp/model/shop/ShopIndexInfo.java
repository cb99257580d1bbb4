/*
 * Assembles a shop home page from one JSON object. It collects adverts, a flat list of sale
 * products, and display rows (plates) that pair products two per row for each recommend section
 * and for the newest and hot-selling lists. valueOfParam fills this instance's lists in place and
 * returns this, so calling it twice on one object appends the data twice. Each product image URL
 * gets a scale suffix computed once from the picture width by ImageHelper.getYPyunScale.
 */
package com.syvatix.aphone.baseapp.model.shop;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopIndexInfo {

	public List<AdvertInfo> advertList=new ArrayList<AdvertInfo>();
	public List<ShopProductInfo> saleProduct=new ArrayList<ShopProductInfo>();
	public List<PlateInfo> plates=new ArrayList<PlateInfo>();

	public class AdvertInfo{
		public int type; // 0: upyunUrl，1：name,2:url
		public String name;
		public String upyunUrl;
		public String url;
		public String adId;
	}

	/**
	 * One display row holding a left and a right product. The section name and show-more flag are
	 * set only on a section's first row.
	 */
	public class PlateInfo{
		public String name="";
		public boolean isShowMore=false;
		public boolean isShowHead=false;
		public int type=-1; //-1:一般，0：新品 1：热销
		public ShopProductInfo left;
		public ShopProductInfo right;
	}

	public class ShopProductInfo {
		public long productId;
		public String name;
		public String upyunUrl;
		public double price;
		public double groupsPrice;
		public String statTab;
	}	
	
	/**
	 * The advert array is read with getJSONArray, so a missing advert key throws JSONException
	 * before any list is filled. The other arrays are optional. Plates are appended in this order:
	 * each recommend section, then newest (type 0), then hot sellers (type 1).
	 */
	public ShopIndexInfo valueOfParam(JSONObject parmJsonObject,int pictureWith) throws JSONException {
	    if (parmJsonObject != null) {
	    	String scale=ImageHelper.getYPyunScale(pictureWith);
	    	//广告
	        valueOfAdvert(parmJsonObject.getJSONArray("advert"));
	        //特卖商品
	        ValueOfsaleProduct("特卖商品", scale,parmJsonObject.optJSONArray("saleProduct"));
	        //推荐
	        if(parmJsonObject.optJSONArray("recommend")!=null){
	        	for(int i=0;i<parmJsonObject.optJSONArray("recommend").length();i++){
	        		JSONObject _object=parmJsonObject.optJSONArray("recommend").optJSONObject(i);
	        		// Each recommend entry becomes a type -1 section named by its own name key, so
	        		// it gets no show-more flag.
	        		ValueOfPlate(_object.optString("name"), -1, scale, _object.optJSONArray("productList"));
	        	}        	
	        }

	       //最新商品
	        ValueOfPlate("最新商品",0, scale,parmJsonObject.optJSONArray("newest"));
	        ValueOfPlate("热卖商品",1, scale,parmJsonObject.optJSONArray("heatSell"));        
	    }
	    return this;
	}
	
	private void  ValueOfPlate(String plateName,int type,String scale,JSONArray parmJsonArray) throws JSONException{
		
		if (parmJsonArray != null) {
			// (length+1)/2 rounds up, so an odd count still gets a final row. For example, 5
			// products give 3 rows pairing indices 0-1, 2-3 and 4-5. Index 5 does not exist,
			// optJSONObject returns null for it, and that row's right stays null.
			for(int i=0;i<(parmJsonArray.length()+1)/2;i++){
				PlateInfo _plate=new PlateInfo();
				
				// Only the first row carries the section name and show-more flag, and later rows
				// keep an empty name and false. isShowMore is true for types 0 and 1 and false for
				// -1.
				if(i==0){
					_plate.name=plateName;
					_plate.isShowMore=(type>-1);
				}
				
				_plate.type=type;
				_plate.left=valueOfProduct(scale, parmJsonArray.optJSONObject(i*2));
				_plate.right=valueOfProduct(scale, parmJsonArray.optJSONObject(i*2+1));
				plates.add(_plate);
			}
			
		}
		
	}
	
	private void ValueOfsaleProduct(String plateName,String scale,JSONArray parmJsonArray) throws JSONException {
		

		if (parmJsonArray != null) {
			
			// Null products from non-object entries are dropped, so saleProduct can be shorter
			// than the array.
			for(int i=0;i<parmJsonArray.length();i++){
				ShopProductInfo _product=valueOfProduct(scale,parmJsonArray.optJSONObject(i));
				if(_product!=null){
					saleProduct.add(_product);
				}
			}	
			
		}
		
	}
	
	private void valueOfAdvert(JSONArray parmJsonArray) throws JSONException {

		if (parmJsonArray != null) {
			for (int i = 0; i < parmJsonArray.length(); i++) {
				// getJSONObject is strict here, so a non-object advert entry throws JSONException.
				JSONObject jsonObject = parmJsonArray.getJSONObject(i);
				AdvertInfo _advert = new AdvertInfo();
				_advert.type = jsonObject.optInt("type");
				_advert.name = jsonObject.optString("name");
				_advert.upyunUrl = jsonObject.optString("upyunUrl");
				_advert.url = jsonObject.optString("url");
				_advert.adId = jsonObject.optString("adId");
				advertList.add(_advert);
			}
		}
	
	}
	
	/**
	 * Returns null for a null object, which lets callers drop entries or leave one side of a plate
	 * empty.
	 */
	private ShopProductInfo valueOfProduct(String scale,JSONObject parmJSONObject) throws JSONException {
		ShopProductInfo _product=null;
		if(parmJSONObject!=null){
			_product=new ShopProductInfo();
			_product.productId=parmJSONObject.optLong("productId");
			_product.name=parmJSONObject.optString("name");
			// Appends "!" and the scale, so a.jpg with scale abc becomes a.jpg!abc. A missing
			// upyunUrl still yields "!" followed by the scale.
			_product.upyunUrl=parmJSONObject.optString("upyunUrl")+"!"+scale;
			// optDouble returns NaN, not zero, when price or groupsPrice is missing.
			_product.price=parmJSONObject.optDouble("price");
			_product.groupsPrice=parmJSONObject.optDouble("groupsPrice");
			_product.statTab=parmJSONObject.optString("statTab");
		}
	
		return _product;
	}

}
