/*
 * Holds a user's id, name and photo URL. valueOfParam converts a JSON array of such entries into
 * new instances through the three-argument constructor.
 */
package com.syvatix.aphone.baseapp.model.user;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBaseInfo {

    public long userId;

    public String realName;

    public String upyunPhotoUrl;

    public UserBaseInfo() {
    }

    public UserBaseInfo(long userId, String realName, String upyunPhotoUrl) {
        this.userId = userId;
        this.realName = realName;
        this.upyunPhotoUrl = upyunPhotoUrl;
    }

    /**
     * Despite the parameter name, the input is an array; it must not be null. An element that is
     * not a JSONObject causes a ClassCastException from the cast. A missing key throws
     * JSONException.
     */
    public List<UserBaseInfo> valueOfParam(JSONArray paramJSONObject) throws JSONException {
        List<UserBaseInfo> arrFriend = new ArrayList<UserBaseInfo>();

        for(int i=0;i<paramJSONObject.length();i++){
            JSONObject jsonItem = (JSONObject)paramJSONObject.get(i);
            arrFriend.add(new UserBaseInfo(
                    jsonItem.getLong("userId"),
                    jsonItem.getString("realName"),
                    jsonItem.getString("upyunPhotoUrl")));

        }
        return arrFriend;
    }

}
