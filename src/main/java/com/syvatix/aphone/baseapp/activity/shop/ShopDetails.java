/*
 * Shows one seller's shop. onCreate reads the seller id, wires the views, optionally switches to a
 * tab, and then queues two requests: one for the seller header and one for the home product
 * plates. doWork builds an HttpItem whose callback fetches from ShopIndex in get() and, in
 * update(), either applies the result or shows the failure message. The mDoWork field picks which
 * request is built, so it must be set just before each doWork call. The follow button queues a
 * third request that changes the shared shopSeller. Tabs swap between the plate list and fragments
 * that are added to the content box on demand.
 */
package com.syvatix.aphone.baseapp.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.MyListView;
import com.syvatix.aphone.baseapp.dao.shop.ShopIndex;
import com.syvatix.aphone.baseapp.model.shop.CollectResultInfo;
import com.syvatix.aphone.baseapp.model.shop.ShopIndexInfo;
import com.syvatix.aphone.baseapp.model.shop.ShopSeller;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.ui.DetailsShareFragment;
import com.syvatix.aphone.baseapp.ui.ImageTextFragment;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺：卖家信息和关注，店铺首页的商品栏目，动态和分享两个tab。
 * Started with "peopleId" (the seller) and an optional "DynamicType": 1 opens the posts tab, 2
 * the shares tab, anything else the shop's home.
 */
public class ShopDetails extends ThreadActivity {

	private ImageButton btnReturn;
	private TextView txtTitle, txtSearch, txtSellerName, txtSellerType, txtCollectCount, txtCollect;
	private ImageView imgAvatar;
	private LinearLayout boxSellerInfo;
	private RadioGroup rgTab;
	private MyListView lvPlates;
	private View boxContent;

	/**
	 * Seller id, sent unchanged to all three ShopIndex requests and passed as "sellerId" to the
	 * search, seller-info and more screens; it is -1 when the extra is absent.
	 */
	private long peopleId;
	/**
	 * Null until the SELLER request succeeds; the follow click returns early while it is null, so
	 * the COLLECT callback can write into it.
	 */
	private ShopSeller shopSeller;
	/**
	 * Backing list of PlateAdapter, replaced as a whole on each successful INDEX response.
	 */
	private List<ShopIndexInfo.PlateInfo> listPlate = new ArrayList<ShopIndexInfo.PlateInfo>();
	private PlateAdapter adapter;
	/**
	 * Both stay null until showTab first shows their tab.
	 */
	private Fragment imageTextFragment, shareFragment;
	/**
	 * Read synchronously by doWork's switch when the callback is built, so changing it afterwards
	 * does not affect a request already queued.
	 */
	private DoWork mDoWork;

	private enum DoWork {
		SELLER, // 卖家信息
		INDEX, // 店铺首页
		COLLECT // 关注/取消关注
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);
		peopleId = getIntent().getLongExtra("peopleId", -1);
		initView();
		setListener();

		// check() notifies the listener set in setListener only when the checked id changes, so
		// setListener must run first; for any other type nothing is checked and the content box
		// stays hidden as initView left it.
		switch (getIntent().getIntExtra("DynamicType", 0)) {
		case 1:
			rgTab.check(R.id.rb_imagetext);
			break;
		case 2:
			rgTab.check(R.id.rb_share);
			break;
		default:
			break;
		}
		// Each call builds its own HttpItem and callback, so reassigning mDoWork for the INDEX
		// call does not change the SELLER request already queued.
		mDoWork = DoWork.SELLER;
		doWork();
		mDoWork = DoWork.INDEX;
		doWork();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtSearch = (TextView) findViewById(R.id.txt_search);
		boxSellerInfo = (LinearLayout) findViewById(R.id.box_sellerinfo);
		imgAvatar = (ImageView) findViewById(R.id.img_avatar);
		txtSellerName = (TextView) findViewById(R.id.txt_sellername);
		txtSellerType = (TextView) findViewById(R.id.txt_sellertype);
		txtCollectCount = (TextView) findViewById(R.id.txt_collectcount);
		txtCollect = (TextView) findViewById(R.id.txt_collect);
		rgTab = (RadioGroup) findViewById(R.id.rg_tab);
		lvPlates = (MyListView) findViewById(R.id.lv_plates);
		boxContent = findViewById(R.id.shop_details_content);
		// Hidden at start because the home tab shows the plate list instead of a fragment.
		boxContent.setVisibility(View.GONE);
		adapter = new PlateAdapter();
		lvPlates.setAdapter(adapter);
		// The image loader and the queue must exist before onCreate calls doWork, which uses
		// mHttpQueue, and before showSeller and the adapter, which use imageLoader.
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
		txtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetails.this, Shop_Search.class);
				intent.putExtra("sellerId", peopleId);
				startActivity(intent);
			}
		});
		boxSellerInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetails.this, Shop_SellerInfo.class);
				intent.putExtra("sellerId", peopleId);
				startActivity(intent);
			}
		});
		txtCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id of 0 sends the user to the login screen instead of making the request.
				if (UserInfo.getUserID() == 0) {
					startActivity(new Intent(ShopDetails.this, LoginActivity.class));
					return;
				}
				// Clicks made before the seller info has arrived are ignored.
				if (shopSeller == null) {
					return;
				}
				mDoWork = DoWork.COLLECT;
				doWork();
			}
		});
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
	}

	/**
	 * The home tab is the plate list; the posts and shares tabs are fragments, added on first
	 * show and then only hidden and shown.
	 */
	private void showTab(int checkedId) {
		// Both fragments are hidden first, then only the selected one is shown or added; for the
		// home tab nothing is shown in the content box.
		boolean isHome = checkedId == R.id.rb_home;
		lvPlates.setVisibility(isHome ? View.VISIBLE : View.GONE);
		boxContent.setVisibility(isHome ? View.GONE : View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (imageTextFragment != null) {
			ft.hide(imageTextFragment);
		}
		if (shareFragment != null) {
			ft.hide(shareFragment);
		}
		if (checkedId == R.id.rb_imagetext) {
			if (imageTextFragment == null) {
				imageTextFragment = new ImageTextFragment();
				// Added only the first time; later visits only show it, so the fragment keeps its
				// state between tab switches.
				ft.add(R.id.shop_details_content, imageTextFragment);
			} else {
				ft.show(imageTextFragment);
			}
		} else if (checkedId == R.id.rb_share) {
			if (shareFragment == null) {
				shareFragment = new DetailsShareFragment();
				ft.add(R.id.shop_details_content, shareFragment);
			} else {
				ft.show(shareFragment);
			}
		}
		ft.commit();
	}

	private void showSeller() {
		txtTitle.setText(shopSeller.sellerName);
		imageLoader.displayImage(shopSeller.upyunPhotoUrl, imgAvatar, getImageAvatarOptions(100));
		txtSellerName.setText(shopSeller.sellerName);
		// Seller type and certification status are joined by two spaces.
		txtSellerType.setText(shopSeller.sellerType + "  " + shopSeller.certStatus);
		showCollect();
	}

	private void showCollect() {
		// An empty count is shown as "关注 0".
		txtCollectCount.setText("关注 " + (StrUtil.isEmpty(shopSeller.collectCount) ? "0" : shopSeller.collectCount));
		txtCollect.setText(shopSeller.isCollect ? "已关注" : "关注");
	}

	@Override
	public void doWork() {
		// Every update() below calls updateProgressDialog first, whether the request succeeded or
		// failed.
		showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		switch (mDoWork) {
		case SELLER:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// Kept for the follow toggle, which both reads and changes it.
						shopSeller = (ShopSeller) item.msgBag.item;
						showSeller();
					}
				}

				@Override
				public MessageBag get() {
					return ShopIndex.getInstance().getShopSeller(peopleId);
				}
			};
			break;
		case INDEX:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// Clearing before adding makes the list match only the latest response;
						// notifyDataSetChanged then redraws the rows.
						listPlate.clear();
						listPlate.addAll(((ShopIndexInfo) item.msgBag.item).plates);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// The screen width is sent along with the seller id.
					return ShopIndex.getInstance().getShopIndex(peopleId, displayWidth);
				}
			};
			break;
		case COLLECT:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						CollectResultInfo result = (CollectResultInfo) item.msgBag.item;
						// isCollect always comes from the result, while the count is kept when the
						// result has none; for example, unfollowing at "12" shows "关注 12" with the
						// button reading "关注".
						shopSeller.isCollect = result.isCollect;
						// 取消的时候不返回关注数
						if (!StrUtil.isEmpty(result.collectCount)) {
							shopSeller.collectCount = result.collectCount;
						}
						showCollect();
						// The server may add a message, which is toasted only when it is
						// non-empty.
						if (!StrUtil.isEmpty(result.message)) {
							toastMessage(result.message);
						}
					}
				}

				@Override
				public MessageBag get() {
					return ShopIndex.getInstance().shopCollect(peopleId);
				}
			};
			break;
		default:
			return;
		}
		mHttpQueue.download(item);
	}

	/**
	 * Rows of two products; the first row of a plate carries its name, and "more" for the
	 * newest (type 0) and hot sale (type 1) plates.
	 */
	private class PlateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listPlate.size();
		}

		@Override
		public Object getItem(int position) {
			return listPlate.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopDetails.this).inflate(R.layout.circlemarket_item, null);
				// These icons are hidden only when a row is first inflated; nothing shows them
				// again, so recycled rows keep them hidden.
				convertView.findViewById(R.id.img_typeicon).setVisibility(View.GONE);
				convertView.findViewById(R.id.img_lefticon).setVisibility(View.GONE);
				convertView.findViewById(R.id.img_righticon).setVisibility(View.GONE);
			}
			final ShopIndexInfo.PlateInfo plate = listPlate.get(position);
			// The title box appears only for rows whose plate has a non-empty name.
			convertView.findViewById(R.id.box_title).setVisibility(StrUtil.isEmpty(plate.name) ? View.GONE : View.VISIBLE);
			((TextView) convertView.findViewById(R.id.txt_typename)).setText(plate.name);
			View txtMore = convertView.findViewById(R.id.txt_more);
			txtMore.setVisibility(plate.isShowMore ? View.VISIBLE : View.GONE);
			// The listener is set again on every bind, so a recycled row opens the plate at its
			// current position, with plate.type passed as tabType.
			txtMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopDetails.this, More_Search.class);
					ActivityTaskManager.getInstance().removeActivity("activity.more.More_Search");
					intent.putExtra("tabType", plate.type);
					intent.putExtra("sellerId", peopleId);
					startActivity(intent);
				}
			});
			bindCell(plate.left, convertView.findViewById(R.id.box_left), (ImageView) convertView.findViewById(R.id.img_left),
					(TextView) convertView.findViewById(R.id.txt_left));
			bindCell(plate.right, convertView.findViewById(R.id.box_right), (ImageView) convertView.findViewById(R.id.img_right),
					(TextView) convertView.findViewById(R.id.txt_right));
			return convertView;
		}

		private void bindCell(final ShopIndexInfo.ShopProductInfo product, View box, ImageView img, TextView txt) {
			if (product == null) {
				// INVISIBLE rather than GONE keeps the empty cell's space, so a row with one
				// product keeps the same layout as a full row.
				box.setVisibility(View.INVISIBLE);
				return;
			}
			box.setVisibility(View.VISIBLE);
			imageLoader.displayImage(product.upyunUrl, img, imageOptions);
			// Name, two spaces, the yuan sign and the price formatted by GeneralUtil.doubleDeal.
			txt.setText(product.name + "  ￥" + GeneralUtil.doubleDeal(product.groupsPrice));
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopDetails.this, Details_Product.class);
					ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
					intent.putExtra("productId", product.productId);
					startActivity(intent);
				}
			});
		}
	}
}
