/*
 * Lists the user's consignees and returns the one tapped to the caller as an activity result. The
 * list is reloaded on every onResume through HttpQueue: get() fetches it from the Consignee DAO
 * and update() refills the list, marks the entry whose id equals the "consigneeId" extra and
 * refreshes the adapter. Tapping a row puts its id, name, mobile and address in the result and
 * closes the screen; the manage link and add box open other screens, and the reload on return
 * shows any changes made there.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.user.Consignee_Info;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.user.Consignee;
import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Consignee_Select extends ThreadActivity {

	private ImageButton btnReturn;
	private TextView txtManage;
	private ListView lstView;
	private View boxEmpty;
	private View boxAdd;

	/**
	 * Id passed in by the caller to mark the current choice; -1 when the extra is absent, so no
	 * row is marked unless some consignee has id -1.
	 */
	private long consigneeId;
	private List<ConsigneeInfo> list;
	private ConsigneeAdapter adapter;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_consignee_select);
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.com_consignee_select_btnmenu);
		txtManage = (TextView) findViewById(R.id.com_consignee_select_txtmanage);
		lstView = (ListView) findViewById(R.id.com_consignee_select_lstview);
		boxEmpty = findViewById(R.id.com_consignee_select_boxempty);
		boxAdd = findViewById(R.id.com_consignee_empty_boxadd);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
		txtManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mActivity is only read when a click happens, by which point initData has set it.
				startActivity(new Intent(mActivity, Consignee_Manage.class));
			}
		});
		 boxAdd.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.setClass(mActivity, Consignee_Info.class);
	                startActivity(intent);
	            }
	        });
	}

	private void initData() {
		// onCreate runs initData before onResume, so list, adapter and mHttpQueue exist when
		// doWork is first called.
		consigneeId = getIntent().getLongExtra("consigneeId", -1);
		mActivity = this;
		list = new ArrayList<ConsigneeInfo>();
		adapter = new ConsigneeAdapter();
		lstView.setAdapter(adapter);
		mHttpQueue = HttpQueue.getInstance();
	}

	private void setSelect() {
		// Stops at the first match, so at most one row is marked; the flags are set on the objects
		// just loaded, which start fresh on each reload.
		for (ConsigneeInfo item : list) {
			if (item.id == consigneeId) {
				item.isSeleted = true;
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, not just the first one.
		doWork();
	}

	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");

		final HttpItem item = new HttpItem();

		item.callback = new HttpCallback() {
			@Override
			public void update() {
				// Runs when the request finishes, success or failure, so the progress dialog is
				// updated in both cases.
				updateProgressDialog();

				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					list.clear();
					list.addAll(item.msgBag.list);
					setSelect();
					// The empty box is attached only after a successful load, so it cannot show
					// while the first request is still running.
					lstView.setEmptyView(boxEmpty);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public MessageBag get() {
				Consignee dao = Consignee.getInstance();
				// Runs as the request's work; its MessageBag is what update() reads as
				// item.msgBag.
				return dao.getList();
			}
		};

		mHttpQueue.download(item);
	}

	class ConsigneeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ConsigneeInfo getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int id) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			final Holder holder;

			// New rows are inflated once and their child views kept in a Holder tag; recycled rows
			// reuse that Holder.
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(
						R.layout.common_consignee_selectitem, null);

				holder = new Holder();
				holder.txtName = (TextView) view
						.findViewById(R.id.com_consignee_selectitem_txtname);
				holder.txtAddress = (TextView) view
						.findViewById(R.id.com_consignee_selectitem_txtaddress);
				holder.imgDefault = (ImageView) view
						.findViewById(R.id.com_consignee_selectitem_imgdefault);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			final ConsigneeInfo info = getItem(pos);
			holder.txtName.setText(info.name);
			holder.txtAddress.setText(info.region + info.address);
			// INVISIBLE keeps the marker's space, so row layout stays the same whether or not a
			// row is selected.
			holder.imgDefault.setVisibility(info.isSeleted ? View.VISIBLE
					: View.INVISIBLE);

			// The listener is replaced on each bind so a recycled row returns the consignee it now
			// shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("consigneeId", info.id);
					intent.putExtra("consigneeName", info.name);
					intent.putExtra("consigneeMobile", info.mobile);
					// The address returned is region followed by address, the same text shown in
					// the row.
					intent.putExtra("consigneeAddress", info.region
							+ info.address);
					setResult(RESULT_OK, intent);
					back();
				}
			});

			return view;
		}
	}

	static class Holder {
		TextView txtName;
		TextView txtAddress;
		ImageView imgDefault;
	}
}
