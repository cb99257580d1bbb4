/*
 * Holds one product's detail for the market's product page and fills it from the server's JSON.
 * valueOfParam reads fields into this instance, builds up to three scaled picture URLs and fills
 * the introduce, service-promise and strategy lists. It then reads the optional seller block, the
 * required button permissions and, through valueOfAssociateProduct, the associated products, which
 * are padded to an even count. The list fields are created with the object and only appended to,
 * so parsing twice into the same instance adds the entries twice. Copy takes a subset of fields
 * from the circledynamic ProductInfo, and valueOfAnnexes builds a separate list without touching
 * this instance.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;
import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子商城-商品详细页产品详细实体
 *
 */
public class ProductInfo {

    public long id;
    public String name;  //商品名称
    public int type;  //商品的类型
    public boolean defaultGroups;  //是否默认参加团购！
    public String description;   // 商品基本描述信息！
    public String lastEditTime;
    public String[] pictures;// 商品图像
    public double price;// 单价/销售价
    public int transactionCount;// 商品交易量  
    public int recommendCount;// 推荐次数 
    public int commendCount;//评论数量
    public String unitName;// 单位名称（价格）
    public String salesRegion;// 销售区域(销售城市/地区) 
    public int deliveryMode;// 送货方式
    public double count; // 一次数量
    public String provenance;// 商品产地
    public double inventory; // 库存
    public int bearTheFreight;//运费承担方式
    public String shipCity; //发货地
    public double cityFreight;  //同城配送费 
    public double nationalFreight; //全国配送费 
    public String detail;  //商品的详情属性 
    public double groupsPrice; // 团购价
    public String sharingInfo; // 分享到小铺的信息内容
    public String appKey;
    public int limitCount; // 限制购买数量
    public boolean haveStandard;//是否有规格
      
    public ConsigneeInfo consignee;//收货人信息
    public List<Introduce>  introduceList=new ArrayList<Introduce>(); //店铺介绍
    public List<ServicePromise>  servicePromiseList=new ArrayList<ServicePromise>(); //服务保证
    public List<Strategy>  strategyList=new ArrayList<Strategy>();//交易策略
    /**
     * Stays 0 unless the JSON has a detailStatus; valueOfParam also falls back to 0 when the key
     * is missing.
     */
    public int detailStatus=0;             
    /**
     * Filled by valueOfAssociateProduct, which leaves it with an even size; a placeholder with id
     * -1 may be the last entry.
     */
    public List<AssociateProduct>  associates=new ArrayList<AssociateProduct>();//关联商品
    
    public String status;//商品状态
    
     //卖家信息
    public long sellerId; //卖家id
    public String sellerRealName; //卖家真实姓名
    public String sellerUpyunPhotoUrl; //卖家又拍图片地址
    public String certStatus; //卖家资质状态
    public String sellerType; //卖家类型
    public String shareRecordId; //分享记录ID
    
    /** 端控制标志 */
	public ButtonAuthorityInfo buttonAuthority = new ButtonAuthorityInfo(); //按钮操作权限
	
	/**
	 * Inner, non-static class, so each instance belongs to a ProductInfo. share and its two
	 * sub-flags are set only when the JSON carries a "share" object; otherwise they stay false on
	 * a fresh instance.
	 */
	public class ButtonAuthorityInfo
	{
	    public boolean canBuy;//可否购买
	    public boolean share;
	    public boolean babyShare;//是否可以宝宝分享
	    public boolean socialityShare;//是否可以圈子好友分享
	    public boolean canRemove;//可否移除下架
	    public boolean canCollect;//可否收藏
	    public boolean canReport;//可否举报
	}
    
    /**
     * Fills this instance and returns it for chaining. Keys read with get* throw JSONException
     * when missing or of the wrong type, which stops parsing partway and leaves the fields already
     * assigned in place. Keys read with opt* fall back to "" or 0. width picks the image scale
     * suffix used for both pictures and associated products.
     */
    public ProductInfo valueOfParam(JSONObject productInfoJSONObject, int width) throws JSONException {
    	this.id = productInfoJSONObject.getLong("id");
    	this.detailStatus = productInfoJSONObject.optInt("detailStatus", 0);
    	this.name = productInfoJSONObject.optString("name");
    	this.type = productInfoJSONObject.optInt("type");
    	// Unlike name, description is required.
    	this.description = productInfoJSONObject.getString("description");
    	this.lastEditTime = productInfoJSONObject.optString("lastEditTime");
    	//商城图，裁减大小，最多取3张
      	JSONArray picJSONObject = productInfoJSONObject.getJSONArray("pictures"); 
    	// Caps the gallery at three images: 5 pictures give an array of 3, and an empty array
    	// gives a zero-length array.
    	int len = Math.min(3, picJSONObject.length());
      	this.pictures = new String[len];
    	String sacle = ImageHelper.getYPyunScale(width);//又拍裁减规则！
    	for(int i=0;i<len;i++)
    	{
    		JSONObject s = picJSONObject.getJSONObject(i);
    		// Each URL becomes upyunUrl followed by "!" and the scale suffix from ImageHelper; a
    		// missing upyunUrl throws.
    		this.pictures[i] = s.getString("upyunUrl")+"!"+sacle;
    	}
    	
    	
    	// From here to haveStandard, every key is required.
    	this.price = productInfoJSONObject.getDouble("price");
    	this.recommendCount = productInfoJSONObject.getInt("recommendCount");
    	// The JSON key is "commentCount", although the field is named commendCount.
    	this.commendCount = productInfoJSONObject.getInt("commentCount");
    	this.salesRegion = productInfoJSONObject.getString("salesRegion");
    	this.transactionCount = productInfoJSONObject.getInt("transactionCount");
    	
    	this.unitName = productInfoJSONObject.getString("unitName");
    	this.deliveryMode = productInfoJSONObject.getInt("deliveryMode");
    	// Read with getInt, so a fractional value is cut to an int before being widened to this
    	// double field, e.g. 2.5 is stored as 2.0.
    	this.count = productInfoJSONObject.getInt("count");
    	this.provenance = productInfoJSONObject.getString("provenance");    	
    	this.inventory = productInfoJSONObject.getDouble("inventory");    
    	this.bearTheFreight = productInfoJSONObject.getInt("bearTheFreight"); 
    	this.shipCity= productInfoJSONObject.getString("shipCity");
    	this.cityFreight = productInfoJSONObject.getDouble("cityFreight"); 
    	this.nationalFreight = productInfoJSONObject.getDouble("nationalFreight");
    	this.detail= productInfoJSONObject.getString("detail");
    	this.groupsPrice =productInfoJSONObject.getDouble("groupsPrice");
    	this.sharingInfo= productInfoJSONObject.getString("sharingInfo"); 
    	this.appKey= productInfoJSONObject.getString("appKey"); 
    	this.limitCount=productInfoJSONObject.getInt("limitCount"); 
    	this.haveStandard=productInfoJSONObject.getBoolean("haveStandard");
    	//收货人信息 
    	if(!(productInfoJSONObject.optJSONObject("consignee")==null)){
    		this.consignee=new ConsigneeInfo();
    		this.consignee.id=productInfoJSONObject.getJSONObject("consignee").getLong("id");
    		this.consignee.name=productInfoJSONObject.getJSONObject("consignee").getString("name");
    		this.consignee.mobile=productInfoJSONObject.getJSONObject("consignee").getString("mobile");
    		this.consignee.address=productInfoJSONObject.getJSONObject("consignee").getString("address");
    	    } 
    	//店铺介绍	
    	if(!(productInfoJSONObject.optJSONArray("introduceList")==null)){
    	
    	// Entries are appended to the existing list; a missing or non-array key leaves the list as
    	// it was.
    	JSONArray   introduceArray=productInfoJSONObject.optJSONArray("introduceList");
       	 for(int i=0;i<introduceArray.length();i++){
       		 Introduce    introduce=new Introduce();
       		 JSONObject contactJSONObject = introduceArray.getJSONObject(i);
       		introduce.keyword = contactJSONObject.getString("keyword");
       		introduce.value = contactJSONObject.getString("value");
       		this.introduceList.add(introduce);    
       	 } }    
       	 //服务保证   
    	if(!(productInfoJSONObject.optJSONArray("servicePromiseList")==null)){	 
    	 JSONArray   servicePromiseArray=productInfoJSONObject.optJSONArray("servicePromiseList");
    	 for(int i=0;i<servicePromiseArray.length();i++){
    		 ServicePromise   servicePromise=new ServicePromise();
       		 JSONObject contactJSONObject = servicePromiseArray.getJSONObject(i);
       		 servicePromise.imgUrl= contactJSONObject.getString("imgUrl");
       		 servicePromise.value = contactJSONObject.getString("value");
       		 servicePromise.keyword = contactJSONObject.getString("keyword");
       		this.servicePromiseList.add(servicePromise);    
   	 }   }		
    	   	 
    	    //交易策略
    	if(!(productInfoJSONObject.optJSONArray("strategyList")==null)){	    
    		 JSONArray   strategyArray=productInfoJSONObject.optJSONArray("strategyList");
        	 for(int i=0;i<strategyArray.length();i++){
        		Strategy   strategy=new Strategy();
           		 JSONObject contactJSONObject = strategyArray.getJSONObject(i);
           		strategy.keyword = contactJSONObject.getString("keyword");
           		strategy.value = contactJSONObject.getString("value");
           		this.strategyList.add(strategy);    
       	 } 
      }
    	
    	//商家信息
    	JSONObject sellerInfoJsonObject = productInfoJSONObject.optJSONObject("sellerInfo");
		// The seller block is optional as a whole. When it is present, id, real name and photo URL
		// are required, while certStatus and sellerType default to "".
		if (sellerInfoJsonObject != null) {
			this.sellerId = sellerInfoJsonObject.getLong("sellerId");
			this.sellerRealName = sellerInfoJsonObject.getString("sellerRealName");
			this.sellerUpyunPhotoUrl = sellerInfoJsonObject.getString("sellerUpyunPhotoUrl");
			this.certStatus = sellerInfoJsonObject.optString("certStatus");
			this.sellerType = sellerInfoJsonObject.optString("sellerType");
		}
		
    	//分享相连ID
    	this.shareRecordId = productInfoJSONObject.optString("shareRecordId");
    	
    	//按钮操作权限
    	JSONObject buttonAuthorityJSONObject = productInfoJSONObject.getJSONObject("buttonAuthority");
		// buttonAuthority is required, and so are canBuy, canRemove, canCollect and canReport
		// inside it.
		this.buttonAuthority.canBuy = buttonAuthorityJSONObject.getBoolean("canBuy");
		// A "share" object turns share on and requires both babyShare and socialityShare inside
		// it.
		if(buttonAuthorityJSONObject.optJSONObject("share") != null)
		{
			this.buttonAuthority.share = true;
			this.buttonAuthority.babyShare = buttonAuthorityJSONObject.getJSONObject("share").getBoolean("babyShare");
			this.buttonAuthority.socialityShare = buttonAuthorityJSONObject.getJSONObject("share").getBoolean("socialityShare");
		}
		this.buttonAuthority.canRemove = buttonAuthorityJSONObject.getBoolean("canRemove");
		this.buttonAuthority.canCollect = buttonAuthorityJSONObject.getBoolean("canCollect");
		this.buttonAuthority.canReport = buttonAuthorityJSONObject.getBoolean("canReport");
		
    	//是否默认参加团购
    	this.defaultGroups = productInfoJSONObject.getBoolean("defaultGroups");
    	
    	//关联商品
    	this.valueOfAssociateProduct(productInfoJSONObject.optJSONArray("associateProductList"), sacle);
    	
    	return this;  
    }
    
    /**
     * Does nothing for a null array. Each entry is read with opt*, so a missing id becomes 0, a
     * missing text becomes "" and a missing price becomes NaN. It then pads the list so its size
     * is even.
     */
    private void valueOfAssociateProduct(JSONArray associateJsonArray, String sacle) throws JSONException{
    	if(associateJsonArray == null)
    	{
    		return;
    	}
    	for(int i=0;i<associateJsonArray.length();i++)
    	{
    		AssociateProduct ap = new AssociateProduct();
    		JSONObject jsonObject = associateJsonArray.getJSONObject(i);
    		ap.id = jsonObject.optLong("id");
    		ap.name = jsonObject.optString("name");
    		ap.price = jsonObject.optDouble("price");
    		ap.unitName = jsonObject.optString("unitName");
    		// optString yields "" for a missing URL, so such an entry still gets "!" plus the
    		// scale suffix.
    		ap.upyunUrl = jsonObject.optString("upyunUrl")+"!"+sacle;
    		associates.add(ap);
    	}
		//数量为奇数时补一个空商品凑成偶数
		if(associates.size() %2!=0){
			// Padding entry: with 3 associates, a 4th is added with id -1, price -1 and empty
			// strings. With 4, nothing is added.
			AssociateProduct ap = new AssociateProduct();
    		ap.id = -1;
    		ap.name = "";
    		ap.price = -1;
    		ap.unitName = "";
    		ap.upyunUrl = "";
			associates.add(ap);
		}
    }
    
    
    
    /**
     * Builds a new list of annexes and does not read or write this instance. A null array gives an
     * empty list. name and url are required for each entry, so one missing key throws and the
     * partial list is lost.
     */
    public List<ProductAnnex> valueOfAnnexes(JSONArray contentsJsonArray) throws JSONException {
    	List<ProductAnnex> arrProduct = new ArrayList<ProductAnnex>();
        if (contentsJsonArray != null) {
	        for (int i = 0; i < contentsJsonArray.length(); i++) {
	        	JSONObject jsonItem = contentsJsonArray.getJSONObject(i);
	            ProductAnnex item = new ProductAnnex();
	            item.name = jsonItem.getString("name");
	            item.url = jsonItem.getString("url");
	            arrProduct.add(item);
	        }
          return arrProduct;
        }
        
        return arrProduct;
    }
    
    public class ProductAnnex {
    	public String name;
        public String url;
    }

    //拷贝实例
    public ProductInfo Copy(com.syvatix.aphone.baseapp.model.circledynamic.ProductInfo pi) {
        //属性
        this.id = pi.id;
        // Copies only these fields from the other type and returns this. Lists, seller data,
        // counts and button permissions keep their current values. pictures and consignee are
        // assigned by reference, so both objects share the same array and ConsigneeInfo.
        this.name = pi.name;
        this.description = pi.description;
        this.pictures = pi.pictures;
        this.price = pi.price;
        this.salesRegion = pi.salesRegion;
        
        this.unitName = pi.unitName;
        // The source field is delivery_mode.
        this.deliveryMode = pi.delivery_mode;
        this.provenance = pi.provenance; 
        this.inventory = pi.inventory;
        
        this.bearTheFreight = pi.bearTheFreight;//运费承担方式
    	this.shipCity= pi.shipCity; //发货地
    	this.cityFreight= pi.cityFreight; //同城配送费
    	this.nationalFreight=pi.nationalFreight; //全国配送费
    	this.detail= pi.detail; //商品的详情属性
    	this.groupsPrice= pi.groupsPrice;//团购价
    	this.consignee=pi.consignee;  //收货人信息 
         
        return this;
    }

   
   

    public String toString()
    {
    	// Serializes the object to a JSON string with fastjson.
    	return JSON.toJSONString(this);
    }
    
    /**
     * 关联商品
     */
    public class AssociateProduct
    {
    	/**
    	 * -1 marks the padding entry added by valueOfAssociateProduct.
    	 */
    	public long id;
    	public String name;
    	public double price;
    	public String unitName;
    	public String upyunUrl;
    }
}
