package com.dorrafen.micropay.sdk.bean;

/**
 * 交易详情返回的数据对象
 */
public class TradeDetailInfo extends BaseBean {

    public String tradeNo;// 交易号

    public String tradeName;// 商品名称

    public String sellerId;// 商家id

    public String sellerRealName;// 商家名称

    public String buyerId;// 支付人id

    public String buyerRealName;// 支付人名称

    public String outOrderNo;// 商家订单号

    /**
     * Amounts are doubles, so sums and comparisons can show rounding error.
     */
    public double tradeAmount;// 交易金额

    public double swapAmount;// 币种转换原

    public String swapCurrency;// 币种转换目标币种

    public double rate; // 汇率

    /**
     * <code>FINISHED（成功）、PENDING（进行中）、CLOSED（已关闭）、FAILED</code>
     */
    public String tradeStatus; // 交易状态

    /**
     * tradeStatus and tradeType stay raw strings; values outside the listed ones are not rejected
     * here.
     */
    public String tradeType; // 交易类型：GENERAL（普通交易）、COMBINE（优惠券交易）

}
