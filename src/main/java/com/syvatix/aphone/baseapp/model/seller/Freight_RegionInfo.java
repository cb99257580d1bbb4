/*
 * Holds one freight rule: a tree of big regions, provinces and cities, the first-item and
 * extra-item quantity and price strings, and a comma-joined summary of chosen provinces. A caller
 * copies an unmarked tree in with copyObj, then parseData marks it from server JSON, or the UI
 * marks it and saveCheckedRegions rebuilds the summary. cityNames and cityCount feed setCityDesc,
 * which builds the short display text. checkData validates the rule before getJsonString writes
 * out the selected regions.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//运费模板_省级地区信息
public class Freight_RegionInfo {
	/**
	 * 一级地区信息
	 */
	public List<Freight_BigRegion> list = new ArrayList<Freight_BigRegion>();
	/**
	 * 商品首件数量
	 */
	public String defaultQuantity;
	/**
	 * 商品首件运费
	 */
	public String defaultAmount;
	/**
	 * 商品续件数量
	 */
	public String exceedQuantity;
	/**
	 * 商品续件运费
	 */
	public String exceedAmount;
	/**
	 * id
	 */
	public long id = -1;
	/**
	 * 所有选中的城市名称
	 */
	public String cityNames = "";
	/**
	 * Short display form of cityNames, built only by setCityDesc.
	 */
	public String cityDesc = "";
	/**
	 * 选中的城市数
	 */
	public int cityCount = 0;
	/**
	 * Most names shown in cityDesc before the suffix is added.
	 */
	private static final int CITY_SIZE = 3;

	/**
	 * Replaces obj's list with new Freight_BigRegion copies of this tree. The id, price fields and
	 * city summary of obj are left as they were.
	 */
	public void copyObj(Freight_RegionInfo obj) {
		obj.list.clear();

		Freight_BigRegion obBig;
		Freight_BigRegion newObBig;
		int length = this.list.size();
		for (int n = 0; n < length; n++) {
			obBig = this.list.get(n);
			newObBig = new Freight_BigRegion();
			obBig.copyObj(newObBig);
			obj.list.add(newObBig);
		}
	}

	/**
	 * Same tree copy as copyObj, but through Freight_BigRegion.copyObjWithData, and it also copies
	 * id, the city summary and the four price strings into obj.
	 */
	public void copyObjWithData(Freight_RegionInfo obj) {
		obj.list.clear();

		Freight_BigRegion obBig;
		Freight_BigRegion newObBig;
		int length = this.list.size();
		for (int n = 0; n < length; n++) {
			obBig = this.list.get(n);
			newObBig = new Freight_BigRegion();
			obBig.copyObjWithData(newObBig);
			obj.list.add(newObBig);
		}
		obj.id = this.id;
		obj.cityNames = this.cityNames;
		obj.cityDesc = this.cityDesc;
		obj.cityCount = this.cityCount;
		obj.defaultQuantity = this.defaultQuantity;
		obj.defaultAmount = this.defaultAmount;
		obj.exceedQuantity = this.exceedQuantity;
		obj.exceedAmount = this.exceedAmount;
	}

	/**
	 * Linear search by exact name. Returns the first match, or null when none matches or the list
	 * is empty.
	 */
	public Freight_BigRegion find(String title) {
		Freight_BigRegion result = null;
		int length = this.list.size();
		Freight_BigRegion item;
		for (int n = 0; n < length; n++) {
			item = this.list.get(n);
			if (item.name.equals(title)) {
				result = item;
				break;
			}
		}
		return result;
	}

	/**
	 * Adds sign to cityCount and appends city, with a comma only when cityNames is already
	 * non-empty. cityDesc is not refreshed here.
	 */
	public void setCityInfos(int sign, String city) {
		this.cityCount += sign;
		if (this.cityNames.equals("")) {
			this.cityNames = city;
		} else {
			this.cityNames = this.cityNames + "," + city;
		}
	}

	/**
	 * Same effect as setCityInfos.
	 */
	public void setCityNamess(int sign, String city) {
		this.cityCount += sign;
		if (this.cityNames.equals("")) {
			this.cityNames = city;
		} else {
			this.cityNames = this.cityNames + "," + city;
		}
	}

	/**
	 * Copies cityNames up to the third comma. For "A,B,C,D" with cityCount 4, this gives "A,B,C",
	 * then the count check adds "等" to make "A,B,C等".
	 */
	public void setCityDesc() {
		StringBuilder txt = new StringBuilder();
		int length = this.cityNames.length();
		int num = 0;
		char ch;
		for (int n = 0; n < length; n++) {
			ch = this.cityNames.charAt(n);
			if (ch == ',') {
				num++;
				// The third comma is not appended, so at most CITY_SIZE names remain.
				if (num >= CITY_SIZE) {
					break;
				}
			}
			txt.append(ch);
		}
		// Depends on cityCount and not on the number of names, so the two must agree for the
		// suffix to match the text.
		if (this.cityCount > CITY_SIZE) {
			txt.append("等");
		}
		this.cityDesc = txt.toString();
	}

	/**
	 * Reads the four price fields, then marks the tree for each entry of areaFreightRegionList.
	 * Returns false after logging on any JSON error. Fields and marks set before the error stay
	 * set.
	 */
	public boolean parseData(JSONObject json) {
		try {
			this.defaultQuantity = json.get("defaultQuantity").toString();
			this.defaultAmount = json.get("defaultAmount").toString();
			this.exceedAmount = json.get("exceedAmount").toString();
			this.exceedQuantity = json.get("exceedQuantity").toString();

			JSONArray ar = json.getJSONArray("areaFreightRegionList");
			String bigRegion, province, citys;
			int cityNum;
			Freight_BigRegion obBig;
			Freight_Province obPro;
			int size = ar.length();
			for (int n = 0; n < size; n++) {
				// The parameter is reused for each array item, so the top-level object is not read
				// again after this point.
				json = ar.getJSONObject(n);
				bigRegion = json.get("anArea").toString().trim();
				province = json.get("province").toString().trim();
				citys = json.get("city").toString().trim();
				cityNum = json.getInt("cityNum");
				// An entry whose big region or province name is not in the tree is skipped without
				// error.
				obBig = find(bigRegion);
				if (obBig != null) {
					obPro = obBig.find(province);
					if (obPro != null) {
						obPro.checkCity(citys);
						obPro.checkNum = cityNum;
						// A province is fully checked when every city is listed, or when it has no
						// child cities and the count is 1.
						if (obPro.list.size() == cityNum || obPro.haveNode == 0 && cityNum == 1) {
							obPro.isChecked = true;
							obBig.setChecked();
						}
						obPro.setShowMsg(citys);
						// Each matched row adds its province to cityNames and 1 to cityCount, and
						// cityDesc is rebuilt after every row.
						setCityInfos(1, province);
						this.setCityDesc();
						obBig.setShowMsg(province, cityNum, n);
					}
				}
			}
			return true;
		} catch (Exception e) {
			Log.write(e);
			return false;
		}
	}

	/**
	 * 保存所有选中的城市，并用逗号隔开
	 */
	public void saveCheckedRegions() {
		StringBuilder txt = new StringBuilder();
		// Counts provinces, not cities. This local hides the field until the end of the method.
		int cityCount = 0;
		boolean sign;
		Freight_City obCity;
		for (Freight_BigRegion bigRegion : list) {
			for (Freight_Province province : bigRegion.list) {
				sign = false;
				if (province.haveNode == 0 && province.isChecked) {
					cityCount++;
					txt.append(",").append(province.name);
					// A province without child cities is counted here and its city scan is skipped.
					continue;
				}
				for (int n = 0; n < province.list.size(); n++) {
					obCity = province.list.get(n);
					if (obCity.isChecked) {
						sign = true;
						break;
					}
				}
				if (sign) {
					cityCount++;
					txt.append(",").append(province.name);
				}
			}
		}
		// Drops the leading comma, which exists only when at least one province was added.
		if (cityCount != 0) {
			txt.deleteCharAt(0);
		}
		this.cityNames = txt.toString();
		this.cityCount = cityCount;
		this.setCityDesc();
	}

	/**
	 * Shows the first failing rule as a toast and returns false. The four strings must be
	 * non-null, and exceedQuantity must parse as an int above 0.
	 */
	public boolean checkData(ThreadActivity act) {
		boolean result = false;
		if (this.cityCount == 0) {
			act.toastMessage("请选择设置运费的区域");
		} else if (this.defaultQuantity.equals("")) {
			act.toastMessage("请输入商品的首件数量");
		} else if (this.defaultAmount.equals("")) {
			act.toastMessage("请输入商品的首件运费");
		} else if (this.exceedQuantity.equals("")) {
			act.toastMessage("请输入商品的续件数量");
		} else if (Integer.parseInt(this.exceedQuantity) <= 0) {
			act.toastMessage("商品的续件数量必须大于0");
		} else if (this.exceedAmount.equals("")) {
			act.toastMessage("请输入商品的续件运费");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Builds the JSON by hand. The price strings go in unquoted, so they must hold numeric text.
	 * Only big regions with selected cities are included, joined by commas.
	 */
	public String getJsonString() {
		// For defaultQuantity "1", this begins {"defaultQuantity":1,.
		String txt = "{\"defaultQuantity\":" + this.defaultQuantity + ",";
		txt = txt + "\"defaultAmount\":" + this.defaultAmount + ",";
		txt = txt + "\"exceedQuantity\":" + this.exceedQuantity + ",";
		txt = txt + "\"exceedAmount\":" + this.exceedAmount + ",";
		txt = txt + "\"areaFreightRegionList\":[";
		String province = "";
		Freight_BigRegion item;
		int length = this.list.size();
		for (int n = 0; n < length; n++) {
			item = this.list.get(n);
			if (item.getSelectedCitys() > 0) {
				String temp = item.getJsonString();
				if (province.equals("")) {
					province = temp;
				} else {
					province = province + "," + temp;
				}
			}
		}
		txt = txt + province + "]}";
		return txt;
	}
}
