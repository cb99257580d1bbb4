/*
 * Models one large area in a three-level tree of areas, provinces and cities used to pick freight
 * regions. The static loaders build the tree from a fixed name list or from region rows, and each
 * area pulls its provinces through Freight_Province.getList. Selection flows downward through
 * setChecked(boolean) and back upward through saveCheckedProvinces, which reads each province's
 * checkNum and rebuilds the HTML summary in showMsg. getJsonString then serialises the provinces
 * that have selected cities.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.dao.common.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Freight_BigRegion {	
	public String name;
	public boolean isChecked = false;
	public String showMsg = "";
	public List<Freight_Province> list = new ArrayList<Freight_Province>();

	/**
	 * Marks the area checked only when every province is checked, so an empty province list counts
	 * as checked.
	 */
	public void setChecked() {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			if (!item.isChecked) {
				isChecked = false;
				return;
			}
		}

		isChecked = true;
	}

	/**
	 * Clones the name and the province and city structure into newObj with selection cleared, and
	 * replaces any provinces newObj already held.
	 */
	public void copyObj(Freight_BigRegion newObj) {
		newObj.list.clear();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			Freight_Province nmObj = new Freight_Province();
			item.copyObj(nmObj);
			newObj.list.add(nmObj);
		}

		newObj.name = name;
	}

	/**
	 * Like copyObj, but also carries isChecked, showMsg and the selection state of each province
	 * and city.
	 */
	public void copyObjWithData(Freight_BigRegion newObj) {
		newObj.list.clear();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			Freight_Province nmObj = new Freight_Province();
			item.copyObjWithData(nmObj);
			newObj.list.add(nmObj);
		}

		newObj.name = name;
		newObj.isChecked = isChecked;
		newObj.showMsg = showMsg;
	}

	public Freight_Province find(String privince) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			if (item.name.equals(privince)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * An unchecked area appends to showMsg instead of assigning it, so callers reset showMsg
	 * before a series of calls, as saveCheckedProvinces does. A checked area gets its name plus a
	 * fixed suffix.
	 */
	public void setShowMsg(String tmp, int num, int iFocus) {
		if (isChecked) {
			showMsg = name + "整个地区";
		} else {
			showMsgLineFeed(iFocus); // 根据情况换行
			showMsg += tmp + "(<font color='" + "#FE7509" + "'>" + num
					+ "</font>)&nbsp;&nbsp;";
		}
	}

	public void setShowMsg() {
		setShowMsg("", 0, 0);
	}

	/**
	 * Adds a break before every third entry, so with iFocus 0 to 6 breaks come before indexes 3
	 * and 6 only.
	 */
	public void showMsgLineFeed(int iFocus) {
		boolean needLineFeed = false;
		if (iFocus != 0 && Freight_BigRegion.COLUMU_COUNT > 0
				&& iFocus % COLUMU_COUNT == 0) {
			needLineFeed = true;
		}

		if (needLineFeed) {
			showMsg += "<br />";
		}
	}
	
	private static final String[] REGIONS = {
        "华东",
        "华北",
        "华中",
        "华南",
        "东北",
        "西北",
        "西南",
        "港澳台",
        "海外"
        };

	/**
	 * An area is kept only if its provinces load, and a skipped area does not stop the method from
	 * returning true.
	 */
	public static boolean getList(List<Freight_BigRegion> list) {
		try {
			for (String anArea: REGIONS) {
				Freight_BigRegion region = new Freight_BigRegion();
				region.name = anArea;
				if (Freight_Province.getList(region.list, region.name)) {
					list.add(region);
				}
			}

			return true;
		} catch (Exception e) {
			Log.write(e);
		}

		return false;
	}
	
	/**
	 * Works like getList but takes area names from each row's anArea value. A missing value
	 * throws, which is caught, and the method returns false with the areas added so far left in
	 * list.
	 */
	public static boolean getListFromDB(List<Freight_BigRegion> list) {
		try {
			List<Map<String, Object>> listRegion = Region.getRegion();
			for (Map<String, Object> tmpObj : listRegion) {
				Freight_BigRegion region = new Freight_BigRegion();
				region.name = tmpObj.get("anArea").toString();
				if (Freight_Province.getList(region.list, region.name)) {
					list.add(region);
				}
			}

			return true;
		} catch (Exception e) {
			Log.write(e);
		}

		return false;
	}

	/**
	 * Sums the live per-province counts, where a province without cities counts as one when it is
	 * checked.
	 */
	public int getSelectedCitys() {
		int selectedCount = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			selectedCount += item.getSelectedCitys();
		}

		return selectedCount;
	}
	
	public int getCityStr(int number, String citys) {
		int rev = 0;
		
		int number2 = number;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			int tmpRc = item.getCityStr(number2, citys);
			rev += tmpRc;
			number2 -= tmpRc;
			if (rev >= number)
				return rev;
		}
		
		return rev;
	}

	/**
	 * Cascades the state to every province and its cities, then clears or rebuilds showMsg.
	 */
	public void setChecked(boolean check) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			item.setChecked(check);
		}

		isChecked = check;
		if (!isChecked) {
			showMsg = "";
		} else {
			setShowMsg();
		}
	}
	
	/**
	 * Reads stored province state, so saveCheckedCitys or setChecked must already have set each
	 * checkNum.
	 */
	public void saveCheckedProvinces( ) {
		int selNum1 = 0;
		for (Freight_Province province : list) {
			if (province.isChecked) {
				selNum1++;
			}
		}
		
		if (selNum1 == list.size()) {
			isChecked = true;
			setShowMsg();
		} else {
			showMsg = "";
			isChecked = false;
			
			boolean haveSelCity = false;
			for (Freight_Province province : list) {
				if (province.checkNum > 0) {
					haveSelCity = true;
					break;
				}
			}
			if (haveSelCity) {
				isChecked = false;
				
				// Example: provinces A (checkNum 5), B (0) and C (2) give A(5) at index 0 and C(2)
				// at index 1, because the index counts only listed provinces.
				int num2 = 0;
				for (Freight_Province province : list) {
					if (province.checkNum > 0) {
						setShowMsg(province.name, province.checkNum, num2++);
					}
				}
			}
		}
	}
	
	/**
	 * Produces comma-joined JSON objects with no enclosing brackets, or an empty string when
	 * nothing is selected. The filter uses the live count, but cityNum comes from the stored
	 * checkNum.
	 */
	public String getJsonString(){
		String txt ="";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province item = list.get(i);
			if (item.getSelectedCitys()<=0) {
				continue;
			}
			String temp = "{\"cityNum\":"+Integer.toString(item.checkNum);
			temp +=",\"province\":\""+item.name +"\"";
			temp +=",\"anArea\":\""+this.name+"\"";
			temp +=",\"city\":\""+item.getCities()+"\"}";
			
			if (txt.equals("")) {
				txt = temp;
			}else {
				txt +=","+temp;
			}
		}
		return txt;
	}
	
	/**
	 * Entries per summary line; showMsgLineFeed adds no breaks unless this is positive.
	 */
	private static final int COLUMU_COUNT = 3;
}
