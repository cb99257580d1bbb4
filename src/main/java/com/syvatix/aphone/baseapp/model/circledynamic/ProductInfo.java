/*
 * Fills one product's fields in place from a JSON object and returns the same instance;
 * DynamicInfo uses it for type 3 entries. Nearly every key is read by a throwing getter, so a
 * missing or mistyped field aborts the parse with this object partly filled. Picture URLs are
 * capped at three and suffixed with an image scale for the given width. A ConsigneeInfo is built
 * only when a consignee object is present.
 */
package com.syvatix.aphone.baseapp.model.circledynamic;

import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;
import com.syvatix.aphone.baseapp.util.ImageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	public long id;
	public String name;
	public int type;// 产品类型
	public String description;// 描述文本
	public String[] pictures;// 图片列表
	public double price;// 单价
	public int recommendCount;// 推荐数
	public String salesRegion;// 销售区域描述
	public int transactionCount;// 成交量
	public String unitName;// 产品单位
	public int delivery_mode;
	public double count;//抢购数量
	
	public String  provenance;// 产品来源
	public double inventory;// 库存
	public int bearTheFreight;// 运费承担
	public String shipCity;// 发货城市
	public double cityFreight;/* 同城运费 */
	public double nationalFreight;// 国内运费
	public ConsigneeInfo consignee;// 收货信息
	public String detail;
	public double groupsPrice;// 拼团价

	public ProductInfo valueOfParam(JSONObject jsonObject, int imgWidth)
			throws JSONException {
		this.id = jsonObject.getLong("id");
		this.name = jsonObject.getString("name");
		// type is the only optional top-level field and defaults to 0.
		this.type = jsonObject.optInt("type");
		this.description = jsonObject.getString("description");

		JSONArray picturesArray = jsonObject.getJSONArray("pictures");
		// Example: four pictures give three URLs of the form upyunUrl + "!" + scale; an empty
		// array gives an empty array, not null.
		int pictureSize = Math.min(3, picturesArray.length());
		this.pictures = new String[pictureSize];
		String imgScale = ImageHelper.getYPyunScale(imgWidth);

		for (int i = 0; i < this.pictures.length; i++) {
			this.pictures[i] = picturesArray.getJSONObject(i).getString(
					"upyunUrl")
					+ "!" + imgScale;
		}

		this.price = jsonObject.getDouble("price");
		this.recommendCount = jsonObject.getInt("recommendCount");
		this.salesRegion = jsonObject.getString("salesRegion");
		this.transactionCount = jsonObject.getInt("transactionCount");
		this.unitName = jsonObject.getString("unitName");
		this.delivery_mode = jsonObject.getInt("deliveryMode");
		// Read as an int, so a fractional count is cut to its integer part before being stored in
		// the double.
		this.count = jsonObject.getInt("count");
		
		this.provenance = jsonObject.getString("provenance");
		this.inventory = jsonObject.getDouble("inventory");
		this.bearTheFreight = jsonObject.getInt("bearTheFreight");
		this.shipCity = jsonObject.getString("shipCity");
		this.cityFreight = jsonObject.getDouble("cityFreight");
		this.nationalFreight = jsonObject.getDouble("nationalFreight");
		this.detail = jsonObject.getString("detail");
		this.groupsPrice = jsonObject.getDouble("groupsPrice");
		
		// Only an absent or non-object consignee leaves consignee null; when present, its id,
		// name, mobile and address keys are all required.
		if(jsonObject.optJSONObject("consignee") != null){
			this.consignee = new ConsigneeInfo();
			this.consignee.id = jsonObject.getJSONObject("consignee").getLong("id");
			this.consignee.name =jsonObject.getJSONObject("consignee").getString("name");
			this.consignee.mobile = jsonObject.getJSONObject("consignee").getString("mobile");
			this.consignee.address = jsonObject.getJSONObject("consignee").getString("address");	
		}
		
    	return this;   	 
	}

}
