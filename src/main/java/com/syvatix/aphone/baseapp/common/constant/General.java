/*
 * Groups the app's shared integer codes and display strings as public static constants, with
 * nested classes for check states, dynamic types, order kinds and statuses, payment channels, web
 * page kinds and product types. Nothing here runs: callers compare incoming numbers against these
 * values or fill the {n} slots of the TOFORMAT patterns. Several groups reuse the same numbers for
 * different meanings, so a value only makes sense together with the group it came from. Two
 * fields, imageWorkPath and imageFileName, are non-final and act as mutable global state.
 */
package com.syvatix.aphone.baseapp.common.constant;

public class General {

    //页容量
    public static final int PAGESIZE = 10;

    public static final int RESPONSE_DATA_STATUS = 2;

    public static final int RESULT_OK = -1;

    public static final String REPLY_FORMAT = "回复@";

    public static final String POINT_DECREASE = "减少";
    public static final String POINT_INCREASE = "增加";

    /**
     * Values do not rise with how much is checked: ALL is 1 and HALF is 2, so test with equality
     * rather than with < or >.
     */
    public static class CheckState {
        public static final int NONE = 0;
        public static final int HALF = 2;
        public static final int ALL = 1;
    }

    /**
     * This is a non-static inner class, yet its compile-time constants are still read as
     * General.DynamicType.IMAGETEXT without any General instance; the same holds for OrderKind,
     * OrderStatus and ProductType.
     */
    public class DynamicType {
        public static final int IMAGETEXT = 1;
        public static final int PRODUCT = 2;
        public static final int SHARE = 3;
    }

    /**
     * Uses its own numbering, not that of OrderStatus: WAIT_DELIVERY is 2 here but 1 in
     * OrderStatus, and WAIT_PAY is 1 here but 0 there, so map between them by name and never pass
     * the int across.
     */
    public class OrderKind {
        public static final int PENDDING = 0;
        public static final int WAIT_PAY = 1;
        public static final int WAIT_DELIVERY = 2;
        public static final int WAIT_RECEIVING = 3;
        public static final int WAIT_COMMENT = 4;
        public static final int WAIT_REFUND = 5;
        public static final int WAIT_RETURN = 6;
        public static final int HISTORY_SUCCESS = 7;
    }

    /**
     * Codes are not contiguous (0 to 5, 10 to 14, then 99), so treat them as keys rather than as
     * array indices or loop bounds.
     */
    public class OrderStatus {
        //========================订单状态=======================
        //等待审核
        public static final int WAIT_PAY_CHECK = 99;
        //等待买家付款
        public static final int WAIT_PAY = 0;
        //待发货：或待自取
        public static final int WAIT_DELIVERY = 1;
        //待收货
        public static final int WAIT_RECEIVING = 2;
        //待评论
        public static final int WAIT_COMMENT = 3;
        //已完成
        public static final int HAS_COMMENTED = 4;
        //已关闭
        public static final int HAS_CLOSED = 5;
        //已取消
        public static final int HAS_CANCEL = 10;
        //待退款
        public static final int WAIT_REFUND = 11;
        //已退款
        public static final int HAS_REFUND = 12;
        //待收退货
        public static final int WAIT_RETURN = 13;
        //已退货
        public static final int HAS_RETURN = 14;
    }

    //============================================请求码================================================
    public static final int REQUEST_CODE_UNIONPAY = 10;
    /**
     * The four request codes 10, 100, 200 and 99 all differ, so a returned result can be matched
     * to the request that started it.
     */
    public static final int REQUEST_CODE_YJFPAY = 100;
    public static final int REQUEST_CODE_CFTPAY = 200;
    public static final int REQUEST_CODE_CONSIGNMENT = 99;

    //==========================结果状态码================================================
    public static final int PROCESS_STATUS_SERVER_ERROR = 0;
    public static final int PROCESS_STATUS_SERVER_TOKEN_RRROR = 4;
    public static final int PROCESS_STATUS_SERVER_FAILED = 5;
    public static final int ORDER_STATUS_SERVER_OTHER = 6;
    public static final int ORDER_STATUS_SERVER_VERSION_EXPEIRED = 8;
    public static final int ORDER_STATUS_CLIENT_ERROR = 999;
    public static final int ORDER_STATUS_CLIENT_CRASH = 998;

    //===========银联支付================
    public static final String UNIONPAY_MODE_FORMAL = "00"; //"00"为银联商户生产环境
    public static final String UNIONPAY_MODE_TEST = "01"; //"01"为银联商户测试环境

    public static final String UPOMP_PAY_SUCCESS = "0000"; //银联支付成功
    public static final String UPOMP_PAY_PROCESSING = "2098"; //银联支付处理

    //日志数据库的数据类型
    public static final int FIELD_TYPE_NULL = 0; //空
    public static final int FIELD_TYPE_INTEGER = 1; //整数
    public static final int FIELD_TYPE_FLOAT = 2; //浮点
    public static final int FIELD_TYPE_STRING = 3; //字符串
    public static final int FIELD_TYPE_BLOB = 4; //二进制


    /**
     * Notice types run from 0 to 4 with no gaps, so five entries indexed by these values cover
     * them all.
     */
    public static final int NOTICE_TYPE_ANNOUNCEMENT = 0;
    public static final int NOTICE_TYPE_RECOMMEND = 1;
    public static final int NOTICE_TYPE_TRANSACTION = 2;
    public static final int NOTICE_TYPE_SOCIAL = 3;
    public static final int NOTICE_TYPE_NEWGOODS = 4;

    public static final String MASTER_SECRET = "YOUR_MASTER_SECRET";
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Pattern strings whose {0}, {1} and {2} slots are filled by position in the style of
     * java.text.MessageFormat; these two service-charge notes differ only in their leading number.
     */
    public static final String TOFORMAT_SELLERSTATUS_OPENDORDINARY_SERVICECHARGE = "2.平台将收取每笔交易金额的{0}用为交易服务费";
    public static final String TOFORMAT_SELLERSTATUS_OPENGUARANTEE_SERVICECHARGE = "3.平台将收取每笔交易金额的{0}用为交易服务费";

    public static final String TOFORMAT_FORGETPWD = "({0})重发验证码";
    public static final String TOFORMAT_REGISTER_CHECKVALIDATECODE = "重新获取({0})";
    public static final String TOFORMAT_MEMBERINFO_SELL_GOODSCOUNT = "出售商品：{0}件";
    public static final String TOFORMAT_MEMBERINFO_TRADES_COUNT = "达成交易：{0}件";
    public static final String TOFORMAT_MEMBERINFO_RECOMMEND_GOODSCOUNT = "推荐商品：{0}件";
    public static final String TOFORMAT_MEMBERINFO_SELL_GOODSCOUNT_JZB = "出售服务：{0}件";
    public static final String TOFORMAT_MEMBERINFO_RECOMMEND_GOODSCOUNT_JZB = "推荐服务：{0}件";
    public static final String TOFORMAT_MEMBERINFO_TRADES_COUNT_JZB = "达成交易：{0}件";
    /**
     * Takes three arguments in order; formatting it with the RATE, FLOOR and UPPER constants below
     * gives "3.转帐费率为1%,每笔下限2元,上限50元。".
     */
    public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_NOTE = "3.转帐费率为{0},每笔下限{1}元,上限{2}元。";
    public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_RATE = "1%";
    public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_FLOOR = "2";
    public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_UPPER = "50";
    /**
     * Colours are written as '#' followed by six hex digits for red, green and blue, so #000000 is
     * black.
     */
    public static final String TOFORMAT_RED = "#F88885";
    public static final String TOFORMAT_ORANGE = "#FE7509";
    public static final String TOFORMAT_YELLOW = "#FF5000";
    public static final String TOFORMAT_DARKGREEN = "#5F7B11";
    public static final String TOFORMAT_BLACK = "#000000";
    public static final String TOFORMAT_GREEN = "#86B60E";
    public static final String TOFORMAT_GREEN_E = "#36C77C";


    //================================用户模块=====================================
    public static final int USER_TYPE_0 = 0;
    public static final int USER_TYPE_1 = 1;
    public static final int USER_TYPE_2 = 2;

    //证书状态：0 初始状态，需要提交资料，1：提交资料待审核，2：审核失败，需要重新提交资料，3：审核通过待签约，4：签约成功 可以登录。

    public static final int USER_SELLERSTATUS_0 = 0; //卖家状态：未开店
    public static final int USER_SELLERSTATUS_1 = 1; //卖家状态：正常
    public static final int USER_SELLERSTATUS_2 = 2; //卖家状态：关闭状态
    public static final int USER_SELLERSTATUS_3 = 3; //卖家状态：下架停用

    public static final int USER_CERTSTATUS_0 = 0;  //证书状态：初始状态，需要提交资料，
    public static final int USER_CERTSTATUS_1 = 1;  //1：提交资料待审核，
    public static final int USER_CERTSTATUS_2 = 2;  //2：审核失败，需要重新提交资料，
    public static final int USER_CERTSTATUS_3 = 3;  //3：审核通过待签约，
    public static final int USER_CERTSTATUS_4 = 4;  //4：签约成功 可以登录。

    //===================================商品模块===================================
    public static final int PRODUCT_STATUS_SALING = 0; //在售
    public static final int PRODUCT_STATUS_OUTSALE = 1; //下架
    /**
     * The only negative product status, so a check such as status >= 0 keeps items on sale or off
     * sale and drops deleted ones.
     */
    public static final int PRODUCT_STATUS_DELETE = -1; //删除

//==========================================================================================

    public static String imageWorkPath = "";
    public static String imageFileName = "";
    /**
     * 960 by 1280 is a 3:4 width-to-height ratio (960 / 1280 = 0.75).
     */
    public static final int IMAGE_WIDTH = 960;
    public static final int IMAGE_HEIGHT = 1280;


    /**
     * These detail types are listed out of order but together use every integer from 1 to 14
     * exactly once, so each value names one kind of record.
     */
    public static final int SCORE_ACQUIRE_DETAILS = 1; //平台赠送明细
    public static final int CASH_OTHER_INCOME = 2;

    public static final int POCKETMONEY_AWARD_DETAILS = 4; //奖励明细
    public static final int CASH_ADVANCE_DETAILS = 6;
    public static final int POCKETMONEY_SHOPPING_DETAILS = 7; //购物明细
    public static final int SCORE_USE_DETAILS = 3;
    public static final int POCKETMONEY_EXPENSE_DETAILS = 8; //消费明细
    public static final int CASH_INCOME_DEATILS = 9; //收入明细
    public static final int CASH_EXPENSE_DETAILS = 10; //消费明细
    public static final int CASH_OTHER_PAYOUT = 11;
    public static final int CASH_SPREAD_INCOME = 12; //提成明细
    public static final int CASH_SHARE_INCOME = 13; //分享收益推荐明细
    public static final int CASH_RECHARGE_DETAILS = 5;
    public static final int CASH_ACTIVITY_INCOME = 14;


    //=================首页========================
    public static final int CIRCLE_LIST = 1001;
    public static final int CIRCLE_ADD = 1002;
    public static final int CIRCLE_DEL = 1003;
    public static final int CIRCLE_SELECT = 1004;
    public static final int CIRCLE_GETPHOTO = 1005;
    public static final int CIRCLE_SELPICTURE = 1006;
    public static final int CIRCLE_SELCAMERA = 1007;
    //===========我的元宝=============
    public static final int RAWARD_SELECT = 1008;
    public static final int ACCOUNT_USER_INFO = 1213;
    public static final int FREIGHT_LIST = 1214;

    /**
     * Each kind N pairs with DELIVERYMODENAME_N below; kind 2 combines kinds 0 and 1 and is shown
     * as 自取+快递.
     */
    public static final int DELIVERYMODEKIND_0 = 0; //配送方式：自取
    public static final int DELIVERYMODEKIND_1 = 1; //配送方式：快递
    public static final int DELIVERYMODEKIND_2 = 2; //配送方式：自取+快递
    public static final String DELIVERYMODENAME_0 = "自取"; //配送方式名称
    public static final String DELIVERYMODENAME_1 = "快递"; //配送方式名称
    public static final String DELIVERYMODENAME_2 = "自取+快递"; //配送方式名称

    //===========会员管理===========
    public static final int CIRCLE_MEMBER_LIST = 1101;
    public static final int CIRCLE_MEMBER_ADD = 1102;
    public static final int CIRCLE_MEMBER_DEL = 1103;
    public static final int CIRCLE_MEMBER_SMS = 1104;
    public static final int CIRCLE_MEMBER_ADD_ENTRANCE = 1105;
    //===========商品管理===========
    public static final int PRODUCT_LIST = 1201;
    public static final int PRODUCT_ADD = 1202;
    public static final int PRODUCT_INFO = 1203;
    //===========收货地址===========
    public static final int CONSIGNEE_LIST = 1204;
    public static final int CONSIGNEE_INFO = 1205;
    public static final int CONSIGNEE_ADD = 1206;
    /**
     * These are address status flags, not request codes: 1 marks the default address and 0 any
     * other.
     */
    public static final int CONSIGNEE_STATUS_NORMAL = 0;
    public static final int CONSIGNEE_STATUS_DEFAULT = 1;
    public static final int CONSIGNEE_SELECT = 1210;
    //========订单管理==============
    public static final int ORDER_SORTLIST = 1207;
    public static final int ORDER_DELIVERY = 1209;
    public static final int ORDER_CONFIRM = 1211;
    public static final int ORDER_CONFIRM_PAY = 1212;
    public static final int SETTLEMENT_SELECT_ADDRESS = 1215;
    //========选择货品==============
    public static final int GOODS_INFO_SELECT = 1208;
    //===========邮费模版===========
    public static final int RESULT_CODE_FREIGHT_INFO_SAVE = 2001;
    public static final int RESULT_CODE_FREIGHT_INFO_DELETE = 2002;
    public static final int RESULT_CODE_FREIGHT_INFO_DEFAULT = 2003;
    //=========================卖家状态===========================
    public static final String SELLERSTATUS_SERVICECHARGE = "6%"; //商家服务费率

    public static final int SELLERSERVICE_APPLYSTATUS_0 = 0;    //申请状态：未申请
    public static final int SELLERSERVICE_APPLYSTATUS_1 = 1;    //申请状态：已申请
    public static final int SELLERSERVICE_APPLYSTATUS_2 = 2;    //申请状态：已停用
    public static final int SELLERSERVICE_APPLYSTATUS_3 = 3;    //申请状态：已删除


    /**
     * Unknown is 0, so an int field left at its default value of 0 reads as an unknown outcome.
     */
    public static final int ORDER_UNION_STATUS_UNKNOW = 0;
    public static final int ORDER_UNION_STATUS_SUCCESS = 1;
    public static final int ORDER_UNION_STATUS_FAILURE = 2;
//======================================================================================

    //    =========================================充值==============================================
    public static class PayChannel {
        //      支付渠道
        public static final int Balance = -1;
        public static final int AliPay = 2;
        public static final int YijiPay = 3;
        public static final int TenPay = 4;
        public static final int WXPay = 6;
        public static final int UnionPay = 10;
    }


//    =========================================web页集合==============================================

    public static class WebViewKind{

        /**
         * The only web page kind defined here; its value 5 is a key, not a count of kinds.
         */
        public static final int carveout = 5;//额度说明

    }


    /**
     * The normal type is 0, so an int field left at its default value reads as a normal product.
     */
    public class ProductType {
        public static final int PRODUCT_TYPE_NORMAL = 0; //正常商品
        public static final int PRODUCT_TYPE_EXPERIENCE = 1; //体验
        public static final int PRODUCT_TYPE_SPECIAL = 2; //特惠
    }

}
