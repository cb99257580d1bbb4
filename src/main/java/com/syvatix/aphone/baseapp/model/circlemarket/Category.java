/*
 * Turns a JSON array of categories into Category objects, each carrying its subcategories as
 * Subset entries. When asked, the parent is also inserted as the first Subset, so it can be picked
 * like one of its children.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类别
 *
 */
public class Category {
	public long id=-1;
	public String name;
	/** 商品分类图标地址*/
	public String upyunUrl;
	
	public boolean haveSubset;
	public List<Subset> subsetList = new ArrayList<Subset>();
	
	/**
	 * Parsing never sets isChecked or showName, so they keep false and an empty name.
	 */
	public boolean isChecked = false;
	/**
	 * 去商品管理分类展示的名称
	 */
	public String showName = "";
	
	/**
	 * Same as the two-argument form, with the parent left out of each subsetList.
	 */
	public List<Category> valueOfParam(JSONArray parmJsonObject) throws JSONException
	{
		return valueOfParam(parmJsonObject,false);
	}
	
	/**
	 * The array must not be null. Every element must be an object with id, name, upyunUrl,
	 * haveSubset and subsetList, because the get* calls throw JSONException when a key is missing.
	 */
	public List<Category> valueOfParam(JSONArray parmJsonObject,boolean bshowParentCate) throws JSONException
	{
		List<Category> _list = new ArrayList<Category>();
		for(int index = 0;index < parmJsonObject.length();index++)
		{
			JSONObject _jsonObj = parmJsonObject.getJSONObject(index);
			Category category = new Category();
			Subset subset = new Subset();
			// The parent Subset shares id, name and icon with its category, so it stands for the
			// category inside its own subsetList.
			category.id = subset.id = _jsonObj.getLong("id");
			category.name =  subset.name = _jsonObj.getString("name");
			category.upyunUrl = subset.upyunUrl = _jsonObj.getString("upyunUrl").equals("") ? "" : _jsonObj.getString("upyunUrl");
			category.haveSubset = _jsonObj.getBoolean("haveSubset");
			// Example: a parent with two children and bshowParentCate true gives a subsetList of
			// three, with the parent first.
			if(bshowParentCate)
				category.subsetList.add(subset);
			if(_jsonObj.getJSONArray("subsetList") != null)
			{
				for(int i = 0;i < _jsonObj.getJSONArray("subsetList").length();i++)
				{
					JSONObject jsonSubset = _jsonObj.getJSONArray("subsetList").getJSONObject(i);
					Subset _subset = new Subset();
					_subset.id = jsonSubset.getLong("id");
					_subset.name = jsonSubset.getString("name");
					_subset.upyunUrl = jsonSubset.getString("upyunUrl").equals("") ? "" : jsonSubset.getString("upyunUrl");
					category.subsetList.add(_subset);
				}
			}
			_list.add(category);
		}
		return _list;
	}
}
