/*
 * Parses one dynamic entry from a JSON object into public fields in place, and valueOfParam
 * returns the same instance. Creator data and button permissions are read for every type. Type 1
 * adds up to three scaled picture URLs, and type 3 adds seller fields plus a ProductInfo parsed
 * with the same image width. The optional introduce, promise and strategy lists and an optional
 * sellerInfo object are merged in afterwards. Related products go through valueOfAssociateProduct,
 * which pads them to an even count. The list fields start empty and are only appended to, so
 * filling one instance twice repeats their entries.
 */
package com.syvatix.aphone.baseapp.model.circledynamic;

import com.syvatix.aphone.baseapp.model.circlemarket.Introduce;
import com.syvatix.aphone.baseapp.model.circlemarket.ServicePromise;
import com.syvatix.aphone.baseapp.model.circlemarket.Strategy;
import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicInfo {
	public String fromAppKey;// app信息

	// 首先是通用的,都包含的属性
	public long id;// 动态id
	public int type;// 动态类型，1图片3分享商品
	public long creatorId;// 创建者id
	public String creatorRealName;// 创建者realName
	public String creatorUpyunPhotoUrl;// 创建者头像
	public String createTime;// 创建时间

	// 多余的属性，有些type类型只有其中的一部分，根据type来选择对应的属性显示
	// 以下是type=1
	public String content;// 文本描述
	/**
	 * Stays null unless type is 1; holds at most three entries.
	 */
	public String[] pictures;// 图片列表

	/**
	 * -1 when the JSON has no limitCount.
	 */
	public int limitCount;// 限购
	public ProductInfo product;
	public boolean haveStandard;//产品是否有规格
	// 以下是type=3
	public long sellerId;// 卖家id
	public String sellerRealName;// 卖家realName
	public String sellerUpyunPhotoUrl;
	public String sharingInfo;// 分享内容
	public ButtonAuthorityInfo buttonAuthority = new ButtonAuthorityInfo();
	/**
	 * Always even after parsing when an associateProductList was present, because a placeholder
	 * with id -1 is added to an odd list.
	 */
	public List<AssociateProduct> associates = new ArrayList<DynamicInfo.AssociateProduct>();//相关产品
	public long productDynamicId;// 产品动态id
	public List<Introduce> introduceList = new ArrayList<Introduce>();
	public List<ServicePromise> servicePromiseList = new ArrayList<ServicePromise>();
	public List<Strategy> strategyList = new ArrayList<Strategy>();
	
	public String shareRecordId;// 分享记录id
	
	public int commentCount;//评论数量
	public long recommendId;// 推荐的id
	public String sellerType;
	public String certStatus;
	
	/**
	 * 0 when the JSON has no detailStatus.
	 */
	public int detailStatus = 0;//详情页按钮状态
	
	public DynamicInfo valueOfParam(JSONObject jsonObject, int imgWidth) throws JSONException {
		// Keys read with get* are required: a missing or mistyped one throws JSONException and
		// leaves this object partly filled.
		this.fromAppKey = jsonObject.getString("appKey");
		this.id = jsonObject.getLong("id");
		
		this.detailStatus = jsonObject.optInt("detailStatus", 0);//详情页按钮状态
		
		this.type = jsonObject.getInt("type");
		JSONObject creatorInfoJSONObject = jsonObject.getJSONObject("creatorInfo");
		this.creatorId = creatorInfoJSONObject.getLong("creatorId");
		this.creatorRealName = creatorInfoJSONObject.getString("creatorRealName");
		this.creatorUpyunPhotoUrl = creatorInfoJSONObject.getString("creatorUpyunPhotoUrl");
		this.createTime = creatorInfoJSONObject.getString("createTime");
		this.commentCount = jsonObject.getInt("commentCount");
		this.content = jsonObject.getString("content");
		this.limitCount = jsonObject.optInt("limitCount", -1);
		this.haveStandard = jsonObject.optBoolean("haveStandard", false);//判断产品是否有规格
		
		// The same scale suffix is used for type 1 pictures and for associate product images;
		// ProductInfo computes its own from imgWidth.
		String imgScale = ImageHelper.getYPyunScale(imgWidth);
		
		if (this.type == 1) {
	    	JSONArray picturesArray = jsonObject.getJSONArray("pictures");
	    	
	    	// Caps the pictures at three: five pictures give three entries, each of the form
	    	// upyunUrl + "!" + imgScale, and fewer pictures give that many.
	    	int pictureSize = Math.min(3, picturesArray.length());
	    	this.pictures = new String[pictureSize];
	    	
	    	for (int i = 0; i < this.pictures.length; i++) {
	    		this.pictures[i] = picturesArray.getJSONObject(i).getString("upyunUrl") + "!" + imgScale;
	    	}			
		}
		this.shareRecordId = jsonObject.optString("shareRecordId");
		
		// Absent or non-array lists are skipped; inside a present list every listed key is
		// required.
		if(jsonObject.optJSONArray("introduceList") != null){
        	JSONArray jsonArrayIntroduce = jsonObject.optJSONArray("introduceList");
        	for (int i = 0; i < jsonArrayIntroduce.length(); i++)  
    		{
        		Introduce introduce = new Introduce();
    			JSONObject temp = jsonArrayIntroduce.getJSONObject(i);  
    			introduce.keyword = temp.getString("keyword");;
    			introduce.value = temp.getString("value");
    			introduceList.add(introduce);
    		}  			
		}
		
		if(jsonObject.optJSONArray("servicePromiseList") != null){
        	JSONArray jsonArrayServicePromise = jsonObject.optJSONArray("servicePromiseList");
    		for (int i = 0; i < jsonArrayServicePromise.length(); i++)  
    		{
    			ServicePromise servicePromise = new ServicePromise();
    			JSONObject temp = jsonArrayServicePromise.getJSONObject(i);  
    			servicePromise.imgUrl = temp.getString("imgUrl");
    			servicePromise.value = temp.getString("value");
    			servicePromise.keyword = temp.getString("keyword");
    			servicePromiseList.add(servicePromise);
    		}	
		}
		
		if(jsonObject.optJSONArray("strategyList") != null){
        	JSONArray jsonArrayStrategy = jsonObject.optJSONArray("strategyList");
    		for (int i = 0; i < jsonArrayStrategy.length(); i++)  
    		{
    			Strategy strategy = new Strategy();
    			JSONObject temp = jsonArrayStrategy.getJSONObject(i);  
    			strategy.keyword = temp.getString("keyword");
    			strategy.value = temp.getString("value");
    			strategyList.add(strategy);
    		}	
		}
		
		
		// buttonAuthority and its canBuy, canRemove, canCollect and canReport keys are required
		// for every type.
		JSONObject buttonAuthorityJSONObject = jsonObject.getJSONObject("buttonAuthority");
		this.buttonAuthority.canBuy = buttonAuthorityJSONObject.getBoolean("canBuy");
		
		// share stays false unless a share object exists; when it exists, both babyShare and
		// socialityShare must be present.
		if (buttonAuthorityJSONObject.optJSONObject("share") != null) {
			this.buttonAuthority.share = true;
			this.buttonAuthority.babyShare = buttonAuthorityJSONObject.getJSONObject("share").getBoolean("babyShare");
			this.buttonAuthority.socialityShare = buttonAuthorityJSONObject.getJSONObject("share").getBoolean("socialityShare");
		}
		
		this.buttonAuthority.canRemove = buttonAuthorityJSONObject.getBoolean("canRemove");
		this.buttonAuthority.canCollect = buttonAuthorityJSONObject.getBoolean("canCollect");
		this.buttonAuthority.canReport = buttonAuthorityJSONObject.getBoolean("canReport");
		
		// For type 3, seller fields and product are required and read with throwing getters.
		if (this.type == 3) {
			
			this.sellerRealName = jsonObject.getString("sellerRealName");
			this.sellerId = jsonObject.getLong("sellerId");
			this.sellerUpyunPhotoUrl = jsonObject.getString("sellerUpyunPhotoUrl");
			this.sharingInfo = jsonObject.getString("sharingInfo");
			
			JSONObject productInfoJSONObject = jsonObject.getJSONObject("product");
			this.product = new ProductInfo().valueOfParam(productInfoJSONObject, imgWidth);			
		}
		
		// 有卖家信息时以其为准
		JSONObject sellerInfoJSONObject = jsonObject.optJSONObject("sellerInfo");
		if(sellerInfoJSONObject != null){
			this.sellerId = sellerInfoJSONObject.optLong("sellerId");
			this.sellerRealName = sellerInfoJSONObject.optString("sellerRealName");
			this.sellerUpyunPhotoUrl = sellerInfoJSONObject.optString("sellerUpyunPhotoUrl");
			this.certStatus = sellerInfoJSONObject.optString("certStatus");
			this.sellerType = sellerInfoJSONObject.optString("sellerType");
		}		
		
		JSONArray  associateProductArray = jsonObject.optJSONArray("associateProductList");
		this.valueOfAssociateProduct(associateProductArray,imgScale);
		
		return this;
	}

	/**
	 * A null array leaves associates unchanged. For each element, price is NaN when absent, and
	 * upyunUrl gets "!" plus the scale even when absent, giving a string that starts with "!".
	 */
	private void valueOfAssociateProduct(JSONArray  associateProductArray,String imgScale) throws JSONException{
		if(associateProductArray != null){
			AssociateProduct associateProduct;
			for (int i = 0; i < associateProductArray.length(); i++) {
				associateProduct = new AssociateProduct();
				JSONObject associateProductJSONObject = associateProductArray.getJSONObject(i);
				associateProduct.id = associateProductJSONObject.optLong("id");
				associateProduct.name = associateProductJSONObject.optString("name");
				associateProduct.price = associateProductJSONObject.optDouble("price");
				associateProduct.unitName = associateProductJSONObject.optString("unitName");
				associateProduct.upyunUrl = associateProductJSONObject
						.optString("upyunUrl") + "!" + imgScale;;
				associates.add(associateProduct);
			}
			// 数量为奇数时补一个空占位项
			if(associates.size()%2 != 0){
				associateProduct = new AssociateProduct();
				associateProduct.id = -1;
				associateProduct.name = "";
				associateProduct.price = -1;
				associateProduct.unitName = "";
				associateProduct.upyunUrl = "";
				associates.add(associateProduct);
			}
		}
	}
	
	/**
	 * Non-static inner class, so instances need an enclosing DynamicInfo; the one used by
	 * valueOfParam is created with the field.
	 */
	public class ButtonAuthorityInfo {
		public boolean canBuy;

		public boolean share;
	        public boolean babyShare;
	        public boolean socialityShare;//分享功能

		public boolean canRemove;
		public boolean canCollect;//收藏
		public boolean canReport;// 举报
	}
	
    /**
     * Separate from valueOfParam: returns a new list of name and url pairs, empty for a null
     * array, and throws JSONException when an element lacks either key.
     */
    public List<ProductAnnexD> valueOfAnnexes(JSONArray jsonArray) throws JSONException {
    	List<ProductAnnexD> arrProduct = new ArrayList<ProductAnnexD>();
        
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				ProductAnnexD item = new ProductAnnexD();
				item.name = jsonObject.getString("name");
				item.url = jsonObject.getString("url");
				arrProduct.add(item);
			}
		}

		return arrProduct;   	 
	}
    
    public class ProductAnnexD {
    	public String name;
    	public String url;   	 
    }
    
    public class AssociateProduct {
    	public long id;
    	public String name;
    	public double price;
    	public String unitName;
    	public String upyunUrl;
    }

}
