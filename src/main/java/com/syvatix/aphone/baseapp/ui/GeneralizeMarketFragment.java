/*
 * Shows a paged list of market products that the user can promote, opens a product's details on
 * tap, and shares a product to six social platforms through the Umeng social service. Loading,
 * paging and share reporting all go through doWork(), which switches on the doWork field, so
 * callers set that field first and then call it. Each request runs on HttpQueue: get() does the
 * fetch and update() applies the result and closes the progress dialog. The share flow passes
 * state through the fields spreadProductMarket, contentUrl and shareType. A row's share button
 * sets them, a platform button in the dialog sets shareType, and AppPlatform reads all three to
 * report and post the share.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.spread.Market;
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

/**
 * Fragment whose list is fed one page ahead. Each response is held in listTemp and shown only on
 * the next load-more, so the list stays one page behind what has been fetched.
 */
public class GeneralizeMarketFragment extends ThreadFragment
{

	private ImageButton btn_menu;
	private ImageButton btnMember;
	private ImageButton btnReturn;
	private DoWork doWork;
	/**
	 * Rows shown by the adapter. The adapter holds this same list object, so changing it and then
	 * calling notifyDataSetChanged updates the screen.
	 */
	private List<Object> list;
	private ListView listView;
	GeneralizeMarketAdapter generalizeMarketAdapter;
	private PullDownView pdvListView;
	private TextView txtHint;
	private LinearLayout qqhy, qqZone, sina, txwb, wxhy, wxqz;
	private Spread_Product_Market spreadProductMarket;
	/**
	 * Rows per page, both for load-more requests and for how many of the first response are shown
	 * at once.
	 */
	private int pageSize = 10;
	/**
	 * The first request asks for two pages' worth, so the second half can be buffered for the
	 * first load-more.
	 */
	private int firstPageSize = 20;
	/**
	 * Fetched but not yet shown rows. LOADMORE moves them into list before it buffers the next
	 * response.
	 */
	private List<Object> listTemp;
	private LinearLayout boxGocircle;
	/**
	 * Page index for the next LOADMORE request. INIT sets it to 2 and each successful load-more
	 * adds one.
	 */
	private int pageNo = 0;
	private View view;
	/**
	 * Platform code set by the dialog buttons and appended to the share link: 1 WeChat friend, 2
	 * WeChat circle, 3 QQ, 4 QZone, 5 Sina, 6 Tencent Weibo.
	 */
	private int shareType;
	/**
	 * Share link without the platform code, built when a row's share button is clicked.
	 */
	private String contentUrl = "";
	/**
	 * Single social controller used by every share path. Content and media are set on it first and
	 * then posted by AppPlatform.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * True when the fragment is opened on top of another screen with a return button, rather than
	 * as a main frame opened from the menu.
	 */
	private boolean withReturn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is kept in a field because the load callbacks look up the empty-state box in it
		// later.
		view = inflater.inflate(R.layout.generalizemarket, container, false);
		createImageLoaderInstance();
		initShareConfig();
		initView();
		setListener();
		return view;
	}

	private void initView()
	{
		this.btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);
		this.btnMember = (ImageButton) view.findViewById(R.id.btn_member);
		this.btnReturn = (ImageButton) view.findViewById(R.id.btn_return);

		// With no arguments, withReturn stays false and the menu button is shown.
		if (getArguments() != null)
		{
			withReturn = getArguments().getBoolean("withReturn", false);
		}

		//是否以主frame的形式存在
		if (withReturn)
		{
			btnReturn.setVisibility(View.VISIBLE);
			btn_menu.setVisibility(View.GONE);
		}
		else
		{
			this.btn_menu.setVisibility(View.VISIBLE);
			this.btnReturn.setVisibility(View.GONE);
		}

		// Both lists are created before the adapter, which keeps a reference to list.
		list = new ArrayList<Object>();
		listTemp = new ArrayList<Object>();

		pdvListView = (PullDownView) view.findViewById(R.id.listview);
		boxGocircle = (LinearLayout) view.findViewById(R.id.box_gocircle);
		this.txtHint = (TextView) view.findViewById(R.id.txt_hint);

		// Hint text built from the shop market name resource.
		this.txtHint.setText("去" + getActivity().getString(R.string.market_name_shoop) + "也能赚分享提拥金");

		generalizeMarketAdapter = new GeneralizeMarketAdapter(getActivity(), list);

		// Pull-down is turned off, so onRefresh is not used to reload. Only auto fetch-more at the
		// bottom triggers further loads.
		pdvListView.enablePullDown(false);

		listView = pdvListView.getListView();
		pdvListView.enableAutoFetchMore(true, 0);
		listView.setDivider(null);
		listView.setAdapter(generalizeMarketAdapter);
		listView.setOnItemClickListener(OnClick_lstMember);

		this.mHttpQueue = HttpQueue.getInstance();
		// The first load starts as soon as the views are ready.
		this.doWork = DoWork.INIT;
		this.doWork();
	}

	/**
	 * Registers SSO handlers for Sina and Tencent Weibo up front. WeChat and QQ handlers are added
	 * only when their share is chosen.
	 */
	private void initShareConfig()
	{

		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯微博SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 设置Toast
		mController.getConfig().openToast();

	}

	/**
	 * Wires the title buttons, load-more paging and the "go to circle" box. The last two act
	 * differently depending on withReturn.
	 */
	private void setListener()
	{
		/*AlertDialog活动的转发提示*/
		btnMember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				tipMessage(getResources().getString(R.string.generalizemarker), "推广提示");
			}
		});

		btn_menu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MainActivity.openOrClose();
			}
		});

		pdvListView.setOnPullDownListener(new PullDownView.OnPullDownListener()
		{
			@Override
			public void onRefresh()
			{

			}

			@Override
			public void onLoadMore()
			{
				// The mode is set before the call, because doWork() reads the field to choose the
				// branch.
				doWork = DoWork.LOADMORE;
				doWork();
			}

		});

		// When opened with a return button, this goes back. Otherwise it asks MainActivity's menu
		// fragment to switch to the circle screen.
		boxGocircle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				//如果不是主FRAME的位置
				if (withReturn)
				{
					((BaseActivity) getActivity()).back();
				}
				else
				{
					((MainActivity) getActivity()).menuFragment.switchToCircle();
				}
			}

		});

		btnReturn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				((BaseActivity) getActivity()).back();
			}

		});
	}

	/**
	 * Modes for doWork(): first page, next page, and reporting a share to the server.
	 */
	public enum DoWork
	{
		INIT, LOADMORE, SHARE
	}

	@Override
	public void doWork()
	{

		// Every mode opens the progress dialog here, and each callback's update() calls
		// updateProgressDialog when its response arrives.
		showProgressDialog("处理进程...");
		switch (doWork)
		{
		case INIT:
			final HttpItem initItem = new HttpItem();
			initItem.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!initItem.msgBag.isOk)
					{
						tipMessage(initItem.msgBag);
					}
					else
					{

						// Two pages of pageSize are already covered by the firstPageSize request,
						// so the next load-more asks for page 2.
						pageNo = 2;
						list.clear();
						listTemp.clear();

						// Example: 20 rows returned puts rows 0–9 in list and 10–19 in listTemp,
						// and reports that more can load. 7 rows returned shows all 7 and reports
						// the end.
						if (initItem.msgBag.list.size() > pageSize)
						{

							for (int i = 0; i < pageSize; i++)
							{
								list.add(initItem.msgBag.list.get(i));
							}

							for (int i = pageSize; i < initItem.msgBag.list.size(); i++)
							{
								listTemp.add(initItem.msgBag.list.get(i));
							}

							pdvListView.notifyDidDataLoad(false);
						}
						else
						{
							list.addAll(initItem.msgBag.list);
							pdvListView.notifyDidDataLoad(true);
						}

						// The empty view is attached only after a response, so an empty list shows
						// the empty box once data has been checked, not while the first request is
						// pending.
						listView.setEmptyView(view.findViewById(R.id.box_emptyy));
						generalizeMarketAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get()
				{
					// Page 0 with firstPageSize rows. displayWidth is passed through with the
					// request.
					return new Market()
							.getMarketProductList(0, firstPageSize, displayWidth);
				}
			};

			mHttpQueue.download(initItem);
			break;

		case LOADMORE:
			final HttpItem loadMoreItem = new HttpItem();
			loadMoreItem.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!loadMoreItem.msgBag.isOk)
					{
						tipMessage(loadMoreItem.msgBag);
						pdvListView.notifyDidError(false);
					}
					else
					{
						// get() has already used the old pageNo, so the first load-more requests
						// page 2 and leaves pageNo at 3.
						pageNo = pageNo + 1;
						// The page buffered by the previous call is shown now.
						if (listTemp.size() > 0)
						{
							list.addAll(listTemp);
							listTemp.clear();
						}
						// An empty response ends paging. Any rows buffered before it were already
						// moved into list above.
						if (loadMoreItem.msgBag.list.size() > 0)
						{
							listTemp.addAll(loadMoreItem.msgBag.list);
							pdvListView.notifyDidLoadMore(false);
						}
						else
						{
							pdvListView.notifyDidLoadMore(true);
						}

						listView.setEmptyView(view.findViewById(R.id.box_emptyy));
						generalizeMarketAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get()
				{
					return new Market().getMarketProductList(pageNo,
							pageSize, displayWidth);
				}
			};
			mHttpQueue.download(loadMoreItem);
			break;

		// Reports a share of the chosen product to the server. This is started from AppPlatform
		// right before the post to the platform.
		case SHARE:
			final HttpItem shareItem = new HttpItem();
			final Spread_Product_Market shareProduct = spreadProductMarket;
			final int reportShareType = shareType;

			shareItem.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!shareItem.msgBag.isOk)
					{
						tipMessage(shareItem.msgBag);
					}
					else
					{
						// On success, the shared product's count goes up by one locally, and the
						// row's "(n)" share count is redrawn.
						shareProduct.recommendCount++;
						generalizeMarketAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get()
				{
					// The product and shareType are taken when SHARE is started, so a later row
					// bind or click cannot change what gets reported.
					return new Dynamic().reportAdd(shareProduct.productId, reportShareType);
				}
			};
			mHttpQueue.download(shareItem);
			break;
		}
	}

	/*
	 * 商品列表项的点击事件，打开商品详情
	 */
	private AdapterView.OnItemClickListener OnClick_lstMember = new AdapterView.OnItemClickListener()
	{
		// Also records the tapped product in spreadProductMarket, then opens its details screen by
		// productId.
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos,
				long id)
		{
			Intent it = new Intent();
			it.setClass(getActivity(), Details_Product.class);
			spreadProductMarket = (Spread_Product_Market) list.get(pos);
			it.putExtra("productId", spreadProductMarket.productId);
			startActivity(it);
		}
	};

	/**
	 * Row adapter over the fragment's list. getView reads the fragment's list, which is the same
	 * object passed in as _list.
	 */
	public class GeneralizeMarketAdapter extends BaseAdapter
	{

		Context context;
		private LayoutInflater mInflater;
		private List<Object> _list;

		public GeneralizeMarketAdapter(Context context, List<Object> list)
		{

			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this._list = list;
		}

		@Override
		public int getCount()
		{
			return _list.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		/**
		 * Reuses row views through the Holder tag. It also attaches a fresh share listener on
		 * every bind, so a recycled row shares the product at its current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{

			final Holder holder;
			if (convertView == null)
			{
				holder = new Holder();
				convertView = mInflater
						.inflate(R.layout.generalizemarket_item, null);

				holder.goodsName = (TextView) convertView
						.findViewById(R.id.txt_goodsname);
				holder.amount = (TextView) convertView
						.findViewById(R.id.txt_amount);
				holder.commission = (TextView) convertView
						.findViewById(R.id.txt_commission);
				holder.sales = (TextView) convertView
						.findViewById(R.id.txt_sales);
				holder.boxShare = (LinearLayout) convertView
						.findViewById(R.id.box_share);
				holder.imgGoods = (ImageView) convertView
						.findViewById(R.id.img_goods);
				holder.shares = (TextView) convertView
						.findViewById(R.id.txt_shares);

				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}

			// Binds this row's product locally; the share click below sets the fragment-wide
			// field from its row by position.
			final Spread_Product_Market spreadProductMarket = (Spread_Product_Market) list
					.get(position);

			// Names over 30 characters are cut to 27 plus "...". For example, a 35-character name
			// is shown as 30 characters.
			if (spreadProductMarket.productName.length() > 30)
			{
				holder.goodsName.setText(spreadProductMarket.productName
						.substring(0, 27) + "...");
			}
			else
			{
				holder.goodsName.setText(spreadProductMarket.productName);
			}

			holder.amount.setText("￥"
					+ GeneralUtil.getDoubleToBigDecimal(spreadProductMarket.price));
			holder.commission.setText("￥"
					+ GeneralUtil.getDoubleToBigDecimal(spreadProductMarket.commission));
			holder.sales.setText(Integer
					.toString(spreadProductMarket.transactionCount));
			imageLoader.displayImage(spreadProductMarket.upyunUrl,
					holder.imgGoods,
					imageOptions);
			// Shown as "(n)". The SHARE callback increments this count and refreshes.
			holder.shares.setText("(" + Integer
					.toString(spreadProductMarket.recommendCount) + ")");
			holder.boxShare.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{

					// A user ID of 0 sends the user to LoginActivity instead of opening the share
					// dialog.
					if (UserInfo.getUserID() == 0)
					{

						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
					else
					{

						// The fragment-wide product is set here because the platform builders and
						// the SHARE report read that field, not the row's local.
						GeneralizeMarketFragment.this.spreadProductMarket = (Spread_Product_Market) list
								.get(position);

						// Link is the share site (beta site when BaseConfig.isTest()) + "/s/" +
						// shareRecordId + "/". The platform code is appended later, for example
						// ending in "/3" for QQ.
						contentUrl = getActivity()
								.getString(
										BaseConfig.isTest() ? R.string.share_website_beta
												: R.string.share_website)
								+ "/" + "s"
								+ "/"
								+ spreadProductMarket.shareRecordId
								+ "/";
						LayoutInflater mInflater = LayoutInflater.from(getActivity());
						View layout = mInflater.inflate(
								R.layout.app_dialog_forseller, null);
						// Dialog id 1 is the id AppPlatform removes before posting.
						showDialog(1, layout, 160,
								0,
								true, true, false, true);

						txwb = (LinearLayout) layout.findViewById(R.id.txwb);
						wxhy = (LinearLayout) layout.findViewById(R.id.wxhy);
						wxqz = (LinearLayout) layout.findViewById(R.id.wxqz);
						qqhy = (LinearLayout) layout.findViewById(R.id.qqhy);
						qqZone = (LinearLayout) layout.findViewById(R.id.qqzone);
						sina = (LinearLayout) layout.findViewById(R.id.sina);

						// The dialog's buttons are looked up again on each open, since a new
						// layout is inflated every time.
						txwb.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								shareType = 6;

								String productShortName;
								if (spreadProductMarket.productName.length() > 18)
								{
									productShortName = spreadProductMarket.productName.substring(0,
											17) + "...";
								}
								else
								{
									productShortName = spreadProductMarket.productName;
								}

								// Fits the post into 140 characters: name, link and 8 more are
								// subtracted. Example: a 20-character short name and 40-character
								// link give 72, and a longer description keeps its first 71
								// characters.
								int desMaxLength = 140 - productShortName.length() - contentUrl.length() - 8;
								mController.setShareContent(productShortName + "\r\n" + (spreadProductMarket.description.length() > desMaxLength ? spreadProductMarket.description
										.substring(0, desMaxLength - 1)
										: spreadProductMarket.description)
										+ "\r\n" + contentUrl + shareType);
								// Text platforms carry the product image as share media, with the
								// text set on the controller.
								shareMedia();
								AppPlatform(SHARE_MEDIA.TENCENT);
							}
						});

						wxhy.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Each button sets shareType before building content, because the
								// link and the SHARE report both read it.
								shareType = 1;
								WXPlatform();
								AppPlatform(SHARE_MEDIA.WEIXIN);
							}
						});

						wxqz.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								shareType = 2;
								WXQPlatform();
								AppPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
							}
						});

						qqhy.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								shareType = 3;
								QQPlatform();
								AppPlatform(SHARE_MEDIA.QQ);
							}
						});

						qqZone.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								shareType = 4;
								QQZonePlatform();
								AppPlatform(SHARE_MEDIA.QZONE);
							}
						});

						sina.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Same text budget as Tencent Weibo, for Sina.
								shareType = 5;

								String productShortName;
								if (spreadProductMarket.productName.length() > 18)
								{
									productShortName = spreadProductMarket.productName.substring(0,
											17) + "...";
								}
								else
								{
									productShortName = spreadProductMarket.productName;
								}

								String share2Wb;
								if (spreadProductMarket.productName.length() > 18)
								{
									share2Wb = spreadProductMarket.productName.substring(0,
											17) + "...";
								}
								else
								{
									share2Wb = spreadProductMarket.productName;
								}

								// The short name is at most 20 characters, because names over 18
								// keep 17 characters plus "...".
								int desMaxLength = 140 - productShortName.length() - contentUrl.length() - 8;
								mController.setShareContent(productShortName + "\r\n" + (spreadProductMarket.description.length() > desMaxLength ? spreadProductMarket.description
										.substring(0, desMaxLength - 1)
										: spreadProductMarket.description)
										+ "\r\n" + contentUrl + shareType);
								shareMedia();
								AppPlatform(SHARE_MEDIA.SINA);
							}
						});
					}
				}
			});

			return convertView;
		}

		public final class Holder
		{
			public TextView goodsName;
			public TextView amount;
			public TextView commission;
			public TextView sales;
			public LinearLayout boxShare;
			public ImageView imgGoods;
			public TextView shares;

		}
	}

	/**
	 * Registers the WeChat handler with the app id resource and sets title, text, link-with-code
	 * and image. A failing image is logged and the share goes on without it.
	 */
	private void WXPlatform()
	{
		String appId = getActivity().getString(R.string.share_weixin_appid);
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId);
		wxHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(spreadProductMarket.productName);
		weixinContent.setShareContent(spreadProductMarket.description + "\r\n"
				+ contentUrl + shareType);
		weixinContent.setTargetUrl(contentUrl + shareType);
		try
		{
			weixinContent.setShareImage(new UMImage(getActivity(), spreadProductMarket.upyunUrl));
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}
		mController.setShareMedia(weixinContent);
	}

	/**
	 * Same as WXPlatform, but the handler is switched to circle mode so the post goes to WeChat
	 * moments.
	 */
	private void WXQPlatform()
	{
		String appId = getActivity().getString(R.string.share_weixin_appid);
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId);

		// Circle mode must be set before addToSocialSDK registers the handler.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(spreadProductMarket.productName);
		circleMedia.setShareContent(spreadProductMarket.description + "\r\n"
				+ contentUrl + shareType);
		circleMedia.setTargetUrl(contentUrl + shareType);
		try
		{
			circleMedia.setShareImage(new UMImage(getActivity(), spreadProductMarket.upyunUrl));
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}
		mController.setShareMedia(circleMedia);
	}

	/**
	 * Registers the QZone SSO handler with the QQ app id and key, and sends a shortened name, the
	 * description and the link.
	 */
	private void QQZonePlatform()
	{
		String appId = getActivity().getString(R.string.share_qq_appid);
		String appKey = getActivity().getString(R.string.share_qq_appkey);

		// 参数1为当前Activity， 参数2为QQ的APP ID，参数3为QQ的APP kEY.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(), appId, appKey);
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent((spreadProductMarket.productName.length() > 18 ? spreadProductMarket.productName
				.substring(0, 17) + "..."
				: spreadProductMarket.productName)
				+ "\r\n"
				+ spreadProductMarket.description
				+ "\r\n"
				+ contentUrl
				+ shareType);
		try
		{
			qzone.setShareImage(new UMImage(getActivity(), spreadProductMarket.upyunUrl));
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}
		qzone.setTargetUrl(contentUrl + shareType);
		mController.setShareMedia(qzone);

	}

	/**
	 * QQ friend share, built the same way as QZonePlatform but with the QQ SSO handler and content
	 * type.
	 */
	private void QQPlatform()
	{
		String appId = getActivity().getString(R.string.share_qq_appid);
		String appKey = getActivity().getString(R.string.share_qq_appkey);

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), appId, appKey);
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent((spreadProductMarket.productName.length() > 18 ? spreadProductMarket.productName
				.substring(0, 17) + "..."
				: spreadProductMarket.productName)
				+ "\r\n"
				+ spreadProductMarket.description
				+ "\r\n"
				+ contentUrl
				+ shareType);
		try
		{
			qqShareContent.setShareImage(new UMImage(getActivity(), spreadProductMarket.upyunUrl));
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}
		qqShareContent.setTargetUrl(contentUrl + shareType);
		mController.setShareMedia(qqShareContent);

	}

	/**
	 * Runs after a platform's content is set. It closes the dialog, reports the share, then opens
	 * the platform's post screen.
	 */
	private void AppPlatform(SHARE_MEDIA AppName)
	{
		removeCustomDialog(1);
		// SHARE copies spreadProductMarket and shareType now, before a later click can change
		// them.
		doWork = DoWork.SHARE;
		doWork();
		// The report is already queued at this point and does not wait for the post's outcome. The
		// listener's callbacks do nothing.
		mController.postShare(getActivity(), AppName, new SocializeListeners.SnsPostListener()
		{
			@Override
			public void onStart()
			{

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity)
			{

			}
		});
	}

	/**
	 * Image media for the Tencent Weibo and Sina text shares. Failures are only logged.
	 */
	private void shareMedia()
	{
		// 设置分享图片
		try
		{
			mController.setShareMedia(new UMImage(getActivity(),
					spreadProductMarket.upyunUrl));
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 将SSO授权结果交给对应的handler */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
