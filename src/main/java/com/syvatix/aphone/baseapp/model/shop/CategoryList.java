/*
 * Parses a JSON array of categories into CategoryList objects. Each one gets a name, an id and a
 * haveSubset flag, and gets SubsetList children from the nested subsetList array only when that
 * flag is true. valueOfParam returns new objects and leaves its receiver untouched.
 */
package com.syvatix.aphone.baseapp.model.shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList {
    public String name;                                                 // 分类名称
    public Boolean haveSubset;                                          // 判断是否有子分类
    public long id;                                                     // ID
    public List<SubsetList> subsetList  = new ArrayList<SubsetList>();  // 子类型List

    /**
     * Uses the strict get accessors throughout. A missing or mistyped name, haveSubset or id key
     * throws JSONException, as does a missing subsetList when haveSubset is true. Either way the
     * whole call fails and no partial list is returned.
     */
    public List<CategoryList> valueOfParam(JSONArray paramJSONObject) throws JSONException {
        List<CategoryList> categoryList  = new ArrayList<CategoryList>();
        for (int i = 0; i < paramJSONObject.length(); i++) {
            JSONObject jsonItem = paramJSONObject.getJSONObject(i);
            CategoryList category = new CategoryList();
            category.name = jsonItem.getString("name");
            category.haveSubset = jsonItem.getBoolean("haveSubset");
            category.id = jsonItem.getLong("id");
            // The Boolean field is assigned from the primitive that getBoolean returns, so this
            // unboxing cannot hit null. When the flag is false, subsetList is never read, even if
            // the key is present.
            if(category.haveSubset) {
                for (int j = 0; j < jsonItem.getJSONArray("subsetList").length(); j++) {
                    JSONObject jsonItem2 = jsonItem.getJSONArray("subsetList").getJSONObject(j);
                    SubsetList subset = new SubsetList();
                    subset.name = jsonItem2.getString("name");
                    subset.id = jsonItem2.getLong("id");
                    category.subsetList.add(subset);
                }
            }
            categoryList.add(category);

        }
        return categoryList;
    }
}
