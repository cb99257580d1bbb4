/*
 * Binds an order row's action views to the seller-side operation for the order's status. The
 * caller first hands in the views through one of the setView overloads, then calls setListener
 * with the status. Each status case sets labels, visibility and click handlers, and those handlers
 * pass the row position to the IOrderProcess given at construction. The refund (11) and return
 * (13) statuses open a dialog whose buttons close it and then call the matching process method.
 * Only cases 4 and 99 leave a view hidden; the other cases only show views, so a view shown for an
 * earlier status keeps its state unless the new status changes it.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.common.LogisticsCompany;

/*订单操作*/
public class OrderOpreate {
	/**
	 * Left action button. The remind statuses 0, 2 and 3 use it, and statuses 4 and 99 hide it.
	 */
	private TextView btnLeft;
	/**
	 * Right action button, used by statuses 1, 11 and 13 and hidden by 99.
	 */
	private TextView btnRight;
	/**
	 * Status text shown next to the buttons.
	 */
	private TextView txtRight;
	/**
	 * Receives every action. The handlers pass it the row position captured when setListener ran.
	 */
	private IOrderProcess process;

	public OrderOpreate(IOrderProcess process) {
		this.process = process;
	}

	/**
	 * Fills only the right button and leaves btnLeft and txtRight unset. After this overload,
	 * setListener may only be called with a status whose case touches btnRight alone: 1, 11, 13,
	 * -1 or a value with no case.
	 */
	public void setView(TextView btnDeal) {
		this.btnRight = btnDeal;
	}

	public void setView(TextView btnLeft, TextView btnRight,
			TextView txtRight) {
		this.btnLeft = btnLeft;
		this.btnRight = btnRight;
		this.txtRight = txtRight;
	}

	/**
	 * The listeners capture position, deliveryMode and both reasons, so a click reports the values
	 * from binding time. Only status 1 reads deliveryMode; only 11 and 13 read the reasons.
	 */
	public void setListener(final BaseActivity mActivity,final int position,int status,
			final int deliveryMode,final String  refundReason,final String returnReason) {	
		switch (status) {
		case 0:
			txtRight.setVisibility(View.GONE);
			btnLeft.setText("提醒付款");	
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					process.remindPay(position);
				}
			});
			txtRight.setText("等待买家付款");	
			txtRight.setVisibility(View.VISIBLE);
			break;					
		case 1:
			btnRight.setText("确认发货");	
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Mode 0 asks for confirmation first and reports consignment with flag 0 only
					// if the user accepts. Any other mode reports flag 1 at once, then opens
					// LogisticsCompany with request code 99, so its result comes back through
					// mActivity's onActivityResult.
					if(deliveryMode==0) {
						mActivity.tipConfirmMessage(mActivity.getString(R.string.order_list_waitdelivery_message), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								process.consignment(position, 0);
							}
						});
					}
					else {
						process.consignment(position, 1);
						Intent intent = new Intent(mActivity, LogisticsCompany.class);				
						mActivity.startActivityForResult(intent, 99);						
					}
				}
			});
			break;
		case 2:
			btnLeft.setText("提醒收货");	
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					process.remindReceiving(position);
				}
			});
			txtRight.setText("等待买家确认");	
			txtRight.setVisibility(View.VISIBLE);
			break;
		case 3:
			btnLeft.setText("提醒评论");	
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					process.remindComment(position);
				}
			});
			txtRight.setText("等待买家评论");	
			txtRight.setVisibility(View.VISIBLE);
			break;
		case 4:	
			txtRight.setText("已评论");		
			txtRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.GONE);
			break;
		// Status -1, and any status without a case, changes nothing, so the views stay as an
		// earlier bind left them.
		case -1:
			break;
		case 11:
			btnRight.setText("查看申请");	
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is shown under id 2, and each button passes that id to
					// removeCustomDialog to close it. Its views are looked up from the same
					// inflated contentView after it is shown.
					View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_order_refundapply, null);					
					mActivity.showDialog(2, contentView, 360, 50, true, true,  false, true);
					TextView txtReason = (TextView)contentView.findViewById(R.id.pop_order_refundapply_txtreason);
					Button btnCancel = (Button)contentView.findViewById(R.id.pop_order_refundapply_btncancel);
					Button btnConfirm = (Button)contentView.findViewById(R.id.pop_order_refundapply_btnconfirm);
					Button btnPass = (Button)contentView.findViewById(R.id.pop_order_refundapply_btnpass);	
					txtReason.setText(refundReason);
					// Each deciding button closes the dialog first and then reports the decision
					// for this row.
					btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.removeCustomDialog(2);
							process.cancelRefund(position);
						}
					});
					btnConfirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.removeCustomDialog(2);
							process.confirmRefund(position);
						}
					});
					// This button only closes the dialog and calls nothing on process.
					btnPass.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							mActivity.removeCustomDialog(2);
						}
					});
				}
			});
			break;
		case 13:
			btnRight.setText("查看申请");	
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same flow as the refund dialog, but with the return layout, the return
					// reason and the return methods of process.
					View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_order_returnapply, null);					
					mActivity.showDialog(2, contentView, 400, 50, true, true,  false, true);
					TextView txtReason = (TextView)contentView.findViewById(R.id.pop_order_returnapply_txtreason);
					Button btnCancel = (Button)contentView.findViewById(R.id.pop_order_returnapply_btncancel);
					Button btnConfirm = (Button)contentView.findViewById(R.id.pop_order_returnapply_btnconfirm);
					Button btnPass = (Button)contentView.findViewById(R.id.pop_order_returnapply_btnpass);
					txtReason.setText(returnReason);
					btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.removeCustomDialog(2);
							process.cancelReturn(position);
						}
					});
					btnConfirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.removeCustomDialog(2);
							process.confirmReturn(position);
						}
					});
					btnPass.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							mActivity.removeCustomDialog(2);
						}
					});
				}
			});
			break;
		// Hides both buttons while payment is being processed and shows only the status text.
		case 99:
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			txtRight.setText("付款处理中");	
			txtRight.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
