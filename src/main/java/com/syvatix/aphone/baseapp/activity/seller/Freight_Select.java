/*
 * Shows the seller's freight templates so one can be picked and handed back to the calling screen.
 * Each resume queues a fetch through HttpQueue, and its callback refills the shared list, marks
 * the template whose id matches the "freightId" extra, and refreshes the adapter that reads that
 * same list. Tapping a row returns its id, name and type with RESULT_OK and goes back. initView
 * must run before setListener, which binds to the views it finds, and initData must build the
 * list, adapter and queue before onResume calls doWork.
 */
package com.syvatix.aphone.baseapp.activity.seller;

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
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Freight;
import com.syvatix.aphone.baseapp.model.seller.Freight_TemplateInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费模板选择页面
 * 
 * 
 */
public class Freight_Select extends ThreadActivity {
	private Activity mActivity;

	private ImageButton btnReturn;
	private TextView txtManage;
	private ListView lstView;
	private View boxEmpty;
	private View boxAdd;

	private List<Freight_TemplateInfo> list;
	private FreightAdapter adapter;

	/**
	 * Id of the template already chosen by the caller; it decides which row shows the check mark.
	 */
	private long freightId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_freight_select);
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) this.findViewById(R.id.com_freight_select_btnmenu);
		txtManage = (TextView) this.findViewById(R.id.com_freight_select_txtmanage);
		lstView = (ListView) this.findViewById(R.id.com_freight_select_lstview);
		boxEmpty = this.findViewById(R.id.com_freight_select_boxempty);
		boxAdd = this.findViewById(R.id.com_freight_empty_boxadd);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		txtManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, Freight_Manage.class));
			}
		});
		boxAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, Freight_Template_Info.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// With no extra the id is -1, so no row is marked unless a template carries that id.
		freightId = this.getIntent().getLongExtra("freightId", -1);
		mActivity = this;
		list = new ArrayList<Freight_TemplateInfo>();

		adapter = new FreightAdapter();
		lstView.setAdapter(adapter);
		mHttpQueue = HttpQueue.getInstance();
	}

	private void setSelect() {
		for (Freight_TemplateInfo cf : list)
			if (cf.id == freightId) {
				cf.isChecked = true;
				// Only the first template with a matching id is marked.
				break;
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes templates added or edited on the manage or edit screens
		// appear on return.
		doWork();
	}

	@Override
	public void doWork() {
		this.showProgressDialog("进程处理中...");
		HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk)
					tipMessage(item.msgBag);
				else {
					list.clear();
					// The list is refilled in place rather than replaced, so the adapter, which
					// reads this field, stays bound to current data.
					list.addAll((List<Freight_TemplateInfo>) item.msgBag.list);
					// Marking has to happen after the list is filled and before the adapter is
					// notified, or the check mark would not be drawn.
					setSelect();
					// The empty box is attached only after a successful load, so it is not shown
					// while the request is still running.
					lstView.setEmptyView(boxEmpty);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public MessageBag get() {
				return Freight.getInstance().getTemplateList(-1);
			}
		};
		this.mHttpQueue.download(item);
	}

	class FreightAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Freight_TemplateInfo getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int id) {
			// Every row reports id 0; rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			Holder holder;
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(R.layout.seller_freight_selectitem, null);
				holder = new Holder();
				holder.txtName = (TextView) view.findViewById(R.id.freight_selectitem_txtname);
				holder.txtFree = (TextView) view.findViewById(R.id.freight_selectitem_txtfree);
				holder.imgDefault = (ImageView) view.findViewById(R.id.freight_selectitem_imgdefault);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final Freight_TemplateInfo info = getItem(pos);
			holder.txtName.setText(info.name);
			// A type of 1 shows seller-paid freight; any other value shows buyer-paid.
			holder.txtFree.setText(info.type == 1 ? "卖家承担运费" : "买家承担运费");
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether marked or
			// not.
			holder.imgDefault.setVisibility(info.isChecked ? View.VISIBLE : View.INVISIBLE);
			// The listener is set on every bind because a recycled row would otherwise return the
			// template it showed before.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("freightId", info.id);
					intent.putExtra("freightName", info.name);
					intent.putExtra("freightType", info.type);
					setResult(RESULT_OK, intent);
					back();
				}
			});
			return view;
		}
	}

	static class Holder {
		TextView txtName;
		TextView txtFree;
		ImageView imgDefault;
	}

}
