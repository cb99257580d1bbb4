/*
 * Talks to the server's phone-book sync endpoints: check asks whether the contacts have already
 * been synced, and add uploads them as one string. Both methods build form pairs, call
 * HttpUtil.getString, parse the reply and let bagMap fill the returned bag, logging any exception.
 */
package com.syvatix.aphone.baseapp.dao.user;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.user.msgEntity.PhoneBookCheckBag;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 同步用户手机通讯录
 */
public class PhoneBook extends BaseAPI {

    /**
     * 验证手机通讯录是否同步
     */
    public MessageBag check(){
        // PhoneBookCheckBag is a MessageBag that also carries isSync, and it is handed back
        // through the plain MessageBag return type.
        PhoneBookCheckBag msgBag = new PhoneBookCheckBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();


            String content = HttpUtil.getString("/v2_0/user/syncphonebook/check", params);
            JsonBag jsonBag = JsonParser.parseJson(content);
            bagMap(msgBag, jsonBag);
            // isSync is read from dataJson only after bagMap has marked the bag successful.
            if(msgBag.isOk)
                msgBag.isSync = jsonBag.dataJson.getBoolean("isSync");
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }
    /**添加**/
    public MessageBag add(String phoneBook) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // The whole contact list goes as a single form value named phoneBook.
            params.add(new BasicNameValuePair("phoneBook", phoneBook));


            String content = HttpUtil.getString("https@/v2_0/user/syncphonebook/add", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(content);
            bagMap(msgBag, jsonBag);


        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

}
