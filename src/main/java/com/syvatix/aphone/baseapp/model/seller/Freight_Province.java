/*
 * Middle level of the freight region tree: a province that holds its cities, or none when haveNode
 * is 0, in which case the province itself acts as one selectable city. User toggles change the
 * city flags, and saveCheckedCitys then derives checkNum, isChecked and the ShowMsg text that
 * Freight_BigRegion reads. checkCity restores selection from a stored city string, and getCities
 * writes it back as a comma list.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.dao.common.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Freight_Province {
	public int id;
	public String name;
	public boolean isChecked = false;
	public int haveNode = 0;
	public int checkNum = 0;
	public String ShowMsg = "";
	public List<Freight_City> list = new ArrayList<Freight_City>();

	/**
	 * Clones identity and the city list with all selection cleared, and discards the cities newObj
	 * held before.
	 */
	public void copyObj(Freight_Province newObj) {
		newObj.list.clear();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_City item = list.get(i);
			Freight_City nmObj = new Freight_City();
			item.copyObj(nmObj);
			newObj.list.add(nmObj);
		}

		newObj.id = id;
		newObj.name = name;
		newObj.haveNode = haveNode;
	}

	/**
	 * Full copy, including checkNum, ShowMsg and the flag of each city.
	 */
	public void copyObjWithData(Freight_Province newObj) {
		int size = list.size();
		newObj.list.clear();
		for (int i = 0; i < size; i++) {
			Freight_City item = list.get(i);
			Freight_City nmObj = new Freight_City();
			item.copyObjWithData(nmObj);
			newObj.list.add(nmObj);
		}

		newObj.id = id;
		newObj.name = name;
		newObj.haveNode = haveNode;
		newObj.isChecked = isChecked;
		newObj.checkNum = checkNum;
		newObj.ShowMsg = ShowMsg;

	}

	/**
	 * 获取所选大区的省
	 */
	public static boolean getList(List<Freight_Province> list, String anArea) {
		// A province with cities is added only if its city load succeeds, while one without cities
		// is added at once. A bad row throws and returns false, keeping the provinces already
		// added.
		try {
			// 根据地区获取所有省
			List<Map<String, Object>> listProvince = Region
					.getStateByanArea(anArea);
			for (Map<String, Object> tmpObj : listProvince) {
				Freight_Province province = new Freight_Province();
				province.id = (Integer) tmpObj.get("id");
				province.name = tmpObj.get("name").toString();
				province.haveNode = (Integer) tmpObj.get("haveNode");

				if (province.haveNode == 0) {
					list.add(province);
				} else {
					if (Freight_City.getList(province.list, province.id)) {
						list.add(province);
					}
				}

			}
			return true;
		} catch (Exception e) {
			Log.write(e);
		}

		return false;
	}

	/**
	 * Checks each city whose name appears anywhere in cityList as a substring, never unchecks
	 * others, and returns the number matched. A province without cities returns 1 and changes
	 * nothing. For example, cityList "A,B" over cities A, B and C checks two and returns 2.
	 */
	public int checkCity(String cityList) {
		int num = 0;
		if (haveNode != 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Freight_City city = list.get(i);
				if (cityList.contains(city.name)) {
					num++;
					city.isChecked = true;
				}
			}

			return num;
		}

		return 1;
	}

	/**
	 * A checked province shows its name with a fixed suffix; otherwise each comma in tmp becomes
	 * two spaces.
	 */
	public void setShowMsg(String tmp) {
		if (isChecked) {
			ShowMsg = name + "整个城市";
		} else {
			ShowMsg = tmp.replace(",", "  ");
		}
	}

	public void setShowMsg() {
		setShowMsg("");
	}

	public int getCityStr(int number, String citys) {
		int rev = 0;

		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_City item = list.get(i);
			if (!item.isChecked) {
				continue;
			}

			if (citys.equals("")) {
				citys = item.name;
			} else {
				citys += "," + item.name;
			}

			if (rev >= number) {
				return rev;
			}
		}

		return rev;
	}

	/**
	 * 获取选中的城市个数
	 */
	public int getSelectedCitys() {
		// Without cities, the province's own flag stands for one city; with cities, the checked
		// cities are counted.
		if (haveNode == 0) {
			return isChecked ? 1 : 0;
		}

		int selectedCount = 0;
		int size = list.size();
		if (haveNode != 0) {
			for (int i = 0; i < size; i++) {
				Freight_City item = list.get(i);
				if (item.isChecked) {
					selectedCount++;
				}
			}

			return selectedCount;
		}

		return isChecked ? 1 : 0;
	}

	/**
	 * 设置城市选中或者取消选中 
	 * @param city 城市名称
	 * @return 城市当前是否选中，未找到时为true
	 */
	public boolean setCheckedCity(String city) {
		// Only the first city with an equal name is toggled, and checkNum and ShowMsg stay stale
		// until saveCheckedCitys runs.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_City item = list.get(i);
			if (item.name.equals(city)) {
				if (item.isChecked) {
					item.isChecked = false;
				} else {
					item.isChecked = true;
				}

				return item.isChecked;
			}
		}
		return true;
	}

	
	/**
	 * 设置省是否选中
	 * @param check 是否选中省
	 */
	public void setChecked(boolean check) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_City item = list.get(i);
			item.isChecked = check;
		}

		isChecked = check;
		if (!isChecked) {
			ShowMsg = "";
			checkNum = 0;
		} else {
			// 如果本省没有城市，则将本省的选中个数设为1，表示选中1个城市
			if (haveNode == 0) {
				checkNum = 1;
				ShowMsg = "";
			} else {
				// Every city is now checked, so checkNum equals the city count and ShowMsg gets
				// the whole-province label.
				checkNum = list.size();
				setShowMsg();
			}
		}
	}
	
	/**
	 * 保存选择的城市
	 */
	public void saveCheckedCitys(){
		checkNum = this.getSelectedCitys();//获取选中的城市数量
		ShowMsg = "";//选择城市信息设置为空
		// Without cities, checkNum is 1 exactly when isChecked is set, so the flag is kept and
		// ShowMsg becomes either the whole label or empty.
		if (haveNode == 0) {
			isChecked = checkNum == 1;
			setShowMsg();
			return;
		}
		if (checkNum == 0) {
			isChecked = false;
		}

		// An empty city list equals a zero count.
		if (checkNum == list.size()) {
			isChecked = true;
			setShowMsg();
		} else {
			// Example: cities X and Y checked out of three gives ShowMsg "X  Y".
			isChecked = false;
			String citys = getSelectedCityNames();//获取选中的城市名称，以逗号分隔
			setShowMsg(citys);//设置选择信息
		}
	}

	/**
	 * Joins checked city names with commas; a province without cities puts its own name first.
	 */
	private String getSelectedCityNames() {
		String citys = "";
		if (haveNode == 0) {//将所选省份作为一个城市添加 
			citys = name;
		}
		
		for (Freight_City item : list) {
			if (!item.isChecked){
				continue;
			}
			if (citys == "") {
				citys = item.name;
			} else {
				citys += "," + item.name;
			}
		}
		return citys;
	}
	
	/**
	 * Comma list of checked city names, empty when none is checked;
	 * Freight_BigRegion.getJsonString uses it as the city field.
	 */
	public String getCities() {
		String txt ="";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_City item = list.get(i);
			if (!item.isChecked) {
				continue;
			}
			if (txt.equals("")) {
				txt = item.name;
			}else {
				txt +=","+item.name;
			}
		}
		return txt;
	}
}
