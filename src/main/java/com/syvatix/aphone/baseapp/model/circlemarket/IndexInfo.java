/*
 * Builds the home-page model from one JSON object: adverts, five product or shop sections laid out
 * two items per row, and two optional activity blocks. valueOf fills this instance's lists and
 * objects in a fixed order and returns this. The advert array and all five section arrays are
 * required, while the lottery and carve-out blocks are skipped when absent. The static arrays
 * types, typeNames, typeIcons and typeItemIcons are read with the same index, so they must keep
 * equal length and matching order.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页实体
 * 
 */
public class IndexInfo
{
	// recommend|newest|heatSell|heatComment|heatRecommend
	public static String[] types = new String[] { "recommend", "newest", "heatSell", "heatComment", "heatRecommend" };
	
	private static String[] typeNames = new String[] { "推荐商家", "最新商品", "热卖商品", "热评商品", "人气商品" };
	
	private static int[] typeIcons = new int[] {
			R.drawable.idx_ico_rmd,
			R.drawable.idx_ico_newest,
			R.drawable.idx_ico_hsell,
			R.drawable.idx_ico_hc,
			R.drawable.idx_ico_hs
		};
	
	
	/**
	 * The -1 entries give the first two sections no per-item icon, and isNewest relies on that
	 * value.
	 */
	private static int[] typeItemIcons = new int[] {
			-1,-1,
			R.drawable.idx_ico_sale,
			R.drawable.idx_ico_cmt,
			R.drawable.idx_ico_share
		};
	
	/**
	 * These lists are only ever appended to, so calling valueOf twice on one instance doubles
	 * their contents.
	 */
	public List<AdvertInfo> advertList =new ArrayList<AdvertInfo>();
	public List<StatInfo> statList = new ArrayList<StatInfo>();
	
	public Lottery lottery = new Lottery();
	
	public CarveOut carveOut = new CarveOut();
	
	/**
	 * dispWidth picks the scale suffix for the lottery picture. getJSONArray throws JSONException
	 * when "advert" is missing.
	 */
	public IndexInfo valueOf(JSONObject parmJsonObject,int dispWidth) throws JSONException
	{
		//广告
		JSONArray advertArr = parmJsonObject.getJSONArray("advert");
		this.valueOfAdvert(advertArr);
		
		//所有节点数据
		this.valueOfStat(parmJsonObject);
		
		// 一元抽奖
		JSONObject oLottery = parmJsonObject.optJSONObject("activityLottery");
		this.valueOfLottery(oLottery,dispWidth);

		// 分羹活动
		JSONObject oCarveOut = parmJsonObject.optJSONObject("activityCarveOut");
		this.valueOfCarveOut(oCarveOut);
		
		return this;
	}
	
	/**
	 * Each element must be an object, or getJSONObject throws.
	 */
	private void valueOfAdvert(JSONArray parmJsonArray) throws JSONException
	{
		if(parmJsonArray==null) return;
		
		for(int i=0;i<parmJsonArray.length();i++){
			JSONObject jArrAdv=parmJsonArray.getJSONObject(i);
			
			// AdvertInfo here resolves to the nested IndexInfo.AdvertInfo, not the package-level
			// class of the same name; a missing adId becomes -1.
			AdvertInfo adv = new AdvertInfo();
			adv.type = jArrAdv.optInt("type");
			adv.name = jArrAdv.optString("name");
			adv.upyunUrl = jArrAdv.optString("upyunUrl");
			adv.url = jArrAdv.optString("url");
			adv.adId = jArrAdv.optLong("adId", -1);
			advertList.add(adv);
		}
	}
	
	private void valueOfStat(JSONObject parmJsonObject) throws JSONException{
		JSONObject jObjArrData=parmJsonObject;
		for(int i=0;i<types.length;i++)
		{
			// getJSONArray throws when a section key is missing, so every name in types must be
			// present in the JSON.
			JSONArray jArrType = jObjArrData.getJSONArray(types[i]);
			
			if( jArrType != null)
			{
				// 每行左右两项
				for(int j =0;j<(jArrType.length()+1)/2;j++)
				{
					StatInfo stat = new StatInfo();
					// Only the first row of a section carries its header. tabType is i-1, so
					// recommend gets -1 and newest gets 0; later rows keep the defaults.
					if (j==0)
					{
						stat.tabType=i-1;
						stat.type=types[i];
						stat.name=typeNames[i];
						stat.iconType=typeIcons[i];
					}

					stat.iconItem=typeItemIcons[i];
					// The first argument is true only for the recommend section.
					stat.left = new ShopInfo().valueOf((i==0),jArrType.optJSONObject((j*2)));
					stat.right = new ShopInfo().valueOf((i==0),jArrType.optJSONObject((j*2) + 1));
					statList.add(stat);
				}				
			}
		}
	}
	
	private void valueOfLottery(JSONObject parmJsonObject,int dispWidth)
	{
		if(parmJsonObject==null){
			return;
		}
		// The picture URL becomes the server path followed by "!" and this scale suffix.
		String scale= ImageHelper.getYPyunScale(dispWidth);
		
		lottery.id = parmJsonObject.optString("id");
		lottery.name = parmJsonObject.optString("name");
		lottery.description = parmJsonObject.optString("description");
		lottery.price = parmJsonObject.optDouble("price");
		lottery.groupsPrice = parmJsonObject.optDouble("groupsPrice");
		lottery.unitName = parmJsonObject.optString("unitName");
		lottery.upyunUrl = parmJsonObject.optString("upyunUrl") + "!" + scale;
		lottery.status = parmJsonObject.optInt("status");
		lottery.statusStr = parmJsonObject.optString("statusStr");
		lottery.lotteryCount = parmJsonObject.optInt("lotteryCount");
	}
	
	private void valueOfCarveOut(JSONObject parmJsonObject){
		if(parmJsonObject==null)
		{
			return;
		}
		carveOut.id = parmJsonObject.optString("id");
		carveOut.name = parmJsonObject.optString("name");
		carveOut.description = parmJsonObject.optString("description");
		carveOut.upyunUrl = parmJsonObject.optString("upyunUrl");
		carveOut.activityCount = parmJsonObject.optInt("activityCount");
	}
	
	/**
	 * 标题类
	 */
	public class StatInfo
	{
		/** 标题Tab */
		public int tabType = -1;

		/** 标题类型 */
		public String type = "";
		
		/** 标题名称 */
		public String name = "";
		
		/** 标题图标-人气 等 */
		public int iconType;
		
		/** 项图标-每一项的图标 */
		public int iconItem;
		
		/** 左 */
		public ShopInfo left;

		/** 右 */
		public ShopInfo right;

		/**
		 * True when a left item exists and its seller id is anything other than -1.
		 */
		public boolean isRecommend()
		{
			return left != null && left.sellerId != -1;
		}

		/**
		 * True for rows whose left item has seller id -1 and whose item icon is -1. Only the first
		 * two sections have that icon value.
		 */
		public boolean isNewest()
		{
			return left != null && left.sellerId == -1 && iconItem == -1;
		}
	}
	
	/**
	 * Non-static, so each instance needs an enclosing IndexInfo; valueOfAdvert creates them from
	 * within one.
	 */
	public class AdvertInfo
	{
		public int type;
		public String name;
		public String upyunUrl;
		public String url;
		public long   adId;
	}
	
	/**
	 * 一元抽奖。
	 */
	public class Lottery
	{
		public String id = "";
		public String name; // 奖品名称
		public String description;
		public double price; // 原价
		public double groupsPrice; // 拼团价
		public String unitName; // 份
		public String upyunUrl; // 奖品图片地址
		public int status;
		public String statusStr;
		public int lotteryCount;
	}
	
	/**
	 * 分羹。
	 */
	public class CarveOut
	{
		public String id = "";
		public String name; // 活动名称
		public String description;
		public String upyunUrl; //活动图片地址
		public int activityCount;
	}
}
