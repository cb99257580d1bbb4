/*
 * Fetches spending figures for the promotion section from two server endpoints: the overall spent
 * total, and a paged product list that also carries that total. Each call builds its request
 * parameters, gets the response text through HttpUtil and parses it with JsonParser. The inherited
 * bagMap then fills the result bag, and data fields are read only when the bag's isOk is true. Any
 * exception is logged and turned into a bag with isOk false and a fixed failure message.
 */
package com.syvatix.aphone.baseapp.dao.spread;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 推广>支出
 * 
 */
public class Expend extends BaseAPI {

    /**
     * Shared instance, created lazily by getInstance and never reset in this class.
     */
    private static Expend _instance = null;

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static Expend getInstance() {
        if (_instance == null) {
            _instance = new Expend();
        }

        return _instance;
    }

    /**
     * 获取支出金额总额
     * 
     * @return 结果包，返回一个数字类型的项目，为0代表支出金额为0，返回null代表获取信息失败
     */
    public MessageBag getAmountTotal() {
        MessageBag msgBag = new MessageBag();

        try {
            // The total endpoint takes no parameters, so an empty list is sent.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Uses parseJson, as getExpendProductList does, so both calls read dataJson from
            // responses parsed the same way.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/spread/expend", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // The total is stored in item as a boxed Double, so callers read it from there and
                // not from list.
                msgBag.item = jsonBag.dataJson.optDouble("amountTotal");
            }
        } catch (Exception ex) {
            // Request, parse and field-read errors all end here, so the method returns a bag
            // instead of throwing.
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取支出商品清单
     * 
     * @param pageNo
     *            页码，从1开始
     * @param pageSize
     *            页载数据量
     * @param displayWidth
     *            显示的图片宽度
     * @param fromDate
     *            支出起始日期，为空表示不选择
     * @param toDate
     *            支出截至日期，为空表示不选择
     * @return 支出商品清单集合，包含了总财富金额，为0代表支出金额为0，返回null代表获取信息失败
     */
    public MessageBag getExpendProductList(int pageNo, int pageSize, int displayWidth, String fromDate, String toDate) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Paging starts at 1. For example, page 2 of size 20 sends pageNumber "2" and pageSize
            // "20".
            params.add(new BasicNameValuePair("pageNumber", Integer.toString(pageNo)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // A null or empty date is left out of the request rather than sent blank, so either
            // bound can be dropped on its own.
            if (!StrUtil.isEmpty(fromDate)) {
                params.add(new BasicNameValuePair("fromDate", fromDate));
            }
            if (!StrUtil.isEmpty(toDate)) {
                params.add(new BasicNameValuePair("toDate", toDate));
            }

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/spread/expend/product/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // This response also carries the total, so one call fills both item and list.
                msgBag.item = jsonBag.dataJson.optDouble("amountTotal");
                // displayWidth goes only to the model for image sizing and is never sent to the
                // server.
                msgBag.list = new Spread_Product().valueOfParam(jsonBag.dataJson.optJSONArray("shareProductList"),
                        displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }
}
