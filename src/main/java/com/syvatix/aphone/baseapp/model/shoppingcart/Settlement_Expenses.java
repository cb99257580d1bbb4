/*
 * Represents one freight entry for a cart line. valueOfParam turns the freight response array into
 * a list, which Settlement_BaseInfo.setTransportationExpenses then applies to products by matching
 * shoppingCartId.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settlement_Expenses {
	public long shoppingCartId;
	public long productId;
	public boolean inSalesArea;
	public double freightAmount = 0.0;
	
	/**
	 * A null array yields an empty list. All four keys are required, and a missing one throws
	 * JSONException.
	 */
	public List<Settlement_Expenses> valueOfParam(JSONArray jsonArray) throws JSONException{
		List<Settlement_Expenses> listExpenses = new ArrayList<Settlement_Expenses>();
		if (jsonArray!=null){
			for(int i = 0; i<jsonArray.length(); i++){
				JSONObject _jsonObject = jsonArray.getJSONObject(i);
				Settlement_Expenses _expenses = new Settlement_Expenses();
				_expenses.shoppingCartId = _jsonObject.getLong("shoppingCartId");
				// Parsed, but the match in setTransportationExpenses compares only shoppingCartId.
				_expenses.productId = _jsonObject.getLong("productId");
				_expenses.inSalesArea = _jsonObject.getBoolean("inSalesArea");
				_expenses.freightAmount = _jsonObject.getDouble("freightAmount");
				listExpenses.add(_expenses);
			}
			return listExpenses;
		}else{
			return listExpenses;
		}
	}
}
