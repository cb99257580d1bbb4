/*
 * Leaf of the freight region tree: one city with an id, a name and a selection flag, loaded as the
 * children of a province id.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.dao.common.Region;

import java.util.List;
import java.util.Map;

public class Freight_City {
	public int id;
	public String name;
	public boolean isChecked = false;
	public int haveNode = 0;

	/**
	 * A row with a missing name or a non-Integer id throws, which is caught and returns false,
	 * leaving the earlier cities in list. Freight_Province.getList then leaves that province out.
	 */
	public static boolean getList(List<Freight_City> list, int stateId) {
		try {
			List<Map<String, Object>> listCity = Region.getChild(stateId);
			for (Map<String, Object> tmpObj : listCity) {
				Freight_City city = new Freight_City();
				city.name = tmpObj.get("name").toString();
				city.id = (Integer) tmpObj.get("id");

				list.add(city);
			}

			return true;
		} catch (Exception e) {
			Log.write(e);
		}

		return false;
	}

	/**
	 * Copies identity only, so the copy starts unselected.
	 */
	public void copyObj(Freight_City newObj) {
		newObj.id = id;
		newObj.name = name;
		newObj.isChecked = false;
	}

	public void copyObjWithData(Freight_City newObj) {
		newObj.id = id;
		newObj.name = name;
		newObj.isChecked = isChecked;
	}
}
