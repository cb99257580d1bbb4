/*
 * Shows one user's profile page: a header filled by a single profile request, and three tabs
 * (products, image-text, shares), each backed by its own paged list. Every network action goes
 * through doWork, which reads the mDoWork field set just before the call. doWork queues an
 * HttpItem whose get performs the request and whose update applies msgBag to the views and lists.
 * Tab clicks, load-more listeners, the shield/report popup and the circle-invite popup all start
 * work this way, so mDoWork must be assigned before each doWork call. onCreate finds the views
 * first, then attaches listeners, then loads data, because both later steps use the views.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendByAppSendLetter;
import com.syvatix.aphone.baseapp.activity.user.adapter.DynamicAdapter;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.AbScrollView;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circle.Blacklist;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.model.circle.CircleInfo;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.model.user.DetailsInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Detailsinfo extends ThreadActivity
{
	/**
	 * Invite label shown by setInviteTitle when the user is a friend already in at least one
	 * selected circle; TIPS_OUTCIRCLE is shown otherwise.
	 */
	private static final String TIPS_INCIRCLE			= "已加入圈子";

	private static final String TIPS_OUTCIRCLE			= "邀请到圈子";

	/**
	 * Request code passed to startActivityForResult when editCircle opens the invitation-letter
	 * screen for a non-friend.
	 */
	private static final int REQUESTCODE_INVITE			= 2222;

	/**
	 * Sex icons picked in bindDetailsInfo: IMAGE_MAN when detailsInfo.sex is true, IMAGE_WOMAN
	 * when it is false.
	 */
	private static final int IMAGE_MAN					= R.drawable.regist_btn_07;

	private static final int IMAGE_WOMAN				= R.drawable.regist_btn_09;

	/**
	 * Checkbox icons for rows in the invite popup, chosen from each CircleInfo.isSelected.
	 */
	private static final int IMAGE_CHECKED				= R.drawable.com_icon_011;

	private static final int IMAGE_UNCHECK				= R.drawable.com_icon_0100;

	/**
	 * Selects which request doWork sends. PRODUCT fetches the first product page and PRODUCT_MORE
	 * the following ones. IMAGETEXT and SHARE page by the id of the last loaded item. SHIELD
	 * toggles the blacklist, REPORT files a report and CIRCLE saves circle membership.
	 */
	private enum DoWork
	{
		DATALOAD, PRODUCT, PRODUCT_MORE, IMAGETEXT, SHARE, SHIELD, REPORT, CIRCLE
	}

	/**
	 * Must be set before every doWork call. onResume also reruns whatever value was set last.
	 */
	private DoWork							mDoWork;

	private ImageButton						btnReturn;

	private ImageButton						btnOperate;

	private TextView						txtTitle;

	private ImageView						imgAvatar;

	private ImageView						imgSex;

	private TextView						txtName;

	private TextView						txtSignature;

	private ImageView						imgSellerType;

	private TextView						txtSellerType;

	private ImageView						imgCertType;

	private TextView						txtCertType;

	/**
	 * Shown only when detailsInfo.canInvite is true; tapping it opens popInvite below it.
	 */
	private View							boxInvite;

	private TextView						txtInvite;

	/**
	 * Told which tab's list is active through SetListView on every tab click.
	 */
	private AbScrollView					scrollView;

	/**
	 * Receives focus on every tab change after the first load (see setFocus).
	 */
	private View							boxFocus;

	private TabHost							mTabHost;

	private TabWidget						mTabWidget;

	private View							emptyProduct;

	private PullDownView						pdvProduct;

	private ScrollOverListView				lstProduct;

	/**
	 * Products currently on screen, bound to adapterProduct.
	 */
	private List<ListDynamicInfo>			listProduct;

	/**
	 * Products already fetched but not yet shown. Each load-more shows this buffer and refills it
	 * with the new response, so the visible list stays one page behind the server.
	 */
	private List<ListDynamicInfo>			listProductTemp;

	private DynamicAdapter					adapterProduct;

	private View							emptyImageText;

	private PullDownView					pdvImageText;

	private ScrollOverListView				lstImageText;

	/**
	 * Image-text and share lists are only appended to; their cursor is the id of their last item.
	 */
	private List<ListDynamicInfo>			listImageText;

	private DynamicAdapter					adapterImageText;

	private View							emptyShare;

	private PullDownView					pdvShare;

	private ScrollOverListView				lstShare;

	private List<ListDynamicInfo>			listShare;

	private DynamicAdapter					adapterShare;

	/**
	 * Built on the first tap of btnOperate and reused afterwards.
	 */
	private PopupWindow						popOperate;

	/**
	 * Built on the first open and reused, so its height stays the one computed from the circle
	 * count at that time.
	 */
	private PopupWindow						popInvite;

	/**
	 * Shield label inside popOperate; the SHIELD callback rewrites it after a successful toggle.
	 */
	private TextView						txtIsShield;

	private BaseActivity					mActivity;

	/**
	 * Compared with peopleId to choose the own-profile header, and checked for 0 in the image-text
	 * and share tabs to require login.
	 */
	private long							userId;							// 用户id，保存在本地的，登陆成功后就有，未登录为0

	private long							peopleId;						// 被查看用户的id，从Intent中传过来的

	/**
	 * Null until the DATALOAD request succeeds; openPopOperate checks it before building the
	 * popup.
	 */
	private DetailsInfo						detailsInfo;

	/**
	 * Comma-joined ids of the selected circles, built by getSelectedCircleIds, for example "3,7".
	 * It is an empty string when nothing is selected.
	 */
	private String							circleIds;

	private int								userType							= 2;

	/**
	 * Type code of the active tab: 2 products, 1 image-text, 3 share. It starts from the intent's
	 * "DynamicType" extra, which is -1 when absent, and is sent to getPDynamic.
	 */
	private int								dynamicType							= -1;

	private int								tempType							= -1;

	/**
	 * Report category picked in the report dialog. An empty string means none is picked, which
	 * blocks submission.
	 */
	private String							category							= "";

	private String							reason								= "";

	/**
	 * Guard raised while one radio group clears the other, so the cleared group's listener does
	 * not clear back.
	 */
	private boolean							changeGroup							= false;

	/**
	 * Holds the same CircleInfo objects as detailsInfo.circleList. Toggling isSelected in the
	 * popup therefore also changes what setInviteTitle sees.
	 */
	private List<CircleInfo>				listCircle;

	/**
	 * True until setFocus first runs. After that, updateTab also moves focus on each tab change.
	 */
	private boolean							firstLoad							= true;

	/**
	 * Passed to the pull-down views to tell them whether more pages exist.
	 */
	private boolean							isNoMoreProduct						= false;

	private boolean							isNoMoreImageText					= false;

	private boolean							isNoMoreShare						= false;

	/**
	 * Product page index sent to getSellerNewest. PRODUCT sends 0 with firstPageSize, then sets it
	 * to 2 because 20 items span pages 0 and 1 at size 10. Each successful load-more increments
	 * it.
	 */
	private int								page								= 0;

	private int								pageSize							= 10;

	private int								firstPageSize						= 20;

	private long							checkProductId						= -1;

	/**
	 * Paging cursor for getPDynamic: the id of the last loaded item, or -1 before the first page.
	 */
	private long							checkImageTextId					= -1;

	private long							checkShareId						= -1;

	/**
	 * Order matters: initView finds the views used by setListener and initData, and the tab
	 * listeners must exist before initData performs a click on a tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		super.createImageLoaderInstance();

		setContentView(R.layout.dynamic_personal_details);

		initView();
		setListener();
		initData();

	}

	/**
	 * 控件初始化
	 */
	private void initView()
	{
		btnReturn = (ImageButton) findViewById(R.id.personal_details_btnreturn);
		btnOperate = (ImageButton) findViewById(R.id.personal_details_btnoperate);

		txtTitle = (TextView) findViewById(R.id.personal_details_txttitle);
		imgAvatar = (ImageView) findViewById(R.id.personal_details_imgavatar);
		imgSex = (ImageView) findViewById(R.id.personal_details_imgsex);
		txtName = (TextView) findViewById(R.id.personal_details_txtname);
		txtSignature = (TextView) findViewById(R.id.personal_details_txtsignature);
		imgSellerType = (ImageView) findViewById(R.id.personal_details_imgsellertype);
		txtSellerType = (TextView) findViewById(R.id.personal_details_txtsellertype);
		imgCertType = (ImageView) findViewById(R.id.personal_details_imgcerttype);
		txtCertType = (TextView) findViewById(R.id.personal_details_txtcerttype);
		boxInvite = findViewById(R.id.personal_details_boxinvite);
		txtInvite = (TextView) findViewById(R.id.personal_details_txtinvite);

		scrollView = (AbScrollView) findViewById(R.id.personal_details_scrollview);
		boxFocus = findViewById(R.id.personal_details_boxfocus);

		mTabHost = (TabHost) findViewById(R.id.personal_details_tab);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);

		// setup() is required before addTab when the TabHost is not inside a TabActivity.
		mTabHost.setup();
		mTabWidget = mTabHost.getTabWidget();
		// The tab order is fixed: 0 products, 1 image-text, 2 share. The listeners and initData's
		// index mapping rely on these positions.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.personal_details_boxproduct).setIndicator("商品"));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.personal_details_boximagetext).setIndicator("图文"));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setContent(R.id.personal_details_boxshare).setIndicator("分享"));

		emptyProduct = findViewById(R.id.personal_details_boxemptyproduct);
		pdvProduct = (PullDownView) findViewById(R.id.personal_details_pdvproduct);
		// Only fetch-more is used on each list; pull-down refresh is disabled and the onRefresh
		// callbacks are empty.
		pdvProduct.enablePullDown(false);
		pdvProduct.enableAutoFetchMore(true, 0);
		lstProduct = pdvProduct.getListView();
		lstProduct.setIsMaster();
		lstProduct.setDividerHeight(20);

		emptyImageText = findViewById(R.id.personal_details_boxemptyimagetext);
		pdvImageText = (PullDownView) findViewById(R.id.personal_details_pdvimagetext);
		pdvImageText.enablePullDown(false);
		pdvImageText.enableAutoFetchMore(true, 0);
		lstImageText = pdvImageText.getListView();
		lstImageText.setIsMaster();
		lstImageText.setDividerHeight(20);

		emptyShare = findViewById(R.id.personal_details_boxemptyshare);
		pdvShare = (PullDownView) findViewById(R.id.personal_details_pdvshare);
		pdvShare.enablePullDown(false);
		pdvShare.enableAutoFetchMore(true, 0);
		lstShare = pdvShare.getListView();
		lstShare.setIsMaster();
		lstShare.setDividerHeight(20);
	}

	/**
	 * 数据初始化
	 */
	private void initData()
	{
		Intent intent = getIntent();
		userId = UserInfo.getUserID();
		// peopleId is -1 when the caller passed no "peopleId" extra.
		peopleId = intent.getLongExtra("peopleId", -1);
		dynamicType = intent.getIntExtra("DynamicType", -1);
		tempType = dynamicType;
		mActivity = this;
		super.createImageLoaderInstance();
		mHttpQueue = HttpQueue.getInstance();
		listProduct = new ArrayList<ListDynamicInfo>();
		listProductTemp = new ArrayList<ListDynamicInfo>();
		listImageText = new ArrayList<ListDynamicInfo>();
		listShare = new ArrayList<ListDynamicInfo>();
		listCircle = new ArrayList<CircleInfo>();
		adapterProduct = new DynamicAdapter(mActivity, listProduct);
		adapterImageText = new DynamicAdapter(mActivity, listImageText);
		adapterShare = new DynamicAdapter(mActivity, listShare);
		lstProduct.setAdapter(adapterProduct);
		lstImageText.setAdapter(adapterImageText);
		lstShare.setAdapter(adapterShare);

		// Maps the type to a start tab: 1 → tab 1 (image-text), 3 → tab 2 (share), and anything
		// else, including 2 or -1 → tab 0 (products).
		int index = 0;
		if (dynamicType == 1)
			index = 1;
		else if (dynamicType == 3)
			index = 2;

		// The header request is queued before the tab click below queues that tab's first page.
		mDoWork = DoWork.DATALOAD;
		doWork();

		// Runs while firstLoad is still true, so focus goes to the avatar and firstLoad becomes
		// false.
		setFocus();
		// Runs the tab's own click listener. It sets dynamicType, points scrollView at that list,
		// and queues the first page or opens the login screen.
		mTabHost.getTabWidget().getChildAt(index).performClick();
		// TabHost ignores setCurrentTab for the tab it is already on, so starting on tab 0 fires
		// no change event; this call styles the tabs in that case.
		updateTab();
	}

	/**
	 * 监听事件初始化
	 */
	private void setListener()
	{
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				back();
			}
		});

		btnOperate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openPopOperate(v);
			}
		});

		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A first page is requested only when the list is empty, so returning to the tab
				// keeps already loaded products.
				mTabHost.setCurrentTab(0);
				dynamicType = 2;
				scrollView.SetListView(lstProduct);
				if (listProduct.size() == 0)
				{
					mDoWork = DoWork.PRODUCT;
					doWork();
				}
			}
		});

		mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mTabHost.setCurrentTab(1);
				dynamicType = 1;
				scrollView.SetListView(lstImageText);
				// mDoWork is set before the login check, so when onResume sees a new user id after
				// login it reruns this same image-text request.
				mDoWork = DoWork.IMAGETEXT;
				// A userId of 0 means no one is logged in; the login screen opens and no request
				// is sent.
				if (userId == 0)
				{
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					if (listImageText.size() == 0)
					{
						doWork();
					}
				}
			}
		});

		mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mTabHost.setCurrentTab(2);
				dynamicType = 3;
				// Mirrors the image-text tab: login is required, and a first page is fetched only
				// into an empty list.
				mDoWork = DoWork.SHARE;
				scrollView.SetListView(lstShare);
				if (userId == 0)
				{
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					if (listShare.size() == 0)
					{
						doWork();
					}
				}
			}
		});

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			public void onTabChanged(String tabId)
			{
				updateTab();
			}
		});

		// The product list needs the separate PRODUCT_MORE kind because PRODUCT restarts from page
		// 0 and clears the list.
		pdvProduct.setOnPullDownListener(new PullDownView.OnPullDownListener()
		{
			public void onRefresh()
			{
			}

			public void onLoadMore()
			{
				mDoWork = DoWork.PRODUCT_MORE;
				doWork();
			}
		});

		pdvImageText.setOnPullDownListener(new PullDownView.OnPullDownListener()
		{
			public void onRefresh()
			{
			}

			public void onLoadMore()
			{
				// Reusing IMAGETEXT continues paging because the request starts after
				// checkImageTextId.
				mDoWork = DoWork.IMAGETEXT;
				doWork();
			}
		});

		pdvShare.setOnPullDownListener(new PullDownView.OnPullDownListener()
		{
			public void onRefresh()
			{
			}

			public void onLoadMore()
			{
				mDoWork = DoWork.SHARE;
				doWork();
			}
		});

		boxInvite.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openPopInvite(v);
			}
		});
	}

	/**
	 * 对数据进行绑定
	 */
	private void bindDetailsInfo()
	{
		// Viewing one's own profile shows the own-details title and hides the sex icon.
		if (userId == peopleId)
		{
			txtTitle.setText("我的详情");
			imgSex.setVisibility(View.GONE);
		}
		else
		{
			txtTitle.setText("TA的详情");
			imgSex.setVisibility(View.VISIBLE);
			imgSex.setImageResource(detailsInfo.sex ? IMAGE_MAN : IMAGE_WOMAN);
		}

		// The operate button appears only if at least one of shield or report is allowed; the
		// popup shows only the allowed rows.
		btnOperate.setVisibility((detailsInfo.canShield || detailsInfo.canReport) ? View.VISIBLE : View.GONE);
		boxInvite.setVisibility(detailsInfo.canInvite ? View.VISIBLE : View.GONE);
		// The invite label is computed only when the invite box is visible.
		if (detailsInfo.canInvite)
			setInviteTitle();
		imageLoader.displayImage(detailsInfo.avatar, imgAvatar, getImageAvatarOptions(200));
		txtName.setText(detailsInfo.realName);

		txtSignature.setVisibility(detailsInfo.signature.equals("") ? View.GONE : View.VISIBLE);
		txtSignature.setText(detailsInfo.signature);

		// An empty seller type hides both its text and icon. Otherwise the icon depends on an
		// exact match of the type text.
		if (detailsInfo.sellerServiceType.equals(""))
		{
			txtSellerType.setVisibility(View.GONE);
			imgSellerType.setVisibility(View.GONE);
		}
		else
		{
			txtSellerType.setText(detailsInfo.sellerServiceType);
			txtSellerType.setVisibility(View.VISIBLE);
			imgSellerType.setImageResource(detailsInfo.sellerServiceType.equals("担保卖家") ? R.drawable.cir_ico_27 : R.drawable.cir_ico_28);
		}

		txtCertType.setText(detailsInfo.certStatus);
		// One icon is used for the exact status "未认证" and the other for any other status text.
		imgCertType.setImageResource(detailsInfo.certStatus.equals("未认证") ? R.drawable.cir_ico_30 : R.drawable.cir_ico_29);
	}

	/**
	 * 操作弹窗
	 */
	private void openPopOperate(View v)
	{
		// The popup is built only once and only after the profile has loaded, because its rows and
		// shield label come from detailsInfo.
		if (popOperate == null && detailsInfo != null)
		{
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.dialog_details_operate, null);

			LinearLayout boxReport = (LinearLayout) view.findViewById(R.id.dialog_operate_boxreport);
			LinearLayout boxShield = (LinearLayout) view.findViewById(R.id.dialog_operate_boxshield);
			txtIsShield = (TextView) view.findViewById(R.id.dialog_operate_txtshield);

			boxReport.setVisibility(detailsInfo.canReport ? View.VISIBLE : View.GONE);
			boxShield.setVisibility(detailsInfo.canShield ? View.VISIBLE : View.GONE);
			txtIsShield.setText(detailsInfo.shield ? "解除屏蔽" : "屏蔽用户");

			popOperate = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// PopupWindow needs a background drawable for outside touches to dismiss it.
			popOperate.setBackgroundDrawable(new BitmapDrawable());
			popOperate.setOutsideTouchable(true);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Stores the screen width in displayWidth, which the product and dynamic requests also
			// send as a size argument. The popup takes half of it.
			displayWidth = dm.widthPixels;
			popOperate.setWidth(displayWidth / 2);
			popOperate.setFocusable(true);

			// The SHIELD request chooses add or recover from the current shield flag, and the flag
			// flips only after success.
			boxShield.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					popOperate.dismiss();
					mDoWork = DoWork.SHIELD;
					doWork();
				}
			});

			boxReport.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					popOperate.dismiss();
					report();
				}
			});
		}

		popOperate.showAsDropDown(v);
	}

	/**
	 * 邀请到圈子弹窗
	 */
	private void openPopInvite(View v)
	{
		// Worked height: the list shows at most 5 rows of 41dp plus 1dp. With 3 circles the list
		// is 124dp and the popup 179dp (55dp extra for the button area); with 5 or more circles
		// the list is 206dp and scrolls.
		int count = Math.min(listCircle.size(), 5);
		int lstHeight = DensityUtil.dip2px(count * 41 + 1);
		int popHeight = DensityUtil.dip2px(55) + lstHeight;

		if (popInvite == null)
		{
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.dialog_details_invite, null);

			// The popup width matches the tapped invite box.
			popInvite = new PopupWindow(view, v.getWidth(), popHeight, false);
			popInvite.setBackgroundDrawable(new BitmapDrawable());
			popInvite.setOutsideTouchable(true);
			popInvite.setFocusable(true);

			ListView lstCircle = (ListView) view.findViewById(R.id.dialog_invite_lstcicle);
			lstCircle.setAdapter(new CircleAdapter());
			ViewGroup.LayoutParams params = lstCircle.getLayoutParams();
			params.height = lstHeight;
			lstCircle.setLayoutParams(params);

			Button btnSubmit = (Button) view.findViewById(R.id.dialog_invite_btnsubmit);
			btnSubmit.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					editCircle();
				}
			});
		}

		// showHeight is the popup's bottom edge in window coordinates. If it passes displayHeight,
		// the scroll view scrolls down by the overflow so the popup fits. Example: anchor top 900,
		// anchor height 60, popup 300, display 1200 → 1260, so it scrolls 60 further.
		int[] location = new int[2];
		v.getLocationInWindow(location);

		int showHeight = location[1] + v.getHeight() + popHeight;

		if (showHeight - displayHeight > 0)
		{
			scrollView.scrollTo(0, showHeight - displayHeight + scrollView.getScrollY());
		}

		popInvite.showAsDropDown(v);
	}

	/**
	 * 举报
	 */
	private void report()
	{
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		View reportview = mInflater.inflate(R.layout.dynamic_details_reportdialog, null);
		// The report view is shown as custom dialog 2. Cancel or a successful report removes that
		// same id.
		showDialog(2, reportview, 400, 40, true, true, false, true);
		TextView txttitle = (TextView) reportview.findViewById(R.id.txttitle);
		txttitle.setText("您为什么举报此用户?");

		Button btnInform = (Button) reportview.findViewById(R.id.dynamic_details_reportdialog_btnreport);
		Button btnCancel = (Button) reportview.findViewById(R.id.dynamic_details_reportdialog_btncancel);
		// The eight reasons are split across two RadioGroups. A RadioGroup only keeps one child
		// checked within itself, so the listeners clear the other group by hand.
		final RadioGroup radGroup1 = (RadioGroup) reportview.findViewById(R.id.dynamic_details_reportdialog_radgroup1);
		final RadioGroup radGroup2 = (RadioGroup) reportview.findViewById(R.id.dynamic_details_reportdialog_radgroup2);
		final RadioButton radButton1 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton1);
		final RadioButton radButton2 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton2);
		final RadioButton radButton3 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton3);
		final RadioButton radButton4 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton4);
		final RadioButton radButton5 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton5);
		final RadioButton radButton6 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton6);
		final RadioButton radButton7 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton7);
		final RadioButton radButton8 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton8);
		final EditText txtReason = (EditText) reportview.findViewById(R.id.circle_member_info_reportdialog_txtreason);

		radGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Clearing the other group fires that group's listener with -1; the checkedId > -1
				// test and the changeGroup flag both stop it from clearing back.
				if (group != null && checkedId > -1 && !changeGroup)
				{
					if (group == radGroup1)
					{
						changeGroup = true;
						radGroup2.clearCheck();
						changeGroup = false;
					}
					else
					{
						changeGroup = true;
						radGroup1.clearCheck();
						changeGroup = false;
					}
				}
				// Only ids of this group's buttons change category; the -1 from a clear leaves it
				// as it was.
				if (checkedId == radButton1.getId())
				{
					category = "违规商品";
				}
				else if (checkedId == radButton2.getId())
				{
					category = "暴力血腥";
				}
				else if (checkedId == radButton3.getId())
				{
					category = "欺诈行为";
				}
				else if (checkedId == radButton4.getId())
				{
					category = "反动政治";
				}
			}
		});
		radGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (group != null && checkedId > -1 && !changeGroup)
				{
					if (group == radGroup1)
					{
						changeGroup = true;
						radGroup2.clearCheck();
						changeGroup = false;
					}
					else
					{
						changeGroup = true;
						radGroup1.clearCheck();
						changeGroup = false;
					}
				}

				// Same mapping for the second group's four buttons; the last one is the "other"
				// category that requires written reason text.
				if (checkedId == radButton5.getId())
				{
					category = "广告骚扰";
				}
				else if (checkedId == radButton6.getId())
				{
					category = "侵权行为";
				}
				else if (checkedId == radButton7.getId())
				{
					category = "淫秽色情";
				}
				else if (checkedId == radButton8.getId())
				{
					category = "其它";
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				removeCustomDialog(2);
			}
		});
		btnInform.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Submission needs a category, and needs non-empty reason text only for the "其它"
				// category. The dialog stays open until the REPORT request succeeds.
				reason = txtReason.getText().toString();
				if (category.equals(""))
				{
					toastMessage("请选择举报类型");
					return;
				}

				if (category.equals("其它") && reason.equals(""))
				{
					toastMessage("举报说明不能为空");
					return;
				}
				else
				{
					mDoWork = DoWork.REPORT;
					doWork();
				}

			}
		});
	}

	// 邀请弹窗中圈子列表的适配器
	class CircleAdapter extends BaseAdapter
	{
		public int getCount()
		{
			// Rows are read live from listCircle, so circles added after the popup is built still
			// appear.
			return listCircle.size();
		}

		public Object getItem(int pos)
		{
			return null;
		}

		public long getItemId(int pos)
		{
			return 0;
		}

		public View getView(int pos, View view, ViewGroup parent)
		{
			// Standard view-holder reuse: the row is inflated once, then its holder is recovered
			// from the tag on recycled views.
			CircleHolder holder;
			if (view == null)
			{
				holder = new CircleHolder();
				view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_details_inviteitem, null);
				holder.txtName = (TextView) view.findViewById(R.id.dialog_inviteitem_txtname);
				holder.imgCheck = (ImageView) view.findViewById(R.id.dialog_inviteitem_imgcheck);
				view.setTag(holder);
			}
			else
			{
				holder = (CircleHolder) view.getTag();
			}

			final CircleInfo info = listCircle.get(pos);
			holder.txtName.setText(info.name);
			holder.imgCheck.setImageResource(info.isSelected ? IMAGE_CHECKED : IMAGE_UNCHECK);

			final ImageView checkImage = holder.imgCheck;
			// The click listener is replaced on every bind, so it toggles the CircleInfo of the
			// row's current position. That same object is read later by getSelectedCircleIds and
			// setInviteTitle.
			view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					info.isSelected = !info.isSelected;
					checkImage.setImageResource(info.isSelected ? IMAGE_CHECKED : IMAGE_UNCHECK);
				}
			});
			return view;
		}
	}

	class CircleHolder
	{
		TextView	txtName;
		ImageView	imgCheck;
	}

	private void setInviteTitle()
	{
		// Any selected circle in detailsInfo.circleList counts, including selections toggled in
		// the popup, since listCircle shares those objects.
		boolean inCircle = false;
		for (CircleInfo info : detailsInfo.circleList)
		{
			if (info.isSelected)
			{
				inCircle = true;
				break;
			}
		}

		if (detailsInfo.isFriend && inCircle)
		{
			txtInvite.setText(TIPS_INCIRCLE);
		}
		else
		{
			txtInvite.setText(TIPS_OUTCIRCLE);
		}

	}

	/**
	 * 改变圈子
	 */
	private void editCircle()
	{
		// The selection is read once the popup closes and is stored in circleIds for the CIRCLE
		// request.
		popInvite.dismiss();
		getSelectedCircleIds();

		if (detailsInfo.isFriend)
		{
			// For a friend, an empty selection first asks for confirmation, as the message warns
			// the friend leaves every circle; a non-empty selection is saved at once.
			if (circleIds.equals(""))
				tipConfirmMessage("该好友将从您所有圈子移除，如果不是请取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg, int id)
					{
						mDoWork = DoWork.CIRCLE;
						doWork();
					}
				});
			else
			{
				mDoWork = DoWork.CIRCLE;
				doWork();
			}
		}
		else
		{
			// A non-friend needs at least one circle. The ids and peopleId, as a string, go to the
			// invitation-letter screen.
			if (circleIds.equals(""))
				tipMessage("请选择一个要加入的圈子!");
			else
			{
				Intent intent = new Intent();
				intent.putExtra("circleIds", circleIds);
				intent.putExtra("invite_userids", peopleId + "");
				intent.setClass(mActivity, AddFriendByAppSendLetter.class);
				startActivityForResult(intent, REQUESTCODE_INVITE);
			}
		}
	}

	/**
	 * 获取圈子id集合字符串
	 */
	private void getSelectedCircleIds()
	{
		// Worked example: circles 3 and 7 selected → ",3,7" → substring(1) gives "3,7"; none
		// selected stays "".
		circleIds = "";
		for (CircleInfo item : listCircle)
		{
			if (item.isSelected)
				circleIds += "," + item.id;
		}
		// 除去第一个","
		circleIds = circleIds.equals("") ? "" : circleIds.substring(1);
	}

	private void updateTab()
	{
		Resources r = getResources();
		// The current tab gets the selected background and a white title; every other tab gets the
		// normal background. All titles use size 16.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
			View v = mTabHost.getTabWidget().getChildAt(i);
			TextView tabTitle = (TextView) mTabWidget.getChildAt(i).findViewById(android.R.id.title);
			tabTitle.setTextSize(16);
			if (mTabHost.getCurrentTab() == i)
			{
				v.setBackgroundColor(r.getColor(R.color.details_seleted));
				tabTitle.setTextColor(r.getColor(R.color.white));
			}
			else
			{
				v.setBackgroundColor(r.getColor(R.color.details_normal));
				tabTitle.setTextColor(r.getColor(R.color.huise));
			}
		}

		// After the first load, every tab change moves focus to boxFocus.
		if (!firstLoad)
			setFocus();
	}

	/**
	 * 设置焦点，首次聚焦到头像，之后聚焦到boxFocus
	 */
	private void setFocus()
	{
		if (firstLoad)
		{
			imgAvatar.setFocusable(true);
			imgAvatar.setFocusableInTouchMode(true);
			imgAvatar.requestFocus();
			// tempType takes the tab type current at first focus.
			tempType = dynamicType;
			firstLoad = false;
		}
		else
		{
			boxFocus.setFocusable(true);
			boxFocus.setFocusableInTouchMode(true);
			boxFocus.requestFocus();
		}
	}

	public void onResume()
	{
		super.onResume();
		// Returning from the login screen started by a tab changes the stored user id. The last
		// mDoWork, IMAGETEXT or SHARE in that case, then reruns. On the first resume the ids match
		// and nothing is sent.
		if (userId != UserInfo.getUserID())
		{
			userId = UserInfo.getUserID();
			doWork();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doWork()
	{
		// The progress dialog opens before queuing, and each callback's update calls
		// updateProgressDialog whether the request failed or not.
		showProgressDialog("处理进程...");
		// Created on every call but read only by the SHIELD request.
		final Blacklist blacklist = new Blacklist();
		switch (mDoWork)
		{
			case DATALOAD:
			{
				final HttpItem item_load = new HttpItem();
				item_load.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						// On failure the error is shown and detailsInfo stays as it was. On
						// success the circles are appended to listCircle and the header is bound.
						if (!item_load.msgBag.isOk)
							tipMessage(item_load.msgBag);
						else
						{
							detailsInfo = (DetailsInfo) item_load.msgBag.item;
							listCircle.addAll(detailsInfo.circleList);
							bindDetailsInfo();
						}
					}

					@Override
					public MessageBag get()
					{
						return new User().getUserDetailInfo(peopleId);
					}
				};
				mHttpQueue.downloadBeforeClean(item_load);
			}
				break;
			case PRODUCT:
			{
				// The first product request resets paging and asks for firstPageSize (20) items at
				// page 0.
				page = 0;
				final HttpItem item_product = new HttpItem();
				item_product.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_product.msgBag.isOk)
						{
							pdvProduct.notifyDidError(isNoMoreProduct);
							tipMessage(item_product.msgBag);
						}
						else
						{
							listProductTemp.clear();
							listProduct.clear();
							page = 2;
							// Worked cases: 15 items → 10 shown and 5 buffered, with more allowed;
							// 8 items → all shown and no more; exactly 10 also counts as no more.
							if (item_product.msgBag.list.size() > pageSize)
							{
								for (int i = 0; i < pageSize; i++)
								{
									listProduct.add((ListDynamicInfo) item_product.msgBag.list.get(i));
								}

								for (int i = pageSize; i < Math.min(item_product.msgBag.list.size(), firstPageSize); i++)
								{
									listProductTemp.add((ListDynamicInfo) item_product.msgBag.list.get(i));
								}
								isNoMoreProduct = false;
							}
							else
							{
								listProduct.addAll(item_product.msgBag.list);
								isNoMoreProduct = true;
							}
							// The empty placeholder is attached only once a response has arrived.
							lstProduct.setEmptyView(emptyProduct);
							pdvProduct.notifyDidDataLoad(isNoMoreProduct);
							adapterProduct.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						return new Product().getSellerNewest(page, firstPageSize, peopleId, displayWidth);
					}
				};
				mHttpQueue.download(item_product);
			}
				break;
			case PRODUCT_MORE:
			{
				final HttpItem item_product_more = new HttpItem();
				item_product_more.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_product_more.msgBag.isOk)
						{
							pdvProduct.notifyDidError(isNoMoreProduct);
							tipMessage(item_product_more.msgBag);
						}
						else
						{
							// The buffer is shown and the new response becomes the buffer.
							// Example: 5 buffered and 10 returned → 15 visible, 10 buffered, page
							// 2 → 3. An empty response shows the buffer and ends paging.
							page++;
							if (listProductTemp.size() > 0)
							{
								listProduct.addAll(listProductTemp);
								listProductTemp.clear();
							}

							if (item_product_more.msgBag.list.size() > 0)
							{
								listProductTemp.addAll(item_product_more.msgBag.list);
								isNoMoreProduct = false;
							}
							else
							{
								isNoMoreProduct = true;
							}

							pdvProduct.notifyDidLoadMore(isNoMoreProduct);
							adapterProduct.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						// Load-more pages use pageSize (10), not firstPageSize.
						return new Product().getSellerNewest(page, pageSize, peopleId, displayWidth);
					}
				};
				mHttpQueue.download(item_product_more);
			}
				break;
			case IMAGETEXT:
			{
				final HttpItem item_imagetext = new HttpItem();
				item_imagetext.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_imagetext.msgBag.isOk)
						{
							pdvImageText.notifyDidError(isNoMoreImageText);
							tipMessage(item_imagetext.msgBag);
						}
						else
						{
							// The server's isNoMore flag is used. The first-load or load-more
							// notice is chosen by whether the list was empty before this page was
							// appended.
							isNoMoreImageText = item_imagetext.msgBag.isNoMore;
							if (listImageText.size() == 0)
								pdvImageText.notifyDidDataLoad(isNoMoreImageText);
							else
								pdvImageText.notifyDidLoadMore(isNoMoreImageText);
							if (item_imagetext.msgBag.list.size() != 0)
							{
								listImageText.addAll(item_imagetext.msgBag.list);
								// Advances the cursor to the last item's id; an empty page leaves
								// it unchanged.
								checkImageTextId = listImageText.get(listImageText.size() - 1).id;
							}
							lstImageText.setEmptyView(emptyImageText);
							adapterImageText.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						// Sends the cursor and the current dynamicType (1 on the image-text tab).
						return Dynamic.getInstance().getPDynamic(peopleId, checkImageTextId, BaseConfig.getAppKey(), displayWidth, dynamicType);
					}
				};
				mHttpQueue.download(item_imagetext);
			}
				break;
			case SHARE:
			{
				final HttpItem item_share = new HttpItem();
				item_share.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_share.msgBag.isOk)
						{
							pdvShare.notifyDidError(isNoMoreShare);
							tipMessage(item_share.msgBag);
						}
						else
						{
							// Same paging as image-text, with checkShareId as the cursor and
							// dynamicType 3.
							isNoMoreShare = item_share.msgBag.isNoMore;

							if (listShare.size() == 0)
								pdvShare.notifyDidDataLoad(isNoMoreShare);
							else
								pdvShare.notifyDidLoadMore(isNoMoreShare);
							if (item_share.msgBag.list.size() != 0)
							{
								listShare.addAll(item_share.msgBag.list);
								checkShareId = listShare.get(listShare.size() - 1).id;
							}
							lstShare.setEmptyView(emptyShare);
							adapterShare.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						return Dynamic.getInstance().getPDynamic(peopleId, checkShareId, BaseConfig.getAppKey(), displayWidth, dynamicType);
					}
				};
				mHttpQueue.download(item_share);
			}
				break;
			case SHIELD:
			{
				final HttpItem item_shield = new HttpItem();
				item_shield.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_shield.msgBag.isOk)
						{
							tipMessage(item_shield.msgBag);
						}
						else
						{
							// The flag flips only on success, so the label and toast describe the
							// state the server accepted.
							detailsInfo.shield = !detailsInfo.shield;
							txtIsShield.setText(detailsInfo.shield ? "解除屏蔽" : "屏蔽用户");
							toastMessage(detailsInfo.shield ? "屏蔽用户成功" : "解除屏蔽成功");
						}
					}

					@Override
					public MessageBag get()
					{
						// Currently shielded → recover; not shielded → add.
						return detailsInfo.shield ? blacklist.recover(peopleId) : blacklist.add(peopleId);
					}
				};
				mHttpQueue.download(item_shield);
			}
				break;
			case REPORT:
			{
				final HttpItem item_report = new HttpItem();
				item_report.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_report.msgBag.isOk)
						{
							tipMessage(item_report.msgBag);
						}
						else
						{
							toastMessage("举报成功");
							// Only success closes report dialog 2; after a failure it stays open
							// so the user can retry.
							removeCustomDialog(2);
						}
					}

					@Override
					public MessageBag get()
					{
						return Dynamic.getInstance().reportUserAdd(peopleId, category, reason);
					}
				};
				mHttpQueue.download(item_report);
			}
				break;
			case CIRCLE:
			{
				final HttpItem item_circle = new HttpItem();
				item_circle.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_circle.msgBag.isOk)
						{
							tipMessage(item_circle.msgBag);
						}
						else
						{
							toastMessage("修改成功");
							// Refreshes the invite label from the selections just saved, using the
							// circleIds computed in editCircle.
							setInviteTitle();
						}
					}

					@Override
					public MessageBag get()
					{
						return new CircleMember().editRelationForTargetUserWithCircle(peopleId, circleIds);
					}
				};
				mHttpQueue.download(item_circle);

			}
				break;
		}
	}
}
