package com.syvatix.aphone.baseapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.activityarea.Activity_Index;
import com.syvatix.aphone.baseapp.activity.activityarea.Lottery_Details;
import com.syvatix.aphone.baseapp.activity.circlemarket.Announcement;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.circlemarket.NoticeIndex;
import com.syvatix.aphone.baseapp.activity.circlemarket.ShareAwards;
import com.syvatix.aphone.baseapp.activity.circlemarket.SignGift;
import com.syvatix.aphone.baseapp.activity.circlemarket.SpecialSellingProduct;
import com.syvatix.aphone.baseapp.activity.dynamic.Search_Tag;
import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Advert;
import com.syvatix.aphone.baseapp.dao.circlemarket.Index;
import com.syvatix.aphone.baseapp.model.circlemarket.AdvertInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.IndexInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ShopInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子市场首页：广告、一元抽奖和分羹活动，以及推荐商家、最新、热卖、热评、人气各栏目。
 */
public class CircleMarketFragment extends ThreadFragment {

	private ImageButton btnMenu;
	private RelativeLayout boxToSearch;
	private RelativeLayout boxNotice;
	private PullDownView pdvMarket;
	private ScrollOverListView lvMarket;
	private ViewPager vpAdvert;
	private LinearLayout boxLottery, boxCarveOut;
	private ImageView imgLottery, imgCarveOut;
	private TextView txtLotteryName, txtLotteryPrice, txtLotteryCount, txtCarveOutName, txtCarveOutCount;

	/**
	 * Static like CircleDynamicFragment's badge, so JGReceiver can refresh it without an instance.
	 */
	private static BadgeView badgeForNotice;

	private View view;
	private IndexInfo indexInfo;
	private List<IndexInfo.StatInfo> listStat;
	private List<IndexInfo.AdvertInfo> listAdvert;
	private MarketAdapter adapter;
	private AdvertAdapter advertAdapter;
	/** 点击的广告Id */
	private long adId = -1;
	private DoWork mDoWork;

	private enum DoWork {
		LOAD, // 首页数据
		REFRESH, // 下拉刷新
		ADVERT // 广告详情
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Kept across calls like CircleDynamicFragment, so the home is loaded once per fragment.
		if (view == null) {
			view = inflater.inflate(R.layout.circlemarket, container, false);
			initView();
			setListener();
			initData();
		}
		// The kept view may still be attached to the previous container. It has to be detached
		// here, or adding it again fails with IllegalStateException because the child already has
		// a parent.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}
		return view;
	}

	private void initView() {
		btnMenu = (ImageButton) view.findViewById(R.id.btn_menu);
		boxToSearch = (RelativeLayout) view.findViewById(R.id.box_tosearch);
		boxNotice = (RelativeLayout) view.findViewById(R.id.box_notice);
		// The static badge is replaced with each newly inflated view, so refreshNewsCount always
		// reaches the badge of the latest view.
		badgeForNotice = new BadgeView(getActivity(), boxNotice);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the badge text is 12sp.
		badgeForNotice.setTextSize(2, 12);

		pdvMarket = (PullDownView) view.findViewById(R.id.circlemarket_pulllist);
		lvMarket = pdvMarket.getListView();
		// 首页一次取全，没有更多
		pdvMarket.enableLoadMore(false);
		lvMarket.setDivider(null);

		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.circlemarket_header, null);
		vpAdvert = (ViewPager) headView.findViewById(R.id.vp_advert);
		boxLottery = (LinearLayout) headView.findViewById(R.id.box_lottery);
		imgLottery = (ImageView) headView.findViewById(R.id.img_lottery);
		txtLotteryName = (TextView) headView.findViewById(R.id.txt_lotteryname);
		txtLotteryPrice = (TextView) headView.findViewById(R.id.txt_lotteryprice);
		txtLotteryCount = (TextView) headView.findViewById(R.id.txt_lotterycount);
		boxCarveOut = (LinearLayout) headView.findViewById(R.id.box_carveout);
		imgCarveOut = (ImageView) headView.findViewById(R.id.img_carveout);
		txtCarveOutName = (TextView) headView.findViewById(R.id.txt_carveoutname);
		txtCarveOutCount = (TextView) headView.findViewById(R.id.txt_carveoutcount);
		// 活动入口：更多活动、签到有礼、分享有奖、特卖商品
		View.OnClickListener entryListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Any id other than the first three opens SpecialSellingProduct. An id added to
				// the loop below without its own branch here lands there too.
				Class<?> screen = id == R.id.txt_activity ? Activity_Index.class : id == R.id.txt_signgift ? SignGift.class
						: id == R.id.txt_shareawards ? ShareAwards.class : SpecialSellingProduct.class;
				startActivity(new Intent(getActivity(), screen));
			}
		};
		for (int id : new int[] { R.id.txt_activity, R.id.txt_signgift, R.id.txt_shareawards, R.id.txt_specialsale }) {
			headView.findViewById(id).setOnClickListener(entryListener);
		}
		// The header is not selectable and scrolls with the rows; MarketAdapter positions count
		// only listStat.
		lvMarket.addHeaderView(headView, null, false);

		createImageLoaderInstance();
		// The queue is set only on the first inflation, before initData calls doWork.
		mHttpQueue = HttpQueue.getInstance();
	}

	private void initData() {
		listStat = new ArrayList<IndexInfo.StatInfo>();
		listAdvert = new ArrayList<IndexInfo.AdvertInfo>();
		adapter = new MarketAdapter();
		lvMarket.setAdapter(adapter);
		advertAdapter = new AdvertAdapter();
		vpAdvert.setAdapter(advertAdapter);
		// This needs the badge that initView creates, so initView must run first.
		refreshNewsCount();

		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void setListener() {
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});
		boxToSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Search_Tag.class);
				intent.putExtra("isKeySearch", true);
				startActivity(intent);
			}
		});
		// 通知属于登录用户
		boxNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfo.getUserID() == 0) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					startActivity(new Intent(getActivity(), NoticeIndex.class));
				}
			}
		});
		boxLottery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Lottery_Details.class);
				intent.putExtra("alId", indexInfo.lottery.id);
				startActivity(intent);
			}
		});
		// Same screen and extras as a carve-out row of Activity_Index.
		boxCarveOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Register_ServiceContract.class);
				intent.putExtra("kind", 5);
				intent.putExtra("acoId", indexInfo.carveOut.id);
				startActivity(intent);
			}
		});
		pdvMarket.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh sends the same request as the first load.
				mDoWork = DoWork.REFRESH;
				doWork();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * Shows the notice count (UserInfo.getNoun) on the home's notice entry, or hides it at 0.
	 */
	public static void refreshNewsCount() {
		if (badgeForNotice != null) {
			// At 0 or below, the badge is cleared and hidden.
			if (UserInfo.getNoun() > 0) {
				badgeForNotice.setText(Integer.toString(UserInfo.getNoun()));
				badgeForNotice.show();
			} else {
				badgeForNotice.setText("");
				badgeForNotice.hide();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshNewsCount();
	}

	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		switch (mDoWork) {
		case LOAD:
		case REFRESH:
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						// true because the home is a single page with nothing more to load.
						pdvMarket.notifyDidError(true);
						tipMessage(item.msgBag);
					} else {
						showIndex((IndexInfo) item.msgBag.item);
						pdvMarket.notifyDidRefresh(true);
					}
				}

				@Override
				public MessageBag get() {
					// The request runs in get(); update() applies the result to the views.
					return Index.getInstance().getIndexInfo(displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;
		case ADVERT:
			final HttpItem itemAdvert = new HttpItem();
			itemAdvert.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!itemAdvert.msgBag.isOk) {
						tipMessage(itemAdvert.msgBag);
					} else {
						AdvertInfo info = (AdvertInfo) itemAdvert.msgBag.item;
						toAnnouncement(info.adName, info.adUrl);
					}
				}

				@Override
				public MessageBag get() {
					// adId is read when the request runs, from the field set by the advert clicked
					// last.
					return new Advert().getAdvertInfo(adId);
				}
			};
			mHttpQueue.download(itemAdvert);
			break;
		default:
			break;
		}
	}

	private void showIndex(IndexInfo info) {
		indexInfo = info;
		listAdvert.clear();
		// The adapters read these same list objects, so the lists are refilled in place and never
		// reassigned.
		listAdvert.addAll(info.advertList);
		advertAdapter.notifyDataSetChanged();
		// With no adverts the pager is hidden rather than left blank.
		vpAdvert.setVisibility(listAdvert.size() > 0 ? View.VISIBLE : View.GONE);

		// The lottery and carve-out blocks are optional; an empty id means the server sent none.
		if (StrUtil.isEmpty(info.lottery.id)) {
			boxLottery.setVisibility(View.GONE);
		} else {
			boxLottery.setVisibility(View.VISIBLE);
			imageLoader.displayImage(info.lottery.upyunUrl, imgLottery, imageOptions);
			txtLotteryName.setText("一元抽奖：" + info.lottery.name);
			txtLotteryPrice.setText("￥" + GeneralUtil.doubleDeal(info.lottery.groupsPrice) + "/" + info.lottery.unitName);
			txtLotteryCount.setText(info.lottery.statusStr + "  已有" + info.lottery.lotteryCount + "人参与");
		}
		if (StrUtil.isEmpty(info.carveOut.id)) {
			boxCarveOut.setVisibility(View.GONE);
		} else {
			boxCarveOut.setVisibility(View.VISIBLE);
			imageLoader.displayImage(info.carveOut.upyunUrl, imgCarveOut, imageOptions);
			txtCarveOutName.setText(info.carveOut.name);
			txtCarveOutCount.setText(info.carveOut.activityCount + "人参与");
		}

		listStat.clear();
		listStat.addAll(info.statList);
		adapter.notifyDataSetChanged();
	}

	private void toAnnouncement(String title, String url) {
		Intent intent = new Intent(getActivity(), Announcement.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void toProduct(long productId) {
		Intent intent = new Intent(getActivity(), Details_Product.class);
		// Any Details_Product that ActivityTaskManager holds under this key is removed before the
		// new one starts.
		ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
		intent.putExtra("productId", productId);
		startActivity(intent);
	}

	private void toShop(long sellerId) {
		Intent intent = new Intent(getActivity(), ShopDetails.class);
		ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
		// ShopDetails takes the seller id under the extra "peopleId".
		intent.putExtra("peopleId", sellerId);
		startActivity(intent);
	}

	/**
	 * 广告：有adId的取广告详情，否则直接打开其url
	 */
	private class AdvertAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listAdvert.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final IndexInfo.AdvertInfo advert = listAdvert.get(position);
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(advert.upyunUrl, img, imageOptions);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// adId -1 means there is no detail to fetch, so a non-empty url opens
					// directly; with neither, the click does nothing.
					if (advert.adId != -1) {
						adId = advert.adId;
						mDoWork = DoWork.ADVERT;
						doWork();
					} else if (!StrUtil.isEmpty(advert.url)) {
						toAnnouncement(advert.name, advert.url);
					}
				}
			});
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. This is
			// needed because showIndex replaces the whole advert list.
			return POSITION_NONE;
		}
	}

	/**
	 * One row holds two cells; the first row of a section carries its title and "more".
	 */
	private class MarketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listStat.size();
		}

		@Override
		public Object getItem(int position) {
			return listStat.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.circlemarket_item, null);
				holder = new ViewHolder();
				holder.boxTitle = (LinearLayout) convertView.findViewById(R.id.box_title);
				holder.imgTypeIcon = (ImageView) convertView.findViewById(R.id.img_typeicon);
				holder.txtTypeName = (TextView) convertView.findViewById(R.id.txt_typename);
				holder.txtMore = (TextView) convertView.findViewById(R.id.txt_more);
				holder.boxLeft = (LinearLayout) convertView.findViewById(R.id.box_left);
				holder.imgLeft = (ImageView) convertView.findViewById(R.id.img_left);
				holder.imgLeftIcon = (ImageView) convertView.findViewById(R.id.img_lefticon);
				holder.txtLeft = (TextView) convertView.findViewById(R.id.txt_left);
				holder.boxRight = (LinearLayout) convertView.findViewById(R.id.box_right);
				holder.imgRight = (ImageView) convertView.findViewById(R.id.img_right);
				holder.imgRightIcon = (ImageView) convertView.findViewById(R.id.img_righticon);
				holder.txtRight = (TextView) convertView.findViewById(R.id.txt_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final IndexInfo.StatInfo stat = listStat.get(position);
			// A row with an empty name continues the section above it, so it shows no title bar.
			if (StrUtil.isEmpty(stat.name)) {
				holder.boxTitle.setVisibility(View.GONE);
			} else {
				holder.boxTitle.setVisibility(View.VISIBLE);
				holder.imgTypeIcon.setImageResource(stat.iconType);
				holder.txtTypeName.setText(stat.name);
				// 推荐商家(tabType -1)没有对应的更多页
				holder.txtMore.setVisibility(stat.tabType == -1 ? View.GONE : View.VISIBLE);
				// The listener is set on every bind because a recycled row shows a different stat.
				holder.txtMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), More_Search.class);
						ActivityTaskManager.getInstance().removeActivity("activity.more.More_Search");
						intent.putExtra("tabType", stat.tabType);
						startActivity(intent);
					}
				});
			}
			bindCell(stat, stat.left, holder.boxLeft, holder.imgLeft, holder.imgLeftIcon, holder.txtLeft);
			bindCell(stat, stat.right, holder.boxRight, holder.imgRight, holder.imgRightIcon, holder.txtRight);
			return convertView;
		}

		private void bindCell(IndexInfo.StatInfo stat, final ShopInfo shop, LinearLayout box, ImageView img,
				ImageView icon, TextView txt) {
			// && binds before ||. The cell is hidden when shop is null, or when it has neither a
			// product nor a seller. INVISIBLE keeps its space, so the other cell stays in its own
			// half.
			if (shop == null || shop.product == null && shop.sellerId == -1) {
				box.setVisibility(View.INVISIBLE);
				return;
			}
			box.setVisibility(View.VISIBLE);
			// A cell is a seller whenever sellerId is not -1. Its text is then the seller's name,
			// but the image is still the product's if one is present, and a click opens the shop.
			final boolean isSeller = shop.sellerId != -1;
			imageLoader.displayImage(shop.product == null ? shop.upyunPhotoUrl : shop.product.upyunUrl, img, imageOptions);
			txt.setText(isSeller ? shop.realName : shop.product.desc);
			// iconItem -1 means the cell has no corner icon.
			if (stat.iconItem == -1) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(stat.iconItem);
			}
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSeller) {
						toShop(shop.sellerId);
					} else {
						toProduct(shop.product.productId);
					}
				}
			});
		}

		class ViewHolder {
			LinearLayout boxTitle, boxLeft, boxRight;
			ImageView imgTypeIcon, imgLeft, imgLeftIcon, imgRight, imgRightIcon;
			TextView txtTypeName, txtMore, txtLeft, txtRight;
		}
	}
}
