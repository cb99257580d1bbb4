/*
 * Lets the user pick or type a logistics company and tracking number, then returns them to the
 * calling activity. On start it requests the company list through the shared HttpQueue. The
 * success callback fills two lists: showMember, which the adapter displays, and tempMember, which
 * keeps every company with a pinyin spelling for search. Each edit to the search box rebuilds
 * showMember from tempMember. Tapping a row opens the entry dialog with that company fixed,
 * tapping the header box opens it for free entry, and confirming puts logisticsId,
 * logisticsCompany and logisticsNumber into the result and leaves.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.model.common.Logistics;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.Pinyin;

import java.util.ArrayList;
import java.util.List;

public class LogisticsCompany extends ThreadActivity {

	private PullDownView listMember;
	private EditText edtTxtKey;
	private ScrollOverListView lvwMember;
	private MemberAdapter memberAdapter;
	/**
	 * Rows the adapter currently draws; rebuilt from tempMember on each search and indexed by
	 * list_pos.
	 */
	private List<Logistics> showMember;
	private List<Logistics> tempMember;
	private DoWork doWork;
	private RelativeLayout boxSelect;
	private View viewHider;

	/**
	 * Index into showMember of the tapped row; -1 means none, and memberDetail opens the dialog
	 * only for 0 or more.
	 */
	int list_pos = -1;

	final int pageSize = 300;

	public enum DoWork {
		GETLOGISTCS
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.logisticscompany_list);

		initView();
		setListen();
	}

	private void setListen() {

		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

		boxSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(false);
			}
		});

	}

	private void initView() {

		listMember = (PullDownView) findViewById(R.id.list_memberlist);
		edtTxtKey = (EditText) findViewById(R.id.edt_txtkey);

		listMember = (PullDownView) findViewById(R.id.list_memberlist);
		edtTxtKey.addTextChangedListener(EditText_OnChangedText);

		listMember.enablePullDown(false);
		listMember.enableAutoFetchMore(true, 0);

		lvwMember = listMember.getListView();

		// The header row holds boxSelect and is added as unselectable, so list positions run one
		// ahead of showMember indexes.
		viewHider = LayoutInflater.from(this).inflate(R.layout.addhider1, null);

		boxSelect = (RelativeLayout) viewHider.findViewById(R.id.box_select);

		lvwMember.addHeaderView(viewHider, null, false);

		lvwMember.setDivider(null);

		showMember = new ArrayList<Logistics>();
		tempMember = new ArrayList<Logistics>();

		memberAdapter = new MemberAdapter(this);

		lvwMember.setAdapter(memberAdapter);

		lvwMember.setOnItemClickListener(OnClick_lstMember);

		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.GETLOGISTCS;

		doWork();
	}

	public void memberDetail(int pos) {
		list_pos = pos;
		if (list_pos >= 0) {
			showDialog(true);
		}

	}

	// 监听文本内容是否发生变化
	private TextWatcher EditText_OnChangedText = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			String txt = s.toString();
			filterData(txt);
			memberAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	private AdapterView.OnItemClickListener OnClick_lstMember = new AdapterView.OnItemClickListener() {

		// Position 0 is the header, so one is subtracted: a tap on the first company arrives as 1
		// and selects showMember index 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// 显示具体某成员时调用
			memberDetail(pos - 1);
		}
	};

	/**
	 * An empty filter restores every entry. Otherwise an entry stays when its pinyin contains the
	 * text either as typed or lowercased, so "SF" is tried as "SF" and then "sf". Callers must
	 * call notifyDataSetChanged afterwards.
	 */
	private void filterData(String filter) {

		showMember.clear();

		if (filter.length() <= 0) {
			for (Logistics item : tempMember) {
				showMember.add(item);
			}
			return;
		}

		for (Logistics item : tempMember) {
			if (item.friendPinyinName.contains(filter) || item.friendPinyinName.contains(filter.toLowerCase())) {
				showMember.add(item);
			}
		}
	}

	/**
	 * The objects are the same ones already put in showMember, so they gain friendPinyinName too;
	 * without this the filter has nothing to match.
	 */
	private void setTempMember(List<Logistics> list) {

		Pinyin pinyin = new Pinyin();

		for (Logistics info : list) {
			info.friendPinyinName = pinyin.getSelling(info.name);
			tempMember.add(info);
		}
	}

	public void doWork() {

		switch (doWork) {
		case GETLOGISTCS:
			showProgressDialog("处理进程...");

			final HttpItem item = new HttpItem();

			item.callback = new HttpCallback() {

				// On failure the lists keep their old rows. On success both are cleared first so a
				// reload does not duplicate entries, and showMember gets the full list even if the
				// search box already holds text.
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						listMember.notifyDidError(true);
						tipMessage(item.msgBag);
						return;
					} else {
						showMember.clear();
						tempMember.clear();

						// 更新UI列表并通知pulldownview数据更新完成
						showMember.addAll(item.msgBag.list);
						// 临时列表获取本地搜索的数据
						setTempMember(item.msgBag.list);

						listMember.notifyDidDataLoad(true);
						// 通过适配器将数据更新至UI中
						memberAdapter.notifyDataSetChanged();
					}
				}

				public MessageBag get() {
					com.syvatix.aphone.baseapp.dao.common.Logistics dao = new com.syvatix.aphone.baseapp.dao.common.Logistics();
					return dao.getLogisticsList();
				};
			};

			mHttpQueue.download(item);

			break;
		default:
			break;
		}
	}

	// 自定义需要显示的弹出对话框
	public void showDialog(final boolean type) {

		// When type is true, a row was picked: the company field is filled from showMember at
		// list_pos and locked, and that row's id is returned. When it is false, both fields stay
		// free and the id is empty. The dialog is registered under id 2, which cancel uses to
		// remove it.
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_order_consignment, null);
		showDialog(2, popView, 300, 50, true, true, false, true);

		final EditText edtCompany = (EditText) popView.findViewById(R.id.pop_order_consignment_edtlogisticscompany);
		final EditText edtNumber = (EditText) popView.findViewById(R.id.pop_order_consignment_edtlogisticsnumber);
		Button btnConfirm = (Button) popView.findViewById(R.id.pop_order_consignment_btnconfirm);
		Button btnCancel = (Button) popView.findViewById(R.id.pop_order_consignment_btncancel);

		if (type) {
			edtCompany.setText(showMember.get(list_pos).name);
			edtCompany.setEnabled(false);
		}

		btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				String id = "";
				if (type) {
					id = showMember.get(list_pos).id;
				}
				String company = edtCompany.getText().toString().trim();
				String number = edtNumber.getText().toString().trim();
				String error = "";
				// Both fields must be filled or both left empty. Company "A" with no number fails,
				// a number with no company fails, and two empty fields pass and return empty
				// strings.
				if (company.equals("")) {
					if (!number.equals("")) {
						error = "请填写物流公司名称";
					}
				} else if (number.equals("")) {
					error = "请填写快递单号";
				}

				// With no error the three extras go back under RESULT_OK and the activity closes;
				// otherwise the dialog stays open and a toast shows.
				if (error.equals("")) {
					intent.putExtra("logisticsId", id);
					intent.putExtra("logisticsCompany", company);
					intent.putExtra("logisticsNumber", number);
					setResult(RESULT_OK, intent);
					back();
				} else {
					toastMessage(error);
				}
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				removeCustomDialog(2);
			}
		});

	}

	public class MemberAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Context context;

		public MemberAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return showMember.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses a recycled row through its Holder tag and inflates only when none is given.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;

			if (convertView == null) {

				holder = new Holder();

				convertView = mInflater.inflate(R.layout.logistics_listview, null);

				holder.name = (TextView) convertView.findViewById(R.id.txtname);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

			Logistics item = showMember.get(position);

			holder.name.setText(item.name);

			return convertView;
		}

		public final class Holder {
			public TextView name;
		}
	}

}
