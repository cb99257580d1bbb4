/*
 * Turns a JSON array of strategies into Strategy objects, each with an id, a name and a list of
 * StrategyInfo entries read from the nested strategyInfo array. valueOfParam leaves its receiver
 * untouched and returns new objects, so any instance can act as the parser.
 */
package com.syvatix.aphone.baseapp.model.seller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Strategy {
    public long id;                                                // 编号
    public String name="";
    public List<StrategyInfo> strategyList  = new ArrayList<StrategyInfo>();        // 内容List
    public boolean isChecked=false;

    /**
     * Keeps the array order. A missing id, name, strategyInfo, content or typeName key makes
     * getLong, getString or getJSONArray throw JSONException, and no partial list is returned.
     */
    public List<Strategy> valueOfParam(JSONArray paramJSONObject) throws JSONException {
        List<Strategy> strategies  = new ArrayList<Strategy>();
        for (int i = 0; i < paramJSONObject.length(); i++) {
            JSONObject jsonItem = paramJSONObject.getJSONObject(i);
            Strategy strategy = new Strategy();
            strategy.id = jsonItem.getLong("id");
            strategy.name = jsonItem.getString("name");
            if(jsonItem.getJSONArray("strategyInfo")!=null) {
                for (int j = 0; j < jsonItem.getJSONArray("strategyInfo").length(); j++) {
                    JSONObject jsonItem2 = jsonItem.getJSONArray("strategyInfo").getJSONObject(j);
                    StrategyInfo strategyInfo = new StrategyInfo();
                    strategyInfo.content= jsonItem2.getString("content");
                    strategyInfo.typeName= jsonItem2.getString("typeName");
                    strategy.strategyList.add(strategyInfo);
                }
            }
            strategies.add(strategy);

        }
        return strategies;
    }

}
