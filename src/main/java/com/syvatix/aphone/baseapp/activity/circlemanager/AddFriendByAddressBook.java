/*
 * Reads the phone's contacts, uploads their mobile numbers to the server, and lists each contact
 * with a status so the user can invite them into the circles named in "circleIds". onCreate wires
 * views and listeners, then doWork hands an HttpItem to the HttpQueue: its get() fills lstPhone
 * from the contact book and uploads the joined numbers Base64-encoded, and its update() passes the
 * server's "data" array to PhoneInfo.valueOf and redraws the list. lstShow holds the indexes into
 * lstPhone of the rows now shown; the search box rebuilds it, and both the adapter and the row
 * click map a position through it.
 */
package com.syvatix.aphone.baseapp.activity.circlemanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.circle.PhoneInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.Validater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 根据通讯录添加好友
 */
public class AddFriendByAddressBook extends ThreadActivity {
	private Activity mActivity;
	private ImageButton btnReturn;
	private View boxEmpty;
	private EditText edtQuery;
	private ListView listView;
	private PhoneBookAdapter adapter;

	private String circleIds;
	/**
	 * Contacts read from the device, deduplicated, then passed with the server's reply to
	 * PhoneInfo.valueOf.
	 */
	private List<PhoneInfo> lstPhone;
	/**
	 * Indexes into lstPhone of the visible rows, so list position pos means
	 * lstPhone.get(lstShow.get(pos)).
	 */
	private List<Integer> lstShow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_addfriendbyaddressbook);

		initView();
		setListener();
		initData();

	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.circle_addfriend_byaddressbook_btnreturn);
		edtQuery = (EditText) findViewById(R.id.circle_addfriend_byaddressbook_edtsearch);
		boxEmpty = findViewById(R.id.circle_addfriend_byaddressbook_boxempty);
		listView = (ListView) findViewById(R.id.circle_addfriend_byaddressbook_listview);
	}

	private void setListener() {
		// 监听返回点击
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		// 列表点击事件，按状态跳转到对应的邀请页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				PhoneInfo item = lstPhone.get(lstShow.get(pos));
				// Both sides are cleaned numbers, so the user's own number is refused before any
				// status is checked.
				if (GeneralUtil.cleanMobile(item.mobile).equals(UserInfo.getMobile())) {
					toastMessage("不能邀请当前用户注册的号码!");
				} else if (item.status == 0) {
					Intent intent = new Intent();
					intent.putExtra("circleIds", circleIds);
					intent.putExtra("invite_userids", item.userId + "");
					intent.setClass(mActivity, AddFriendByAppSendLetter.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} else if (item.status == 1) {
					Intent intent = new Intent();
					intent.putExtra("circleIds", circleIds);
					intent.putExtra("invite_names", item.realName);
					intent.putExtra("invite_mobiles", item.mobile);
					intent.setClass(mActivity, AddFriendSendLetter.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});

		// 输入框输入事件
		edtQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String txt = s.toString();
				// Rebuilds lstShow on every keystroke; the adapter must then be notified because
				// its count comes from lstShow.
				filterData(txt);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}


			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void initData() {
		circleIds = this.getIntent().getStringExtra("circleIds");
		lstPhone = new ArrayList<PhoneInfo>();
		lstShow = new ArrayList<Integer>();

		mActivity = this;
		mHttpQueue = HttpQueue.getInstance();

		adapter = new PhoneBookAdapter();
		listView.setAdapter(adapter);

		// Runs last because the callback uses the lists and adapter created just above.
		doWork();
	}

	/**
	 * 获取通讯录信息
	 */
	private void getBook() {
		ContentResolver resolver = mActivity.getContentResolver();
		// 系统自带通讯录
		// 获取手机联系人。URI Android已提供。
		Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
		};

		// Rows come back ordered by the localized sort key of the contact.
		Cursor phoneCursor = resolver.query(phoneUri, // 电话本外部接口
				projection, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
		// The HashSet drops contacts that PhoneInfo's equals treats as the same.
		Set<PhoneInfo> hashset = new HashSet<PhoneInfo>();
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// Only rows whose name passes isRealName and whose number passes isMobileNumber
				// are kept; the number is stored cleaned so the comparison on row click matches.
				if (Validater.isRealName(phoneCursor.getString(1)) && Validater.isMobileNumber(phoneCursor.getString(2))) {
					PhoneInfo info = new PhoneInfo();
					info.realName = phoneCursor.getString(1);
					info.mobile = GeneralUtil.cleanMobile(phoneCursor.getString(2));
					hashset.add(info);
				}
			}
		}

		// Replaces any earlier content instead of appending to it.
		lstPhone.clear();
		lstPhone.addAll(hashset);
	}

	/**
	 * Joins all numbers with commas: numbers 111 and 222 build ",111,222", and the leading comma
	 * is cut to give "111,222"; an empty list gives "".
	 */
	private String getMoblies() {
		String moblies = "";
		for (PhoneInfo item : lstPhone) {
			moblies = moblies + "," + item.mobile;
		}

		if (moblies.startsWith(",")) {
			moblies = moblies.substring(1, moblies.length());
		}

		return moblies;
	}

	/**
	 * An empty query shows every index; otherwise an index is kept when its realName contains the
	 * query as a case-sensitive substring, e.g. names "Li Ming" and "Wang" with query "Li" give
	 * [0].
	 */
	private void filterData(String query) {
		lstShow.clear();
		int sum = lstPhone.size();

		if (query.length() == 0) {
			for (int i = 0; i < sum; i++) {
				lstShow.add(i);
			}
		} else {
			for (int i = 0; i < sum; i++) {
				PhoneInfo item = lstPhone.get(i);
				if (item.realName.contains(query)) {
					lstShow.add(i);
				}
			}
		}
	}

	@Override
	public void doWork() {
		// update() closes this through updateProgressDialog on both success and failure.
		showProgressDialog("");
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();

				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					try {
						// A missing "data" key or a non-JSONObject item throws, and falls to the
						// catch below, which logs it and shows an error tip.
						PhoneInfo.valueOf(lstPhone, ((JSONObject) item.msgBag.item).getJSONArray("data"));
						filterData("");
						// The empty view is attached only after a successful load, so boxEmpty is
						// tied to the list only once data has arrived.
						listView.setEmptyView(boxEmpty);
						adapter.notifyDataSetChanged();
					} catch (Exception ex) {
						tipMessage("获取已经安装注册了口袋宝宝的好友出错!");
						Log.write(ex);
					}
				}
			}

			@Override
			public MessageBag get() {
				MessageBag msgBag;

				// Contacts are read inside get(), before the upload that needs them.
				getBook();

				String moblies = getMoblies();

				// With no numbers nothing is uploaded; a new MessageBag carrying a no-contacts or
				// no-permission message is returned instead.
				if (!moblies.equals("")) {
					CircleFriend cf = new CircleFriend();
					msgBag = cf.uploadPhoneBook(Security.base64Encode(moblies));
				} else {
					msgBag = new MessageBag();
					msgBag.message = "没有联系人或者没有权限读取通讯录，请在系统设置或安全软件中授权";
				}

				return msgBag;
			}
		};

		mHttpQueue.download(item);
	}

	/**
	 * 适配器
	 */
	public class PhoneBookAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lstShow.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			Holder holder;
			// Holder keeps the three TextViews on a recycled row so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.circle_addfriendbyappitem, null);

				holder.txtName = (TextView) convertView.findViewById(R.id.circle_addfriendbyapp_item_txtname);
				holder.txtMoblie = (TextView) convertView.findViewById(R.id.circle_addfriendbyapp_item_txtmoblie);
				holder.txtStatus = (TextView) convertView.findViewById(R.id.circle_addfriendbyapp_item_txtstatus);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			PhoneInfo item = lstPhone.get(lstShow.get(pos));
			holder.txtName.setText(item.realName);
			holder.txtMoblie.setText(item.mobile);
			// status indexes both TIPS and COLORS, so it must lie within those arrays.
			holder.txtStatus.setText(PhoneInfo.TIPS[item.status]);
			holder.txtStatus.setTextColor(PhoneInfo.COLORS[item.status]);

			return convertView;
		}

		public final class Holder {
			TextView txtName;
			TextView txtMoblie;
			TextView txtStatus;
		}
	}
}
