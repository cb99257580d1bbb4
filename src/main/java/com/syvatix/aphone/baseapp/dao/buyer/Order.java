/*
 * Wraps the server's buyer-side order endpoints: creating and confirming orders, paying,
 * cancelling, refunds and returns, receipt and delivery reminders, paged order lists, freight
 * quotes, comments and share lists. Each request method has the same shape. It builds a list of
 * BasicNameValuePair parameters, fetches the response text with HttpUtil.getString for a fixed
 * path, and parses it with JsonParser. The inherited bagMap then fills the returned bag, and the
 * typed payload is read from dataJson only when the bag's isOk flag holds. Exceptions from any
 * step are caught and logged, so callers get a bag back instead of a throw. Paged lists take two
 * requests: getList loads a page, then getCheckIds asks the matching ids endpoint whether anything
 * follows that page's last order, and doPay also writes the new balance into UserInfo.
 */
package com.syvatix.aphone.baseapp.dao.buyer;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.dao.seller.ShareList;
import com.syvatix.aphone.baseapp.model.buyer.ConfirmOrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.CreateOrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.GoPaymentInfo;
import com.syvatix.aphone.baseapp.model.buyer.ListOrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderStatisticsInfo;
import com.syvatix.aphone.baseapp.model.buyer.msgEntity.CalcFreightBag;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.StrUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no per-call state; each method builds its own parameters and result bag, so the single
 * shared instance can be reused for every request.
 */
public class Order extends BaseAPI {

    /**
     * Shared instance handed out by getInstance; stays null until the first call creates it.
     */
    private static Order _instance;

    /**
     * 获取单例
     *
     * @return
     */
    public static Order getInstance() {
        // Created on the first request and reused afterwards; nothing in this class clears it
        // again.
        if (_instance == null) {
            _instance = new Order();
        }
        return _instance;
    }


    /**
     * Fetches the buyer's order counts from the product buyer endpoint with no parameters; on
     * success the counts are parsed into an OrderStatisticsInfo and placed in item.
     */
    public MessageBag getStatistics() {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The parameter list is empty but still passed, since every HttpUtil.getString call in
            // this class takes one.
            String responseStr = HttpUtil.getString("/v2_0/product/buyer", params);
            JsonBag jsonBag = JsonParser.parseJson(responseStr);
            bagMap(msgBag, jsonBag);
            // item is filled only after bagMap has marked the bag ok, so a failed response leaves
            // item untouched.
            if (msgBag.isOk) {
                OrderStatisticsInfo orderStatisticsInfo = new OrderStatisticsInfo();
                orderStatisticsInfo.valueOfParam(jsonBag.dataJson);
                msgBag.item = orderStatisticsInfo;
            }
        } catch (Exception ex) {
            // Any network, parse or mapping exception turns into a failed bag with a fixed
            // message, replacing whatever bagMap may have set.
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }


    /**
     * 创建订单
     *
     * @return
     */
    public MessageBag create(long productId, long dynamicId, String psqcId, int quantity) {
        // Sends a new order for one product and returns the server's CreateOrderInfo in item;
        // productId and quantity are always sent, dynamicId and psqcId only when given.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productId", Long.toString(productId)));
            // -1 marks "no dynamic"; for example create(42, -1, "", 2) sends only productId=42 and
            // quantity=2, because the empty psqcId is skipped as well.
            if (dynamicId != -1) {
                params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
            }
            if (!StringUtils.isEmpty(psqcId)) {
                params.add(new BasicNameValuePair("psqcId", psqcId));
            }
            // quantity goes out exactly as passed; no range check happens here.
            params.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));

            String responseStr = HttpUtil.getString("/v2_0/order/add", params);
            JsonBag jsonBag = JsonParser.parseJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // valueOfParam returns the filled object, so it is built and assigned in one step.
                CreateOrderInfo createOrderInfo = new CreateOrderInfo().valueOfParam(jsonBag.dataJson);
                msgBag.item = createOrderInfo;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "发生未知错误！";
        }
        return msgBag;
    }


    /**
     * 确认订单
     *
     * @return
     */
    public MessageBag confirm(ConfirmOrderInfo orderInfo, String psqcId) {
        // Confirms an order from the details gathered in ConfirmOrderInfo and, on success, puts
        // the server's new orderId in item as a Long.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productId", Long.toString(orderInfo.productId)));
            params.add(new BasicNameValuePair("quantity", Integer.toString(orderInfo.quantity)));
            params.add(new BasicNameValuePair("deliveryMode", Long.toString(orderInfo.deliveryMode)));
            // remark is added unconditionally, so it is sent even when the buyer left it blank.
            params.add(new BasicNameValuePair("remark", orderInfo.remark));

            // Same -1 convention as create: the dynamic id is sent only when set.
            if (orderInfo.dynamicId != -1) {
                params.add(new BasicNameValuePair("dynamicId", Long.toString(orderInfo.dynamicId)));
            }

            // Delivery mode 1 is the only mode that sends an address and freight. For it
            // buyerConsigneeInfo must be set, otherwise reading its id throws and the bag comes
            // back failed with the confirm message. The names freightAmount and logisticsRoutes
            // match the fields calcFreight reads from its response.
            if (orderInfo.deliveryMode == 1) {
                params.add(new BasicNameValuePair("receivingId", Long.toString(orderInfo.buyerConsigneeInfo.id)));
                // Double.toString keeps a decimal point, so a freight of 10 goes out as "10.0" and
                // 12.5 as "12.5".
                params.add(new BasicNameValuePair("freightAmount", Double.toString(orderInfo.freightCost)));
                params.add(new BasicNameValuePair("logisticsRoutes", orderInfo.freightLine));
            }

            // Emptiness is tested here with StrUtil, while create uses StringUtils for the same
            // parameter.
            if (!StrUtil.isEmpty(psqcId)) {
                params.add(new BasicNameValuePair("psqcId", psqcId));
            }

            String responseStr = HttpUtil.getString("/v2_0/order/confirm", params);
            JsonBag jsonBag = JsonParser.parseJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // getLong throws if orderId is missing, and the catch below turns that into a
                // failed bag.
                msgBag.item = jsonBag.dataJson.getLong("orderId");
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "确定订单失败";
        }
        return msgBag;
    }

    /**
     * 获取订单信息
     *
     * @param productOrderId
     * @return
     */
    public MessageBag getOrderInfo(long productOrderId, int dispalyWidth) {
        // Loads one order's details; dispalyWidth is not sent to the server, only passed on to
        // OrderInfo.valueOfParam.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));

            String responseStr = HttpUtil.getString("/v2_0/order/new/detailinfo", params);
            JsonBag jsonBag = JsonParser.parseJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                OrderInfo orderInfo = new OrderInfo().valueOfParam(jsonBag.dataJson, dispalyWidth);
                // The id is set from the requested productOrderId after parsing, so it overrides
                // any id valueOfParam may have read.
                orderInfo.id = productOrderId;
                msgBag.item = orderInfo;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 去付款
     *
     * @param productOrderId
     * @return
     */
    public MessageBag goPay(long productOrderId) {
        // Asks the server for an order's payment details ahead of paying and returns them as a
        // GoPaymentInfo in item.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));

            String responseStr = HttpUtil.getString("/v2_0/order/go/payment", params);
            JsonBag jsonBag = JsonParser.parseJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // Built only on success; a failed response returns the bag with its message and no
                // payment details.
                GoPaymentInfo goPaymentInfo = new GoPaymentInfo().valueOfParam(jsonBag.dataJson);
                msgBag.item = goPaymentInfo;
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 确认付款
     *
     * @param productOrderId
     * @return
     */
    public MessageBag doPay(long productOrderId) {
        // Pays for an order; the bag carries no item, and on success the server's remaining
        // balance is written to the global UserInfo balance.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));

            String responseStr = HttpUtil.getString("/v2_0/order/payment", params);
            JsonBag jsonBag = JsonParser.parseJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // getDouble throws if balance is missing; the exception is logged and the bag gets
                // the payment message.
                UserInfo.setBalance(jsonBag.dataJson.getDouble("balance"));
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "确认付款失败";
        }
        return msgBag;
    }


    /**
     * 撤销订单
     *
     * @param productOrderId
     * @return
     */
    public MessageBag cancel(long productOrderId) {
        // Cancels an order; only bagMap's outcome is returned and nothing is read from dataJson.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            String responseStr = HttpUtil.getString("/v2_0/order/cancel", params);
            // parseWholeJson is used here as in the other action calls and the lists, while
            // statistics, create, confirm, details, payment info and freight use parseJson.
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "撤销订单失败";
        }
        return msgBag;
    }

    /**
     * 申请退款
     *
     * @param productOrderId
     * @param refundReason
     * @return
     */
    public MessageBag applyRefund(long productOrderId, String refundReason) {
        // Applies for a refund with the buyer's reason, which is sent as given with no empty
        // check.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            params.add(new BasicNameValuePair("refundReason", refundReason));
            String responseStr = HttpUtil.getString("/v2_0/order/refund/apply", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "申请退款失败";
        }
        return msgBag;
    }


    /**
     * 取消退款申请
     *
     * @param productOrderId
     * @return
     */
    public MessageBag cancelApplyRefund(long productOrderId) {
        // Withdraws a pending refund request for the order; the bag holds only the outcome from
        // bagMap.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            String responseStr = HttpUtil.getString("/v2_0/order/refund/apply/cancel", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "取消退款申请失败";
        }
        return msgBag;
    }

    /**
     * 确认收货
     *
     * @param productOrderId
     * @return
     */
    public MessageBag receipt(long productOrderId) {
        // Confirms receipt of the goods with the same single-parameter shape as cancel; no item is
        // set.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            String responseStr = HttpUtil.getString("/v2_0/order/receipt", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "确认收货失败";
        }
        return msgBag;
    }

    /**
     * 申请退货
     *
     * @param productOrderId
     * @return
     */
    public MessageBag applyReturn(long productOrderId, String retrunReason) {
        // Sends the return request with the buyer's reason under returnReason; only the outcome is
        // returned.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            params.add(new BasicNameValuePair("returnReason", retrunReason));
            String responseStr = HttpUtil.getString("/v2_0/order/return/apply", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "申请退货失败";
        }
        return msgBag;
    }

    /**
     * 取消退货申请
     *
     * @param productOrderId
     * @return
     */
    public MessageBag cancelApplyReturn(long productOrderId) {
        // Withdraws a pending return request; the bag holds only the outcome.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            String responseStr = HttpUtil.getString("/v2_0/order/return/apply/cancel", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "取消退货申请失败！";
        }
        return msgBag;
    }

    /**
     * 提醒发货
     *
     * @param productOrderId
     * @return
     */
    public MessageBag remindDelivery(long productOrderId) {
        // Sends a shipping reminder for the order; success or failure is the only result.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            String responseStr = HttpUtil.getString("/v2_0/order/remind/delivery", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "提醒发货失败";
        }
        return msgBag;
    }


    /**
     * 获取订单列表
     *
     * @param kind 列表类型
     * @return
     */
    public MessageBag getList(int kind, long checkId, int pageSize) {
        // Loads one page of the buyer's orders for a tab kind; kind picks both the status filter
        // and the endpoint. A checkId of -1 sends no cursor, and otherwise it goes out as is;
        // getCheckIds below uses the last loaded id in the same way.
        MessageBag msgBag = new MessageBag();
        // Computed outside the try since getStatusByKind cannot throw; for example kind 3 gives
        // status 2, while kinds 0 and 7 give -1 and send no status filter.
        int status = getStatusByKind(kind);
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1)
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

            if (status != -1)
                params.add(new BasicNameValuePair("status", Integer.toString(status)));

            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // Kinds 0 and 7 use their own list paths; every other kind shares the general buyer
            // list and is told apart only by the status parameter.
            String responseStr = HttpUtil.getString(getDataApiPathByKind(kind), params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // The list is parsed from the "data" array inside dataJson; getJSONArray throws if
                // it is absent, which ends in the failed-bag catch.
                msgBag.list = new ListOrderInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
                // The follow-up check runs only when this page has orders, using the last one's id
                // as the cursor; an empty page leaves isNoMore unchanged.
                if (msgBag.list.size() > 0) {
                    // The cast relies on ListOrderInfo.valueOfParam filling the list with
                    // ListOrderInfo items.
                    getCheckIds(kind, ((ListOrderInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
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
     * 获取ID列表
     *
     * @param kind
     * @param checkId
     * @param pageSize
     */
    public void getCheckIds(int kind, long checkId, int pageSize, MessageBag msgBag) {
        // Decides whether more orders follow the current page by asking the kind's ids endpoint
        // for ids after checkId, with the same status and page size, and writes the answer into
        // the given bag instead of returning it. For example, a page whose last id is 57 sends
        // checkId=57, and an empty "data" array sets isNoMore to true. It does nothing when the
        // bag's list is empty.
        if (msgBag.list.size() != 0) {
            int status = getStatusByKind(kind);
            try {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                if (checkId != -1) {
                    params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
                }

                if (status != -1) {
                    params.add(new BasicNameValuePair("status", Integer.toString(status)));
                }

                params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

                String responseStr = HttpUtil.getString(getCheckIdApiPathByKind(kind), params);
                JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
                // The ok flag is read straight from the parsed JSON rather than through bagMap; a
                // failure here marks the whole bag failed even though its list is already loaded.
                if (!jsonBag.isOk) {
                    msgBag.isOk = false;
                    msgBag.message = jsonBag.message;
                } else {
                    // Any id in the response means another page exists; zero ids mean the list is
                    // finished.
                    msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
                }
            } catch (Exception ex) {
                Log.write(ex);
                msgBag.isOk = false;
                msgBag.message = "获取数据失败";
            }
        }
    }

    /**
     * 获取运费
     *
     * @param productId
     * @param count
     * @param receivingId
     * @return
     */
    public CalcFreightBag calcFreight(long productId, int count, long receivingId) {
        // Asks the server for the freight of count units of a product shipped to address
        // receivingId, and returns the amount and route text in fields of a CalcFreightBag rather
        // than in item.
        CalcFreightBag msgBag = new CalcFreightBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productId", Long.toString(productId)));
            params.add(new BasicNameValuePair("count", Integer.toString(count)));
            params.add(new BasicNameValuePair("receivingId", Long.toString(receivingId)));
            String responseStr = HttpUtil.getString("/v2_0/order/transportation/expenses", params);
            // Parsed with parseJson like the other calls that read single values out of dataJson.
            JsonBag jsonBag = JsonParser.parseJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // Both keys must be present; a missing one throws and the bag fails with the
                // freight message.
                msgBag.freightAmount = jsonBag.dataJson.getDouble("freightAmount");
                msgBag.logisticsRoutes = jsonBag.dataJson.getString("logisticsRoutes");
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "计算物流费用失败";
        }
        return msgBag;
    }


    /**
     * 根据列表类型获取订单状态
     *
     * @param kind
     * @return
     */
    private int getStatusByKind(int kind) {
        // Maps a list tab kind to the status code the list endpoints expect, following the labels
        // in the case comments. -1 means no status filter and is returned for kinds 0 and 7 and
        // for any kind not listed. The codes do not follow kind order, for example kind 2 gives 1
        // and kind 3 gives 2.
        int status = -1;
        switch (kind) {
            case 0:
                // 处理中 do nothing
                break;
            case 1:
                // 待付款
                status = 0;
                break;
            case 3:
                // 已付款
                status = 2;
                break;
            case 4:
                // 待发货
                status = 3;
                break;
            case 2:
                // 已发货
                status = 1;
                break;
            case 5:
                // 已完成
                status = 11;
                break;
            case 6:
                // 已关闭
                status = 13;
                break;
            case 7:
                // 事务成功
                break;
        }
        return status;
    }


    /**
     * 根据类型获取api路径
     *
     * @param kind
     * @return
     */
    private String getDataApiPathByKind(int kind) {
        // Picks the page endpoint for a kind: 0 and 7 have dedicated paths, and all other kinds
        // fall back to the general buyer list.
        String apiPath = "/v2_0/order/buyer/list";
        switch (kind) {
            case 0:
                apiPath = "/v2_0/order/buyer/deal/list";
                break;
            case 7:
                apiPath = "/v2_0/order/buyer/success/list";
                break;
        }
        return apiPath;
    }

    /**
     * Mirrors getDataApiPathByKind for the ids endpoints; the two switches must stay aligned so
     * that a page and its follow-up check query matching lists.
     */
    private String getCheckIdApiPathByKind(int kind) {
        String apiPath = "/v2_0/order/buyer/ids";
        switch (kind) {
            case 0:
                apiPath = "/v2_0/order/buyer/deal/ids";
                break;
            case 7:
                apiPath = "/v2_0/order/buyer/success/ids";
                break;
        }
        return apiPath;
    }

    /**
     * 评价订单
     */
    public CalcFreightBag orderProductComment(long productOrderId,String productContent) {
        // Posts the buyer's comment on an ordered product; the CalcFreightBag here carries only
        // the bagMap outcome, and no freight fields are set.
        CalcFreightBag msgBag = new CalcFreightBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            params.add(new BasicNameValuePair("productContent", productContent));
            String responseStr = HttpUtil.getString("/v2_0/order/product/comment/add", params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
        }
        return msgBag;
    }


    /**
     * 获取订单商品分享列表
     */
    public MessageBag getShareProductList(String orderId, int displayWidth){
        // Fetches the share list for paid orders; the orderId string is sent unchanged under
        // productOrderIds, and displayWidth goes only to ShareList.valueOfParam.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productOrderIds", orderId));
            String responseStr = HttpUtil.getString("/v2_0/order/product/balance/pay/share/list",params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // optJSONArray yields null instead of throwing when "data" is missing, unlike
                // getList's getJSONArray, and that null is handed straight to
                // ShareList.valueOfParam.
                msgBag.list = new ShareList().valueOfParam(jsonBag.dataJson.optJSONArray("data"),displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 获取外部支付订单的商品分享列表
     *
     * @param orderId
     * @param displayWidth
     * @return
     */
    public MessageBag getExternalShareProductList(String orderId, int displayWidth){
        // Same flow as getShareProductList for orders paid externally, with the id sent under
        // orderId to a separate endpoint.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("orderId", orderId));
            String responseStr = HttpUtil.getString("/v2_0/order/product/external/pay/share/list",params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = new ShareList().valueOfParam(jsonBag.dataJson.optJSONArray("data"),displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }


    /**
     * 添加订单商品分享动态
     */
    public MessageBag DynamicShareAdd(long productId, long productOrderId, int shareSource){
        // Posts a share of an ordered product to the sociality share endpoint with the product,
        // the order and the shareSource code; only the outcome is returned.
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productId", Long.toString(productId)));
            params.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));
            params.add(new BasicNameValuePair("shareSource", Integer.toString(shareSource)));
            String responseStr = HttpUtil.getString("/v2_0/dynamic/sociality/order/product/share/add",params);
            JsonBag jsonBag = JsonParser.parseWholeJson(responseStr);
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

}
