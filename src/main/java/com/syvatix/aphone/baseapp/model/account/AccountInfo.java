/*
 * Fills an account summary from one JSON object. valueOf copies ten money totals as doubles and
 * three score counts as longs onto this instance, then returns it, so a caller can write new
 * AccountInfo().valueOf(json). Every key is read with a get method, so a missing or unconvertible
 * key throws JSONException. Fields assigned before the failing key keep their new values.
 */
package com.syvatix.aphone.baseapp.model.account;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    public double balance; //账户余额
    public double rechargeTotal; //累计充值金额
    public double saleTotal; //累计销售额
    public double otherIncomeTotal; //累计其它收入金额
    public double activityTotal; //累计活动金额
    public double shareTotal; //累计分享金额
    public double spreadTotal; //累计推广金额
    public double transferTotal; //累计提现金额
    public double buyTotal; //累计自身消费金额
    public double otherPayoutTotal; //累计其它支出金额
    public long validScore;//目前可用积分余额
    public long scoreTotal;//累计获得积分总额
    public long useScore;//累计使用积分总额

    public AccountInfo(){
    }

    /**
     * Keys are read in declaration order. org.json's getDouble and getLong also accept numeric
     * strings, so "12.5" becomes 12.5.
     */
    public AccountInfo valueOf(JSONObject json)throws JSONException{
        this.balance=json.getDouble("balance");
        this.rechargeTotal=json.getDouble("rechargeTotal");
        this.saleTotal=json.getDouble("saleTotal");
        this.otherIncomeTotal=json.getDouble("otherIncomeTotal");
        this.activityTotal=json.getDouble("activityTotal");
        this.shareTotal=json.getDouble("shareTotal");
        this.spreadTotal=json.getDouble("spreadTotal");
        this.transferTotal=json.getDouble("transferTotal");
        this.buyTotal=json.getDouble("buyTotal");
        this.otherPayoutTotal=json.getDouble("otherPayoutTotal");
        // For a fractional value, getLong keeps only the whole part, so 3.7 is stored as 3.
        this.validScore = json.getLong("validScore");
        this.scoreTotal = json.getLong("scoreTotal");
        this.useScore = json.getLong("useScore");
        return this;
    }
}
