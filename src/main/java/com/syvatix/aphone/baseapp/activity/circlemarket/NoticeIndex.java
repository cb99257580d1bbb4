/*
 * Shows the notification centre: per-category counts on the tab buttons and a paged list of
 * notices for the selected category. On opening, it first clears the badge and refreshes the news
 * counts shown elsewhere, then queues a count request and a list request. doWork() builds one
 * HttpQueue request from mDoWork. List requests page by checkId, and replies for a category that
 * is no longer selected are dropped. Only announcements, category 0, open a detail screen,
 * Announcement, which is given the notice's URL.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Notice;
import com.syvatix.aphone.baseapp.model.circlemarket.NoticeInfo;
import com.syvatix.aphone.baseapp.model.common.TypeNewsInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.ui.CircleDynamicFragment;
import com.syvatix.aphone.baseapp.ui.CircleMarketFragment;
import com.syvatix.aphone.baseapp.ui.LeftSlidingMenuFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心：各类通知的数量（公告、推荐、交易、社交、新品），所选类型的通知列表，公告到Announcement。
 */
public class NoticeIndex extends ThreadActivity {

	private ImageButton btnReturn;
	private RadioGroup rgType;
	private RadioButton rbRecommend, rbTransaction, rbSocial, rbNewGoods;
	private PullDownView pdvNotice;
	private ScrollOverListView lvNotice;
	private TextView txtEmpty;

	private NoticeAdapter adapter;
	private List<NoticeInfo> listNotice = new ArrayList<NoticeInfo>();
	/** 0公告 1推荐 2交易 3社交 4新品 */
	private int noticeType = 0;
	/**
	 * Id of the last notice in listNotice. LOADMORE sends it to ask for the notices after it, and
	 * -1 asks for the list from the start.
	 */
	private long checkId = -1;
	private boolean isNoMore = false;
	private DoWork mDoWork;

	private enum DoWork {
		TYPECOUNT, // 各类数量
		LOAD, // 通知列表
		LOADMORE // 更多
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_index);
		initView();
		setListener();

		// 进入通知中心即视为已读
		CircleDynamicFragment.clearBadge();
		CircleMarketFragment.refreshNewsCount();
		LeftSlidingMenuFragment.refreshNewsCount();

		mDoWork = DoWork.TYPECOUNT;
		doWork();
		// Setting mDoWork again right away is safe because doWork() reads it and copies what it
		// needs before returning.
		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		rbRecommend = (RadioButton) findViewById(R.id.rb_recommend);
		rbTransaction = (RadioButton) findViewById(R.id.rb_transaction);
		rbSocial = (RadioButton) findViewById(R.id.rb_social);
		rbNewGoods = (RadioButton) findViewById(R.id.rb_newgoods);
		pdvNotice = (PullDownView) findViewById(R.id.notice_pulllist);
		lvNotice = pdvNotice.getListView();
		txtEmpty = (TextView) findViewById(R.id.txt_empty);
		pdvNotice.enableAutoFetchMore(true, 0);
		lvNotice.setDividerHeight(1);
		adapter = new NoticeAdapter();
		lvNotice.setAdapter(adapter);
		createImageLoaderInstance();
		mHttpQueue = HttpQueue.getInstance();
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any unmatched id, which includes the announcement button, maps to 0. Changing
				// tab always reloads the list from the start.
				if (checkedId == R.id.rb_recommend) {
					noticeType = 1;
				} else if (checkedId == R.id.rb_transaction) {
					noticeType = 2;
				} else if (checkedId == R.id.rb_social) {
					noticeType = 3;
				} else if (checkedId == R.id.rb_newgoods) {
					noticeType = 4;
				} else {
					noticeType = 0;
				}
				mDoWork = DoWork.LOAD;
				doWork();
			}
		});
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps in the other categories do nothing, because only announcements have a
				// detail screen.
				NoticeInfo info = listNotice.get(position);
				// 公告的内容是一个网页
				if (noticeType == 0) {
					Intent intent = new Intent(NoticeIndex.this, Announcement.class);
					// The notice's template text is used as the page title.
					intent.putExtra("title", info.getTemplate());
					intent.putExtra("url", info.getContentUrl());
					startActivity(intent);
				}
			}
		});
		pdvNotice.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				mDoWork = DoWork.LOAD;
				doWork();
			}

			@Override
			public void onLoadMore() {
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
	}

	private void showTypeCount(TypeNewsInfo info) {
		rbRecommend.setText(label("推荐", info.recommendCount));
		rbTransaction.setText(label("交易", info.transactionCount));
		rbSocial.setText(label("社交", info.socialCount));
		rbNewGoods.setText(label("新品", info.newGoodsCount));
	}

	/**
	 * A count of 3 gives "推荐(3)"; a count of 0 or less gives the bare name "推荐".
	 */
	private String label(String name, int count) {
		return count > 0 ? name + "(" + count + ")" : name;
	}

	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		if (mDoWork == DoWork.TYPECOUNT) {
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// The count reply carries a single TypeNewsInfo in item instead of a list.
						showTypeCount((TypeNewsInfo) item.msgBag.item);
					}
				}

				@Override
				public MessageBag get() {
					return new Notice().getTypeCount();
				}
			};
		} else {
			// mDoWork, noticeType and checkId are copied into finals now. The request and its
			// reply then use the values from the moment it was queued, even if the user changes
			// tab in between.
			final boolean isLoad = mDoWork == DoWork.LOAD;
			final int type = noticeType;
			// LOAD always starts from the top with -1, so an old checkId from another tab is never
			// sent by a reload.
			final long askCheckId = isLoad ? -1 : checkId;
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					// Called before the stale check, so it runs for every reply, including the
					// ones that are dropped.
					updateProgressDialog();
					// A reply for a type no longer selected is dropped.
					if (type != noticeType) {
						return;
					}
					if (!item.msgBag.isOk) {
						pdvNotice.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
						return;
					}
					if (isLoad) {
						// A LOAD replaces the list; a LOADMORE appends to it.
						listNotice.clear();
					}
					listNotice.addAll(item.msgBag.list);
					// Paging ends when the server says so or a page comes back empty. A reply with
					// isNoMore false and 0 items still stops paging.
					isNoMore = item.msgBag.isNoMore || item.msgBag.list.size() == 0;
					// checkId moves only when there is a last notice. An empty LOAD keeps the old
					// value, and the next LOAD ignores it by sending -1.
					if (listNotice.size() > 0) {
						checkId = listNotice.get(listNotice.size() - 1).getId();
					}
					if (isLoad) {
						pdvNotice.notifyDidRefresh(isNoMore);
					} else {
						pdvNotice.notifyDidLoadMore(isNoMore);
					}
					// The empty text is toggled by hand here, because this list has no empty view
					// set.
					txtEmpty.setVisibility(listNotice.size() == 0 ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				}

				@Override
				public MessageBag get() {
					// Builds a new Notice for each request, using the type and checkId copied when
					// the request was queued.
					return new Notice().getNoticeList(askCheckId, type, displayWidth);
				}
			};
		}
		mHttpQueue.download(item);
	}

	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listNotice.size();
		}

		@Override
		public Object getItem(int position) {
			return listNotice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No view holder is used, so the child views are looked up again each time a row is
			// bound.
			if (convertView == null) {
				convertView = LayoutInflater.from(NoticeIndex.this).inflate(R.layout.notice_item, null);
			}
			NoticeInfo info = listNotice.get(position);
			imageLoader.displayImage(info.getAvatarUrl(), (ImageView) convertView.findViewById(R.id.img_avatar), imageOptions);
			// 公告只有标题（template），其它通知的内容由模板和参数生成
			TextView txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			if (info.getContent() == null) {
				txtContent.setText(info.getTemplate());
			} else {
				txtContent.setText(info.getContent());
			}
			((TextView) convertView.findViewById(R.id.txt_time)).setText(info.getCreateTime());
			return convertView;
		}
	}
}
