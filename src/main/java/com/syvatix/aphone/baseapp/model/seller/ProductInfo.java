/*
 * Holds one seller product while it is edited. It fills itself from a server JSON reply and gives
 * parts of it back as comma-joined id strings. valueOf reads the "product" object plus optional
 * circles, freight template, reward and preferential strategy objects, and deliveryMode decides
 * which parts are parsed. Pictures live in imgProduct, where id -1 marks a picture added on the
 * device. Removing or replacing a picture that has a server id records that id in delProduct,
 * which getDelImgIds reads.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.model.circlemarket.Category;
import com.syvatix.aphone.baseapp.model.circlemarket.Subset;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	/**
	 * Joins one id per category with commas. Each id is the category's last subset id when it has
	 * subsets, otherwise the category's own id. For categories {5 with subset 7} and {9 with
	 * none}, the loop builds ",7,9" and the substring drops the leading comma to give "7,9". With
	 * no categories the result is "".
	 */
	public String getCategory()
	{
		String retCategoryString="";
		for(Category c:this.categorys)
		{
			long id=c.id;
			for(Subset s:c.subsetList)
			{
				id=s.id;
			}
			retCategoryString+=","+id;
		}
		if(!retCategoryString.equals(""))
		{
			retCategoryString=retCategoryString.substring(1);
		}
		return retCategoryString;
	}
	
	
	
	public class Product_Picture
	{
		public Product_Picture() {}
		public Product_Picture(long id,String url) { this.id=id; this.url=url; }
		/**
		 * -1 marks a picture with no server id, as created by addImage and replaceImage.
		 */
		public long id=-1L;
		public String url;
	}	
	public class Consignee
	{
		public long id=-1L;
		public String addr="";
		public String name="";
		public String mobile="";
	}	
	public class Freight
	{
		public long id=-1L;
		public String name="";
		public String shipCity="";
		public int bearTheFreight=0;
	}	
	public class Reward
	{
		public long id=-1L;
		public String name="";
	}
	public long id=-1L;
	public String code="";
	public String name="";
	public String desc="";
	public String detail="";
	public String Provenance="";
	public String tags="";
	public String txtPrice="0";
	public String unitName="斤";
	public String txtCount="0";
	public String region="";
	public int deliveryMode=-1;
	public String publicedCircle="";
	public String selectedCircle="";
	public String circleIds="";
	public int status=0;
	public List<Product_Picture> imgProduct=new ArrayList<Product_Picture>();
	/**
	 * Server ids of pictures dropped by removeImage or replaceImage, in the order they were
	 * dropped.
	 */
	private List<Long> delProduct=new ArrayList<Long>();
	/**
	 * Only the upper bound is checked, so an index at or past the size is ignored, while a
	 * negative index reaches get and throws IndexOutOfBoundsException.
	 */
	public void removeImage(int index)
	{
		if(index<imgProduct.size())
		{
			Product_Picture pp=imgProduct.get(index);
			if(pp.id!=-1L)
				delProduct.add(pp.id);
			imgProduct.remove(index);
		}
			
	}
	/**
	 * Puts a new local picture with id -1 at the same position, so the order is kept; the old
	 * server id, if any, goes to delProduct as in removeImage.
	 */
	public void replaceImage(int index,String uri)
	{
		if(index<imgProduct.size())
		{
			Product_Picture pp=imgProduct.get(index);
			if(pp.id!=-1L)
				delProduct.add(pp.id);
			imgProduct.remove(index);
			pp=new Product_Picture();
			pp.id=-1;
			pp.url=uri;
			imgProduct.add(index, pp);
		}
	}
	public void addImage(String uri)
	{
		Product_Picture pp=new Product_Picture();
		pp.id=-1;
		pp.url=uri;
		imgProduct.add(pp);
	}
	public int getImgCount()
	{
		return imgProduct.size();
	}
	/**
	 *成功返回String,失败返回null
	 */
	public String getImg(int index)
	{
		if(index>=imgProduct.size())
		{
			return null;
		}
		Product_Picture pp=imgProduct.get(index);
		return pp.url;
	}
	/**
	 * After saved pictures 12 and 30 are dropped this returns "12,30"; with nothing dropped it
	 * returns "".
	 */
	public String getDelImgIds()
	{
		String ids="";
		int count=delProduct.size();
		for(int i=0;i<count;i++)
		{
			long id=delProduct.get(i);	
			if(ids.equals(""))
			{
				ids=Long.toString(id);
			}
			else
			{
				ids+=","+Long.toString(id);
			}
		}
		return ids;
	}
	
	public List<Category> categorys;
	public Strategy strategy;
	public Consignee consignee;
	public Freight freight;
	public Reward reward;
	/**
	 * Static, so every ProductInfo shares it: each constructor call replaces it with an empty
	 * instance, and valueOf adds the parsed regions to that shared instance.
	 */
	public static SalesRegionInfo salesRegionInfo;
	
	public ProductInfo()
	{
		consignee=new Consignee();
		freight=new Freight();
		reward=new Reward();
		salesRegionInfo=new SalesRegionInfo();

		categorys=new ArrayList<Category>();
		
		strategy = new Strategy();
	}

	/**
	 * Fills this object and returns it. A missing "product" object or a missing required key makes
	 * a get call throw, which ends the parse partway through. Lists and circle strings are
	 * appended to rather than reset, so a second call on the same object piles up entries.
	 */
	public ProductInfo valueOf(JSONObject jsonObject) throws Exception{
		JSONObject productJsonObject = jsonObject.optJSONObject("product");
		JSONArray circlesJsonObjects = jsonObject.optJSONArray("circles");
		JSONObject freightTemplateJsonObject = jsonObject.optJSONObject("freightTemplate");
		JSONObject rewardStrategyJsonObject  = jsonObject.optJSONObject("rewardStrategy");
		JSONObject preferentialStrategyJsonObject  = jsonObject.optJSONObject("preferentialStrategy");
		this.id = productJsonObject.getLong("id");
		this.code=productJsonObject.optString("code");
		this.name = productJsonObject.getString("name");
		desc =productJsonObject.getString("description");
		deliveryMode = productJsonObject.getInt("deliveryMode");
		salesRegionInfo.parseJson(productJsonObject.getJSONArray("productSaleRegion"));
		Provenance = productJsonObject.getString("provenance");
		tags = productJsonObject.getString("tags");
		txtPrice = productJsonObject.get("price").toString().trim();
		this.unitName = productJsonObject.getString("unitName");
		txtCount = productJsonObject.get("inventory").toString().trim();
		this.detail = productJsonObject.getString("detail");
		
		// Each categoryList entry is itself an array: element 0 holds the category and the
		// optional element 1 holds one subset; entries that are not arrays are skipped.
		for(int i=0;i<productJsonObject.getJSONArray("categoryList").length();i++)
		{
			JSONArray ars=productJsonObject.getJSONArray("categoryList").optJSONArray(i);
			if(ars==null)
				continue;
			Category cat=new Category();
			JSONObject js=ars.getJSONObject(0);
			cat.id=js.getLong("id");
			cat.name=js.getString("name");
			js=ars.optJSONObject(1);
			if(js!=null)
			{
				Subset sub=new Subset();
				sub.id=js.getLong("id");
				sub.name=js.getString("name");
				cat.subsetList.add(sub);
			}
			this.categorys.add(cat);
		}
		
		JSONArray jsonPic = productJsonObject.getJSONArray("pictures");
		// valueOf carries on whatever parsePicture returns, keeping any pictures added before a
		// bad entry.
		parsePicture(jsonPic);
		// deliveryMode 1 skips the consignee, 0 skips the freight template, and any other value
		// parses both.
		if (deliveryMode != 1) {
            JSONObject jsonAddr = productJsonObject.getJSONObject("consignee");
            parseAddress(jsonAddr);
        }
		
        //魅力运费模板
        if (deliveryMode != 0) {
        	parseFreight(freightTemplateJsonObject);
        }
        
       //魅力悬赏策略
		if (rewardStrategyJsonObject != null) {
        	parseReward(rewardStrategyJsonObject);
        }
        
       //魅力优惠策略
		if (preferentialStrategyJsonObject != null){
			parsepreferentialStrategy(preferentialStrategyJsonObject);
		}
		
        //魅力圈
        parseCircle(circlesJsonObjects);

		return this;
	}

	/**
	 * Builds publicedCircle and circleIds as parallel comma-joined lists; circles {id 4, "A"} and
	 * {id 8, "B"} give "A,B" and "4,8". An empty publicedCircle marks the first item, and a null
	 * array leaves both strings as they are.
	 */
	private void parseCircle(JSONArray jsonCircle) throws JSONException {
		if(jsonCircle!=null){
	         int nt=jsonCircle.length();
	         for(int i=0;i<nt;i++){
	             JSONObject c=jsonCircle.getJSONObject(i);
	             if(this.publicedCircle.length()<=0){
	                 this.publicedCircle=c.get("name").toString().trim();
	                 this.circleIds=c.get("id").toString().trim();
	             }else{
	                 this.publicedCircle+=","+c.get("name").toString().trim();
	                 this.circleIds+=","+c.get("id").toString().trim();
	             }
	         }
	     }
	}
	
	/**
	 * A null template or a missing key is logged and returns false, and fields set before the
	 * failure stay set; the server's "type" becomes bearTheFreight.
	 */
	boolean parseFreight(JSONObject jsonFreight)
	{
		try
		{
			this.freight.id=jsonFreight.getLong("id");
			this.freight.name=jsonFreight.get("name").toString();
			this.freight.bearTheFreight=jsonFreight.getInt("type");
		}
		catch(Exception e)
		{
			Log.write(e);
			return false;
		}
		return true;
	}
	
	
	boolean parseReward(JSONObject jsonReward)
	{
		try 
		{
			JSONObject js = jsonReward;

			this.reward.id = js.getLong("id");
			this.reward.name = js.getString("strategyName");
			
			return true;
		}catch(Exception e){ return false; }
	}
	
	boolean parsepreferentialStrategy(JSONObject jsonpreferential)
	{
		try 
		{
			JSONObject js = jsonpreferential;

			this.strategy.id = js.getLong("id");
			this.strategy.name = js.getString("name");
			
			return true;
		}catch(Exception e){ return false; }
	}
	
	
	
	/**
	 * Only the first three entries are added. The first entry that fails to parse returns false
	 * and keeps the pictures already added.
	 */
	boolean parsePicture(JSONArray json)
	{
		int nt = json.length();
		for(int i=0;i<nt;i++)
		{
			try
			{
				if(i<3)//最多取3张
				{
					this.imgProduct.add(new Product_Picture(
							json.getJSONObject(i).getLong("id")
							,json.getJSONObject(i).getString("upyunUrl")
					));
				}
			}
			catch(Exception e)
			{
				Log.write(e);
				return false;
			}
		}
		return true;
	}
	
	
	private void parseAddress(JSONObject json) throws JSONException {
		consignee.id=json.getLong("id");
		consignee.addr=json.get("address").toString().trim();
		consignee.name=json.getString("name").toString().trim();
		consignee.mobile=json.getString("mobile").toString().trim();
	}
}
