/*
 * Reads withdrawal account details from a JSON array, using only its first element. An empty array
 * leaves isOpen false and every other field at its default. valueOf returns this so calls can be
 * chained.
 */
package com.syvatix.aphone.baseapp.model.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户提现信息类
 */
public class AccountTransferInfo {
    /**
     * Only valueOf sets this to true, and only for a non-empty array; valueOf never sets it back
     * to false.
     */
    public boolean isOpen;
    public long id;
    public String createTime;
    public String bankAccount;
    public String bankName;
    public String idCard;
    public String realName;
    public int type=0;
    public String cityName;
    public String provName;
    public String subbranch;


    public AccountTransferInfo() {
    }

    public AccountTransferInfo valueOf(JSONArray json) throws JSONException {
        if (json.length()>0)
        {
            // isOpen is set before the field reads, so it stays true even if a later key is
            // missing and JSONException is thrown.
            isOpen=true;
            JSONObject obj=json.getJSONObject(0);
            this.id=obj.getLong("id");
            this.createTime=obj.getString("createTime");
            this.bankAccount=obj.getString("bankAccount");
            this.bankName=obj.getString("bankName");
            this.idCard=obj.getString("idCard");
            this.realName=obj.getString("realName");
            this.cityName=obj.getString("cityName");
            this.provName=obj.getString("provName");
            this.subbranch=obj.getString("subbranch");
            // Read with optInt, so a missing or non-numeric type falls back to 0 instead of
            // throwing as the other keys do.
            this.type = obj.optInt("type", 0);
        }
        return this;
    }
}
