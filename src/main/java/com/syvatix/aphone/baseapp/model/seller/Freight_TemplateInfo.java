/*
 * Models a seller's freight template: its ids, addresses, first-item and extra-item prices, an
 * optional coupon, and one Freight_RegionInfo for each region rule. The no-arg constructor builds
 * staticRegion as the unmarked region tree, and parseData copies that tree for each
 * areaFreightList entry before marking it. The boolean constructor leaves both region fields null
 * and serves the light list items built by valueOf. checkData validates before getJsonString or
 * getAreaFreight serialize the regions.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.util.Validater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Freight_TemplateInfo {
	public long id = -1;
	public long sendAddressId = -1;
	public long receiptAddressId = -1;
	public long couponId=-1;
	public int type = 0;
	public int isDefault = 0;
	public boolean isChecked = false;
	public String name;
	public String defaultQuantity;
	public String defaultAmount;
	public String exceedQuantity;
	public String exceedAmount;
	public String sendAddress;
	public String receiptAddress;
	public String couponName;
	/**
	 * Reset to this value by checkData whenever type is not 1.
	 */
	public String unitName = "件";
	public Freight_RegionInfo staticRegion;
	public List<Freight_RegionInfo> regions;
	/**
	 * Class-wide fields, so every instance shares their values.
	 */
	public static int errorStatus = 0;
	public static String errorMsg = "";

	public Freight_TemplateInfo blank() {
		this.id = -1;
		return this;
	}

	/**
	 * Needs staticRegion to be non-null, so it works only on instances built by the no-arg
	 * constructor. Afterwards parseData and getJsonString have no region fields to use.
	 */
	public void gcTemplateData() {
		if (this.staticRegion.list != null) {
			this.staticRegion.list.clear();
		}
		this.staticRegion = null;
		this.regions = null;
	}

	/**
	 * Fills staticRegion.list through Freight_BigRegion.getList. This gives parseData the unmarked
	 * tree it copies for each region rule.
	 */
	public Freight_TemplateInfo() {
		this.regions = new ArrayList<Freight_RegionInfo>();
		this.staticRegion = new Freight_RegionInfo();
		Freight_BigRegion.getList(this.staticRegion.list);
	}

	public Freight_TemplateInfo(boolean isList) {

	}

	/**
	 * Builds one list item for each array element. The first element that parseListItem rejects
	 * aborts the whole parse with an exception.
	 */
	public static List<Freight_TemplateInfo> valueOf(JSONArray parmJsonArray,
			long checkId) throws Exception {
		Freight_TemplateInfo obItem;
		List<Freight_TemplateInfo> list = new ArrayList<Freight_TemplateInfo>();
		for (int i = 0; i < parmJsonArray.length(); i++) {
			JSONObject obj = parmJsonArray.getJSONObject(i);
			obItem = new Freight_TemplateInfo(true);
			if (Freight_TemplateInfo.parseListItem(obj, obItem)) {
				list.add(obItem);
			} else {
				throw new Exception("解析数据出错！");
			}
		}
		return list;
	}

	/**
	 * Needs an instance from the no-arg constructor, because it uses staticRegion and regions.
	 * Required keys throw JSONException when they are missing.
	 */
	public Freight_TemplateInfo parseData(JSONObject json) throws JSONException {
		this.id = json.getLong("id");
		this.sendAddressId = json.getLong("sendReceivingId");
		this.receiptAddressId = json.getLong("returnReceivingId");
		this.type = json.getInt("type");
		this.isDefault = json.getInt("status");
		this.name = json.get("name").toString().trim();
		this.defaultQuantity = json.get("defaultQuantity").toString().trim();
		this.defaultAmount = json.get("defaultAmount").toString().trim();
		this.exceedQuantity = json.get("exceedQuantity").toString().trim();
		this.exceedAmount = json.get("exceedAmount").toString().trim();
		this.sendAddress = json.get("sendAddress").toString().trim();
		this.receiptAddress = json.get("returnAddress").toString().trim();

		JSONArray arRegion = json.getJSONArray("areaFreightList");
		JSONObject jsonRegion;
		Freight_RegionInfo newObj;
		int size = arRegion.length();
		for (int i = 0; i < size; i++) {
			jsonRegion = arRegion.getJSONObject(i);
			newObj = new Freight_RegionInfo();
			// Each rule gets its own fresh copy of the tree, so marks from one entry do not leak
			// into another.
			this.staticRegion.copyObj(newObj);
			newObj.parseData(jsonRegion);
			this.regions.add(newObj);
		}
		
		// The coupon object is optional. When it is absent, couponId stays -1 and couponName stays
		// null.
		JSONObject obCoupon = json.optJSONObject("preferentialStrategyFreight");
		if(obCoupon!=null){
			this.couponId=obCoupon.optLong("id");
			this.couponName=obCoupon.optString("name");
		}
		return this;
	}

	/**
	 * Reads only the four list fields. Any exception is swallowed and reported as false.
	 */
	private static boolean parseListItem(JSONObject obj,
			Freight_TemplateInfo item) {
		try {
			item.id = obj.getLong("id");
			item.type = obj.getInt("type");
			item.isDefault = obj.getInt("status");
			item.name = obj.get("name").toString();
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	public String getAreaFreight() {
		// fastjson serializes the public fields of every Freight_RegionInfo in regions.
		String AreaFreightList = JSON.toJSONString(this.regions);
		return AreaFreightList;
	}

	/**
	 * The name check uses bounds 1 and 8. Price fields are checked only when type is not 1, and
	 * each failure returns at once. Both address ids must then differ from -1.
	 */
	public boolean checkData(ThreadActivity act) {
		boolean result = false;
		if (!Validater.isValidLength(name, 1, 8)) {
			act.toastMessage("请输入模板名称");
		} else {
			if (type != 1) {
				unitName = "件";
				if (this.defaultQuantity.equals("")) {
					act.toastMessage("请输入商品的首件运费");
					return result;
				} else if (this.defaultAmount.equals("")) {
					act.toastMessage("请输入商品的首件运费");
					return result;
				} else if (this.exceedQuantity.equals("")) {
					act.toastMessage("请输入商品的续件数量");
					return result;
				} else if (Integer.parseInt(this.exceedQuantity) <= 0) {
					act.toastMessage("商品的续件数量必须大于0");
					return result;
				} else if (this.exceedAmount.equals("")) {
					act.toastMessage("请输入商品的续件运费");
					return result;
				}

			}
			if (this.sendAddressId == -1) {
				act.toastMessage("请选择发货地址");
			} else if (this.receiptAddressId == -1) {
				act.toastMessage("请选择退货地址");
			} else {
				result = true;
			}
		}
		return result;
	}

	public String getJsonString() {
		String txt = "[";
		Freight_RegionInfo item;
		int length = this.regions.size();
		for (int n = 0; n < length; n++) {
			item = this.regions.get(n);
			String temp = item.getJsonString();
			// A length below 2 means only "[" has been written, so the first element gets no
			// comma. Two regions a and b give "[a,b]".
			if (txt.length() < 2) {
				txt = txt + temp;
			} else {
				txt = txt + "," + temp;
			}
		}
		txt = txt + "]";
		return txt;
	}
}
