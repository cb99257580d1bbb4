/*
 * Lets the user build a list of invitees by typing a name and mobile number, checks each number
 * with the server before it joins the list, then hands the joined names and numbers to
 * AddFriendSendLetter. The click handlers fill the shared name and mobile fields, set mDoWork and
 * call doWork. The HttpQueue callback in doWork reads those same fields to append a FriendInfo.
 * The list backs AddedAdapter, decides whether back() prompts, and feeds startVerify. A RESULT_OK
 * from the letter screen is passed back to this screen's caller.
 */
package com.syvatix.aphone.baseapp.activity.circlemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.circle.FriendInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Validater;

import java.util.ArrayList;
import java.util.List;

public class AddFriendByMobile extends ThreadActivity {

	/**
	 * Chooses what doWork does after a successful check: ADD only appends the entry, while SAVE
	 * appends it and then moves on to startVerify.
	 */
	private enum DoWork {
		ADD, SAVE
	};

	private DoWork mDoWork;
	/**
	 * Circle id string from the launching intent, forwarded unchanged to AddFriendSendLetter; it
	 * is null if the caller did not supply it.
	 */
	private String circleIds;

	private AddedAdapter adapter;
	private EditText edtName, edtMobile;
	private View boxAdd;
	private ListView lstAdded;
	private ImageButton btnReturn, btnSave;

	/**
	 * Trimmed input captured at click time; doWork's callbacks use these fields rather than the
	 * EditTexts, and clear() resets them.
	 */
	private String name, mobile;

	private Context mContext;
	/**
	 * Attached to both EditTexts so back() can tell whether any text was typed.
	 */
	private CheckChangeWatcher watcher;

	/**
	 * Invitees the server check has accepted; their mobiles are stored after
	 * GeneralUtil.cleanMobile, so duplicate detection compares cleaned numbers.
	 */
	private List<FriendInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlemanage_addfriend_bymobile);
		// Order matters: initData needs lstAdded from initView, and setListener needs the watcher
		// created in initData.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		this.btnReturn = (ImageButton) findViewById(R.id.addfriend_bymobile_btnreturn);
		this.btnSave = (ImageButton) findViewById(R.id.addfriend_bymobile_btnsave);
		this.boxAdd = findViewById(R.id.addfriend_bymobile_boxadd);
		this.edtName = (EditText) findViewById(R.id.addfriend_bymobile_edtname);
		this.edtMobile = (EditText) findViewById(R.id.addfriend_bymobile_edtmobile);
		this.lstAdded = (ListView) findViewById(R.id.addfriend_bymobile_lstadded);
		this.lstAdded.setEmptyView(findViewById(R.id.addfriend_bymobile_lstempty));
	}

	private void initData() {
		this.circleIds = getIntent().getStringExtra("circleIds");
		this.mContext = this;
		this.watcher = new CheckChangeWatcher();
		// mHttpQueue is declared outside this class and is used by doWork to run the check
		// request.
		this.mHttpQueue = HttpQueue.getInstance();
		this.list = new ArrayList<FriendInfo>();
		this.adapter = new AddedAdapter();
		this.lstAdded.setAdapter(adapter);
	}

	private void setListener() {

		this.edtName.addTextChangedListener(this.watcher);
		this.edtMobile.addTextChangedListener(this.watcher);

		this.btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		this.btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				name = edtName.getText().toString().trim();
				mobile = edtMobile.getText().toString().trim();
				// Save with both fields empty just sends the list built so far; startVerify shows
				// a toast if that list is empty too.
				if (name.equals("") && mobile.equals("")) {
					startVerify();
				} else if (name.equals("") && !mobile.equals("")) {
					toastMessage("请输入邀请人姓名");
				} else if (!name.equals("") && mobile.equals("")) {
					toastMessage("请输入邀请人手机号码");
				} else {
					mobile = GeneralUtil.cleanMobile(mobile);
					if (!Validater.isMobileNumber(mobile)) {
						toastMessage("请输入正确的手机号码");
					} else {
						boolean hasAdded = false;
						for (FriendInfo info : list) {
							if (info.mobile.equals(mobile)) {
								hasAdded = true;
								break;
							}
						}
						// A number already in the list skips the server check and goes straight to
						// sending, leaving the typed text in place.
						if (hasAdded) {
							startVerify();
						} else {
							mDoWork = DoWork.SAVE;
							doWork();
						}
					}
				}
			}
		});

		this.boxAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				name = edtName.getText().toString().trim();
				mobile = edtMobile.getText().toString().trim();
				// Unlike save, adding requires both fields to be filled.
				if (name.equals("") || mobile.equals("")) {
					toastMessage("请输入邀请人姓名和手机号码");
				} else {
					mobile = GeneralUtil.cleanMobile(mobile);
					if (!Validater.isMobileNumber(mobile)) {
						toastMessage("请输入正确的手机号码");
					} else {
						boolean hasAdded = false;
						for (FriendInfo info : list) {
							if (info.mobile.equals(mobile)) {
								hasAdded = true;
								break;
							}
						}
						if (hasAdded) {
							toastMessage("该好友已添加至下方列表");
						} else {
							mDoWork = DoWork.ADD;
							doWork();
						}
					}
				}
			}
		});
	}

	/**
	 * Leaves directly only when no invitee is queued and the watcher saw no edit; otherwise it
	 * asks for confirmation through tipReturnMessage.
	 */
	@Override
	public void back() {
		// 返回检测
		if (this.list.size() == 0 && !watcher.getHasChange()) {
			super.back();
		} else {
			tipReturnMessage("您选择的好友还未邀请，是否继续？");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted. A RESULT_OK from the letter screen is passed on to this
		// screen's caller, and super.back() skips the unsent-invite prompt in the override.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			list = null;
			super.back();
		}
	}

	/**
	 * Joins the list into two strings, names separated by "♀" and mobiles by commas; entries (A,
	 * m1) and (B, m2) give "A♀B" and "m1,m2". The first item is detected by names still being
	 * empty.
	 */
	private void startVerify() {
		if (list.size() != 0) {
			String names = "";
			String mobiles = "";
			for (FriendInfo item : list) {
				if (names.equals("")) {
					names = item.realName;
					mobiles = item.mobile;
					continue;
				}
				names = names + "♀" + item.realName;
				mobiles = mobiles + "," + item.mobile;
			}
			Intent it = new Intent();
			it.putExtra("circleIds", circleIds);
			it.putExtra("invite_names", names);
			it.putExtra("invite_mobiles", mobiles);
			it.setClass(mContext, AddFriendSendLetter.class);
			// onActivityResult does not check request code 1104.
			startActivityForResult(it, 1104);
		} else {
			toastMessage("请输入邀请人姓名和手机号码");
		}
	}

	private void clear() {
		this.name = "";
		this.edtName.setText("");
		this.mobile = "";
		this.edtMobile.setText("");
	}

	/**
	 * Both branches run the same CircleFriend.check(mobile) request and differ only in what
	 * happens on success. A failed check shows the MessageBag and keeps the typed text so the user
	 * can correct it.
	 */
	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		if (mDoWork == DoWork.ADD) {
			final HttpItem item_add = new HttpItem();
			item_add.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item_add.msgBag.isOk) {
						tipMessage(item_add.msgBag);
					} else {
						// name and mobile are read when update runs, so they must still hold the
						// checked values; clear() comes after the add for that reason.
						list.add(new FriendInfo(name, mobile));
						adapter.notifyDataSetChanged();
						clear();
					}
				}

				public MessageBag get() {
					return new CircleFriend().check(mobile);
				}
			};
			this.mHttpQueue.download(item_add);
		} else {
			final HttpItem item_save = new HttpItem();
			item_save.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item_save.msgBag.isOk) {
						tipMessage(item_save.msgBag);
					} else {
						list.add(new FriendInfo(name, mobile));
						adapter.notifyDataSetChanged();
						clear();
						// The entry is appended before this call, so the just-checked number is
						// part of the joined strings.
						startVerify();
					}
				}

				public MessageBag get() {
					return new CircleFriend().check(mobile);
				}
			};
			this.mHttpQueue.download(item_save);
		}
	}

	/**
	 * Renders list directly; getCount follows its size, so calling notifyDataSetChanged after each
	 * add or removal keeps the rows in step.
	 */
	class AddedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			AddedHolder holder;
			// Rows are recycled with an AddedHolder in the view tag, so findViewById runs only for
			// newly inflated rows.
			if (view == null) {
				holder = new AddedHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.circlemanage_addfriend_bymobile_item, null);
				holder.txtName = (TextView) view.findViewById(R.id.addfriend_bymobile_txtname);
				holder.txtMobile = (TextView) view.findViewById(R.id.addfriend_bymobile_txtmobile);
				holder.btnDelete = (ImageView) view.findViewById(R.id.addfriend_bymobile_btndelete);
				view.setTag(holder);
			} else {
				holder = (AddedHolder) view.getTag();
			}
			FriendInfo info = list.get(pos);
			holder.txtName.setText(info.realName);
			holder.txtMobile.setText(info.mobile);

			// A new listener is set on every bind, so the delete button of a recycled row targets
			// the position it now shows; the removal happens only after the user confirms.
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tipConfirmMessage("该好友邀请将被删除，是否继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int index) {
							list.remove(pos);
							adapter.notifyDataSetChanged();
						}
					});
				}
			});
			return view;
		}

	}

	class AddedHolder {
		TextView txtName, txtMobile;
		ImageView btnDelete;
	}
}
