/*
 * Wraps the account HTTP endpoints. Each public method builds a list of BasicNameValuePair
 * parameters, fetches the reply text through HttpUtil.getString and parses it with JsonParser. It
 * then copies the outcome into a MessageBag subtype through the inherited bagMap and reads the
 * specific fields it needs. Any exception along that path is logged and turned into a returned bag
 * carrying a failure message instead of being thrown. The paged histories make two requests in a
 * fixed order: the list request fills the rows, then an ids request keyed on the last row's id
 * decides isNoMore. Account info and recharge status checks also write the balance into the static
 * UserInfo cache.
 */
package com.syvatix.aphone.baseapp.dao.account;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.account.AccountInfo;
import com.syvatix.aphone.baseapp.model.account.AccountTransferInfo;
import com.syvatix.aphone.baseapp.model.account.ListOtherCashInfo;
import com.syvatix.aphone.baseapp.model.account.ListRechargeInfo;
import com.syvatix.aphone.baseapp.model.account.ListScoreInfo;
import com.syvatix.aphone.baseapp.model.account.ListTransferInfo;
import com.syvatix.aphone.baseapp.model.account.PayChannelInfo;
import com.syvatix.aphone.baseapp.model.account.SaleProductInfo;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AccountListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AccountOpenBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AlipayApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.OtherCashListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeCheckBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeRuleBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.ScoreListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.TransferApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.TransferListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.TransferRuleBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.UnionRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.WxzfRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.YjfRechargeApplyBag;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户类（充值，转账，交易记录等）
 *
 */
public class Account extends BaseAPI {
    //region Member Variables
    private static Account _instance = null;
    //endregion

    //region Constructor

    public static Account getInstance() {
        // Lazy singleton: the first call creates the instance and later calls return the same one.
        // The class keeps no per-call fields, so every method below builds its own parameter list
        // and its own result bag.
        if (_instance == null) {
            _instance = new Account();
        }
        return _instance;
    }
    //endregion

    //region AccountInfo 记录

    /**
     * 获取账户基本信息
     *
     * @return
     */
    public MessageBag getAccountInfo() {
        // The bag is created before the try so that it can still be returned, with isOk set to
        // false, when anything inside the try throws.
        MessageBag msgBag = new MessageBag();
        try {
            // No parameters are needed for the basic info call, but HttpUtil.getString takes a
            // list, so an empty one is passed.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The path string, including its https@ prefix, is handed to HttpUtil.getString
            // exactly as written. The same prefix appears on the transfer account, password and
            // open or change calls further down.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("https@/v2_0/account/basicinfo", params));

            // bagMap comes from BaseAPI and copies the parsed status into msgBag. In this method
            // the branch below tests jsonBag.isOk directly rather than the copied msgBag.isOk that
            // most other methods test.
            bagMap(msgBag, jsonBag);
            if (jsonBag.isOk) {
                // AccountInfo.valueOf builds the model from the data object. If it throws, control
                // jumps to the catch, the bag is marked failed and the UserInfo cache below is not
                // touched.
                AccountInfo info = new AccountInfo().valueOf(jsonBag.dataJson);
                msgBag.item = info;
                // A successful read refreshes the static balance and valid-score values held by
                // UserInfo, so code that reads UserInfo later sees the figures from this reply.
                UserInfo.setBalance(info.balance);
                UserInfo.setValidScore(info.validScore);
            }
        } catch (Exception ex) {
            Log.write(ex);
            // Network, parse and missing-field errors all end here: the exception only reaches the
            // log, and the caller sees isOk false and a fixed failure message.
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    //endregion

    // region 交易记录

    /**
     * 获取交易列表（卖出）
     *
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public AccountListBag getSaleList(String fromDate, String toDate) {
        // First page of the sale history. checkId -1 is the sentinel that keeps the checkId
        // parameter out of the request, and the page size defaults to 10.
        return this.getSaleList(-1, 10, fromDate, toDate);
    }

    /**
     * 获取交易列表（卖出）
     *
     * @param checkId  检查id
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public AccountListBag getSaleList(long checkId, String fromDate, String toDate) {
        // Later page of the sale history. The caller supplies the cursor id and the page size
        // stays at 10.
        return this.getSaleList(checkId, 10, fromDate, toDate);
    }

    /**
     * 获取交易列表（卖出）
     *
     * @param checkId   检查id
     * @param pageSize  大小
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    public AccountListBag getSaleList(long checkId, int pageSize, String startTime, String endTime) {
        AccountListBag msgBag = new AccountListBag();
        try {

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // -1 means no cursor. Any other value, including 0, is sent; for example checkId 57
            // with pageSize 10 sends checkId=57 and pageSize=10.
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // Dates for which StrUtil.isEmpty is true are left out of the request rather than sent
            // as blank values. The same rule holds for toDate just below.
            if (!StrUtil.isEmpty(startTime))
                params.add(new BasicNameValuePair("fromDate", startTime));
            if (!StrUtil.isEmpty(endTime))
                params.add(new BasicNameValuePair("toDate", endTime));

            // The list reply goes through parseJson, and the keys amountTotal and saleDetail are
            // then read straight off dataJson. The ids follow-up instead uses parseWholeJson and
            // reads a data key.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/sale/list", params));
            // bagMap copies the reply's status into msgBag, and the branch below tests that copied
            // flag.
            bagMap(msgBag, jsonBag);

            // Fields are read only once the bag is marked ok. getDouble and getJSONArray throw on
            // a missing key, and the catch then reports a failed fetch even though the server
            // replied ok.
            if (msgBag.isOk) {
                msgBag.amountTotal = jsonBag.dataJson.getDouble("amountTotal");
                // saleDetail becomes the page's rows, built by SaleProductInfo, the same row model
                // the buy list uses.
                msgBag.list = new SaleProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("saleDetail"));
                // An empty page makes no second request, so isNoMore keeps the value the bag was
                // created with.
                if (msgBag.list.size() > 0) {
                    // The id of the last row is the cursor for the ids request. For example, a
                    // page whose last row has id 80 sends checkId=80 to the ids endpoint.
                    long lastId2 = ((SaleProductInfo) msgBag.list.get(msgBag.list.size() - 1)).id;

                    // The follow-up reuses the same page size and date range, and writes isNoMore,
                    // or a failure, into this same bag. It has to run after list is set, because
                    // it returns at once when list is empty.
                    getSaleCheckIds(lastId2, pageSize, startTime, endTime, msgBag);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取交易的checkIds（卖出）
     *
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getSaleCheckIds(String fromDate, String toDate, MessageBag msgBag) {
        // Convenience overload with no cursor and a page size of 10. The bag passed in must
        // already hold a list, since the full overload checks its size before doing anything.
        getSaleCheckIds(-1, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取交易的checkIds（卖出）
     *
     * @param fromDate
     * @param toDate
     * @param checkId
     * @param msgBag
     */
    public void getSaleCheckIds(String fromDate, String toDate, long checkId, MessageBag msgBag) {
        // Same as the overload above but with the caller's cursor. In this overload the dates come
        // before checkId in the parameter order.
        getSaleCheckIds(checkId, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取交易的checkIds
     *
     * @param checkId
     * @param pageSize
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getSaleCheckIds(long checkId, int pageSize, String fromDate, String toDate, MessageBag msgBag) {
        // Precondition: msgBag.list is not null. This check sits outside the try, so a null list
        // throws to the caller instead of being turned into a failure message. An empty list means
        // no request is made and the bag is left unchanged.
        if (msgBag.list.size() == 0)
            return;

        try {
            // Parameters are built with the same rules as the list call: -1 omits checkId, and
            // dates for which StrUtil.isEmpty is true are left out.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));

            // The ids reply is parsed with parseWholeJson, and its dataJson is then read through a
            // data array.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/sale/ids", params));

            // A failed ids reply overwrites isOk and message on a bag whose rows may already be
            // loaded. Otherwise isNoMore is true only when the data array is empty: [] gives true,
            // while an array with one or more entries gives false.
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
        } catch (Exception ex) {
            // As in the list call, any exception marks the bag failed. The rows already placed in
            // list stay there while isOk turns false.
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
    }

    /**
     * 获取交易列表（买入）
     *
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public AccountListBag getBuyList(String fromDate, String toDate) {
        // First page of the buy history: no cursor and a page size of 10.
        return this.getBuyList(-1, 10, fromDate, toDate);
    }


    /**
     * 获取交易列表（买入）
     *
     * @param checkId  检查id
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public AccountListBag getBuyList(long checkId, String fromDate, String toDate) {
        // Later page of the buy history from a caller-supplied cursor, with a page size of 10.
        return this.getBuyList(checkId, 10, fromDate, toDate);
    }

    /**
     * 获取交易列表
     *
     * @param checkId   检查id
     * @param pageSize  页大小
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    public AccountListBag getBuyList(long checkId, int pageSize, String startTime, String endTime) {
        // The buy list mirrors getSaleList step for step, differing only in its paths and its
        // detail key.
        AccountListBag msgBag = new AccountListBag();
        try {

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // -1 omits checkId, and dates for which StrUtil.isEmpty is true are left out, exactly
            // as for sales.
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(startTime))
                params.add(new BasicNameValuePair("fromDate", startTime));
            if (!StrUtil.isEmpty(endTime))
                params.add(new BasicNameValuePair("toDate", endTime));

            // The buy history endpoint returns its rows under buyDetail rather than saleDetail,
            // with the total again under amountTotal.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/buy/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.amountTotal = jsonBag.dataJson.getDouble("amountTotal");
                // Buy rows are also built by SaleProductInfo, so the cast below and the id cursor
                // work the same way as for sales.
                msgBag.list = new SaleProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("buyDetail"));
                if (msgBag.list.size() > 0) {
                    // The last buy row's id becomes the cursor passed to getBuyCheckIds, which
                    // then fills isNoMore on this bag.
                    long lastId = ((SaleProductInfo) msgBag.list.get(msgBag.list.size() - 1)).id;

                    getBuyCheckIds(lastId, pageSize, startTime, endTime, msgBag);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取交易的checkIds（买入）
     *
     * @param checkId
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getBuyCheckIds(long checkId, int pageSize, String fromDate, String toDate, MessageBag msgBag) {

        // Same precondition as the sale helper: list must not be null because this check is
        // outside the try, and an empty list makes no request.
        if (msgBag.list.size() == 0)
            return;

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));

            // Parsed with parseWholeJson, then read through a data array in dataJson.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/buy/ids", params));

            // On a failed reply, isOk and message are overwritten on the bag holding the rows.
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // An empty data array sets isNoMore to true and a non-empty one sets it to false.
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
    }


    /**
     * 获取其他收入明细列表
     *
     * @param checkId
     * @param pageSize
     * @param fromDate
     * @param toDate
     * @param qtype
     * @return
     */
    public OtherCashListBag getOtherCashIncomeList(long checkId, int pageSize, String fromDate, String toDate, int qtype) {
        // Other-income list. Like checkId, the qtype filter uses -1 as its "do not send" sentinel.
        OtherCashListBag msgBag = new OtherCashListBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));
            // qtype is only added when it is not -1. For example, qtype 2 adds qtype=2, while -1
            // sends no qtype parameter at all.
            if (qtype != -1)
                params.add(new BasicNameValuePair("qtype", Integer.toString(qtype)));

            // The total arrives as otherCashTotal and the rows as otherCashDetail. The payout list
            // below reads the same two keys.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/cash/other/income/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.otherCashTotal = jsonBag.dataJson.getDouble("otherCashTotal");
                // Rows are built by ListOtherCashInfo, whose id field supplies the cursor.
                msgBag.list = new ListOtherCashInfo().valueOfParam(jsonBag.dataJson.getJSONArray("otherCashDetail"));
                if (msgBag.list.size() > 0) {
                    long lastId2 = ((ListOtherCashInfo) msgBag.list.get(msgBag.list.size() - 1)).id;

                    // qtype is passed on so that the ids request carries the same filter as the
                    // page it follows. It is the last argument of the helper.
                    getOtherCashIncomeCheckIds(lastId2, pageSize, fromDate, toDate, msgBag, qtype);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取其他收入明细列表checkIds
     *
     * @param checkId
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getOtherCashIncomeCheckIds(long checkId, int pageSize, String fromDate, String toDate, MessageBag msgBag, int qtype) {

        // Same precondition as the other ids helpers: a non-null list, and no request at all for
        // an empty page.
        if (msgBag.list.size() == 0)
            return;

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));
            // Same qtype rule as the list call: -1 sends nothing, and any other value is sent as
            // text.
            if (qtype != -1)
                params.add(new BasicNameValuePair("qtype", Integer.toString(qtype)));


            // Parsed whole; the length of its data array decides isNoMore below.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/cash/other/income/ids", params));

            // A failed reply overwrites isOk and message on the bag that already holds the rows.
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // An empty data array sets isNoMore to true and a non-empty one sets it to false.
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
    }

    /**
     * 获取其他支出明细列表
     *
     * @param checkId
     * @param pageSize
     * @param fromDate
     * @param toDate
     * @return
     */
    public OtherCashListBag getOtherCashPayoutList(long checkId, int pageSize, String fromDate, String toDate) {
        // Payout list. It has the same shape as the income list but no qtype filter.
        OtherCashListBag msgBag = new OtherCashListBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/cash/other/payout/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.otherCashTotal = jsonBag.dataJson.getDouble("otherCashTotal");
                // Shares ListOtherCashInfo and the otherCashDetail key with the income list, so
                // both bags hold the same row model.
                msgBag.list = new ListOtherCashInfo().valueOfParam(jsonBag.dataJson.getJSONArray("otherCashDetail"));
                if (msgBag.list.size() > 0) {
                    long lastId2 = ((ListOtherCashInfo) msgBag.list.get(msgBag.list.size() - 1)).id;

                    // The cursor from the last payout row goes to the payout ids endpoint with the
                    // same page size and dates.
                    getOtherCashpayoutCheckIds(lastId2, pageSize, fromDate, toDate, msgBag);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取其他支出明细列表checkIds
     *
     * @param checkId
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getOtherCashpayoutCheckIds(long checkId, int pageSize, String fromDate, String toDate, MessageBag msgBag) {

        // A non-null list is required because this check is outside the try. An empty list skips
        // the request.
        if (msgBag.list.size() == 0)
            return;

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));

            // The ids reply is parsed whole, and its data array decides isNoMore.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/cash/other/payout/ids", params));

            // A failed reply overwrites isOk and message on the bag that already holds the rows.
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // An empty data array sets isNoMore to true and a non-empty one sets it to false.
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
    }
    //endregion

    // region 积分Score

    /**
     * 获取详细信息
     *
     * @param scoreId
     * @return
     */
    public JsonBag getScoreInfo(long scoreId) {
        // Unlike the other calls, this method returns the parsed JsonBag itself, with no bagMap
        // step, so the caller reads dataJson directly.
        JsonBag jsonBag;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // scoreId is always sent. There is no -1 sentinel here, so -1 would go out as
            // scoreId=-1.
            params.add(new BasicNameValuePair("scoreId", Long.toString(scoreId)));

            jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/score", params));
        } catch (Exception ex) {
            Log.write(ex);

            // On an exception a fresh JsonBag carries only the failure message. Its isOk is not
            // set here, so it keeps whatever JsonBag's constructor gives it.
            jsonBag = new JsonBag();
            jsonBag.message = "获取数据失败";
        }

        return jsonBag;
    }

    /**
     * 获取积分列表
     *
     * @param action    动作
     * @param fromDate  开始时间
     * @param toDate    结束时间
     * @return
     */
    public ScoreListBag getScoreList(int action, String fromDate, String toDate) {
        // First page of score rows for one action: no cursor and a page size of 10.
        return this.getScoreList(action, -1, 10, fromDate, toDate);
    }

    /**
     * 获取积分列表
     *
     * @param action    动作
     * @param fromDate  开始时间
     * @param toDate    结束时间
     * @return
     */
    public ScoreListBag getScoreList(int action, long checkId, String fromDate, String toDate) {
        // Later score page from a caller-supplied cursor, with a page size of 10.
        return this.getScoreList(action, checkId, 10, fromDate, toDate);
    }

    /**
     * 获取积分列表
     *
     * @param action    动作
     * @param checkId   检查id
     * @param pageSize  页大小
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    public ScoreListBag getScoreList(int action, long checkId, int pageSize, String startTime, String endTime) {
        ScoreListBag msgBag = new ScoreListBag();
        try {

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // action is sent unconditionally, with no sentinel check, ahead of the cursor and
            // paging parameters.
            params.add(new BasicNameValuePair("action", Integer.toString(action)));

            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(startTime))
                params.add(new BasicNameValuePair("fromDate", startTime));
            if (!StrUtil.isEmpty(endTime))
                params.add(new BasicNameValuePair("toDate", endTime));

            // Score rows arrive under scoreDetail, with the total under scoreTotal.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/score/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // The score total is read with getLong, while the money totals elsewhere in this
                // class are read with getDouble.
                msgBag.scoreTotal = jsonBag.dataJson.getLong("scoreTotal");
                msgBag.list = new ListScoreInfo().valueOfParam(jsonBag.dataJson.getJSONArray("scoreDetail"));
                if (msgBag.list.size() > 0) {
                    long lastId2 = ((ListScoreInfo) msgBag.list.get(msgBag.list.size() - 1)).id;

                    // action goes first, then the cursor from the last score row, so the ids
                    // request carries the same action as the list request.
                    getScoreCheckIds(action, lastId2, pageSize, startTime, endTime, msgBag);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取积分明细列表checkIds
     *
     * @param action
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getScoreCheckIds(int action, String fromDate, String toDate, MessageBag msgBag) {
        // Score ids with no cursor and a page size of 10. The bag must already hold a non-null
        // list.
        getScoreCheckIds(action, -1, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取积分明细列表checkIds
     *
     * @param action
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getScoreCheckIds(int action, long checkId, String fromDate, String toDate, MessageBag msgBag) {
        // Score ids from the caller's cursor with a page size of 10.
        getScoreCheckIds(action, checkId, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取积分明细列表checkIds
     *
     * @param checkId
     * @param pageSize
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getScoreCheckIds(int action, long checkId, int pageSize, String fromDate, String toDate, MessageBag msgBag) {

        // A non-null list is required because this check runs before the try. An empty list makes
        // no request.
        if (msgBag.list.size() == 0)
            return;

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // action is sent unconditionally here too, matching the list call.
            params.add(new BasicNameValuePair("action", Integer.toString(action)));

            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));

            // The ids reply is parsed whole and read through a data array.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/score/ids", params));

            // A failed reply overwrites isOk and message on the bag holding the rows.
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // An empty data array sets isNoMore to true and any entries set it to false.
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
    }

    //endregion

    // region 充值

    /**
     * 获取充值规则（单笔最大额度，总额度）
     *
     * @return
     */
    public RechargeRuleBag getRechargeRuleInfo() {
        RechargeRuleBag msgBag = new RechargeRuleBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Recharge limits come from a client/service path rather than an account path, and no
            // parameters are sent.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/client/service/recharge/info", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // Both limits are stored as strings. Turning them into numbers is left to whoever
                // reads the bag, and a missing key throws and fails the whole call.
                msgBag.singleMaxAmount = jsonBag.dataJson.getString("singleMaxAmount");
                msgBag.totalAmount = jsonBag.dataJson.getString("totalAmount");
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取充值渠道列表信息
     *
     * @return
     */
    public MessageBag getChannelList() {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The channel reply is parsed whole and, on success, read through a data array.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/pay/channel/list", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // optJSONArray gives null instead of throwing when data is absent or is not an
                // array. That null is passed on to PayChannelInfo.valueOf rather than failing
                // here.
                msgBag.list = new PayChannelInfo().valueOf(jsonBag.dataJson.optJSONArray("data"));
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 提交充值订单
     *
     * @param amount 提交的金额
     * @return
     */
    public UnionRechargeApplyBag submitRechargeOrder(double amount) {
        // Submits a recharge order on the unionpay request path and keeps the order id and tn from
        // the reply.
        UnionRechargeApplyBag msgBag = new UnionRechargeApplyBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // The amount is sent as Double.toString text: 100 goes out as "100.0", 0.1 as "0.1",
            // and 12345678 as "1.2345678E7", because Double.toString switches to exponent form
            // from 10^7 upward.
            params.add(new BasicNameValuePair("amount", Double.toString(amount)));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/recharge/unionpay/request", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // orderId and tn are both required. If either is missing, getString throws and the
                // bag reports the submit failure message.
                msgBag.orderId = jsonBag.dataJson.getString("orderId");
                msgBag.tn = jsonBag.dataJson.getString("tn");
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            // Submit calls use a different fixed message from fetch calls, so a caller can show a
            // failed submit differently from a failed read.
            msgBag.message = "提交失败";
        }

        return msgBag;
    }

    /**
     * 获取充值状态（银联）
     *
     * @param merchantOrderId 充值的订单id
     * @return
     */
    public RechargeCheckBag checkOrderUnionPay(String merchantOrderId) {
        RechargeCheckBag msgBag = new RechargeCheckBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The id goes out under the key merchantOrderId. The other status checks in this class
            // send theirs under orderId.
            params.add(new BasicNameValuePair("merchantOrderId", merchantOrderId));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/recharge/unionpay/check", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // status is read as an int. Only the value 1 triggers the balance refresh; any
                // other value is simply left in checkStatus for the caller.
                msgBag.checkStatus = jsonBag.dataJson.getInt("status");
                if (msgBag.checkStatus == 1) {
                    // On status 1 the reply's balance replaces the one cached in UserInfo. If
                    // balance is missing, getDouble throws after checkStatus is already 1, and the
                    // catch then marks the bag failed.
                    UserInfo.setBalance(jsonBag.dataJson.getDouble("balance"));
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取充值列表
     *
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public RechargeListBag getRechargeList(String fromDate, String toDate) {
        // First page of the recharge history: no cursor and a page size of 10.
        return getRechargeList(-1, 10, fromDate, toDate);
    }

    /**
     * 获取充值列表
     *
     * @param checkId  检查id
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public RechargeListBag getRechargeList(long checkId, String fromDate, String toDate) {
        // Later recharge page from the caller's cursor, with a page size of 10.
        return getRechargeList(checkId, 10, fromDate, toDate);
    }

    /**
     * 获取充值列表
     *
     * @param checkId   检查id
     * @param pageSize  页大小
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    public RechargeListBag getRechargeList(long checkId, int pageSize, String startTime, String endTime) {
        RechargeListBag msgBag = new RechargeListBag();
        try {

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Same parameter rules as the other histories: -1 omits checkId, and dates for which
            // StrUtil.isEmpty is true are left out.
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(startTime))
                params.add(new BasicNameValuePair("fromDate", startTime));
            if (!StrUtil.isEmpty(endTime))
                params.add(new BasicNameValuePair("toDate", endTime));

            // Recharge history returns its total under rechargeTotal and its rows under
            // rechargeDetail.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/recharge/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.rechargeTotal = jsonBag.dataJson.getDouble("rechargeTotal");
                msgBag.list = new ListRechargeInfo().valueOfParam(jsonBag.dataJson.getJSONArray("rechargeDetail"));
                if (msgBag.list.size() > 0) {
                    // The cursor is the id of the last ListRechargeInfo row on this page.
                    long lastId2 = ((ListRechargeInfo) msgBag.list.get(msgBag.list.size() - 1)).id;

                    // The follow-up shares the page size and dates, and writes isNoMore or a
                    // failure into this bag.
                    getRechargeCheckIds(lastId2, pageSize, startTime, endTime, msgBag);
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取充值CheckIds
     *
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getRechargeCheckIds(String fromDate, String toDate, MessageBag msgBag) {
        // Recharge ids with no cursor and a page size of 10. The bag must already hold a list.
        getRechargeCheckIds(-1, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取充值CheckIds
     *
     * @param fromDate
     * @param toDate
     * @param checkId
     * @param msgBag
     */
    public void getRechargeCheckIds(long checkId, String fromDate, String toDate, MessageBag msgBag) {
        // Recharge ids from the caller's cursor with a page size of 10.
        getRechargeCheckIds(checkId, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取充值CheckIds
     *
     * @param checkId
     * @param pageSize
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getRechargeCheckIds(long checkId, int pageSize, String fromDate, String toDate, MessageBag msgBag) {

        // A non-null list is required because the size check is outside the try. An empty page
        // skips the request.
        if (msgBag.list.size() == 0)
            return;

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));

            // The ids reply is parsed whole and read through a data array.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/recharge/ids", params));

            // A failed reply overwrites isOk and message on the bag holding the rows.
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // An empty data array sets isNoMore to true and a non-empty one sets it to false.
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
    }

    //endregion

    // region 提现

    /**
     * 获取提现列表
     *
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public TransferListBag getWithdrawalsList(String fromDate, String toDate) {
        // First page of the withdrawal history: no cursor and a page size of 10.
        return getWithdrawalsList(-1, 10, fromDate, toDate);
    }

    /**
     * 获取提现列表
     *
     * @param checkId  检查id
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return
     */
    public TransferListBag getWithdrawalsList(long checkId, String fromDate, String toDate) {
        // Later withdrawal page from the caller's cursor, with a page size of 10.
        return getWithdrawalsList(checkId, 10, fromDate, toDate);
    }

    /**
     * 获取提现列表
     *
     * @param checkId   检查id
     * @param pageSize  页大小
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    public TransferListBag getWithdrawalsList(long checkId, int pageSize, String startTime, String endTime) {
        TransferListBag msgBag = new TransferListBag();
        try {

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Same parameter rules as the other histories: -1 omits checkId, and dates for which
            // StrUtil.isEmpty is true are left out.
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(startTime))
                params.add(new BasicNameValuePair("fromDate", startTime));
            if (!StrUtil.isEmpty(endTime))
                params.add(new BasicNameValuePair("toDate", endTime));

            // Withdrawal history uses transfer paths and keys: the total under transferTotal and
            // the rows under transferDetail.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/transfer/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.transferTotal = jsonBag.dataJson.getDouble("transferTotal");
                msgBag.list = new ListTransferInfo().valueOfParam(jsonBag.dataJson.getJSONArray("transferDetail"));
                if (msgBag.list.size() > 0) {
                    // The cursor is the id of the last ListTransferInfo row on this page.
                    long lastId2 = ((ListTransferInfo) msgBag.list.get(msgBag.list.size() - 1)).id;

                    // The follow-up shares the page size and dates, and writes isNoMore or a
                    // failure into this bag.
                    getWithdrawalsCheckIds(lastId2, pageSize, startTime, endTime, msgBag);
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 获取提现CheckIds
     *
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getWithdrawalsCheckIds(String fromDate, String toDate, MessageBag msgBag) {
        // Withdrawal ids with no cursor and a page size of 10. The bag must already hold a list.
        getWithdrawalsCheckIds(-1, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取提现CheckIds
     *
     * @param fromDate
     * @param toDate
     * @param checkId
     * @param msgBag
     */
    public void getWithdrawalsCheckIds(long checkId, String fromDate, String toDate, MessageBag msgBag) {
        // Withdrawal ids from the caller's cursor with a page size of 10.
        getWithdrawalsCheckIds(checkId, 10, fromDate, toDate, msgBag);
    }

    /**
     * 获取提现CheckIds
     *
     * @param checkId
     * @param pageSize
     * @param fromDate
     * @param toDate
     * @param msgBag
     */
    public void getWithdrawalsCheckIds(long checkId, int pageSize, String fromDate, String toDate, MessageBag msgBag) {

        // A non-null list is required because the size check is outside the try. An empty page
        // skips the request.
        if (msgBag.list.size() == 0)
            return;

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            if (!StrUtil.isEmpty(fromDate))
                params.add(new BasicNameValuePair("fromDate", fromDate));
            if (!StrUtil.isEmpty(toDate))
                params.add(new BasicNameValuePair("toDate", toDate));

            // The ids reply is parsed whole and read through a data array.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/transfer/ids", params));

            // A failed reply overwrites isOk and message on the bag holding the rows.
            if (!jsonBag.isOk) {
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // An empty data array sets isNoMore to true and a non-empty one sets it to false.
                msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
    }

    /**
     * 获取提现信息
     *
     * @return
     */
    public AccountOpenBag getTransferInfo() {
        AccountOpenBag msgBag = new AccountOpenBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Transfer account info is parsed whole from an https@ path, with no parameters sent.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("https@/v2_0/account/transfer/info", params));

            bagMap(msgBag, jsonBag);

            // As in getAccountInfo, the success test reads jsonBag.isOk rather than the flag
            // bagMap copied into msgBag.
            if (jsonBag.isOk) {
                // The data array is handed to AccountTransferInfo.valueOf and the result is stored
                // as the single item. getJSONArray throws if data is missing or is not an array,
                // which fails the call.
                msgBag.item = new AccountTransferInfo().valueOf(jsonBag.dataJson.getJSONArray("data"));
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 提现开通
     *
     * @param type
     * @param password        ShaCode加密
     * @param bankAccount
     * @param bankName
     * @param idCard
     * @param realName
     * @param securityPwd     ShaCode加密
     * @param confirmPwd      ShaCode加密
     * @param provName        开户省
     * @param cityName        开户市
     * @param subbranch       开户支行
     * @return
     */
    public MessageBag transferCashOpen(int type, String password, String bankAccount, String bankName,
                                       String idCard, String realName, String securityPwd, String confirmPwd, String provName, String cityName, String subbranch) {
        // Opening a withdrawal account sends every field in one request and keeps only the reply's
        // status.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // type is sent as plain text, with no range check here.
            params.add(new BasicNameValuePair("type", Integer.toString(type)));
            // Each of the three passwords is replaced by the output of Security.GetShaCode before
            // it is added. The bank, identity and location fields go out exactly as given.
            params.add(new BasicNameValuePair("password", Security.GetShaCode(password)));
            params.add(new BasicNameValuePair("bankAccount", bankAccount));
            params.add(new BasicNameValuePair("bankName", bankName));
            params.add(new BasicNameValuePair("idCard", idCard));
            params.add(new BasicNameValuePair("realName", realName));
            params.add(new BasicNameValuePair("securityPwd", Security.GetShaCode(securityPwd)));
            params.add(new BasicNameValuePair("confirmPwd", Security.GetShaCode(confirmPwd)));
            params.add(new BasicNameValuePair("provName", provName));
            params.add(new BasicNameValuePair("cityName", cityName));
            params.add(new BasicNameValuePair("subbranch", subbranch));

            // Only the status is needed, so the parsed reply goes straight to bagMap with no field
            // reads.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("https@/v2_0/account/transfer/cash/open", params));

            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            // The exception path sets isOk to false and a fixed message for a failed opening.
            msgBag.message = "开通失败";
        }
        return msgBag;
    }

    /**
     * 提现账号修改（开户行修改）
     *
     * @param type
     * @param bankAccount
     * @param updateBankAccoutnt　是否修改银行账户
     * @param bankName
     * @param idCard
     * @param updateIdCard　是否修改身份证
     * @param realName
     * @param transferAccountId    提现账号id
     * @param provName        开户省
     * @param cityName        开户市
     * @param subbranch       开户支行
     * @return
     */
    public MessageBag transferCashChange(int type, String bankAccount, boolean updateBankAccoutnt, String bankName,
                                         String idCard, boolean updateIdCard, String realName, Long transferAccountId, String provName, String cityName, String subbranch) {
        // Changing the account's bank details sends the flagged fields plus the account id, and
        // keeps only the status.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("type", Integer.toString(type)));
            // bankAccount is only sent when updateBankAccoutnt is true, and idCard only when
            // updateIdCard is true. With both flags false, the request carries just the fields
            // that are always sent.
            if (updateBankAccoutnt) params.add(new BasicNameValuePair("bankAccount", bankAccount));
            params.add(new BasicNameValuePair("bankName", bankName));
            if (updateIdCard) params.add(new BasicNameValuePair("idCard", idCard));
            params.add(new BasicNameValuePair("realName", realName));
            // transferAccountId is a boxed Long, and Long.toString unboxes it. A null therefore
            // throws here and control jumps to the catch.
            params.add(new BasicNameValuePair("transferAccountId", Long.toString(transferAccountId)));
            params.add(new BasicNameValuePair("provName", provName));
            params.add(new BasicNameValuePair("cityName", cityName));
            params.add(new BasicNameValuePair("subbranch", subbranch));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("https@/v2_0/account/transfer/cash/change", params));

            // Only the reply's status is kept; no fields are read.
            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);

            msgBag.message = "修改失败";
        }
        return msgBag;
    }

    /**
     * 提现安全密码修改
     *
     * @param oldSecurityPwd  ShaCode加密
     * @param securityPwd     ShaCode加密
     * @param confirmPwd      ShaCode加密
     * @param transferAccountId            提现账号id
     * @return
     */
    public MessageBag changeSecurityPwd(String oldSecurityPwd, String securityPwd, String confirmPwd, Long transferAccountId) {
        // Changing the security password sends the old, new and confirmation values, all hashed,
        // along with the account id.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // All three password fields pass through Security.GetShaCode. The new password and its
            // confirmation are not compared here.
            params.add(new BasicNameValuePair("oldSecurityPwd", Security.GetShaCode(oldSecurityPwd)));
            params.add(new BasicNameValuePair("securityPwd", Security.GetShaCode(securityPwd)));
            params.add(new BasicNameValuePair("confirmPwd", Security.GetShaCode(confirmPwd)));
            // The boxed Long account id is unboxed by Long.toString, so a null ends in the catch.
            params.add(new BasicNameValuePair("transferAccountId", Long.toString(transferAccountId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("https@/v2_0/account/transfer/change/new/securitypwd", params));

            // Only the reply's status is kept; no fields are read.
            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "修改失败";
        }
        return msgBag;
    }

    /**
     * 获取提现费率
     * @return
     */
    public TransferRuleBag getTransferRuleInfo() {
        TransferRuleBag msgBag = new TransferRuleBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Fee rules come from the client/service transfer path, with no parameters sent.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/client/service/transfer/info", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // The minimum amount, rate and cost bounds are kept as strings. Any missing key
                // throws and fails the whole bag.
                msgBag.transferMinAmount = jsonBag.dataJson.getString("transferMinAmount");
                msgBag.transferRate = jsonBag.dataJson.getString("transferRate");
                msgBag.transferMinCost = jsonBag.dataJson.getString("transferMinCost");
                msgBag.transferMaxCost = jsonBag.dataJson.getString("transferMaxCost");
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     *　提现申请
     * @param amount
     * @param securityPwd　　ShaCode加密
     * @param transferAccountId
     * @return
     */
    public MessageBag transferCashApply(double amount, String securityPwd, Long transferAccountId) {
        // A withdrawal request sends the amount, the hashed security password and the account id,
        // and keeps only the status.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The amount goes out as Double.toString text; for example, 50.5 is sent as "50.5".
            params.add(new BasicNameValuePair("amount", Double.toString(amount)));
            // The security password is hashed with Security.GetShaCode, like the other password
            // fields in this class.
            params.add(new BasicNameValuePair("securityPwd", Security.GetShaCode(securityPwd)));
            // A null transferAccountId throws during unboxing and lands in the catch.
            params.add(new BasicNameValuePair("transferAccountId", Long.toString(transferAccountId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("https@/v2_0/account/transfer/cash/apply", params));

            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "提交失败";
        }
        return msgBag;
    }


    /**
     * 取消申请
     * @return
     */
    public MessageBag cancelApply() {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // The cancel request goes out with an empty parameter list, and only the reply's
            // status is copied into the bag.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/transfer/apply/cancel", params));

            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "取消失败";
        }
        return msgBag;
    }


    /**
     * 获取提现申请
     * @return
     */
    public TransferApplyBag getTransferApplyInfo() {
        TransferApplyBag msgBag = new TransferApplyBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The pending-withdrawal reply is parsed whole and, on success, read through a data
            // object.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/transfer/apply/info", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // optJSONObject gives null when data is absent or is not an object. In that case
                // haveApply keeps the value the bag was created with and cash and createTime are
                // left unset, which is how the absence of a pending withdrawal shows in the bag.
                JSONObject data = jsonBag.dataJson.optJSONObject("data");
                if (data != null) {
                    msgBag.haveApply = true;
                    // When data is present, both cash and createTime are required. A missing one
                    // throws after haveApply is already true, and the catch then marks the bag
                    // failed.
                    msgBag.cash = data.getDouble("cash");
                    msgBag.createTime = data.getString("createTime");
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    //endregion

    //region 充值（易极付）

    /**
     * 提交易极付充值订单
     *
     * @param amount 提交的金额
     * @return
     */
    public YjfRechargeApplyBag submitRechargeOrder_Yjf(Double amount) {
        // Submits a recharge order on the yijifupay path and keeps the four values the reply
        // returns.
        YjfRechargeApplyBag msgBag = new YjfRechargeApplyBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // amount is a boxed Double here, so a null throws while unboxing and the catch reports
            // the submit failure.
            params.add(new BasicNameValuePair("amount", Double.toString(amount)));
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/recharge/yijifupay", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.orderId = jsonBag.dataJson.getString("orderId");
                msgBag.partnerId = jsonBag.dataJson.getString("partnerId");
                msgBag.securityCheckKey = jsonBag.dataJson.getString("securityCheckKey");
                // The server's orderNo is stored as outBizNo. All four keys are read with
                // getString, so any missing one fails the submit.
                msgBag.outBizNo = jsonBag.dataJson.getString("orderNo");
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "提交失败";
        }

        return msgBag;
    }

    /**
     * 获取充值状态（易极付）
     *
     * @param orderId 充值订单id
     * @return
     */
    public RechargeCheckBag checkYiJiFuPay(String orderId) {
        RechargeCheckBag msgBag = new RechargeCheckBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The order id is sent under the key orderId.
            params.add(new BasicNameValuePair("orderId", orderId));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/recharge/check/yijifupay", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // As with the other channels, only status 1 refreshes the cached balance.
                msgBag.checkStatus = jsonBag.dataJson.getInt("status");
                if (msgBag.checkStatus == 1) {
                    // The reply's balance replaces the value in UserInfo. If it is missing, the
                    // call fails after checkStatus has already been set.
                    UserInfo.setBalance(jsonBag.dataJson.getDouble("balance"));
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    //endregion

    //region 充值（支付宝）

    /**
     * 提交支付宝充值订单
     *
     * @param amount 提交的金额
     * @return
     */
    public AlipayApplyBag submitRechargeOrder_Alipay(Double amount) {
        AlipayApplyBag msgBag = new AlipayApplyBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // amount is a boxed Double, so a null ends in the catch with the submit failure
            // message.
            params.add(new BasicNameValuePair("amount", Double.toString(amount)));
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/recharge/alipay", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // The keys here are out_trade_no and payinfo, stored as outTradeNo and payInfo;
                // both are required.
                msgBag.outTradeNo = jsonBag.dataJson.getString("out_trade_no");
                msgBag.payInfo = jsonBag.dataJson.getString("payinfo");
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "提交失败";
        }

        return msgBag;
    }

    /**
     * 获取充值状态（支付宝充值）
     *
     * @param orderId 充值订单id
     * @return
     */
    public RechargeCheckBag checkAliPay(String orderId) {
        RechargeCheckBag msgBag = new RechargeCheckBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The order id is sent under the key orderId.
            params.add(new BasicNameValuePair("orderId", orderId));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/account/recharge/check/alipay", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // Only status 1 updates the cached balance. Other values are just returned in
                // checkStatus.
                msgBag.checkStatus = jsonBag.dataJson.getInt("status");
                if (msgBag.checkStatus == 1) {
                    // If balance is missing from the reply, getDouble throws after checkStatus has
                    // been set, and the bag is marked failed.
                    UserInfo.setBalance(jsonBag.dataJson.getDouble("balance"));
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    //endregion

    //region 充值（微信）

    /**
     * 提交微信充值订单
     *
     * @param amount 提交的金额
     * @return
     */
    public WxzfRechargeApplyBag submitRechargeOrder_Wxzf(double amount) {
        WxzfRechargeApplyBag msgBag = new WxzfRechargeApplyBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            //用户客户端ip地址
            params.add(new BasicNameValuePair("spbillCreateIp", "127.0.0.1"));
            // amount follows the fixed client address parameter added just above, and goes out as
            // Double.toString text.
            params.add(new BasicNameValuePair("amount", Double.toString(amount)));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/recharge/weixinpay/request", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // The payment parameters sit in a nested payParams object while outTradeNo sits at
                // the top level of dataJson. Every key is read with getString, so any missing one
                // fails the submit.
                JSONObject payParmas = jsonBag.dataJson.getJSONObject("payParams");

                msgBag.appId = payParmas.getString("appId");
                msgBag.partnerId = payParmas.getString("partnerId");
                msgBag.packageValue = payParmas.getString("packageValue");
                msgBag.prepayId = payParmas.getString("prepayId");
                msgBag.nonceStr = payParmas.getString("nonceStr");
                msgBag.timeStamp = payParmas.getString("timeStamp");
                msgBag.sign = payParmas.getString("sign");
                msgBag.outTradeNo = jsonBag.dataJson.getString("outTradeNo");
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "提交失败";
        }

        return msgBag;
    }

    /**
     * 获取充值状态（微信）
     *
     * @param merchantOrderId 充值的订单id
     * @return
     */
    public RechargeCheckBag checkWxPay(String merchantOrderId) {
        RechargeCheckBag msgBag = new RechargeCheckBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The argument is named merchantOrderId but is sent under the key orderId.
            params.add(new BasicNameValuePair("orderId", merchantOrderId));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/recharge/weixinpay/check", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // status is read as an int, and only 1 leads to a balance update.
                msgBag.checkStatus = jsonBag.dataJson.getInt("status");
                if (msgBag.checkStatus == 1) {
                    // The reply's balance replaces the one cached in UserInfo. A missing balance
                    // fails the call after checkStatus is already set.
                    UserInfo.setBalance(jsonBag.dataJson.getDouble("balance"));
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }

    /**
     * 检查微信订单金额是否满足微信充值要求
     *
     * @param amount 提交的金额
     * @return
     */
    public RechargeCheckBag checkTenpayAmount(double amount) {
        RechargeCheckBag msgBag = new RechargeCheckBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // The amount goes out as Double.toString text, so 100 is sent as "100.0".
            params.add(new BasicNameValuePair("amount", Double.toString(amount)));

            // Only the status matters here: bagMap copies it and no fields are read, so the answer
            // is whatever bagMap set.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/recharge/tenpay/check", params));

            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);
        }

        return msgBag;
    }
    //endregion

    //region 银行列表

    public MessageBag getBankNameList()
    {
        MessageBag msgBag = new MessageBag();
        try
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The bank name list is parsed whole and read from a data array of plain strings.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/account/transfer/bankname/list", params));

            bagMap(msgBag, jsonBag);
            if (msgBag.isOk)
            {
                // Each bank name is wrapped in its own map under the key name. For example, data
                // ["A","B"] becomes [{name=A}, {name=B}].
                List<Map<String, Object>> retFilter = new ArrayList<Map<String, Object>>();
                JSONArray ar = jsonBag.dataJson.getJSONArray("data");
                for (int i = 0; i < ar.length(); i++)
                {
                    // The cast assumes every entry is a string. Anything else throws
                    // ClassCastException, which the catch reports as a failed fetch.
                    String bank = (String) ar.get(i);
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("name", bank);
                    retFilter.add(item);
                }
                // The list of maps is stored in item, not in list.
                msgBag.item = retFilter;

            }
        }
        catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message  = "获取数据失败";
        }

        return msgBag;
    }
    //endregion

    /**
     *  提现安全密码找回（忘记密码）
     * @param code  校验码
     * @param loginPwd 登录密码
     * @param transferAccountId 提现账号id
     * @param securityPwd  新密码
     * @param confirmPwd 确认密码
     * @return
     */
    public MessageBag resetSecurityPwd(String code,String loginPwd,long transferAccountId,String securityPwd,String confirmPwd){

        // Resetting a forgotten security password sends a verification code and the login password
        // with the new password pair, and keeps only the status.
        MessageBag msgBag = new MessageBag();
        try
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // code is sent as given, while loginPwd, securityPwd and confirmPwd all pass through
            // Security.GetShaCode.
            params.add(new BasicNameValuePair("code", code));
            params.add(new BasicNameValuePair("loginPwd", Security.GetShaCode(loginPwd)));
            // transferAccountId is a primitive long in this method, so unlike the change and apply
            // calls there is no unboxing step that could throw.
            params.add(new BasicNameValuePair("transferAccountId", Long.toString(transferAccountId)));
            params.add(new BasicNameValuePair("securityPwd", Security.GetShaCode(securityPwd)));
            params.add(new BasicNameValuePair("confirmPwd", Security.GetShaCode(confirmPwd)));


            // The reply text is held in a local, then parsed whole, and only its status is copied
            // into the bag.
            String JsonString=HttpUtil.getString("https@/v2_0/account/transfer/forgot/new/securitypwd", params);

            JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
            bagMap(msgBag, jsonBag);
        }catch (Exception ex) {
            Log.write(ex);
            msgBag.message  = "找回密码失败";
        }

        return msgBag;



    }


}
