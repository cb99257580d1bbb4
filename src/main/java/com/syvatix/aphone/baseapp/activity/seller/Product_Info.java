/*
 * Runs the seller screen that creates a new product or edits an existing one. The boolean extra
 * "TYPE" picks the mode. Add mode loads only the unit list. Edit mode loads the unit list and the
 * product, then fills the form from the result. Picker screens started from the form write their
 * results into the one shared productinfo object through onActivityResult, and the complete button
 * copies the form fields into it, checks them and submits it. The doWork field chooses which
 * request doWork() queues, so every caller sets it first. isUpdate and three text watchers record
 * unsaved edits, and back() checks them before leaving.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select_Common;
import com.syvatix.aphone.baseapp.activity.common.AddPhoto;
import com.syvatix.aphone.baseapp.activity.common.Consignee_Select;
import com.syvatix.aphone.baseapp.activity.common.IPhotoActivity;
import com.syvatix.aphone.baseapp.activity.common.IPhotoUpdatePage;
import com.syvatix.aphone.baseapp.activity.spread.Spread_Raward_Select;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.ImageLoader.LargeImageLoadFinishListener;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Product;
import com.syvatix.aphone.baseapp.model.circlemarket.Category;
import com.syvatix.aphone.baseapp.model.circlemarket.Subset;
import com.syvatix.aphone.baseapp.model.seller.ListProductInfo;
import com.syvatix.aphone.baseapp.model.seller.ProductInfo;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.util.PopMenu;
import com.syvatix.aphone.baseapp.util.Validater;
import com.syvatix.aphone.baseapp.util.WordCountWatcher;

import java.util.List;

/**
 * onActivityResult sends the photo request codes to cropPhoto and setPicture, while delPicture
 * removes the picture at slot imgPos - 1 and shifts the later slots left.
 */
public class Product_Info extends ThreadActivity implements IPhotoActivity, IPhotoUpdatePage {
    /**
     * Passed to WordCountWatcher as the limit for edtReferral.
     */
    private final static int MAXCOUNT_REFERRAL = 250; //摘要字数上限
    /**
     * Passed to WordCountWatcher as the limit for edtDetails.
     */
    private final static int MAXCOUNT_DETAILS = 500; //图文详情字数上限

    private ImageButton btnReturn; // 返回按钮
    private Button btnComplete; // 完成按钮

    /**
     * Each constant selects one branch of doWork(). INITPROUDECT loads the units and the product,
     * INIT loads the units only, ADD creates, UPDATE updates, DELECT deletes, CLEAN calls stick,
     * and REPET calls restoreSale or saleStop depending on sell.
     */
    public enum DoWork {
        INITPROUDECT, INIT, ADD, UPDATE, DELECT, CLEAN, REPET
    }

    /**
     * Read by doWork() when it picks its branch, so every caller assigns it immediately before
     * calling doWork().
     */
    private DoWork doWork;

    // 弹出menu菜单相关
    private PopupWindow pop;
    private LinearLayout boxTop; // 置顶
    private LinearLayout boxStopSell; // 停止销售
    private LinearLayout boxDelect; // 删除
    private TextView txtDelectAndRenew; // 停止销售或恢复销售
    private ImageView imgType; // 弹出框图标
    private RelativeLayout boxSeclet; // 选择圈子
    private LinearLayout boxSelectcirclenames; // 要发布到的圈子列表
    private LinearLayout boxSelectCircleNames2;
    private RelativeLayout boxSort; // 选择所属分类框
    /**
     * Rebuilt from productinfo.categorys by setCategoryName and shown in txtSort.
     */
    private String sort = "";
    /**
     * The single model that the form fields and pickers write into and that create and update
     * submit. In edit mode the load callback replaces it with the server's object, so values set
     * on the earlier instance do not carry over.
     */
    private ProductInfo productinfo;
    private ListProductInfo returnProductInfo;
    private View boxAddress;
    private TextView txtSort; // 分类
    private TextView txtAddress;//销售区域
    private TextView txtUnit;//单位
    private ImageView imgEnter;//向右箭头
    private TextView txtUnits;//选择单位后的 单位
    /**
     * Filled by the unit-list request and handed to PopMenu when the arrow is tapped. It is still
     * null if the arrow is tapped before that request returns.
     */
    public List<String> unitList;
    private PopMenu menu;
    private View viewSpring1;
    private TextView txtTitle; // 标题
    private ImageButton btnPrductTitle; // 弹出menu
    private EditText edtName; // 商品名称
    private EditText edtPrice; // 商品单价
    /**
     * Three fixed picture slots, where slot i shows productinfo image i. Code that indexes them by
     * imgPos subtracts 1, because imgPos counts slots from 1.
     */
    private ImageView[] imageView = new ImageView[3]; // 图片数组
    private ImageView imgBtnAdd; // 图片添加
    private EditText edtReferral; // 摘要
    private LinearLayout boxDetails; // 图文详情框
    private EditText edtDetails; // 详情
    private EditText edtLabel; // 标签
    private EditText edtRepertory; // 库存
    private EditText edtProducing; // 产地

    private EditText edtGoodscoding; // 商品编码

    private LinearLayout boxYhjgcy; //优惠政策

    private LinearLayout boxJlcy; // 奖励政策

    private TextView txtReward; // 奖励
    private TextView txtClearCost; //清除优惠价格内容

    private LinearLayout boxCostName; //优惠政策

    private TextView txtCostName; // 优惠策略名称

    private TextView txtRuleReferral; // 摘要字数提示
    private TextView txtRuleDetails; // 详情字数提示
    private TextView txtCircle; // 要发布的圈子标题
    private View boxReward;
    private View boxClearReward;
    /**
     * Set to true by every RESULT_OK activity result and by a tap on the sales-region box. Cleared
     * by cleanUpdate. back() asks for confirmation while it is true.
     */
    boolean isUpdate = false;
    private TextView txtUserName; //收货人姓名
    private TextView txtLocation; // 收货人地址
    /**
     * True when the screen was opened with a non-zero STATUS. REPET then calls restoreSale instead
     * of saleStop and returns GOODS_STATUS 4 instead of 3.
     */
    private Boolean sell = false;
    /**
     * Add-mode validation requires this to be above 0. Edit-mode validation uses
     * productinfo.getImgCount() instead.
     */
    private int imageCount = 0;
    /**
     * 0 means append a new picture, and 1 to 3 means the tapped slot plus one. It is set before
     * AddPhoto.take and read later by loadImage, addImage and delPicture.
     */
    private int imgPos = 0;
    /**
     * Stays -1 in add mode. In edit mode it comes from the "productId" extra and is sent by the
     * load, delete and stick requests.
     */
    private long productId = -1;
    /**
     * The circle id string returned by the circle picker, or loaded with the product. It is copied
     * into productinfo.circleIds only just before ADD or UPDATE.
     */
    private String circleIds = "";

    private LinearLayout boxInvite; // 自提框
    private LinearLayout boxInviteIn; //地址布局
    private LinearLayout boxExpressIn; //运费模版布局
    private LinearLayout boxExpress; // 快递框
    private CheckBox checkInvite; // 自提复选框
    private CheckBox checkExpress; // 快递复选框
    private TextView txtTemplate; //运费模版
    private TextView txtFreight; //运费
    private CheckChangeWatcher checkChangeWatcher; //检查是否更改
    private WordCountWatcher WCWatcherReferral; // 摘要计数
    private WordCountWatcher WCWatcherDetails; // 详情计数
    /**
     * True for add mode and false for edit mode. It picks the title, the button text, the initial
     * request and the validation path on save.
     */
    private Boolean type;
    /**
     * Replaced with a new instance on every initView. The region that is shown and submitted is
     * read from ProductInfo.salesRegionInfo.
     */
    public static SalesRegionInfo salesRegionInfo = null; // 默认为空

    /**
     * Taken from the "STATUS" extra. It picks the popup's stop or restore label and the
     * GOODS_STATUS_TYPE (0 or 1) returned after an update or delete.
     */
    private int starts; // 状态，0代表出售中
    private View view;//引入弹出menu布局

    /**
     * Request code for the sales-region picker. Its result case refreshes txtAddress from
     * ProductInfo.salesRegionInfo.
     */
    final int SaleRegionSelectCode = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_info);

        // The image loader is created before initView, because the edit-mode load callback and
        // loadImage display pictures through it.
        createImageLoaderInstance();

        // initView binds views and may already queue the initial requests. setListen runs
        // afterwards because it attaches handlers to the views bound there.
        initView();
        setListen();


    }

    /**
     * 初始化View
     */
    @SuppressLint("CutPasteId") @SuppressWarnings("deprecation") private void initView() {

        // Binds every view, sets up watchers and the popup menu, then reads the intent to choose
        // add or edit mode and starts the matching request.
        btnReturn = (ImageButton) findViewById(R.id.btn_return); // 返回
        boxExpress = (LinearLayout) findViewById(R.id.box_express);
        boxInvite = (LinearLayout) findViewById(R.id.box_invite);


        checkExpress = (CheckBox) findViewById(R.id.chech_express); // 快递选择
        checkInvite = (CheckBox) findViewById(R.id.chech_invite); // 自提选择
        txtTitle = (TextView) findViewById(R.id.txt_title);
        btnPrductTitle = (ImageButton) findViewById(R.id.btn_prducttitle); // 选中按钮
        imgEnter = (ImageView) findViewById(R.id.img_enter); //向右的箭头
        txtUnit = (TextView) findViewById(R.id.txt_unit); //销售单位
        txtUnits = (TextView) findViewById(R.id.units);

        txtAddress = (TextView) findViewById(R.id.txt_address);
        boxAddress = findViewById(R.id.box_address);

        imageView[0] = (ImageView) findViewById(R.id.img_imgproduct1);
        imageView[1] = (ImageView) findViewById(R.id.img_imgproduct2);
        imageView[2] = (ImageView) findViewById(R.id.img_imgproduct3);

        boxCostName = (LinearLayout) findViewById(R.id.box_costname);
        txtClearCost = (TextView) findViewById(R.id.txt_clear_cost);
        txtCostName = (TextView) findViewById(R.id.txt_costname);

        boxYhjgcy = (LinearLayout) findViewById(R.id.box_yhjgcy);
        boxJlcy = (LinearLayout) findViewById(R.id.box_jlcy);
        edtGoodscoding = (EditText) findViewById(R.id.edt_goodscoding);

        boxDetails = (LinearLayout) findViewById(R.id.box_details);
        edtDetails = (EditText) findViewById(R.id.edt_details);
        txtRuleDetails = (TextView) findViewById(R.id.txt_rule_details);

        txtCircle = (TextView) findViewById(R.id.txtcircle);

        edtName = (EditText) findViewById(R.id.edt_name);
        boxReward = findViewById(R.id.box_reward);
        edtPrice = (EditText) findViewById(R.id.edt_price);
        imgBtnAdd = (ImageView) findViewById(R.id.img_btnadd);
        edtReferral = (EditText) findViewById(R.id.edt_referral);
        txtRuleReferral = (TextView) findViewById(R.id.txt_rule_referral);
        edtLabel = (EditText) findViewById(R.id.edt_label);
        edtRepertory = (EditText) findViewById(R.id.edt_repertory);
        edtProducing = (EditText) findViewById(R.id.edt_producing);
        txtUserName = (TextView) findViewById(R.id.txt_username);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        boxSeclet = (RelativeLayout) findViewById(R.id.box_select);
        txtReward = (TextView) findViewById(R.id.txt_reward);
        boxClearReward = findViewById(R.id.txt_clear_reward);
        boxSelectcirclenames = (LinearLayout) findViewById(R.id.box_selectcirclenames);
        boxSelectCircleNames2 = (LinearLayout) findViewById(R.id.box_selectcirclenames2);
        boxSort = (RelativeLayout) findViewById(R.id.box_sort);
        txtSort = (TextView) findViewById(R.id.txt_sort);
        btnComplete = (Button) findViewById(R.id.btn_complete);
        txtFreight = (TextView) findViewById(R.id.txt_freight);
        txtTemplate = (TextView) findViewById(R.id.txt_template);
        txtUserName = (TextView) findViewById(R.id.txt_username);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        boxInviteIn = (LinearLayout) findViewById(R.id.box_invite_in);
        boxExpressIn = (LinearLayout) findViewById(R.id.box_express_in);


        // Name, price, referral, producing and label share one CheckChangeWatcher. Its flag,
        // together with the two word-count flags and isUpdate, decides whether back() asks before
        // leaving.
        checkChangeWatcher = new CheckChangeWatcher();
        edtName.addTextChangedListener(checkChangeWatcher);
        edtPrice.addTextChangedListener(checkChangeWatcher);
        edtReferral.addTextChangedListener(checkChangeWatcher);
        edtProducing.addTextChangedListener(checkChangeWatcher);
        edtLabel.addTextChangedListener(checkChangeWatcher);

        // A change in the stock field runs lblUnit_OnChangedText, which copies the trimmed txtUnit
        // text into txtUnits.
        edtRepertory.addTextChangedListener(lblUnit_OnChangedText); // 库存变化时刷新单位显示

        // Each WordCountWatcher gets its field, its hint view and its limit, so referral is
        // limited to 250 and details to 500.
        WCWatcherReferral = new WordCountWatcher(edtReferral, txtRuleReferral, MAXCOUNT_REFERRAL);
        edtReferral.addTextChangedListener(WCWatcherReferral);
        WCWatcherDetails = new WordCountWatcher(edtDetails, txtRuleDetails, MAXCOUNT_DETAILS);
        edtDetails.addTextChangedListener(WCWatcherDetails);

        //popupMenu 初始化 第一张为xml布局 第二三为宽高
        LayoutInflater inflater = LayoutInflater.from(this);
        // The popup menu layout is inflated once here and reused for every showAsDropDown.
        view = inflater.inflate(R.layout.product_indexdialog, null);
        pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // With an empty BitmapDrawable background and outside touches enabled, a tap outside the
        // popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The popup is half the screen width, so a 1080 px wide display gives a 540 px popup.
        displayWidth = dm.widthPixels;
        pop.setWidth(displayWidth / 2);

        pop.setFocusable(true);
        boxTop = (LinearLayout) view.findViewById(R.id.box_top);
        boxStopSell = (LinearLayout) view.findViewById(R.id.box_stopsell);
        boxDelect = (LinearLayout) view.findViewById(R.id.box_delect);
        imgType = (ImageView) view.findViewById(R.id.img_type);
        txtDelectAndRenew = (TextView) view.findViewById(R.id.txt_delectandrenew);
        viewSpring1 = view.findViewById(R.id.view_spring1);


        // The details box is visible for only one app key. For other keys edtDetails stays hidden,
        // but its text is still copied into productinfo.detail on save.
        if (BaseConfig.getAppKey().equals("WYQHN"))
            boxDetails.setVisibility(View.VISIBLE);
        else
            boxDetails.setVisibility(View.GONE);

        // Fresh model objects for this screen. In edit mode productinfo is replaced once the
        // product load returns.
        salesRegionInfo = new SalesRegionInfo();
        productinfo = new ProductInfo();
        returnProductInfo = new ListProductInfo();

        Intent it = getIntent();

        // A missing extra defaults to false, which opens the screen in edit mode.
        type = it.getBooleanExtra("TYPE", false); //TYPE为添加还是编辑类型

        // This check uses the app_key string resource. For one key the strategy, reward and cost
        // boxes are hidden.
        if (getResources().getString(R.string.app_key).equals("MZ")) {
            boxYhjgcy.setVisibility(View.GONE);
            boxJlcy.setVisibility(View.GONE);
            boxCostName.setVisibility(View.GONE);
        } else {
            boxYhjgcy.setVisibility(View.VISIBLE);
            boxJlcy.setVisibility(View.VISIBLE);
            boxCostName.setVisibility(View.VISIBLE);
        }

        mHttpQueue = HttpQueue.getInstance();
        // Add mode hides the popup-menu button because there is nothing yet to stick, stop or
        // delete, and loads only the unit list.
        if (type) {
            txtTitle.setText("添加商品");
            btnPrductTitle.setVisibility(View.GONE); // 隐藏图标
            btnComplete.setText("完成");
            doWork = DoWork.INIT;
            doWork();
        } else {
            txtTitle.setText("商品详情");
            // Defaults to -1 if the extra is missing.
            productId = it.getLongExtra("productId", -1); //商品ID 用来查找保存
            starts = it.getIntExtra("STATUS", 0);
            btnComplete.setText("保存");

            // Status 0 offers "stop selling". Any other status offers "restore selling" and hides
            // the stick entry and its divider.
            if (starts == 0) { //根据不同状态进行操作
                imgType.setImageResource(R.drawable.goods_ico_03);
                txtDelectAndRenew.setText("停止销售");
                sell = false;
            } else {
                imgType.setImageResource(R.drawable.goods_ico_05);
                txtDelectAndRenew.setText("恢复销售");
                boxTop.setVisibility(View.GONE);
                viewSpring1.setVisibility(View.GONE);
                sell = true;
            }

            doWork = DoWork.INITPROUDECT;
            doWork();
        }

    }

    /**
     * 设置监听
     */
    private void setListen() {

        txtClearCost.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                txtCostName.setText("选择优惠策略名称");
                // -1 is the value this code uses for "no strategy". The label returns to its
                // prompt text and the clear link hides.
                productinfo.strategy.id = -1;
                txtClearCost.setVisibility(View.GONE);
            }

        });
        boxCostName.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(Product_Info.this, Price_Select.class);
                // The current strategy id goes to the picker, and its answer comes back under
                // request code 1009.
                intent.putExtra("id", productinfo.strategy.id);

                startActivityForResult(intent, 1009);
            }

        });
        boxSort.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(Product_Info.this, SaleSort_Select.class);
                // The current categories travel as a JSON string, and the picker returns them
                // under the "categorys" extra with request code 1000.
                intent.putExtra("category", JSON.toJSONString(productinfo.categorys));

                startActivityForResult(intent, 1000);
            }

        });


        this.boxReward.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Product_Info.this, Spread_Raward_Select.class);
                // The current reward id goes to the picker, and its answer comes back under
                // request code 1008.
                intent.putExtra("rewardId", productinfo.reward.id);

                startActivityForResult(intent, 1008);
            }

        });

        this.boxClearReward.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Resets the reward to -1 ("none") and empties its label.
                productinfo.reward.id = -1;
                txtReward.setText("");
                boxClearReward.setVisibility(View.GONE);
            }

        });


        //商品信息保存
        btnComplete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Every field is copied into productinfo before any check runs, so productinfo
                // holds the form text even when validation then fails.
                productinfo.name = edtName.getText().toString();
                productinfo.txtPrice = edtPrice.getText().toString();

                productinfo.code = edtGoodscoding.getText().toString();
                productinfo.unitName = txtUnit.getText().toString();


                productinfo.desc = edtReferral.getText().toString();
                productinfo.tags = edtLabel.getText().toString();
                productinfo.detail = edtDetails.getText().toString();
                productinfo.txtCount = edtRepertory.getText().toString();
                productinfo.Provenance = edtProducing.getText().toString();
                // The region is serialised from the static ProductInfo.salesRegionInfo, which the
                // region picker's result case also reads.
                productinfo.region = ProductInfo.salesRegionInfo.getJsonString();
                // Add mode checks the region by its displayed text, while edit mode checks the
                // serialised productinfo.region.
                String regino = txtAddress.getText().toString();
                if (type) {
                    // Add mode checks fields in a fixed order, and the first failure shows its
                    // toast and stops. The name must pass Validater.isValidLength with bounds 1
                    // and 16, and stock is required here but not in edit mode.
                    if (!Validater.isValidLength(productinfo.name, 1, 16))  //判断输入的字符长度
                        toastMessage("请输入商品名称");
                    else if (productinfo.txtPrice.equals(""))
                        toastMessage("请输入价格");
                    else if (imageCount <= 0)
                        toastMessage("请添加至少一张图片");
                    else if (productinfo.desc.equals(""))
                        toastMessage("请输入商品介绍");
                    else if (productinfo.txtCount.equals(""))
                        toastMessage("请输入商品库存");
                    else if (productinfo.Provenance.equals(""))
                        toastMessage("请输入产地");
                    else if (regino.equals(""))
                        toastMessage("请选择销售区域");
                    else if (productinfo.deliveryMode == -1) //判断自提或者快递都没有进行选择
                        toastMessage("请选择交货方式");
                    else {
                        // deliveryMode is kept by the checkbox listeners: 1 is express only, 0 is
                        // pickup only and 2 is both. With both boxes ticked, mode 2 reaches the
                        // last branch, which needs both a freight template and a pickup address.
                        if (productinfo.deliveryMode == 1) { //判断选择快递但是没选择物流模版
                            if (productinfo.freight.id == -1) {
                                toastMessage("选择物流模版");
                                return;
                            }
                        } else if (productinfo.deliveryMode == 0) {
                            if (productinfo.consignee.id == -1) { //选择自提但是没有选择取货地址
                                toastMessage("选择取货地址");
                                return;
                            }
                        } else {
                            if (productinfo.freight.id == -1) { //快递和自提都选择之后，对物流模版和取货地址进行判断
                                toastMessage("选择物流模版");
                                return;
                            } else if (productinfo.consignee.id == -1) {
                                toastMessage("选择取货地址");
                                return;
                            }
                        }
                        // Circle ids are copied only once every check has passed, just before ADD
                        // is queued.
                        productinfo.circleIds = circleIds;

                        doWork = DoWork.ADD;
                        doWork();
                    }
                } else {
                    // Edit-mode checks use productinfo.getImgCount() rather than imageCount, and
                    // they skip the stock and name-length checks.
                    if (productinfo.name.equals(""))
                        toastMessage("请输入商品名称");
                    else if (productinfo.txtPrice.equals(""))
                        toastMessage("请选择价格");
                    else if (productinfo.getImgCount() <= 0)
                        toastMessage("请至少添加一张商品图片");
                    else if (productinfo.desc.equals(""))
                        toastMessage("请输入商品介绍");
                    else if (productinfo.Provenance.equals(""))
                        toastMessage("请输入产地");
                    else if (productinfo.region.equals(""))
                        toastMessage("请选择销售区域");
                    else if (productinfo.deliveryMode == -1)
                        toastMessage("请选择交货方式 ");
                    else {
                        if (productinfo.deliveryMode == 1) { //判断选择快递但是没选择物流模板
                            if (productinfo.freight.id == -1) {
                                toastMessage("选择物流模版");
                                return;
                            }
                        } else if (productinfo.deliveryMode == 0) {
                            if (productinfo.consignee.id == -1) { //是否选择取货地址
                                toastMessage("选择取货地址");
                                return;
                            }
                        } else {
                            if (productinfo.freight.id == -1) {
                                toastMessage("选择物流模版");
                                return;
                            } else if (productinfo.consignee.id == -1) {
                                toastMessage("选择取货地址");
                                return;
                            }
                        }


                        // UPDATE sends the whole productinfo, including the circles chosen on this
                        // visit.
                        productinfo.circleIds = circleIds; //提交选择的圈子
                        doWork = DoWork.UPDATE;
                        doWork();

                    }

                }
            }
        });

        // The existing ids are passed in, and the picker's answer comes back under 1004 to
        // retCircle_Select(Intent).
        boxSeclet.setOnClickListener(new OnClickListener() { // 选择圈子
            public void onClick(View v) {
                Intent intent = new Intent(Product_Info.this, Circle_Select_Common.class);
                intent.putExtra("existCircleIds", circleIds);
                intent.putExtra("pageTitle", "选择发布到的圈子");
                startActivityForResult(intent, 1004);
            }

        });


        imgBtnAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // imgPos 0 makes loadImage append the new picture instead of replacing a slot.
                imgPos = 0;
                AddPhoto.take(Product_Info.this, true);
            }

        });


        // Any change to txtUnit, including setText during the edit load, is copied into txtUnits.
        txtUnit.addTextChangedListener(lblUnit_OnChangedText);

        boxTop.setOnClickListener(new OnClickListener() { // 置顶
            @Override
            public void onClick(View v) {
                // CLEAN sends the stick request for productId. On success the screen returns
                // GOODS_STATUS 5.
                doWork = DoWork.CLEAN;
                doWork();
                pop.dismiss();
            }
        });

        btnPrductTitle.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // Shows the menu built in initView just below the tapped button.
                pop.showAsDropDown(arg0);
            }

        });
        //弹窗选择单位
        imgEnter.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                // A new PopMenu is created on each tap, bound to txtUnit and given the unitList
                // loaded at that moment.
                menu = new PopMenu(Product_Info.this, txtUnit);
                menu.setList(unitList);
                menu.showMenu();

            }
        });
        //弹出菜单修改商品上下架
        boxStopSell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // REPET calls restoreSale or saleStop depending on sell, which was fixed when the
                // screen opened.
                doWork = DoWork.REPET;
                doWork();
                pop.dismiss();
            }
        });
        //删除商品
        boxDelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before confirming. deleteConfirmListener then sets DELECT
                // and runs doWork().
                pop.dismiss(); //隐藏popupWindow窗口
                tipConfirmMessage("确定删除当前商品吗?", deleteConfirmListener);

            }
        });


        boxAddress.setOnClickListener(new OnClickListener() { //选择销售区域
            @Override
            public void onClick(View arg0) {
                // The region picker answers under SaleRegionSelectCode. isUpdate is set on the tap
                // itself, so back() prompts even if the picker is cancelled.
                Intent intent = new Intent(Product_Info.this, SaleRegion_Province_Select.class);
                startActivityForResult(intent, SaleRegionSelectCode);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);  //切换动画效果


                isUpdate = true;
            }
        });
        boxExpress.setOnClickListener(new OnClickListener() { //快递选择

            public void onClick(View v) {
                // The current template id goes to the picker, and its answer comes back under 1214
                // with the id, name and freight type.
                Intent it = new Intent(); //跳转物流模板列表
                it.putExtra("freightId", productinfo.freight.id);
                it.setClass(Product_Info.this, Freight_Select.class);
                startActivityForResult(it, 1214);
                Product_Info.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        boxInvite.setOnClickListener(new OnClickListener() { // 自提选择


            public void onClick(View v) {
                Intent intent = new Intent();

                // The current pickup address id goes to the picker, and its answer comes back
                // under 1210.
                intent.putExtra("consigneeId", productinfo.consignee.id);
                intent.setClass(Product_Info.this, Consignee_Select.class); //收货地址列表
                startActivityForResult(intent, 1210);// 跳转活动
                Product_Info.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });


        imageView[0].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Slot taps set imgPos to the slot index plus one, so 1 to 3 mean "replace this
                // slot".
                imgPos = 1;
                AddPhoto.take(Product_Info.this, false);
            }

        });

        imageView[1].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                imgPos = 2;
                AddPhoto.take(Product_Info.this, false);
            }

        });

        imageView[2].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                imgPos = 3;
                AddPhoto.take(Product_Info.this, false);
            }

        });


        btnReturn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Goes through the overridden back(), which asks for confirmation when there are
                // unsaved changes.
                back();
            }
        });

        // The mode depends on both boxes. Express on with pickup on gives 2, express only gives 1,
        // pickup only gives 0, and neither gives -1, which fails the delivery check on save.
        checkExpress.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boxExpress.setVisibility(View.VISIBLE);
                    if (checkInvite.isChecked()) //已选择自提且选择快递
                        productinfo.deliveryMode = 2;//快递+自提
                    else
                        productinfo.deliveryMode = 1;
                } else {
                    boxExpress.setVisibility(View.GONE);
                    if (checkInvite.isChecked()) //已选择自提，取消快递选择
                        productinfo.deliveryMode = 0;
                    else
                        productinfo.deliveryMode = -1;// 默认值
                }
            }
        });
        // Mirrors the express listener. Unticking pickup while express stays ticked turns mode 2
        // into 1.
        checkInvite.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boxInvite.setVisibility(View.VISIBLE);
                    if (checkExpress.isChecked()) //判断快递是否选择
                        productinfo.deliveryMode = 2;
                    else
                        productinfo.deliveryMode = 0;
                } else {
                    boxInvite.setVisibility(View.GONE);
                    if (checkExpress.isChecked())
                        productinfo.deliveryMode = 1; //取消自提，只剩快递
                    else
                        productinfo.deliveryMode = -1;

                }
            }
        });
    }

    /**
     * Queues one or two HttpItems for the branch selected by the doWork field. Each item's get()
     * does the network call and its update() handles the MessageBag result.
     */
    public void doWork() {

        // Every branch shows the dialog first, and each callback calls updateProgressDialog.
        // INITPROUDECT queues two items, so it gets two callbacks.
        showProgressDialog("处理进程...");
        switch (doWork) {
            case INITPROUDECT:
                // The unit list is fetched alongside the product so the unit popup has its choices
                // in edit mode.
                HttpItem item2 = new HttpItem();
                item2.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();
                        // When msgBag.isOk is false the server message is shown and unitList is
                        // left unchanged.
                        if (!item2.msgBag.isOk) // 当成结果为错误时，提示错误，否则，把返回值bean类型转换为列表
                            tipMessage(item2.msgBag.message);
                        else
                            unitList = item2.msgBag.list;

                    }

                    public MessageBag<?> get() {
                        return new Product().getProductUnitList();
                    }
                };

                HttpItem item3 = new HttpItem();
                item3.callback = new HttpCallback() {
                    public void update() { // 返回操作
                        updateProgressDialog();
                        if (!item3.msgBag.isOk)
                            tipMessage(item3.msgBag.message);
                        else {
                            // The loaded product replaces the form model entirely. The rest of
                            // this callback fills every view from it.
                            productinfo = (ProductInfo) item3.msgBag.item; // item对应转义为ProductInfo

                            edtName.setText(productinfo.name);
                            edtPrice.setText(productinfo.txtPrice);
                            int size = productinfo.getImgCount();

                            // At most three pictures are shown. With two, slots 0 and 1 appear and
                            // the add button stays. With three or more, the add button hides.
                            for (int i = 0; i < size && i < 3; i++) {

                                imageLoader.displayImage(productinfo.getImg(i), imageView[i], getLargeOptions()); //图片加载

                                imageView[i].setVisibility(View.VISIBLE); //展示
                            }
                            if (size > 2)
                                imgBtnAdd.setVisibility(View.GONE);

                            // Keeps the add-mode counter in step with the loaded pictures.
                            imageCount = size;
                            edtDetails.setText(productinfo.detail);

                            edtReferral.setText(productinfo.desc);
                            edtLabel.setText(productinfo.tags);

                            // An empty code leaves the field as it is.
                            if (!productinfo.code.equals("")) {   //处理商品编码长度为0 的问题
                                edtGoodscoding.setText(productinfo.code);

                            }


                            edtRepertory.setText(productinfo.txtCount);


                            // Writing txtUnit fires lblUnit_OnChangedText, which sets txtUnits
                            // too. The next line sets the same text directly.
                            txtUnit.setText(productinfo.unitName);

                            txtUnits.setText(productinfo.unitName);
                            edtProducing.setText(productinfo.Provenance);


                            txtAddress.setText(ProductInfo.salesRegionInfo.getDisplayName());  //销售区域回填


                            // An empty strategy name is treated as "no strategy", showing the
                            // prompt text and hiding the clear link.
                            if (productinfo.strategy.name.equals("")) {  //优惠策略为空时提示文字
                                txtCostName.setText("选择优惠策略名称");
                                txtClearCost.setVisibility(View.GONE);
                            } else {
                                txtClearCost.setVisibility(View.VISIBLE);
                                txtCostName.setText(productinfo.strategy.name); //优惠回填
                            }

                            // A reward id of -1 means none, and the clear box is left as the
                            // layout set it.
                            if (productinfo.reward.id != -1) {//奖励策略
                                boxClearReward.setVisibility(View.VISIBLE);
                                txtReward.setText(productinfo.reward.name);
                            }

                            // cleanUpdate and setNoChange run after all the setText calls above,
                            // so the text that the load itself wrote does not count as a user
                            // edit.
                            setCategoryName();
                            cleanUpdate();
                            checkChangeWatcher.setNoChange();

                            // setDiliveryMode ticks the boxes, and their listeners recompute
                            // deliveryMode and the box visibility. setFreight and setConsignee
                            // then fill the inner boxes from the loaded template and address.
                            setDiliveryMode();
                            setFreight();
                            setConsignee();
                            circleIds = productinfo.circleIds;
                            // Shows the circles the product is already published to, under the
                            // "published" title.
                            retCircle_Select(circleIds, productinfo.publicedCircle); //已发布的圈子显示

                        }
                    }

                    public MessageBag<?> get() {

                        // Runs in get(), so productId must be set before INITPROUDECT is queued.
                        return new Product().getProductInfo(productId);

                    }
                };
                // The units item is queued before the product item.
                mHttpQueue.download(item2);
                mHttpQueue.download(item3);
                break;


            case INIT:
                HttpItem item = new HttpItem();
                item.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();
                        if (!item.msgBag.isOk)
                            tipMessage(item.msgBag.message);
                        else {
                            unitList = item.msgBag.list;
                        }
                    }

                    public MessageBag<?> get() {
                        return new Product().getProductUnitList();

                    }
                };
                // INIT queues its item with downloadBeforeClean rather than download.
                mHttpQueue.downloadBeforeClean(item);
                break;

            case ADD:
                HttpItem item1 = new HttpItem();
                item1.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();
                        if (!item1.msgBag.isOk)
                            tipMessage(item1.msgBag.message);
                        else {
                            // On success the new id, name, picture link and the caller's "SELLER"
                            // extra (default 0, returned as "SELLERTYPE") go back to the caller.
                            // cleanUpdate runs before back(), so no unsaved-changes prompt
                            // appears.
                            returnProductInfo = (ListProductInfo) item1.msgBag.item;
                            Intent intent = new Intent();
                            intent.putExtra("productId", returnProductInfo.id); //返回商品ID
                            intent.putExtra("SELLERTYPE", getIntent().getIntExtra("SELLER", 0)); //返回商品类型
                            intent.putExtra("productName", returnProductInfo.name); //返回商品名称
                            intent.putExtra("upyunUrl", returnProductInfo.upyunUrl); //返回图片链接
                            intent.putExtra("upyunUrl", returnProductInfo.upyunUrl);
                            cleanUpdate();
                            setResult(RESULT_OK, intent);
                            back();
                        }

                    }

                    public MessageBag<?> get() {
                        // Sends the productinfo built and validated by the complete button.
                        return new Product().create(productinfo);
                    }
                };
                mHttpQueue.download(item1);
                break;

            case UPDATE:
                HttpItem item4 = new HttpItem();
                item4.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();
                        if (!item4.msgBag.isOk)
                            tipMessage(item4.msgBag.message);
                        else {
                            returnProductInfo = (ListProductInfo) item4.msgBag.item;
                            Intent intent = new Intent();
                            // Returns 0 if the product was opened as on sale and 1 otherwise.
                            // GOODS_STATUS 1 marks a save.
                            if (starts == 0) { //返回商品类型
                                intent.putExtra("GOODS_STATUS_TYPE", 0);
                            } else {
                                intent.putExtra("GOODS_STATUS_TYPE", 1);
                            }
                            cleanUpdate();
                            // Returns productId, the id the screen was opened with.
                            intent.putExtra("productId", productId);
                            intent.putExtra("productName", returnProductInfo.name); //返回商品名称
                            intent.putExtra("upyunUrl", returnProductInfo.upyunUrl); //返回图片链接
                            intent.putExtra("GOODS_STATUS", 1); //点击保存按钮对应状态
                            setResult(RESULT_OK, intent);
                            back();

                        }
                    }

                    public MessageBag<?> get() {
                        return new Product().update(productinfo);
                    }
                };
                mHttpQueue.download(item4);
                break;

            case DELECT:
                HttpItem item5 = new HttpItem();
                item5.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();
                        if (!item5.msgBag.isOk)
                            tipMessage(item5.msgBag.message);
                        else {
                            Intent intent = new Intent();
                            // Same status type as the update path. GOODS_STATUS 2 marks a
                            // deletion.
                            if (starts == 0) { //返回商品类型
                                intent.putExtra("GOODS_STATUS_TYPE", 0);
                            } else {
                                intent.putExtra("GOODS_STATUS_TYPE", 1);
                            }
                            cleanUpdate();
                            intent.putExtra("GOODS_STATUS", 2); //2代表删除
                            setResult(RESULT_OK, intent);
                            back();
                        }
                    }

                    public MessageBag<?> get() {
                        // Deletes by productId, the id from the intent.
                        return new Product().delete(productId);
                    }
                };
                mHttpQueue.download(item5);
                break;

            case CLEAN:
                HttpItem item6 = new HttpItem();
                item6.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();
                        if (!item6.msgBag.isOk)
                            tipMessage(item6.msgBag.message);
                        else {
                            Intent intent = new Intent();
                            cleanUpdate();
                            // The list screen receives 5 after a successful stick.
                            intent.putExtra("GOODS_STATUS", 5); //5商品置顶
                            setResult(RESULT_OK, intent);
                            back(); //返回商品列表
                        }

                    }

                    public MessageBag<?> get() {
                        return new Product().stick(productId);
                    }
                };
                mHttpQueue.download(item6);
                break;

            case REPET:
                HttpItem item7 = new HttpItem();
                item7.callback = new HttpCallback() {
                    public void update() {
                        updateProgressDialog();
                        if (!item7.msgBag.isOk)
                            tipMessage(item7.msgBag.message);
                        else {
                            Intent intent = new Intent();
                            cleanUpdate();
                            // sell true means the product was stopped and restoreSale ran,
                            // returning 4. Otherwise saleStop ran, returning 3.
                            if (sell) { //停止销售和恢复销售请求数据之后对应的状态值
                                intent.putExtra("GOODS_STATUS", 4); //商品上架
                            } else {
                                intent.putExtra("GOODS_STATUS", 3); //商品下架
                            }
                            setResult(RESULT_OK, intent);
                            back(); //返回商品列表
                        }
                    }

                    public MessageBag<?> get() {
                        // Uses productinfo.id from the loaded product rather than productId.
                        return sell ? new Product().restoreSale(productinfo.id) : new Product().saleStop(productinfo.id);
                    }
                };
                mHttpQueue.download(item7);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 获取不同的result

        // Only RESULT_OK results are handled, and super runs only for them. Any such result sets
        // isUpdate, even one that changes nothing.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            isUpdate = true;

            switch (requestCode) {
                // 21001 and 21002 go to cropping, and 21003 brings back the cropped file path for
                // setPicture.
                case 21001:
                case 21002:
                    cropPhoto(data, requestCode); // 裁剪图片
                    break;
                case 21003:// 获取裁剪图片得到文件路径
                    setPicture(data);
                    break;

                case 1000:// 选择商品分类
                    // Parses the picker's JSON array back into Category objects and rebuilds the
                    // category text.
                    productinfo.categorys = JSON.parseArray(data.getStringExtra("categorys"), Category.class);
                    setCategoryName();
                    break;

                case 1004:
                    // 返回圈子列表
                    retCircle_Select(data);
                    break;

                case 1008:// 返回选择奖励策略
                    // A missing "id" extra leaves the reward as -1, but the clear box is still
                    // shown.
                    productinfo.reward.id = data.getLongExtra("id", -1);
                    productinfo.reward.name = data.getStringExtra("strategyName");
                    txtReward.setText(productinfo.reward.name);
                    this.boxClearReward.setVisibility(View.VISIBLE);
                    break;
                case 1009:// 返回选择优惠奖励
                    productinfo.strategy.id = data.getLongExtra("id", -1);
                    txtCostName.setText(data.getStringExtra("name"));
                    // The clear link appears only when the returned name is non-empty.
                    if (!txtCostName.getText().toString().equals(""))
                        txtClearCost.setVisibility(View.VISIBLE);
                    else
                        txtClearCost.setVisibility(View.GONE);
                    break;
                case 1210://返回自提
                    productinfo.consignee.id = data.getLongExtra("consigneeId", -1);
                    productinfo.consignee.name = data.getStringExtra("consigneeName");
                    productinfo.consignee.addr = data.getStringExtra("consigneeAddress");
                    // If no pickup address came back (id -1), the inner address box keeps its
                    // previous state.
                    if (productinfo.consignee.id != -1) {
                        boxInviteIn.setVisibility(View.VISIBLE);

                        txtUserName.setText(productinfo.consignee.name);
                        txtLocation.setText(productinfo.consignee.addr);
                    }
                    isUpdate = true;
                    break;
                case 1214:// 返回选择快递
                    productinfo.freight.id = data.getLongExtra("freightId", -1);
                    productinfo.freight.name = data.getStringExtra("freightName");
                    // bearTheFreight 1 means the seller pays and 0 means the buyer pays. A missing
                    // extra counts as the buyer.
                    productinfo.freight.bearTheFreight = data.getIntExtra("freightType", 0);
                    isUpdate = true;
                    if (productinfo.freight.id != -1) {
                        boxExpressIn.setVisibility(View.VISIBLE);
                        txtTemplate.setText(productinfo.freight.name);
                        if (productinfo.freight.bearTheFreight == 1)  //1卖家承担 0买家承担
                            txtFreight.setText("卖家承担运费");
                        else
                            txtFreight.setText("买家承担运费");
                    }
                    break;
                case SaleRegionSelectCode:
                    // Shows the name that the region picker left in ProductInfo.salesRegionInfo,
                    // then moves focus to that field.
                    txtAddress.setText(ProductInfo.salesRegionInfo.getDisplayName());
                    // 让销售区域获取焦点
                    txtAddress.setFocusable(true);
                    txtAddress.setFocusableInTouchMode(true);
                    txtAddress.requestFocus();
                    break;
            }
        }
    }

    private void setCategoryName() { // 分类类表选择返回
        // Each category becomes ",name sub1 sub2". The leading comma is dropped and the other
        // commas become line breaks. For example, A with subsets x and y plus B with none gives
        // ",A x y,B", which becomes "A x y" and "B" on two lines. An empty list leaves the text
        // empty.
        sort = "";

        for (Category _category : productinfo.categorys) {

            sort += "," + _category.name;

            for (Subset _subset : _category.subsetList)
                sort += " " + _subset.name;
        }

        if (!sort.equals("")) {
            sort = sort.substring(1);
            sort = sort.replace(",", "\n");
        }
        txtSort.setText(sort);
    }

    private void setFreight() {

        // The express box is shown only for modes 1 and 2. Its inner template box appears only
        // when a template id is set.
        if (productinfo.deliveryMode == 0 || productinfo.deliveryMode == -1) //判断是否没有选择快递 是否是自提
            boxExpress.setVisibility(View.GONE);
        else {
            boxExpress.setVisibility(View.VISIBLE);

            if (productinfo.freight.id != -1) {
                boxExpressIn.setVisibility(View.VISIBLE);
                txtTemplate.setText(productinfo.freight.name);
                if (productinfo.freight.bearTheFreight == 1)  //1卖家承担 0买家承担
                    txtFreight.setText("卖家承担运费");
                else
                    txtFreight.setText("买家承担运费");
            } else {
                boxExpressIn.setVisibility(View.GONE);
            }
        }
    }

    void setConsignee() {
        // The pickup box is shown only for modes 0 and 2. Its inner address box appears only when
        // an address id is set.
        if (productinfo.deliveryMode == 1 || productinfo.deliveryMode == -1)//判断是否选择自提
            boxInvite.setVisibility(View.GONE);
        else {
            boxInvite.setVisibility(View.VISIBLE);
            if (productinfo.consignee.id != -1) {
                boxInviteIn.setVisibility(View.VISIBLE);

                txtUserName.setText(productinfo.consignee.name);
                txtLocation.setText(productinfo.consignee.addr);
            } else
                boxInviteIn.setVisibility(View.GONE);

        }
    }

    /**
     * Clears all four flags that back() checks. It runs after the edit load and before every
     * successful back().
     */
    private void cleanUpdate() {
        isUpdate = false;
        checkChangeWatcher.setNoChange();
        WCWatcherReferral.setNoChange();
        WCWatcherDetails.setNoChange();

    }

    /**
     * Holds only the most recently created circle chip. initCircleNameItem overwrites it, so each
     * chip is added to its row before the next one is made.
     */
    private TextView txtCircleNames;

    private void initCircleNameItem() {

        // Each chip is a fixed 50 dp wide, single-line and cut off at the end, with a 12 px right
        // margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(Product_Info.this, 50), LayoutParams.WRAP_CONTENT);

        txtCircleNames = new TextView(Product_Info.this);
        txtCircleNames.setBackgroundResource(R.drawable.dyn_ico_14);
        txtCircleNames.setPadding(5, 5, 5, 5);
        txtCircleNames.setTextSize(14);
        txtCircleNames.setTextColor(getResources().getColor(R.color.circlename_color));
        txtCircleNames.setGravity(Gravity.CENTER);
        lp.rightMargin = 12;
        txtCircleNames.setLayoutParams(lp);
        txtCircleNames.setSingleLine(true);
        // valueOf("END") resolves to TextUtils.TruncateAt.END.
        txtCircleNames.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

    }

    /*判断过多显示多行*/
    private void retCircle_Select(Intent data) { // 返回选择需要发布的圈子

        // 圈子在本Activity的局部变量中赋值
        circleIds = data.getStringExtra("circleIds");
        // Names are split on commas. Indexes 0 to 4 go in the first row and the rest in the
        // second, so seven names give five chips and two chips.
        String circleNames = data.getStringExtra("circleNames");

        // Both rows are emptied first so a new selection replaces the old chips instead of adding
        // to them.
        boxSelectcirclenames.removeAllViews(); // 清空已选标签
        boxSelectCircleNames2.removeAllViews();
        if (circleNames != null && !circleNames.equals("")) {
            String[] _circleNames = circleNames.split(",");

            // split drops trailing empty strings, so the length is 0 only when the names are all
            // commas, such as ",,". That case hides the title and the first row.
            if (_circleNames.length != 0) {
                boxSelectcirclenames.setVisibility(View.VISIBLE);
                txtCircle.setVisibility(View.VISIBLE);
                txtCircle.setText("要发布的圈子");
                for (int i = 0; i < _circleNames.length; i++) {
                    initCircleNameItem();
                    if (i > 4) {
                        boxSelectCircleNames2.setVisibility(View.VISIBLE);
                        boxSelectCircleNames2.addView(txtCircleNames); //圈子过多显示成两行
                    } else {
                        boxSelectcirclenames.addView(txtCircleNames);
                    }
                    txtCircleNames.setText(_circleNames[i]);
                }
            } else {
                boxSelectcirclenames.setVisibility(View.GONE);
                txtCircle.setVisibility(View.GONE);
            }
        } else {
            txtCircle.setVisibility(View.GONE);
            boxSelectcirclenames.setVisibility(View.GONE);
        }
    }

    //设置已发布的圈子
    private void retCircle_Select(String _circleIds, String circleNames) {
        // Same layout as the Intent version, but with the "published" title. It is called from the
        // edit load with the product's circle names.
        boxSelectcirclenames.removeAllViews(); // 清空已选标签
        boxSelectCircleNames2.removeAllViews();
        if (circleNames != null && !circleNames.equals("")) {
            String[] _circleNames = circleNames.split(",");

            if (_circleNames.length != 0) {
                txtCircle.setVisibility(View.VISIBLE);
                txtCircle.setText("已发布的圈子");
                boxSelectcirclenames.setVisibility(View.VISIBLE);
                for (int i = 0; i < _circleNames.length; i++) {
                    initCircleNameItem();
                    if (i > 4) {
                        boxSelectCircleNames2.setVisibility(View.VISIBLE);
                        boxSelectCircleNames2.addView(txtCircleNames); //圈子过多显示成两行
                    } else {
                        boxSelectcirclenames.addView(txtCircleNames);
                    }
                    txtCircleNames.setText(_circleNames[i]);
                }
            } else {
                txtCircle.setVisibility(View.GONE);
                boxSelectcirclenames.setVisibility(View.GONE);
            }

        } else {
            txtCircle.setVisibility(View.GONE);
            boxSelectcirclenames.setVisibility(View.GONE);
        }

    }

    public void cropPhoto(Intent data, int requestCode) {

        // Passes the picked or captured image to AddPhoto.GetImage, whose result later arrives
        // under 21003.
        AddPhoto.GetImage(this, data, requestCode, 0);
    }

    public void setPicture(Intent data) {
        // A null Intent is ignored.
        if (data != null) {
            loadImage(data);
        }
    }

    @SuppressWarnings({"rawtypes",})

    private void loadImage(Intent intent) {

        // index is the picture count before this change, so appending puts the new picture in slot
        // index. For example, a count of 2 fills slot 2, and the check at the end then hides the
        // add button.
        int index = productinfo.getImgCount(); // 当前已有图片数量

        //判断添加图像位于位置
        switch (imgPos) {

            case 0: // 添加图片
                if (index >= 3)
                    imgBtnAdd.setVisibility(View.GONE); //去掉添加按钮
                productinfo.addImage(intent.getStringExtra("imagePath"));
                imageView[index].setVisibility(View.VISIBLE);
                imageLoader.displayImage("file://" + intent.getStringExtra("imagePath"), imageView[index], imageOptions); //显示图片
                imageCount++;

                break;
            // A replacement goes ahead only if the tapped slot already holds a picture. For
            // example, imgPos 2 needs at least two pictures, otherwise the method returns with
            // nothing changed.
            case 1: // 替换图片
                if (index >= 1) //判断图片要替换的位置
                    addImage(intent);
                else
                    return;
                break;
            case 2: // 替换图片
                if (index >= 2)
                    addImage(intent);
                else
                    return;
                break;
            default:
                break;
            case 3: // 替换图片
                if (index >= 3)
                    addImage(intent);
                else
                    return;
                break;

        }
        // Once there are three pictures the add button hides, for appends and replacements alike.
        if (productinfo.getImgCount() > 2) //添加按钮隐藏
            imgBtnAdd.setVisibility(View.GONE);
    }

    private void addImage(Intent intent) { //替换图片

        productinfo.replaceImage(imgPos - 1, intent.getStringExtra("imagePath"));
        imageLoader.displayImage("file://" + productinfo.getImg(imgPos - 1), imageView[imgPos - 1], getLargeOptions());
    }

    public void delPicture() {
        // Removes slot imgPos - 1 and shifts the later slots' drawables left. With three pictures
        // and slot 0 removed, size is 2, so slot 0 takes slot 1's drawable, slot 1 takes slot 2's,
        // and slot 2 is hidden. Since size is at most 2 here, i + 1 stays within the array.
        int pos = imgPos - 1;
        productinfo.removeImage(pos);

        int size = productinfo.getImgCount();
        // imageCount is decremented on every call to keep it in step with productinfo.
        imageCount--;

        for (int i = pos; i < size; i++) {
            Drawable da = imageView[i + 1].getDrawable();
            imageView[i].setImageDrawable(da);
        }

        for (int i = size; i < 3; i++)
            imageView[i].setVisibility(View.GONE);

        // With fewer than three pictures the add button comes back.
        if (size < 3) // 当图片显示少于3张，显示添加按钮
            imgBtnAdd.setVisibility(View.VISIBLE);
    }

    // 单位输入 监听器用来显示单位
    private TextWatcher lblUnit_OnChangedText = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // 单位输入 监听事件
        public void afterTextChanged(Editable s) {

            // Trims the unit text before copying it. The same watcher is also attached to the
            // stock field, so it reads txtUnit rather than the edited text s.
            String txt = txtUnit.getText().toString().trim(); // 获取用户输入
            txtUnits.setText(txt); // 赋值到单位显示

        }
    };

    @Override
    public void back() {
        // The screen leaves at once only when all four change flags are clear. Otherwise a dialog
        // appears whose confirm button calls super.back() directly, skipping this check, and whose
        // cancel button only closes the dialog.
        if ((!isUpdate && !checkChangeWatcher.getHasChange() && !WCWatcherReferral.getHasChange() && !WCWatcherDetails.getHasChange())) {
            super.back();
        } else {

            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您当前商品信息还没保存，确定要离开吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Product_Info.super.back();

                        }

                    }).setNegativeButton("取消", null).create();

            alertDialog.show();
        }
    }

    //删除商品
    DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs when the delete confirmation is accepted. It queues the delete request for
            // productId.
            doWork = DoWork.DELECT;
            doWork();
        }
    };

    //添加商品提示窗口
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sets ADD and calls doWork(), submitting the current productinfo.
            doWork = DoWork.ADD;
            doWork();
        }
    };


    void setDiliveryMode() {
        // Ticks the boxes to match the loaded mode, and each setChecked fires the listeners from
        // setListen. For mode 2, pickup is ticked first (mode 0), then express (mode 2). Mode -1
        // leaves both boxes as they are.
        switch (productinfo.deliveryMode) {
            case 0:
                checkInvite.setChecked(true);
                checkExpress.setChecked(false);
                break;
            case 1:
                checkInvite.setChecked(false);
                checkExpress.setChecked(true);
                break;
            case 2:
                checkInvite.setChecked(true);
                checkExpress.setChecked(true);
                break;
            default:
                break;
        }
    }

    LargeImageLoadFinishListener load = new LargeImageLoadFinishListener();
}
