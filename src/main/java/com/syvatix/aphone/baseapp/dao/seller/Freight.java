/*
 * Client calls for freight templates and the preferential strategies a template can reference. One
 * shared instance builds the parameter lists, sends them to the freight template endpoints through
 * HttpUtil, and turns each parsed reply into a MessageBag via the inherited bagMap.
 * getTemplateList loads up to 10 templates. It then calls getTemplateIds, which queries the ids
 * endpoint using the last listed template's id and sets isNoMore when that returns an empty array.
 * add and changeInfo map a Freight_TemplateInfo onto request fields, and getDetailInfo parses one
 * template back into that type.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.seller.CouponInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_TemplateInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Freight extends BaseAPI {
    private static Freight _instance = null;

    /**
     * Created on the first call and reused afterward, so all callers share one Freight.
     */
    public static Freight getInstance() {
        if (_instance == null) {
            _instance = new Freight();
        }
        return _instance;
    }

    /**
     * A checkId of -1 leaves the checkId parameter out. Any other value is sent and is also
     * passed, with the data array, to Freight_TemplateInfo.valueOf. The page size is fixed at 10.
     */
    public MessageBag getTemplateList(long checkId) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(10)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/freight/template/list", params));

            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = Freight_TemplateInfo.valueOf(jsonBag.dataJson.getJSONArray("data"), checkId);

                // Only a non-empty list triggers the follow-up call, because that call needs a
                // last element to read an id from. An empty result leaves isNoMore as it was.
                if (msgBag.list.size() > 0)
                    getTemplateIds(10, msgBag);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取运费模板失败";
        }
        return msgBag;
    }

    /**
     * Sets msgBag.isNoMore for a list already held in msgBag. On failure it overwrites isOk and
     * message on that same bag, so a list that loaded can still come back marked failed, with its
     * items kept.
     */
    public void getTemplateIds(int pageSize, MessageBag msgBag) {
        // Guards list.get(size - 1) below, which would throw on an empty list.
        if (msgBag.list.size() == 0)
            return;
        try {
            // The cast expects the list to hold Freight_TemplateInfo items, as getTemplateList
            // produces.
            long checkId = ((Freight_TemplateInfo) msgBag.list.get(msgBag.list.size() - 1)).id;
            List<BasicNameValuePair> params = new ArrayList<>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(10)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/freight/template/ids", params));
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // isNoMore is true only when the ids array is empty. For example, a last id of 57
                // with a reply data of [] marks the end, while any id in the array leaves isNoMore
                // false.
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() < 1;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取运费模板失败";
        }
    }

    //添加运费模板
    public MessageBag add(Freight_TemplateInfo data) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("name", data.name));
            params.add(new BasicNameValuePair("type", Integer.toString(data.type)));
            // Only type 0 adds the five pricing fields from unitName through exceedAmount; other
            // types send none of them.
            if (data.type == 0) {
                params.add(new BasicNameValuePair("unitName", data.unitName));
                params.add(new BasicNameValuePair("defaultQuantity", data.defaultQuantity));
                params.add(new BasicNameValuePair("defaultAmount", data.defaultAmount));
                params.add(new BasicNameValuePair("exceedQuantity", data.exceedQuantity));
                params.add(new BasicNameValuePair("exceedAmount", data.exceedAmount));
            }
            params.add(new BasicNameValuePair("isDefault", Integer.toString(data.isDefault)));
            // The template's sendAddressId and receiptAddressId go out under the names
            // sendReceivingId and returnReceivingId.
            params.add(new BasicNameValuePair("sendReceivingId", Long.toString(data.sendAddressId)));
            params.add(new BasicNameValuePair("returnReceivingId", Long.toString(data.receiptAddressId)));
            // A couponId of -1 means no preferential strategy; any other value is sent as
            // preferentialStrategyFreightId.
            if (data.couponId != -1)
                params.add(new BasicNameValuePair("preferentialStrategyFreightId", Long.toString(data.couponId)));

            String areaFreightStr = data.getJsonString();
            // An empty string from getJsonString leaves areaFreightList out. Here it is added for
            // any type, whereas changeInfo adds it only when type is 0.
            if (!areaFreightStr.equals(""))
                params.add(new BasicNameValuePair("areaFreightList", areaFreightStr));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/freight/template/add", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            // The handler only logs, so the bag is returned with whatever fields were set before
            // the exception.
            Log.write(ex);
        }
        return msgBag;
    }

    //修改运费模板
    public MessageBag changeInfo(Freight_TemplateInfo data) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            // Uses the same field mapping as add, plus the template id that identifies which
            // template to change.
            params.add(new BasicNameValuePair("id", Long.toString(data.id)));
            params.add(new BasicNameValuePair("name", data.name));
            params.add(new BasicNameValuePair("type", Integer.toString(data.type)));
            if (data.type == 0) {
                params.add(new BasicNameValuePair("unitName", data.unitName));
                params.add(new BasicNameValuePair("defaultQuantity", data.defaultQuantity));
                params.add(new BasicNameValuePair("defaultAmount", data.defaultAmount));
                params.add(new BasicNameValuePair("exceedQuantity", data.exceedQuantity));
                params.add(new BasicNameValuePair("exceedAmount", data.exceedAmount));
                String areaFreightStr = data.getJsonString();
                if (!areaFreightStr.equals(""))
                    params.add(new BasicNameValuePair("areaFreightList", areaFreightStr));
            }
            params.add(new BasicNameValuePair("isDefault", Integer.toString(data.isDefault)));
            params.add(new BasicNameValuePair("sendReceivingId", Long.toString(data.sendAddressId)));
            params.add(new BasicNameValuePair("returnReceivingId", Long.toString(data.receiptAddressId)));
            if (data.couponId != -1)
                params.add(new BasicNameValuePair("preferentialStrategyFreightId", Long.toString(data.couponId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/freight/template/change/info", params));
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
        }
        return msgBag;
    }

    //运费模版详情
    public MessageBag getDetailInfo(long freightId) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("freightId", Long.toString(freightId)));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/freight/template/detailinfo", params));

            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // On success, the reply's dataJson is parsed into a fresh Freight_TemplateInfo and
                // returned as item.
                msgBag.item = (new Freight_TemplateInfo()).parseData(jsonBag.dataJson);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取运费模版详情失败！";
        }
        return msgBag;
    }

    //删除运费模板
    public MessageBag remove(long freightId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("freightId", Long.toString(freightId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/freight/template/remove", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            // The handler only logs; the returned bag holds whatever bagMap set, if it ran.
            Log.write(ex);
        }
        return msgBag;
    }

    //查询优惠策略列表
    public MessageBag getCouponList() {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            // A single request with page 0 and a page size of 1000 fetches the strategies in one
            // go; entries beyond the first 1000 are never requested.
            params.add(new BasicNameValuePair("page", "0"));
            params.add(new BasicNameValuePair("pageSize", "1000"));//默认取1000个

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/freight/template/preferential/strategy/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // valueOfParam is called on a new CouponInfo to turn the data array into the list.
                msgBag.list = new CouponInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
            }
        } catch (Exception ex) {
            msgBag.isOk = false;
            msgBag.message = "获取优惠策略失败";
            Log.write(ex);
        }
        return msgBag;
    }
}
