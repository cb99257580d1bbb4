/*
 * Lists friends whose circle invitations are pending, with paging, a clear-all action and per-row
 * options to resend, text or call. One doWork method serves five requests: callers set the doWork
 * field to a DoWork value and then call it. Each branch queues an HttpItem whose get runs the
 * request and whose update applies the reply to the screen. The list inviteList backs the adapter,
 * while checkId (the last loaded id) and isNoMore drive paging. makePopupWindow stores the chosen
 * row's id and phone in fields that the REPET and SENDSMS branches read later.
 */
package com.syvatix.aphone.baseapp.activity.circlefriend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.RefreshableView;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;
import com.syvatix.aphone.baseapp.model.circle.InvitingMemberInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Invite extends ThreadActivity implements RefreshableView.RefreshListener {
	private ImageButton btnReturn, btnRemove;
	private Button btnCancl, btnCall, btnSms;
	private LinearLayout boxInvite;
	private RefreshableView boxEmpty;
	private ListView listview;
	private List<Object> inviteList;
	private PullDownView inviteListview;
	/**
	 * Set after the first successful INVITEFRIEND load. onResume reloads only when this is true,
	 * so the load started in initView isn't doubled when the activity first resumes.
	 */
	private boolean isLoad;
	private DoWork doWork;
	private InviteAdapter inviteAdapter;
	private long inviteUserId;
	/**
	 * Number chosen in the popup, which sendSMS addresses the message to.
	 */
	private String phoneNumber;
	/**
	 * Invitation text, fetched once by the SENDSMS branch. Once it is non-empty, later SMS taps
	 * open the composer without a request.
	 */
	private String smsContent = "";

	/**
	 * Selects the branch doWork runs, so the field must be set just before each call.
	 */
	public static enum DoWork {
		INVITEFRIEND, LOADMORE, CLEAN, REPET, SENDSMS
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlefriend_invitefridend);
		initView();
		setListener();
	}

	private void initView() {
		this.btnReturn = (ImageButton) findViewById(R.id.btn_return);
		this.btnRemove = (ImageButton) findViewById(R.id.btn_remove);
		this.inviteListview = (PullDownView) this
				.findViewById(R.id.invite_blacklistlistview);
		this.boxInvite = (LinearLayout) this.findViewById(R.id.box_goinvite);
		this.boxEmpty = (RefreshableView) this.findViewById(R.id.box_empty);
		this.inviteListview.enablePullDown(false);
		this.inviteListview.enableAutoFetchMore(true, 0);
		listview = this.inviteListview.getListView();
		this.inviteList = new ArrayList<Object>();
		this.inviteAdapter = new InviteAdapter(this, this.inviteList);
		this.listview.setAdapter(this.inviteAdapter);
		this.listview.setDivider(null);

		mHttpQueue = HttpQueue.getInstance();
		// Loads the first page; the adapter and list are already attached, so the reply can
		// refresh them.
		this.doWork = DoWork.INVITEFRIEND;
		this.doWork();

		this.boxEmpty.setRefreshListener(this);

	}

	// 判断新数据是否已到底
	boolean isNoMore = false;

	// 每次请求的数量
	private int pageSize = 0;
	// 当前位置
	long checkId = -1;

	private void setListener() {
		this.inviteListview
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {

					@Override
					public void onRefresh() {

					}

					@Override
					public void onLoadMore() {
						// Called when the list wants its next page; LOADMORE asks for entries
						// after the id held in checkId.
						doWork = DoWork.LOADMORE;
						Invite.this.doWork();
					}

				});

		// 返回
		this.btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Invite.this.back();
			}
		});

		// 清空邀请中的好友
		this.btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is cleared until the user confirms, and the dialog listener then runs
				// the CLEAN branch.
				Invite.this
						.tipConfirmMessage("确定清空邀请中的好友 ?", listener);
			}
		});

		this.boxInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts circle selection with requiredSelect true and a non-null nextCls. Submit
				// there then needs at least one circle and continues to AddFriendMode instead of
				// returning here.
				Intent it = new Intent();
				it.setClass(Invite.this, Circle_Select_Common.class);
				it.putExtra("pageTitle", "选择邀请到的圈子");
				it.putExtra("nextCls", "AddFriendMode");
				it.putExtra("requiredSelect", true);
				startActivity(it);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

	}

	/**
	 * Appends a reply page to the list the adapter reads; callers follow it with
	 * notifyDataSetChanged.
	 */
	private synchronized void addList(List<Object> list) {
		this.inviteList.addAll(list);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLoad) {
			this.doWork = DoWork.INVITEFRIEND;
			Invite.this.doWork();
		}
	}

	public class InviteAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		private List<Object> _list;

		public InviteAdapter(Context context, List<Object> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			_list = list;
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.circlefriend_invitefredend_listview, null);
				holder = new Holder();
				holder.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.btn_RepeatSend = (Button) convertView
						.findViewById(R.id.btn_repeatsend);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Rows with type 0 show the remark name and any other type shows the real name.
			// makePopupWindow uses the same type to choose between SMS and resend.
			InvitingMemberInfo inviteInfo = (InvitingMemberInfo) _list
					.get(position);

			// 姓名
			if (inviteInfo.type == 0)
				holder.name.setText(inviteInfo.remarkName);
			else
				holder.name.setText(inviteInfo.realName);

			// 重新发送
			holder.btn_RepeatSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The listener is set again on each bind because rows are recycled, so the
					// captured position refers to the item now shown.
					makePopupWindow(((InvitingMemberInfo) _list.get(position)).type,
							((InvitingMemberInfo) _list.get(position)).invitePhone,
							((InvitingMemberInfo) inviteList.get(position)).id);
				}

			});
			return convertView;
		}

		public final class Holder {
			public TextView name;
			public Button btn_RepeatSend;
		}
	}

	// 清空确认按钮监听器
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			doWork = DoWork.CLEAN;
			Invite.this.doWork();
		}
	};

	// 重新发送界面
	// type为0时通过短信邀请，否则重发邀请
	public void makePopupWindow(final int type, final String phone, long userId) {

		int width = 180;
		int viewSourceId = R.layout.circle_member_list_item_popwindow;

		View view = LayoutInflater.from(this).inflate(viewSourceId, null);

		// Dialog id 1 is what each button passes to removeCustomDialog to close the popup.
		showDialog(1, view, width, 0, true, true, false, true);
		// Stored for the REPET request, which reads it when the queue runs get.
		this.inviteUserId = userId;

		btnCancl = (Button) view.findViewById(R.id.btn_cancel);
		btnCall = (Button) view.findViewById(R.id.btn_call);
		btnSms = (Button) view.findViewById(R.id.btn_sms);
		btnSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomDialog(1);
				// For type 0 it texts the phone, first fetching the message body if none is
				// cached. For other types it asks the server to resend.
				if (type == 0) {
					Invite.this.phoneNumber = phone;
					if (!smsContent.equals(""))
						sendSMS();
					else {
						doWork = DoWork.SENDSMS;
						doWork();
					}
				} else {
					doWork = DoWork.REPET;
					doWork();
				}
			}
		});
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomDialog(1);

				// ACTION_CALL with a tel: URI dials the number straight away rather than only
				// opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
			}

		});
		btnCancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomDialog(1);
			}
		});

	}

	// 发送短信
	private void sendSMS() {
		// ACTION_SENDTO with an smsto: URI opens an SMS app addressed to phoneNumber, and sms_body
		// fills in the text. The user still sends it.
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", smsContent);
		startActivity(it);
		overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
	}

	@Override
	public void doWork() {
		this.showProgressDialog("处理进程...");

		switch (this.doWork) {
		case INVITEFRIEND:
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					Invite.this.updateProgressDialog();
					if (!item.msgBag.isOk) {
						inviteListview.notifyDidError(isNoMore);
						Invite.this.tipMessage(item.msgBag.message);
					} else {
						// A full load replaces the list. checkId becomes the last item's id so the
						// next LOADMORE continues after it. On an empty reply it stays at the -1
						// set in get.
						Invite.this.inviteList.clear();
						if (item.msgBag.list.size() > 0) {
							checkId = ((InvitingMemberInfo) item.msgBag.list
									.get(item.msgBag.list.size() - 1)).id;
							Invite.this.addList(item.msgBag.list);
						}
						// The ListView shows box_empty whenever the adapter has no rows.
						listview.setEmptyView(findViewById(R.id.box_empty));
						Invite.this.isLoad = true;
						isNoMore = item.msgBag.isNoMore;
						inviteListview.notifyDidDataLoad(isNoMore);
						Invite.this.inviteAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// Resetting to -1 before the request makes this a first-page fetch.
					checkId = -1;
					return new CircleMember().getInviteList(checkId, pageSize);
				}
			};
			this.mHttpQueue.download(item);
			break;
		case LOADMORE:
			final HttpItem loadMoreItem = new HttpItem();
			loadMoreItem.callback = new HttpCallback() {
				@Override
				public void update() {
					Invite.this.updateProgressDialog();
					if (!loadMoreItem.msgBag.isOk) {
						inviteListview.notifyDidError(isNoMore);
						Invite.this.tipMessage(loadMoreItem.msgBag);
					} else {
						// Appends without clearing, and an empty page leaves checkId unchanged.
						// isNoMore from the reply tells the pull-down view whether more pages
						// remain.
						if (loadMoreItem.msgBag.list.size() > 0) {
							checkId = ((InvitingMemberInfo) loadMoreItem.msgBag.list
									.get(loadMoreItem.msgBag.list.size() - 1)).id;
							Invite.this.addList(loadMoreItem.msgBag.list);
						}
						isNoMore = loadMoreItem.msgBag.isNoMore;
						inviteListview.notifyDidLoadMore(isNoMore);
						Invite.this.inviteAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					return new CircleMember().getInviteList(checkId, pageSize);
				}
			};
			this.mHttpQueue.download(loadMoreItem);
			break;
		case CLEAN:
			final HttpItem cleanItem = new HttpItem();
			cleanItem.callback = new HttpCallback() {
				@Override
				public void update() {
					Invite.this.updateProgressDialog();
					if (!cleanItem.msgBag.isOk) {
						Invite.this.tipMessage(cleanItem.msgBag);
					} else {
						// The local list is cleared only after the server reports success, so a
						// failed clear leaves the rows visible.
						Invite.this.inviteList.clear();
						Invite.this.inviteAdapter.notifyDataSetChanged();
						Invite.this.toastMessage("清空成功");
					}
				}

				@Override
				public MessageBag get() {
					return new CircleMember().clear();
				}
			};
			this.mHttpQueue.download(cleanItem);
			break;
		case REPET:
			HttpItem repeatItem = new HttpItem();
			repeatItem.callback = new HttpCallback() {
				@Override
				public void update() {
					Invite.this.updateProgressDialog();
					if (!repeatItem.msgBag.isOk) {
						Invite.this.tipMessage(repeatItem.msgBag);
					} else {
						Invite.this.toastMessage("重发邀请成功");
					}
				}

				@Override
				public MessageBag get() {
					return new CircleFriend().inviteRepeat(inviteUserId);
				}
			};
			this.mHttpQueue.download(repeatItem);
			break;
		case SENDSMS:
			HttpItem smsItem = new HttpItem();
			smsItem.callback = new HttpCallback() {
				@Override
				public void update() {
					Invite.this.updateProgressDialog();
					if (!smsItem.msgBag.isOk) {
						Invite.this.tipMessage(smsItem.msgBag.message);
					} else {
						// The reply item's text becomes the cached SMS body, and the composer
						// opens with it at once.
						smsContent = smsItem.msgBag.item.toString();
						sendSMS();
					}
				}

				@Override
				public MessageBag get() {
					return new CircleFriend().getRegisteredListByMobile("");
				}
			};
			this.mHttpQueue.downloadBeforeClean(smsItem);
			break;
		}
	}

	// 创建消息处理器对象
	Handler handler = new Handler() {
		// 在handleMessage方法中处理消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the pull-to-refresh animation on the empty view.
			boxEmpty.finishRefresh();
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		this.doWork = DoWork.INVITEFRIEND;
		Invite.this.doWork();
		// The refresh indicator closes 500 ms later through handler, whether or not the reload has
		// answered.
		handler.sendEmptyMessageDelayed(1, 500);

	}

}
