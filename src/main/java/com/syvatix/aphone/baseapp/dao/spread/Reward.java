/*
 * Manages reward strategies for the promotion section: create, update, delete, list them, and page
 * through the products tied to one strategy. Each method builds parameters, sends them to its own
 * endpoint through HttpUtil, parses the reply and lets bagMap set the bag's status. Only create
 * reads a field, the new id, through parseJson. The list and product calls map the "data" array
 * from a parseWholeJson result. The create, list and product calls mark the bag failed on
 * exceptions, while the update and delete handlers only log.
 */
package com.syvatix.aphone.baseapp.dao.spread;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product_Reward;
import com.syvatix.aphone.baseapp.model.spread.Spread_Reward;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 推广>奖励
 * 
 */
public class Reward extends BaseAPI {

    /**
     * Shared instance, created lazily by getInstance and never reset in this class.
     */
    private static Reward _instance = null;

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static Reward getInstance() {
        if (_instance == null) {
            _instance = new Reward();
        }

        return _instance;
    }

    /**
     * 创建奖励管理
     * 
     * @param info
     *            该奖励管理
     * @return 结果包，包含该奖励管理的ID
     */
    public MessageBag create(Spread_Reward info) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("strategyName", info.strategyName));
            // Numbers are sent as decimal text: rewardType 2 becomes "2", and bounty 5 becomes
            // "5.0" through Double.toString.
            params.add(new BasicNameValuePair("rewardType", Integer.toString(info.rewardType)));
            params.add(new BasicNameValuePair("bounty", Double.toString(info.bounty)));
            // The date strings are passed on exactly as the caller formatted them.
            params.add(new BasicNameValuePair("rewardStartDate", info.rewardStartDate));
            params.add(new BasicNameValuePair("rewardEndDate", info.rewardEndDate));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/spread/reward/add", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // getLong, unlike the opt reads in the other methods, fails when id is absent, so
                // a reply without an id ends in the catch with isOk false.
                msgBag.item = jsonBag.dataJson.getLong("id");
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 更新奖励管理
     * 
     * @param info
     *            该奖励管理
     * @return 结果包
     */
    public MessageBag update(Spread_Reward info) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // update keys the strategy as "id", while delete and getRewardProductList send the
            // same key as "rewardStrategyId".
            params.add(new BasicNameValuePair("id", Long.toString(info.id)));
            params.add(new BasicNameValuePair("strategyName", info.strategyName));
            params.add(new BasicNameValuePair("rewardType", Integer.toString(info.rewardType)));
            params.add(new BasicNameValuePair("bounty", Double.toString(info.bounty)));
            params.add(new BasicNameValuePair("rewardStartDate", info.rewardStartDate));
            params.add(new BasicNameValuePair("rewardEndDate", info.rewardEndDate));

            // Only the status that bagMap copies matters, because nothing is read from the
            // response data.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/spread/reward/change", params));
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            // This handler only logs, so the bag keeps whatever state it had when the exception
            // was thrown.
            Log.write(ex);
        }

        return msgBag;
    }

    /**
     * 删除该奖励管理
     * 
     * @param id
     *            该奖励管理ID
     * @return 结果包
     */
    public MessageBag delete(long id) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The strategy to remove is identified only by this id.
            params.add(new BasicNameValuePair("rewardStrategyId", Long.toString(id)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/spread/reward/remove", params));
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
        }

        return msgBag;
    }

    /**
     * 获取奖励管理清单
     * 
     * @return 奖励管理清单集合，返回null代表获取信息失败
     */
    public MessageBag getRewardList() {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/spread/reward/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // Strategies are mapped with valueOf, which takes no display width, unlike the
                // product lists.
                msgBag.list = new Spread_Reward().valueOf(jsonBag.dataJson.optJSONArray("data"));
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 根据该奖励ID，获取该奖励所代表商品清单
     * 
     * @param id
     *            奖励ID
     * @param pageNo
     *            页码，从1开始
     * @param pageSize
     *            页载数据量
     * @param displayWidth
     *            显示的图片宽度
     * @return 该奖励所代表商品清单，返回null代表获取信息失败
     */
    public MessageBag getRewardProductList(long id, int pageNo, int pageSize, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The strategy id comes before the 1-based paging pair, so page 1 of strategy 7 sends
            // rewardStrategyId "7" and pageNumber "1".
            params.add(new BasicNameValuePair("rewardStrategyId", Long.toString(id)));
            params.add(new BasicNameValuePair("pageNumber", Integer.toString(pageNo)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/spread/reward/product/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // Rows from the "data" array become Spread_Product_Reward items sized to
                // displayWidth.
                msgBag.list = new Spread_Product_Reward().valueOfParam(jsonBag.dataJson.optJSONArray("data"),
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
