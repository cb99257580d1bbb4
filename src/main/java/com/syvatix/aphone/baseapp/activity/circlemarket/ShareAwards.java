/*
 * Shows a paged list of market products that can be shared for rewards, shows the current reward
 * tip as the title, and lets a logged-in user share a product to one of six social platforms.
 * doWork dispatches on the doWork field, so callers set that field first and then call doWork.
 * Each case queues HttpItems: get runs the request, and update applies the returned MessageBag to
 * the lists, adapter or title. Paging keeps one fetched page ahead in listTemp, so each load-more
 * shows the cached page and caches the new one. A row's share click stores the product and
 * contentUrl in fields that the platform methods and the SHARE report read. Tapping share or get
 * while logged out opens login and sets init, so onResume refreshes the reward info once on
 * return.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.spread.Market;
import com.syvatix.aphone.baseapp.model.circlemarket.ShareInfo;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product_Market;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareAwards extends ThreadActivity {
	/**
	 * Single share controller used by every platform; each platform method or dialog handler sets
	 * content or media on it before AppPlatform posts.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private PullDownView pdvListView;
	GeneralizeMarketAdapterr generalizeMarketAdapter;
	/**
	 * Product the current share or detail view acts on; set by a row's share click or a list item
	 * click, then read by the platform methods and by the SHARE report.
	 */
	private Spread_Product_Market spreadProductMarket;
	/**
	 * Latest reward info from the server; its stips text is shown as the screen title.
	 */
	ShareInfo singGift;
	/**
	 * Platform code set by the share dialog buttons (1 to 6); appended to the share link and sent
	 * with the share report.
	 */
	private int shareType;
	private ListView listView;
	private DoWork doWork;
	private LinearLayout boxGocircle;
	private ImageButton btnMember;
	private ImageButton btnReturn;
	private TextView txtTitle;
	private Button btnGet;
	// 分享对话框
	private LinearLayout txwb;// 腾讯/微博
	private TextView txtHint;
	private LinearLayout wxqz;
	private LinearLayout sina;
	private LinearLayout wxhy;
	private LinearLayout qqZone;
	private LinearLayout qqhy;
	/**
	 * Rows the adapter shows; the adapter holds this same list object, so changing it and calling
	 * notifyDataSetChanged refreshes the screen.
	 */
	private List<Object> list;
	/**
	 * Next page already fetched but not yet shown; it is moved into list on the next load-more.
	 */
	private List<Object> listTemp;
	/**
	 * Rows per visible page and per load-more request; only the first request asks for
	 * firstPageSize rows instead.
	 */
	private int pageSize = 10;
	private int firstPageSize = 20;
	private String contentUrl = "";
	/**
	 * Page index for the next load-more request; INIT sets it to 2 and each successful load-more
	 * adds one.
	 */
	private int pageNo = 0;

	/**
	 * Set just before opening login so onResume knows to refresh the reward info once the user
	 * comes back.
	 */
	private boolean init = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareawards);

		// The image loader and share config must be ready before initView, because initView starts
		// the first load and the adapter displays images with the loader.
		this.createImageLoaderInstance();
		this.initShareConfig();

		this.initView();

		this.setListener();
	}

	private void initView() {
		this.btnReturn = (ImageButton) this.findViewById(R.id.btn_return);
		this.txtTitle = (TextView) this.findViewById(R.id.txt_title);
		this.list = new ArrayList<Object>();
		this.listTemp = new ArrayList<Object>();
		this.pdvListView = (PullDownView) this.findViewById(R.id.listview);
		this.boxGocircle = (LinearLayout) findViewById(R.id.box_gocircle);
		this.btnMember = (ImageButton) this.findViewById(R.id.btn_member);
		this.generalizeMarketAdapter = new GeneralizeMarketAdapterr(this, this.list);
		// Pull-to-refresh is off; only loading more at the bottom is enabled, which reaches
		// onLoadMore below.
		this.pdvListView.enablePullDown(false);
		this.txtHint = (TextView) findViewById(R.id.txt_hint);
		this.txtHint.setText("去" + getString(R.string.market_name_shoop) + "也能赚分享提拥金");
		this.listView = this.pdvListView.getListView();
		this.btnGet = (Button) this.findViewById(R.id.btn_get);
		this.pdvListView.enableAutoFetchMore(true, 0);
		this.listView.setDivider(null);
		this.listView.setAdapter(generalizeMarketAdapter);
		this.listView.setOnItemClickListener(OnClick_lstMember);
		// The queue must be set before doWork below, which queues the first requests on it.
		mHttpQueue = HttpQueue.getInstance();
		this.doWork = DoWork.INIT;
		this.doWork();
	}

	/**
	 * 初始化UMSocialService的相关配置
	 */
	private void initShareConfig() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.getConfig().openToast();
	}

	/**
	 * 事件绑定
	 */
	private void setListener() {
		this.pdvListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The field is set before the call because doWork dispatches on it.
				doWork = DoWork.LOADMORE;
				doWork();
			}
		});

		this.boxGocircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent();
				it.setClass(ShareAwards.this, MainActivity.class);
				ShareAwards.this.startActivity(it);
			}
		});

		this.btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareAwards.this.back();
			}
		});

		this.btnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A user ID of 0 is treated as not logged in, so login opens instead.
				if (UserInfo.getUserID() == 0) {
					Intent intent = new Intent(ShareAwards.this, LoginActivity.class);
					// Makes onResume run the GET refresh after login returns.
					init = true;
					startActivity(intent);
				} else {
					Intent it = new Intent();
					it.setClass(ShareAwards.this, ParticipateAwards.class);
					ShareAwards.this.startActivity(it);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});

		this.btnMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareAwards.this.tipMessage(ShareAwards.this.getResources().getString(R.string.generalizemarker), "奖励提示");
			}
		});
	}

	/**
	 * INIT：初始加载 LOADMORE：上拉加载 SHARE：上报分享 GET：刷新奖励信息
	 */
	public enum DoWork {
		INIT, LOADMORE, SHARE, GET
	}

	/**
	 * Shows a progress dialog and then queues requests for the current doWork value; each
	 * callback's update calls updateProgressDialog, so INIT and SHARE, which queue two items each,
	 * call it twice.
	 */
	@Override
	public void doWork() {
		this.showProgressDialog("处理进程...");
		switch (this.doWork) {
		case INIT:
			HttpItem productItem = new HttpItem();
			productItem.callback = new HttpCallback() {
				@Override
				public void update() {
					ShareAwards.this.updateProgressDialog();
					if (productItem.msgBag.isOk) {
						// The first request asked for up to firstPageSize (20) rows from page 0,
						// so the next load-more asks for page 2.
						pageNo = 2;
						list.clear();
						listTemp.clear();
						// 超出一页的部分先缓存，上拉时再显示
						if (productItem.msgBag.list.size() > pageSize) {
							// With 20 rows returned, rows 0 to 9 are shown and rows 10 to 19 are
							// cached, with false passed below; with 8 rows, all are shown in the
							// else branch with true.
							for (int i = 0; i < pageSize; i++) {
								list.add(productItem.msgBag.list.get(i));
							}
							for (int i = pageSize; i < productItem.msgBag.list.size(); i++) {
								listTemp.add(productItem.msgBag.list.get(i));
							}
							pdvListView.notifyDidDataLoad(false);
						} else {
							list.addAll(productItem.msgBag.list);
							pdvListView.notifyDidDataLoad(true);
						}
						// Set after the data arrives; ListView shows box_emptyy whenever the
						// adapter has no rows.
						listView.setEmptyView(findViewById(R.id.box_emptyy));
						generalizeMarketAdapter.notifyDataSetChanged();
					} else {
						ShareAwards.this.tipMessage(productItem.msgBag);
					}
				}

				@Override
				public MessageBag get() {
					return new Market().getMarketProductList(0, firstPageSize, displayWidth);
				}
			};
			// Reward info is fetched alongside the product list so the title fills in on the first
			// load.
			HttpItem giftItem = new HttpItem();
			giftItem.callback = new HttpCallback() {
				@Override
				public void update() {
					ShareAwards.this.updateProgressDialog();
					if (giftItem.msgBag.isOk) {
						// The response item is cast to ShareInfo, and its stips becomes the title
						// text.
						singGift = (ShareInfo) giftItem.msgBag.item;
						ShareAwards.this.txtTitle.setText(singGift.stips);
					} else {
						ShareAwards.this.tipMessage(giftItem.msgBag);
					}
				}

				@Override
				public MessageBag get() {
					return new com.syvatix.aphone.baseapp.dao.circlemarket.SignGift().shareResult();
				}
			};
			mHttpQueue.download(productItem);
			mHttpQueue.download(giftItem);
			break;
		case LOADMORE:
			HttpItem moreItem = new HttpItem();
			moreItem.callback = new HttpCallback() {
				@Override
				public void update() {
					ShareAwards.this.updateProgressDialog();
					if (moreItem.msgBag.isOk) {
						// get below already read pageNo; for example, page 2 is requested and this
						// update makes it 3 for the next load-more.
						pageNo++;
						// The cached page goes on screen and the page just fetched becomes the new
						// cache; an empty fetch means the cached page was the last, so true is
						// passed.
						if (listTemp.size() > 0) {
							list.addAll(listTemp);
							listTemp.clear();
						}
						if (moreItem.msgBag.list.size() > 0) {
							listTemp.addAll(moreItem.msgBag.list);
							pdvListView.notifyDidLoadMore(false);
						} else {
							pdvListView.notifyDidLoadMore(true);
						}
						listView.setEmptyView(findViewById(R.id.box_emptyy));
						generalizeMarketAdapter.notifyDataSetChanged();
					} else {
						ShareAwards.this.tipMessage(moreItem.msgBag);
						// On failure the list keeps its rows and the pull-down view is told the
						// load failed.
						pdvListView.notifyDidError(false);
					}
				}

				@Override
				public MessageBag get() {
					// Reads pageNo before update increments it, so each request uses the value
					// left by the previous success.
					return new Market().getMarketProductList(pageNo, pageSize, displayWidth);
				}
			};
			mHttpQueue.download(moreItem);
			break;
		case SHARE: // 更新转发次数
			// Queues two requests: the share report for the current product and platform, and a
			// fresh fetch of the reward info.
			HttpItem reportItem = new HttpItem();
			reportItem.callback = new HttpCallback() {
				@Override
				public void update() {
					ShareAwards.this.updateProgressDialog();
					if (reportItem.msgBag.isOk) {
						// Increments whichever product the field holds when the response arrives;
						// the field is set when a row's share button is tapped.
						spreadProductMarket.recommendCount++;// 更新列表转发数量
						generalizeMarketAdapter.notifyDataSetChanged();
					} else {
						tipMessage(reportItem.msgBag);
					}
				}

				@Override
				public MessageBag get() {
					// Sends the product id with the platform code chosen in the dialog.
					return new Dynamic().reportAdd(spreadProductMarket.productId, shareType);
				}
			};

			HttpItem giftItemd = new HttpItem();
			giftItemd.callback = new HttpCallback() {
				@Override
				public void update() {
					ShareAwards.this.updateProgressDialog();
					if (giftItemd.msgBag.isOk) {
						singGift = (ShareInfo) giftItemd.msgBag.item;
						ShareAwards.this.txtTitle.setText(singGift.stips);
					} else {
						ShareAwards.this.tipMessage(giftItemd.msgBag);
					}
				}

				@Override
				public MessageBag get() {
					return new com.syvatix.aphone.baseapp.dao.circlemarket.SignGift().shareResult();
				}
			};
			mHttpQueue.download(reportItem);
			mHttpQueue.download(giftItemd);
			break;

		case GET:
			// Refreshes only the reward info, used by onResume after a return from login.
			HttpItem giftItemget = new HttpItem();
			giftItemget.callback = new HttpCallback() {
				@Override
				public void update() {
					ShareAwards.this.updateProgressDialog();
					if (giftItemget.msgBag.isOk) {
						singGift = (ShareInfo) giftItemget.msgBag.item;
						ShareAwards.this.txtTitle.setText(singGift.stips);
						// Makes the get button clickable again once the reward info has loaded.
						btnGet.setClickable(true);
					} else {
						ShareAwards.this.tipMessage(giftItemget.msgBag);
					}
				}

				@Override
				public MessageBag get() {
					return new com.syvatix.aphone.baseapp.dao.circlemarket.SignGift().shareResult();
				}
			};
			mHttpQueue.download(giftItemget);
			break;
		default:
			break;
		}
	}

	/**
	 * 【微信】设置分享的内容
	 * */
	private void WXPlatform() {
		// Registers a WeChat handler with the share SDK and sets the friend-share content: product
		// name as title, description plus share link as text, and the link as target URL.
		String appId = getResources().getString(R.string.share_weixin_appid);
		UMWXHandler wxHandler = new UMWXHandler(this, appId);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(spreadProductMarket.productName);
		// The link is contentUrl with shareType appended; for example, shareType 1 gives
		// contentUrl + "1".
		weixinContent.setShareContent(spreadProductMarket.description + "\r\n" + contentUrl + shareType);
		weixinContent.setTargetUrl(contentUrl + shareType);

		try {
			// If building the image fails, the error is logged and the share content is still set,
			// just without an image.
			weixinContent.setShareImage(new UMImage(this, spreadProductMarket.upyunUrl));
		} catch (Exception e) {
			Log.write(e);
		}

		mController.setShareMedia(weixinContent);
	}

	/**
	 * 【微信朋友圈】设置分享的内容
	 * */
	private void WXQPlatform() {
		String appId = getString(R.string.share_weixin_appid);

		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
		// setToCircle makes this handler post to the WeChat moments feed instead of to a friend.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(spreadProductMarket.productName);
		circleMedia.setShareContent(spreadProductMarket.description + "\r\n" + contentUrl + shareType);
		try {
			circleMedia.setShareImage(new UMImage(this, spreadProductMarket.upyunUrl));
		} catch (Exception e) {
			Log.write(e);
		}
		circleMedia.setTargetUrl(contentUrl + shareType);

		mController.setShareMedia(circleMedia);
	}

	/**
	 * 【QQ空间】设置分享的内容
	 * */
	private void QQZonePlatform() {
		// Registers the QZone handler with the QQ app id and key from resources before its content
		// is built.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, getString(R.string.share_qq_appid), getString(R.string.share_qq_appkey));
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();

		String tempStr = "";
		// Names longer than 18 characters are cut to 17 plus "...", so a 25-character name becomes
		// 20 characters; names of 18 or fewer are kept.
		if (spreadProductMarket.productName.length() > 18) {
			tempStr = new StringBuilder(String.valueOf(spreadProductMarket.productName.substring(0, 17))).append("...").toString();
		} else {
			tempStr = spreadProductMarket.productName;
		}

		// No title is set here; the shortened name goes on the first line of the content, then the
		// description and the link.
		qzone.setShareContent(tempStr + "\r\n" + spreadProductMarket.description + "\r\n" + contentUrl + shareType);// 描述

		try {
			qzone.setShareImage(new UMImage(this, spreadProductMarket.upyunUrl));
		} catch (Exception e) {
			Log.write(e);
		}

		qzone.setTargetUrl(contentUrl + shareType);
		mController.setShareMedia(qzone);
	}

	/**
	 * 【QQ】设置分享的内容
	 * */
	private void QQPlatform() {
		// Registers the QQ handler and builds content the same way as QZone: shortened name,
		// description, link.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, getString(R.string.share_qq_appid), getString(R.string.share_qq_appkey));
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();

		String tempStr = "";
		if (spreadProductMarket.productName.length() > 18) {
			tempStr = new StringBuilder(String.valueOf(spreadProductMarket.productName.substring(0, 17))).append("...").toString();
		} else {
			tempStr = spreadProductMarket.productName;
		}
		qqShareContent.setShareContent(tempStr + "\r\n" + spreadProductMarket.description + "\r\n" + contentUrl + shareType);

		try {
			qqShareContent.setShareImage(new UMImage(this, spreadProductMarket.upyunUrl));
		} catch (Exception e) {
			Log.write(e);
		}
		qqShareContent.setTargetUrl(contentUrl + shareType);
		mController.setShareMedia(qqShareContent);
	}

	/**
	 * 调用平台，并报告次数
	 * */
	private void AppPlatform(SHARE_MEDIA AppName) {
		// Closes the share dialog that the row's share click opened with id 1.
		removeCustomDialog(1);
		// The SHARE report and reward refresh are queued before postShare is called, and the
		// listener below does nothing with the post result.
		this.doWork = DoWork.SHARE;
		this.doWork();
		// Posts whatever content and media the calling handler set on mController just before.
		mController.postShare(ShareAwards.this, AppName, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			}
		});
	}

	/**
	 * 设置分享的图片
	 * */
	private void shareMedia() {
		try {
			// Used by the Tencent Weibo and Sina handlers, which set the text with setShareContent
			// first and then attach the product image here.
			mController.setShareMedia(new UMImage(this, spreadProductMarket.upyunUrl));
		} catch (Exception e) {
			Log.write(e);
		}
	}

	/**
	 * listview 点击事件 ：查看物品
	 */
	private AdapterView.OnItemClickListener OnClick_lstMember = new AdapterView.OnItemClickListener() {
		// Stores the tapped product in the shared field and opens its details screen with its
		// productId.
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			Intent it = new Intent();
			it.setClass(ShareAwards.this, Details_Product.class);
			spreadProductMarket = (Spread_Product_Market) list.get(pos);
			it.putExtra("productId", spreadProductMarket.productId);
			ShareAwards.this.startActivity(it);
		}
	};

	/**
	 * Binds market products to rows; getCount reads _list while getView reads the activity's list,
	 * and both are the same object passed in the constructor.
	 */
	public class GeneralizeMarketAdapterr extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		private List<Object> _list;

		public GeneralizeMarketAdapterr(Context context, List<Object> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this._list = list;
		}

		@Override
		public int getCount() {
			return this._list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder h;
			// A recycled row keeps its Holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.generalizemarket_item, null);
				h.goodsName = (TextView) convertView.findViewById(R.id.txt_goodsname);
				h.amount = (TextView) convertView.findViewById(R.id.txt_amount);
				h.commission = (TextView) convertView.findViewById(R.id.txt_commission);
				h.sales = (TextView) convertView.findViewById(R.id.txt_sales);
				h.boxShare = (LinearLayout) convertView.findViewById(R.id.box_share);
				h.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
				h.shares = (TextView) convertView.findViewById(R.id.txt_shares);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}

			// Binds this row's product locally; the share click below sets the shared current
			// product from its row by position.
			final Spread_Product_Market spreadProductMarket = (Spread_Product_Market) list.get(position);

			// Names longer than 30 characters show the first 27 plus "...", so the text is at most
			// 30 characters.
			if (spreadProductMarket.productName.length() > 30) {
				h.goodsName.setText(new StringBuilder(String.valueOf(spreadProductMarket.productName.substring(0, 27))).append("...").toString());
			} else {
				h.goodsName.setText(spreadProductMarket.productName);
			}

			// Price and commission are formatted by GeneralUtil and shown with a yuan sign.
			h.amount.setText("￥" + GeneralUtil.getDoubleToBigDecimal(spreadProductMarket.price));
			h.commission.setText("￥" + GeneralUtil.getDoubleToBigDecimal(spreadProductMarket.commission));
			h.sales.setText(Integer.toString(spreadProductMarket.transactionCount));
			imageLoader.displayImage(spreadProductMarket.upyunUrl, h.imgGoods, imageOptions);
			// Shows the share count in parentheses; a successful SHARE report increments it on the
			// stored product and redraws.
			h.shares.setText("(" + Integer.toString(spreadProductMarket.recommendCount) + ")");
			h.boxShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A user ID of 0 means not logged in, so login opens and init triggers a
					// reward refresh on return.
					if (UserInfo.getUserID() == 0) {
						Intent intent = new Intent(ShareAwards.this, LoginActivity.class);
						init = true;
						startActivity(intent);
					} else {
						// Set by position so the share platform methods read the tapped row.
						ShareAwards.this.spreadProductMarket = (Spread_Product_Market) list.get(position);

						// Builds the share link from the beta or live site, chosen by
						// BaseConfig.isTest, plus "/s/", the row's shareRecordId, and "/"; each
						// platform then appends shareType, for example record 123 and type 1 give
						// site/s/123/1.
						contentUrl = new StringBuilder(getString(BaseConfig.isTest() ? R.string.share_website_beta : R.string.share_website))
								.append("/").append("s").append("/").append(spreadProductMarket.shareRecordId).append("/").toString();
						LayoutInflater mInflater = LayoutInflater.from(ShareAwards.this);
						View dialogView = mInflater.inflate(R.layout.app_dialog_forseller, null);
						// Opens the dialog under id 1, which AppPlatform closes with
						// removeCustomDialog(1).
						showDialog(1, dialogView, 160, 0, true, true, false, true);

						// The platform buttons are found in the newly inflated dialog view and get
						// fresh listeners on each share click.
						txwb = (LinearLayout) dialogView.findViewById(R.id.txwb);
						wxhy = (LinearLayout) dialogView.findViewById(R.id.wxhy);
						wxqz = (LinearLayout) dialogView.findViewById(R.id.wxqz);
						qqhy = (LinearLayout) dialogView.findViewById(R.id.qqhy);
						qqZone = (LinearLayout) dialogView.findViewById(R.id.qqzone);
						sina = (LinearLayout) dialogView.findViewById(R.id.sina);

						txwb.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Tencent Weibo is code 6; its text is built here instead of by a
								// platform method.
								shareType = 6;

								String tempStr = "";
								if (spreadProductMarket.productName.length() > 18) {
									tempStr = new StringBuilder(String.valueOf(spreadProductMarket.productName.substring(0, 17))).append("...")
											.toString();
								} else {
									tempStr = spreadProductMarket.productName;
								}

								// 微博限 140 字，8 为换行符等附加字符
								int desMaxLength = 140 - tempStr.length() - contentUrl.length() - 8;
								// For example, a 20-character title and a 40-character link give
								// desMaxLength 72, so a 100-character description is cut to
								// substring(0, 71), and shorter ones are kept whole.
								mController.setShareContent(tempStr + "\r\n"
										+ (spreadProductMarket.description.length() > desMaxLength ? spreadProductMarket.description.substring(0,
												desMaxLength - 1) : spreadProductMarket.description)
										+ "\r\n" + contentUrl + shareType);

								// The image is attached after the text and before the post, which
								// AppPlatform makes.
								shareMedia();
								AppPlatform(SHARE_MEDIA.TENCENT);
							}
						});

						wxhy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// WeChat friends is code 1; WXPlatform sets the content before
								// AppPlatform posts it.
								shareType = 1;
								WXPlatform();
								AppPlatform(SHARE_MEDIA.WEIXIN);
							}
						});

						wxqz.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// WeChat moments is code 2.
								shareType = 2;
								WXQPlatform();
								AppPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
							}
						});

						qqhy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// QQ is code 3.
								shareType = 3;
								QQPlatform();
								AppPlatform(SHARE_MEDIA.QQ);
							}
						});

						qqZone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// QZone is code 4.
								shareType = 4;
								QQZonePlatform();
								AppPlatform(SHARE_MEDIA.QZONE);
							}
						});

						sina.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Sina Weibo is code 5; its text follows the same 140-character
								// budget as Tencent Weibo above.
								shareType = 5;
								String tempStrB = "";
								if (spreadProductMarket.productName.length() > 18) {
									tempStrB = new StringBuilder(String.valueOf(spreadProductMarket.productName.substring(0, 17))).append("...")
											.toString();
								} else {
									tempStrB = spreadProductMarket.productName;
								}

								String tempStr = "";
								if (spreadProductMarket.productName.length() > 18) {
									tempStr = new StringBuilder(String.valueOf(spreadProductMarket.productName.substring(0, 17))).append("...")
											.toString();
								} else {
									tempStr = spreadProductMarket.productName;
								}

								// 微博限 140 字，8 为换行符等附加字符
								int desMaxLength = 140 - tempStr.length() - contentUrl.length() - 8;
								mController.setShareContent(tempStr + "\r\n"
										+ (spreadProductMarket.description.length() > desMaxLength ? spreadProductMarket.description.substring(0,
												desMaxLength - 1) : spreadProductMarket.description)
										+ "\r\n" + contentUrl + shareType);// 分享内容

								shareMedia();

								// Posts to Sina, which uses the SSO handler registered in
								// initShareConfig.
								AppPlatform(SHARE_MEDIA.SINA);
							}
						});
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip the lookups.
		 */
		public final class Holder {
			public TextView goodsName;
			public TextView amount;
			public TextView commission;
			public TextView sales;
			public TextView shares;
			public LinearLayout boxShare;
			public ImageView imgGoods;
		}
	}

	/*
	 * 接收微信，QQ，微博发回数据的时候，必须加上的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the SSO handler registered for this request code, if there is one,
		// so the platform login can finish; other codes are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);

		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * 从登录页面返回时刷新奖励信息
	 */
	@Override
	public void onResume() {
		// init is cleared before the refresh, so the reward info reloads once after a login trip
		// and not on every resume.
		super.onResume();
		if (init) {
			init = false;
			doWork = DoWork.GET;
			doWork();
		}
	}

}
