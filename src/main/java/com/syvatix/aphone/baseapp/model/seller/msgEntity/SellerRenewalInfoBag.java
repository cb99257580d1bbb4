/*
 * MessageBag subtype that carries a merchant balance along with the numeric renewal, certification
 * and review-type codes listed in the field comments.
 */
package com.syvatix.aphone.baseapp.model.seller.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class SellerRenewalInfoBag extends MessageBag {

	public double balance;	//商户余额
	public int applyStatus; //续费申请状态 0：申请或已到期；1：已申请未到期；
	//资质状态-1:无资质，0：已录入待提交，1：待审核，2：审核通过，3：审核失败，4：已经处理中的（比如续费未通过做了退款，退款成功后的），5:已停用, 6：为更换
	public int certStatus;
	public int certType;	//审核类型，0账户注册，1续费
}
