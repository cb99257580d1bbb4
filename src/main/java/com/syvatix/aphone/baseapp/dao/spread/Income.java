/*
 * Fetches income data for the promotion section: the earned total, a paged and optionally
 * date-bounded product list with that total, and two paged lists of shared products. All four
 * methods follow the same path: build the parameters, call HttpUtil, parse with JsonParser, copy
 * the status into the bag with bagMap, and fill item or list only when isOk is true. The two
 * amount-bearing calls use parseJson and read fields straight from dataJson. The two share lists
 * use parseWholeJson and map the "data" array into Spread_Product_Share. Exceptions are logged and
 * leave a bag with isOk false and a fixed message.
 */
package com.syvatix.aphone.baseapp.dao.spread;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product_Share;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 推广>收入
 * 
 */
public class Income extends BaseAPI {

    /**
     * Shared instance, created lazily by getInstance and never reset in this class.
     */
    private static Income _instance = null;

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static Income getInstance() {
        if (_instance == null) {
            _instance = new Income();
        }

        return _instance;
    }

    /**
     * 获取收入金额总额
     * 
     * @return 结果包，返回一个数字类型的项目，为0代表收入金额为0，返回null代表获取信息失败
     */
    public MessageBag getAmountTotal() {
        MessageBag msgBag = new MessageBag();

        try {
            // The total endpoint takes no parameters.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/spread/income", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // The total is stored in item as a boxed Double, and list stays unset.
                msgBag.item = jsonBag.dataJson.optDouble("amountTotal");
            }
        } catch (Exception ex) {
            // Any request, parse or read error lands here, so callers always get a bag back and
            // must check isOk.
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取收入商品清单
     * 
     * @param pageNo
     *            页码，从1开始
     * @param pageSize
     *            页载数据量
     * @param displayWidth
     *            显示的图片宽度
     * @param fromDate
     *            收入起始日期，为空表示不选择
     * @param toDate
     *            收入截至日期，为空表示不选择
     * @return 收入商品清单集合，包含了总财富金额，为0代表收入金额为0，返回null代表获取信息失败
     */
    public MessageBag getProductList(int pageNo, int pageSize, int displayWidth, String fromDate, String toDate) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Paging starts at 1. For example, the first page of ten items sends pageNumber "1"
            // and pageSize "10".
            params.add(new BasicNameValuePair("pageNumber", Integer.toString(pageNo)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // A null or empty date bound is omitted from the request instead of being sent as a
            // blank value.
            if (!StrUtil.isEmpty(fromDate)) {
                params.add(new BasicNameValuePair("fromDate", fromDate));
            }
            if (!StrUtil.isEmpty(toDate)) {
                params.add(new BasicNameValuePair("toDate", toDate));
            }

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/spread/income/product/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // One response fills both the total in item and the products in list.
                msgBag.item = jsonBag.dataJson.optDouble("amountTotal");
                // displayWidth stays on the client and is used only by the model when it builds
                // the items.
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

    /**
     * 获取你分享的圈子商品（状态为售出，发现奖励的奖励金额为分享者所得）
     * 
     * @param pageNo
     *            页码，从1开始
     * @param pageSize
     *            页载数据量
     * @param displayWidth
     *            以此宽度显示图片
     * @return 该商品集合，返回null代表获取信息失败
     */
    public MessageBag getCircleProductList(int pageNo, int pageSize, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("pageNumber", Integer.toString(pageNo)));
            // This list has no date filter and sends only the paging pair.
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            // Rows are read from the "data" array of the bag built by parseWholeJson, not from a
            // shareProductList field.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/spread/circle/product/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // Items are mapped as Spread_Product_Share rather than Spread_Product, and no
                // total is read, so item stays unset.
                msgBag.list = new Spread_Product_Share().valueOfParam(jsonBag.dataJson.optJSONArray("data"),
                        displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取交际商品信息（状态为售出，发现奖励的奖励金额为分享者所得）
     * 
     * @param pageNo
     *            页码，从1开始
     * @param pageSize
     *            页载数据量
     * @param displayWidth
     *            以此宽度显示图片
     * @return 该商品集合，返回null代表获取信息失败
     */
    public MessageBag getSocialityProductList(int pageNo, int pageSize, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("pageNumber", Integer.toString(pageNo)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            // This follows the same steps as getCircleProductList, and only the endpoint path
            // differs.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/spread/sociality/product/list",
                    params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.list = new Spread_Product_Share().valueOfParam(jsonBag.dataJson.optJSONArray("data"),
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
