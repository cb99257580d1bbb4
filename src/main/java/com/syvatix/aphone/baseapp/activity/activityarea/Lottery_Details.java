/*
 * Shows one lottery activity, identified by the "alId" intent extra, with its product, price,
 * notice lines and winner list, and lets a logged-in user join the draw or share it to WeChat
 * friends, WeChat Moments or QQ. Every server call goes through doWork: the caller sets the doWork
 * field (and, for sharing, the shareType field) and then calls doWork, which queues an HttpItem
 * whose get calls the DAO and whose update applies the reply to the views. onResume starts the
 * INIT load whenever the logged-in user id differs from the last one seen, so the page loads when
 * first shown and reloads after a return from LoginActivity. Sharing needs lotteryDetailInfo from
 * INIT and lotteryShare from the SHARE reply before the Umeng content is built and posted.
 */
package com.syvatix.aphone.baseapp.activity.activityarea;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.AbScrollView;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryDetailInfo;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryShare;
import com.syvatix.aphone.baseapp.model.activityarea.Winner;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class Lottery_Details extends ThreadActivity {
    /**
     * Picks which request the next doWork call sends; every caller assigns it right before calling
     * doWork, so it only holds the most recent choice.
     */
    private DoWork doWork;

    /**
     * listview is the winner list held inside lotteryListview; listviewLottery shows the notice
     * lines split from lotteryDetailInfo.notice.
     */
    private ScrollOverListView listview, listviewLottery;
    private LotteryAdapter lotteryAdapter;
    private ImageView image;
    private ImageView goodsImg;
    private TextView txtPrice;
    private TextView txtUnit;
    private TextView txtYjprice;
    private TextView txtTitle;
    private TextView txtName;
    private TextView txtDeailes;
    private TextView txtStale;
    private Button btnTakelottery;
    private LinearLayout wxhy;
    private LinearLayout qqhy;
    private LinearLayout wxqz;
    /**
     * Backs LotteryAdapter; INIT clears and refills this same list instead of replacing it, so the
     * adapter keeps its reference.
     */
    private List<Winner> WinnerLists;
    /**
     * Holds the winner whose row getView bound most recently.
     */
    private Winner winnerList;
    /**
     * Stays null until the first successful INIT reply; the image and share click handlers check
     * it before reading product fields.
     */
    private LotteryDetailInfo lotteryDetailInfo;
    /**
     * Set by both SHARE and ACCEDE replies; the share content builders read its shareUrl.
     */
    private LotteryShare lotteryShare;
    private View boxHide;
    private ImageView btnShare;
    public enum DoWork {
        INIT, SHARE, ACCEDE;
    }
    /**
     * "1", "2" or "3", set by the share dialog; it is sent to the server with the SHARE request
     * and, in the reply handler, "2" selects WeChat Moments, "3" selects QQ and anything else
     * WeChat friends.
     */
    private String shareType = "";
    private PullDownView lotteryListview;
    private AbScrollView abScrollView;
    /**
     * Starts at -1 so the first onResume sends INIT as long as the current user id is not -1;
     * afterwards it records the id the page was last loaded for.
     */
    private long userId = -1;

    /**
     * One Umeng service shared by all share paths: the SSO handlers, platform handlers and share
     * media are set on it, and AppPlatform posts through it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Activity id from the launching intent, passed to every DAO call.
     */
    private String alId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lotterydetails);
        // Creates the image loader that the INIT reply and the large-image dialog use.
        createImageLoaderInstance();
        initShareConfig();
        initView();
        // No request is sent here; the first INIT load comes from onResume, which runs after
        // onCreate.
        setListener();
    }

    /**
     * @Description:分享平台配置
     * @return: void
     */
    private void initShareConfig() {
        // 新浪微博
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 腾讯微博
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        // Turns on the service's toast notices for share results.
        mController.getConfig().openToast();

    }


    private void initView() {
        btnShare = (ImageView) findViewById(R.id.btn_share);
        goodsImg = (ImageView) findViewById(R.id.img_goodsimg);
        abScrollView = (AbScrollView) findViewById(R.id.abScrollView);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtStale = (TextView) findViewById(R.id.txt_stale);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        lotteryListview = (PullDownView) findViewById(R.id.lotterylistview);
        txtUnit = (TextView) findViewById(R.id.txt_unit);
        txtYjprice = (TextView) findViewById(R.id.txt_yjprice);
        boxHide = findViewById(R.id.box_hide);
        btnTakelottery = (Button) findViewById(R.id.btn_takelottery);
        txtDeailes = (TextView) findViewById(R.id.txt_deailes);
        WinnerLists = new ArrayList<Winner>();
        // getStringExtra returns null when the extra is missing, and that null would then be
        // passed to the DAO calls.
        alId = getIntent().getStringExtra("alId");
        // Pull-down refresh, auto fetch and load-more are all off, so the winner list shows only
        // what INIT returns.
        lotteryListview.enablePullDown(false);
        lotteryListview.enableAutoFetchMore(false, 0);
        lotteryListview.enableLoadMore(false);
        listview = lotteryListview.getListView();
        lotteryAdapter = new LotteryAdapter(Lottery_Details.this, WinnerLists);
        listview.setAdapter(lotteryAdapter);
        listview.setDivider(null);
        listview.setIsMaster();
        // Both lists are handed to the scroll view so they scroll inside it.
        abScrollView.SetListView(listview);
        listviewLottery = (ScrollOverListView) findViewById(R.id.listview_lottery);
        listviewLottery.setIsMaster();
        listviewLottery.setDivider(null);
        abScrollView.SetListView(listviewLottery);

        // 创建HttpQueue的实例
        mHttpQueue = HttpQueue.getInstance();
    }

    private void setListener() {
        // 返回
        findViewById(R.id.btn_return).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }

        });
        // 抽奖
        btnTakelottery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 means not logged in. After LoginActivity returns, onResume sees
                // the new id and reloads the details, but the draw is not joined until the user
                // taps again.
                if (UserInfo.getUserID() == 0) {
                    // 如果没有登录进行登录操作
                    Intent intent = new Intent(Lottery_Details.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // 参加抽奖
                    doWork = DoWork.ACCEDE;
                    doWork();
                }

            }
        });
        // 查看大图
        goodsImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lotteryDetailInfo == null) {
                    return;
                }
                int id = R.layout.image_showdialog;
                View view = LayoutInflater.from(Lottery_Details.this).inflate(id, null);
                // The dialog height is the screen height converted from pixels to dip, passed to
                // dialog id 2.
                int height = DensityUtil.px2dip(displayHeight);
                image = (ImageView) (view).findViewById(R.id.image);
                showDialog(2, view, height, 0, true, true, false, true);
                // This reads lotteryDetailInfo, which is set only when the INIT request succeeds.
                // A tap before that, or after a failed load, is ignored above.
                imageLoader.displayImage(lotteryDetailInfo.product.upyunUrl, image, getLargeOptions());
                // Tapping the enlarged image closes dialog id 2.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeCustomDialog(2);
                    }
                });
            }
        });
        // 分享
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getUserID() == 0) {
                    // 先进行登录
                    Intent intent = new Intent(Lottery_Details.this, LoginActivity.class);
                    startActivity(intent);
                } else if (lotteryDetailInfo != null) {
                    LayoutInflater mInflater = LayoutInflater.from(Lottery_Details.this);
                    View view = mInflater.inflate(R.layout.app_share_dialog, null);
                    wxqz = (LinearLayout) view.findViewById(R.id.wxqz);
                    qqhy = (LinearLayout) view.findViewById(R.id.qqhy);
                    wxhy = (LinearLayout) view.findViewById(R.id.wxhy);
                    // Dialog id 1 stays open until AppPlatform removes it, once a SHARE reply
                    // succeeds.
                    showDialog(1, view, Gravity.BOTTOM, 0, true, true, false, true);
                    wxqz.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareType = "2";
                            doWork = DoWork.SHARE;
                            doWork();
                        }
                    });
                    qqhy.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareType = "3";
                            doWork = DoWork.SHARE;
                            doWork();
                        }
                    });
                    wxhy.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareType = "1";
                            doWork = DoWork.SHARE;
                            doWork();
                        }
                    });
                }
            }
        });
    }

    /**
     * 微信平台分享设置
     */
    private void WXPlatform() {
        // Registers a WeChat handler with the app id on each share, then sets product name, share
        // URL and image as the content.
        String appId = getString(R.string.share_weixin_appid);
        UMWXHandler wxHandler = new UMWXHandler(this, appId);
        wxHandler.addToSocialSDK();

        WeiXinShareContent weixinContent=new WeiXinShareContent();

        weixinContent.setTitle(lotteryDetailInfo.product.name);
        weixinContent.setShareContent(lotteryDetailInfo.product.name);

        // lotteryShare comes from the SHARE reply that triggered this call, so its shareUrl is
        // current.
        weixinContent.setTargetUrl(lotteryShare.shareUrl);
        // If building the image fails, the exception is logged and the share goes ahead without an
        // image.
        try {
            weixinContent.setShareImage(new UMImage(this,lotteryDetailInfo.product.upyunUrl));
        } catch (Exception e) {
            Log.write(e);
        }

        mController.setShareMedia(weixinContent);
    }

    /**
     * qq平台分享设置
     */
    private void QQPlatform() {
        // Registers the QQ handler with the app id and key from resources before setting QQ
        // content.
        UMQQSsoHandler qqSsoHandler=new UMQQSsoHandler(this,getString(R.string.share_qq_appid),getString(R.string.share_qq_appkey));
        qqSsoHandler.addToSocialSDK();

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(lotteryDetailInfo.product.name);
        qqShareContent.setShareImage(new UMImage(this, lotteryDetailInfo.product.upyunUrl));
        qqShareContent.setTargetUrl(lotteryShare.shareUrl);

        mController.setShareMedia(qqShareContent);
    }
    /**
     * @Description: 接口调用
     * @return: void
     */
    @Override
    public void doWork() {
        // One progress dialog per request; each reply handler calls updateProgressDialog first, on
        // failure as well as success.
        this.showProgressDialog("处理进程...");
        switch (this.doWork) {
            // 初始化
            case INIT:
                // 抽奖商品信息
                HttpItem initItem = new HttpItem();
                initItem.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();

                        // On failure tipMessage shows the server message and no page state
                        // changes.
                        if (false == initItem.msgBag.isOk) {
                            tipMessage(initItem.msgBag);
                        } else {
                            //接收数据
                            lotteryDetailInfo = (LotteryDetailInfo) initItem.msgBag.item;
                            imageLoader.displayImage(lotteryDetailInfo.product.upyunUrl, goodsImg, getLargeOptions());
                            txtTitle.setText(lotteryDetailInfo.name);
                            txtUnit.setText("元/"+lotteryDetailInfo.product.unitName);
                            // With groupsPrice 8 and price 10, txtPrice shows the formatted 8 and
                            // txtYjprice shows the formatted 10 plus "元/" and the unit, struck
                            // through; when both are equal the second price is hidden.
                            if(lotteryDetailInfo.product.groupsPrice!=lotteryDetailInfo.product.price){
                                txtPrice.setText(GeneralUtil.doubleDeal(lotteryDetailInfo.product.groupsPrice));
                                txtYjprice.setText(GeneralUtil.doubleDeal(lotteryDetailInfo.product.price)+"元/"+lotteryDetailInfo.product.unitName);
                                txtYjprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                txtPrice.setText(GeneralUtil.doubleDeal(lotteryDetailInfo.product.groupsPrice));
                                txtYjprice.setVisibility(View.GONE);
                            }
                            txtName.setText(lotteryDetailInfo.product.name);
                            txtDeailes.setText(lotteryDetailInfo.product.description);
                            // Refills the shared list in place; an empty list hides the winner
                            // list and boxHide instead of notifying the adapter.
                            WinnerLists.clear();
                            WinnerLists.addAll(lotteryDetailInfo.winnerList);
                            if(WinnerLists.size()==0){
                                lotteryListview.setVisibility(View.GONE);
                                boxHide.setVisibility(View.GONE);
                            } else {
                                lotteryAdapter.notifyDataSetChanged();
                            }
                            ArrayAdapter<String> adapter = null;
                            try {
                                String[] ld = null;
                                // A separator after the first character splits the notice, so
                                // "a;b" gives two rows; a notice with no ";" or starting with ";"
                                // (index 0) becomes one row holding the whole text.
                                int ldi = lotteryDetailInfo.notice.indexOf(";");
                                if(ldi>0){
                                    ld = lotteryDetailInfo.notice.split(";");
                                } else {
                                    ld = new String[]{lotteryDetailInfo.notice};
                                }
                                adapter = new ArrayAdapter<String>(Lottery_Details.this, R.layout.lottery_item, R.id.txt_lotterydate, ld);
                                listviewLottery.setAdapter(adapter);
                            } catch (Exception e) {
                                listviewLottery.setVisibility(View.GONE);
                            }
                            lotteryListview.notifyDidDataLoad(true);

                            txtStale.setText(lotteryDetailInfo.tips);
                            // The server's canAccede flag decides whether the join button is
                            // shown; SHARE and ACCEDE replies update it the same way.
                            if (lotteryDetailInfo.canAccede == false) {
                                btnTakelottery.setVisibility(View.GONE);
                            } else {
                                btnTakelottery.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    public MessageBag get() {
                        // Runs the detail query for alId; update reads its result from
                        // initItem.msgBag.
                        return new com.syvatix.aphone.baseapp.dao.activityarea.LotteryDetailInfo().getLotteryDetailInfo(alId);
                    }
                };

                mHttpQueue.download(initItem);
                break;
            // 分享
            case SHARE:
                HttpItem shareItem = new HttpItem();
                shareItem.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();

                        if (false == shareItem.msgBag.isOk) {
                            tipMessage(shareItem.msgBag);
                        } else {
                            // Replaces lotteryShare, refreshes tips and the join button, then
                            // builds content for the chosen platform and posts it.
                            lotteryShare = (LotteryShare) shareItem.msgBag.item;
                            txtStale.setText(lotteryShare.tips);
                            if (lotteryShare.canAccede==false) {
                                btnTakelottery.setVisibility(View.GONE);
                            } else {
                                btnTakelottery.setVisibility(View.VISIBLE);
                            }
                            //发送到友盟插件里面去
                            if (shareType.equals("2")) {
                                WXQPlatform();
                                AppPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                            } else if (shareType.endsWith("3")) {
                                QQPlatform();
                                AppPlatform(SHARE_MEDIA.QQ);
                            } else {
                                WXPlatform();
                                AppPlatform(SHARE_MEDIA.WEIXIN);
                            }
                        }
                    }

                    @Override
                    public MessageBag get() {
                        // Sends the activity id with the chosen platform code.
                        return new com.syvatix.aphone.baseapp.dao.activityarea.LotteryDetailInfo().shareLotteryInfo(alId,shareType);
                    }
                };

                mHttpQueue.download(shareItem);
                break;
            // 参与抽奖
            case ACCEDE:
                HttpItem accedeItem = new HttpItem();
                accedeItem.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();

                        if (false == accedeItem.msgBag.isOk) {
                            tipMessage(accedeItem.msgBag);
                        } else {
                            // The join reply is also parsed as LotteryShare and refreshes the same
                            // tips and button state as a share reply.
                            lotteryShare = (LotteryShare) accedeItem.msgBag.item;
                            txtStale.setText(lotteryShare.tips);
                            if (lotteryShare.canAccede==false) {
                                btnTakelottery.setVisibility(View.GONE);
                            } else {
                                btnTakelottery.setVisibility(View.VISIBLE);
                            }
                            toastMessage("参与抽奖成功");
                        }
                    }

                    @Override
                    public MessageBag get() {
                        // Joins the draw for alId as the current user.
                        return new com.syvatix.aphone.baseapp.dao.activityarea.LotteryDetailInfo().LotteryacCede(alId);
                    }
                };

                mHttpQueue.download(accedeItem);
                break;

        }
    }

    /**
     * Binds each Winner in the shared WinnerLists to a winning_item row showing user name, code
     * and mobile number.
     */
    public class LotteryAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;

        private List<Winner> _list;

        public LotteryAdapter(Context context, List<Winner> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            _list = list;
        }

        @Override
        public int getCount() {
            // Counts the list shared with the activity, so a notifyDataSetChanged after INIT
            // refills it shows the new winners.
            return _list.size();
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
            Holder holder = null;

            // New rows are inflated once and keep their TextViews in a Holder tag; recycled rows
            // reuse it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.winning_item, null);
                holder = new Holder();
                holder.name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.zjnumber = (TextView) convertView.findViewById(R.id.txt_zjnumber);
                holder.phone = (TextView) convertView.findViewById(R.id.txt_phone);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Reads the winner straight from the shared list by position.
            winnerList = _list.get(position);

            holder.name.setText(winnerList.userName);
            holder.zjnumber.setText(winnerList.code);
            holder.phone.setText(winnerList.mobile);

            return convertView;
        }

        public final class Holder {
            public TextView name;
            public TextView zjnumber;
            public TextView phone;

        }

    }
    /**
     * @Description:第三方平台
     * @param: com.umeng.socialize.bean.SHARE_MEDIA AppName
     * @return: void
     */
    private void AppPlatform(SHARE_MEDIA AppName) {
        // Closes the share dialog before posting.
        removeCustomDialog(1);

        // Posts the media set by the platform builder called just before; both listener methods
        // are empty, so results show only through the toast enabled in initShareConfig.
        mController.postShare(this, AppName, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

            }
        });
    }

    /**
     * 微信朋友圈分享
     */
    private void WXQPlatform() {
        String appId = getString(R.string.share_weixin_appid);
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
        // setToCircle(true) makes this handler post to WeChat Moments instead of a friend chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        // Moments content uses the activity name, while the WeChat friends and QQ builders use the
        // product name.
        circleMedia.setTitle(lotteryDetailInfo.name);
        circleMedia.setShareContent(lotteryDetailInfo.name);
        circleMedia.setTargetUrl(lotteryShare.shareUrl);
        circleMedia.setShareImage(new UMImage(this, lotteryDetailInfo.product.upyunUrl));

        mController.setShareMedia(circleMedia);
    }

    @Override
    public void onResume() {
        super.onResume();
        //初始化userId
        if (userId != UserInfo.getUserID()) {
            userId = UserInfo.getUserID();
            //初始化抽奖详情
            this.doWork = DoWork.INIT;
            this.doWork();
        }
    }
}
