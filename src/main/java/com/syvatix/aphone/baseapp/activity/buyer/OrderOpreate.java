/*
 * Configures the buttons and status text of one order row for an integer order state, and forwards
 * each button tap to the IOrderProcess given to the constructor, along with the row position. The
 * caller hands over the row's views with setView and then calls setListener for each state and
 * position. Each case changes only the views it mentions, so any other view keeps whatever text,
 * visibility and listener an earlier call left on it.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.view.View;
import android.widget.TextView;

public class OrderOpreate {
	private TextView btnLeft;
	private TextView btnRemind;
	private TextView btnRight;
	private TextView txtRight;
	private IOrderProcess process;

	/**
	 * Receives every click wired below, with the position that was passed to setListener.
	 */
	public OrderOpreate(IOrderProcess process) {
		this.process = process;
	}

	/**
	 * Must run before setListener, whose cases use these fields directly; a case that reaches an
	 * unset field throws NullPointerException.
	 */
	public void setView(TextView btnLeft, TextView btnRemind,
			TextView btnRight, TextView txtRight) {
		this.btnLeft = btnLeft;
		this.btnRemind = btnRemind;
		this.btnRight = btnRight;
		this.txtRight = txtRight;
	}

	/**
	 * States map as follows: 0 is cancel or pay, 1 is refund or remind plus waiting text, 2 is
	 * return or confirm receipt, 3 is comment, 4 is commented text, 11 is cancel refund, 13 is
	 * cancel return, and 99 is payment processing; position is captured by the listeners and
	 * passed back unchanged.
	 */
	public void setListener(int orderState, final int position) {
		switch (orderState) {
		case 0:
			txtRight.setVisibility(View.GONE);

			// 按钮1，取消订单
			btnLeft.setText("取消订单");
			btnLeft.setVisibility(View.VISIBLE);
			// Setting a listener replaces the view's previous one, so a reused row reports only
			// its latest position.
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					process.cancel(position);
				}
			});
			// 按钮2，去付款
			btnRight.setText("去付款");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					process.goPay(position);
				}
			});
			break;
		case 1:
			// 按钮1，申请退款
			btnLeft.setText("申请退款");
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					process.applyRefund(position);
				}
			});
			// 按钮2，提醒发货
			btnRemind.setText("提醒发货");
			btnRemind.setVisibility(View.VISIBLE);
			btnRemind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					process.remindDelivery(position);
				}
			});

			txtRight.setText("等待卖家发货");
			txtRight.setVisibility(View.VISIBLE);
			break;
		case 2:
			// 按钮1，申请退货
			btnLeft.setText("申请退货");
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					process.applyReturn(position);
				}
			});
			// 按钮2，确认收货
			btnRight.setText("确认收货");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					process.receipt(position);
				}
			});
			break;
		case 3:
			// 按钮2，去评论
			btnRight.setText("去评论");
			txtRight.setVisibility(View.GONE);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					process.goComment(position);
				}
			});
			break;
		case 4:
			// 文本
			txtRight.setText("已评论");
			btnRight.setVisibility(View.GONE);
			txtRight.setVisibility(View.VISIBLE);
			break;
		case 11:
			// 按钮1，取消退款
			btnLeft.setText("取消退款");
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					process.cancelApplyRefund(position);
				}
			});
			// 文本
			txtRight.setText("等待卖家退款");
			txtRight.setVisibility(View.VISIBLE);
			break;
		case 13:
			// 按钮1，取消退货
			btnLeft.setText("取消退货");
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					process.cancelApplyReturn(position);
				}
			});
			// 文本
			txtRight.setText("等待卖家退货");
			txtRight.setVisibility(View.VISIBLE);
			break;
		case 99:
			// 文本
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			txtRight.setText("付款处理中");
			txtRight.setVisibility(View.VISIBLE);
			break;
		// Any other state, for example 5, leaves all four views exactly as they were.
		default:
			break;
		}
	}
}
