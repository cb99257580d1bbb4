/*
 * Shows a paged feed of posts, filtered by a chosen circle, with pull-to-refresh, automatic
 * fetch-more, a circle dropdown and a bottom action popup. Each user action sets the mDoWork mode
 * and calls doWork(), which queues an HttpItem on the shared HttpQueue. Each item's get() supplies
 * the server result, and its update() applies that result to listDynamic before notifying the
 * adapter. The loaders share a paging cursor (checkId), the circle filter (circleId) and the
 * end-of-data flag (isNoMore). onCreateView must run initView, then setListener, then initData,
 * because the first load needs the views and the adapter already in place.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select_Common;
import com.syvatix.aphone.baseapp.activity.circlemarket.NoticeIndex;
import com.syvatix.aphone.baseapp.activity.dynamic.DetailsIndex;
import com.syvatix.aphone.baseapp.activity.dynamic.Details_Index;
import com.syvatix.aphone.baseapp.activity.dynamic.DynamicPublish;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.DynamicAdapter;
import com.syvatix.aphone.baseapp.activity.seller.Product_Info;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.RefreshableView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circle.Circle;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.model.circle.CircleInfo;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.model.user.msgEntity.ServicePhoneBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members used here but not declared here, such as mHttpQueue, displayWidth, showProgressDialog,
 * updateProgressDialog, tipMessage and dip2px, are inherited through ThreadFragment; doWork()
 * overrides its hook.
 */
public class CircleDynamicFragment extends ThreadFragment {

	private ImageButton btnMenu;
    private LinearLayout boxCircleName;
    private TextView txtCircleName;
    private ImageView imgSwitch;
    private ImageButton btnSwitch;
    private LinearLayout boxLayout;
    private RefreshableView boxEmpty;

    /**
     * Static so that refreshNewsCount and clearBadge can be called without a fragment instance;
     * each initView replaces it with a badge on the newest view's notice box.
     */
    private static BadgeView badgeForNotice;

    private ListView lvCircle;
    private PopupWindow popupWindow = null;
    /**
     * Scratch holder that getFilterData reassigns for every row it builds, so each row in
     * listFilter is a separate map.
     */
    Map<String, Object> map = null;
    /**
     * Circle filter passed to every feed request; -1 stands for all circles, and it changes only
     * when a dropdown row is picked.
     */
    private long circleId = -1;
    /**
     * Paging cursor: the id of the last item in the most recently loaded page. It is reset to -1
     * before a first page or a refresh, and stays unchanged when a page comes back empty.
     */
    private long checkId = -1;
    /**
     * Index in listDynamic of the item last opened for details; onActivityResult removes that
     * index when the detail screen returns RESULT_OK.
     */
    private int dynamicDeletePos = -1;
    /**
     * Server's end-of-data flag from the latest successful page, handed to every PullDownView
     * notify call.
     */
    private boolean isNoMore = false;
    private boolean isCreated = false;//标识是否已创建

    private PopupWindow listPopupWindow;
    private SimpleAdapter _adapter;
    /**
     * Rows of the circle dropdown, each a map with "id" and "name"; after a successful fetch, row
     * 0 is always the all-circles entry with id -1.
     */
    private List<Map<String, Object>> listFilter;

    /**
     * Number of items requested per page.
     */
    private int pageSize = 20;
    private ScrollOverListView lvwDynamic;
    private DynamicAdapter adapter;
    private List<ListDynamicInfo> listDynamic;
    /**
     * These four values come from the publish screen's result, and addNewDynamic uses them to
     * build the new item locally.
     */
    private String createTime = "";
    private long newDynamicId = -1;
    private String content = "";
    private String upyunPhotoUrl = "";
    private PullDownView lstDynamic;

    private RelativeLayout boxNotice;

    /**
     * Request codes that let onActivityResult tell a publish result apart from a detail-screen
     * result.
     */
    private final int CREATE_DYNAMIC_RETURN = 1;
    private final int REQUST_CODE_DEL = 2;

    private Dynamic dyn;

    private View view;

    /**
     * Selects the branch doWork() runs; callers always assign it immediately before calling
     * doWork().
     */
    private DoWork mDoWork;

    /**
     * view具体操作类型
     */
    public enum DoWork {
        LOAD,//初始化界面
        REFRESH,//刷新列表
        LOADMORE,//获取更多内容
        ADDDYNAMIC, //添加新动态
        CHECKSELLERSTATUS,//查询用户是否能使用商品服务
        GETSERVICEPHONE //获取客服信息
    }

    /**
     * The view is inflated once and cached, but every call reruns initView, setListener and
     * initData, so each recreation rebinds the widgets and reloads the feed from scratch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.circle_dynamic, container, false);
        }

        // Order matters: listeners need the views found by initView, and initData starts a load
        // that uses the adapter and list view.
        initView();
        setListener();
        initData();

        // A cached view can still be attached to the previous container; returning it while it has
        // a parent would make the framework's addView throw, so it is detached first.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }

        return view;
    }

    /**
     * @Description: 初始化View
     * @return: void
     */
    private void initView() {
        btnMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        boxCircleName = (LinearLayout) view.findViewById(R.id.box_circlelist);
        txtCircleName = (TextView) view.findViewById(R.id.txt_toptitle);
        imgSwitch = (ImageView) view.findViewById(R.id.img_circlelistswitch);

        btnSwitch = (ImageButton) view.findViewById(R.id.img_switch);
        boxLayout = (LinearLayout) view.findViewById(R.id.box_layout);
        boxEmpty = (RefreshableView) view.findViewById(R.id.box_empty);

        boxNotice = (RelativeLayout) view.findViewById(R.id.circledynamic_boxnotice);

        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the badge text is 12sp.
        badgeForNotice = new BadgeView(getActivity(), boxNotice);
        badgeForNotice.setTextSize(2, 12);

        lstDynamic = (PullDownView) view.findViewById(R.id.circle_dynamic_pulllist);
        lvwDynamic = lstDynamic.getListView();
        lstDynamic.enableAutoFetchMore(true, 0);
        // setDivider resets the divider height to the drawable's height (0 for null), so the 20px
        // gap must be set after it; items then get spacing but no drawn line.
        lvwDynamic.setDivider(null);
        lvwDynamic.setDividerHeight(20);

        dyn = new Dynamic();

        createImageLoaderInstance();

        // All requests in this fragment go through this one queue instance.
        mHttpQueue = HttpQueue.getInstance();
    }

    /**
     * @Description: 初始化数据
     * @return: void
     */
    private void initData() {
        listDynamic = new ArrayList<ListDynamicInfo>();
        listFilter = new ArrayList<Map<String, Object>>();
        // The adapter renders listDynamic itself; loaders change that list in place and then call
        // notifyDataSetChanged.
        adapter = new DynamicAdapter(this, listDynamic);
        lvwDynamic.setAdapter(adapter);

        // Binds each map's "name" value to the txt_circlename view of a dropdown row.
        _adapter = new SimpleAdapter(getActivity(),
                listFilter,
                R.layout.circle_list_item,
                new String[]{"name"},
                new int[]{R.id.txt_circlename});

        txtCircleName.setText("所有圈子");

        // LOAD fetches both the circle list and the first page of the feed.
        mDoWork = DoWork.LOAD;
        doWork();

    }

    /**
     * @Description: 设置监听
     * @return: void
     */
    private void setListener() {

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openOrClose();

            }
        });
        boxNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeIndex.class);
                startActivity(intent);
            }
        });

        boxCircleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the dropdown; the arrow icon is switched here on open and restored by
                // the dismiss listener set in showListPopupWindow.
                if (listPopupWindow != null && listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                } else {
                    showListPopupWindow(v);
                    imgSwitch.setImageResource(R.drawable.com_ico_08);
                }
            }
        });

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is nulled after dismissal, so showPopupWindow builds a fresh one on
                // every open.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    showPopupWindow(v);
                    btnSwitch.setImageResource(R.drawable.dyn_ico_6);
                }
            }
        });

        // Pulling down maps to REFRESH and reaching the end maps to LOADMORE, and both go through
        // doWork().
        lstDynamic.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                mDoWork = DoWork.REFRESH;
                doWork();
            }

            @Override
            public void onLoadMore() {
                mDoWork = DoWork.LOADMORE;
                doWork();
            }
        });

        lvwDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into listDynamic.
                ListDynamicInfo dyn = listDynamic.get(position);

                Intent intent = new Intent();
                // Type 1 items, including posts added locally by addNewDynamic, open
                // Details_Index; every other type opens DetailsIndex.
                if (dyn.type == 1) {
                    intent.setClass(getActivity(), Details_Index.class);
                    ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Details_Index");
                } else {
                    intent.setClass(getActivity(), DetailsIndex.class);
                    ActivityTaskManager.getInstance().removeActivity("activity.dynamic.DetailsIndex");
                }
                intent.putExtra("dynamicId", dyn.id);
                // Remembered so that a RESULT_OK from the detail screen removes this exact item.
                dynamicDeletePos = position;
                startActivityForResult(intent, REQUST_CODE_DEL);
            }
        });

        // The empty-state view refreshes through the same REFRESH path; its spinner is finished
        // 500 ms later by the handler, whether or not the request has come back.
        boxEmpty.setRefreshListener(new RefreshableView.RefreshListener() {

            @Override
            public void onRefresh(RefreshableView view) {
                mDoWork = DoWork.REFRESH;
                doWork();

                handler.sendEmptyMessageDelayed(1, 500);
            }

            // Created with no looper argument, so it posts to the looper of the thread that runs
            // setListener.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    boxEmpty.finishRefresh();
                }
            };
        });

    }

    /**
     * Shows "..." when either the stored notice count or the unread message total is nonzero; it
     * never hides the badge, which only clearBadge does.
     */
    public static void refreshNewsCount() {
        if (badgeForNotice != null) {
            if (UserInfo.getNoun() != 0 || LeftSlidingMenuFragment.getUnreadMsgCountTotal() != 0) {
                badgeForNotice.setText("...");
                badgeForNotice.show();
            }
        }
    }

    /**
     * Resets the stored notice count even when no badge exists yet.
     */
    public static void clearBadge() {
        UserInfo.setNoun(0);
        if (badgeForNotice != null) {
            badgeForNotice.setText("");
            badgeForNotice.hide();
        }
    }

    /**
     * @Description: 显示圈子选择框
     * @return: void
     */
    private void showListPopupWindow(View v) {
        // The dropdown and its item listener are built only once; later calls reuse them and only
        // adjust size and data.
        if (listPopupWindow == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list, null);

            listPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

            lvCircle = (ListView) popView.findViewById(R.id.lv_circle);

            lvCircle.setAdapter(_adapter);
            lvCircle.setItemsCanFocus(false);
            lvCircle.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lvCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                    TextView item_circleName = (TextView) view.findViewById(R.id.txt_circlename);

                    // The ListView's tag holds the previously highlighted row view, whose colours
                    // are reset before the new row is marked and stored as the tag.
                    if (((ListView) parent).getTag() != null) {
                        ((TextView) ((View) ((ListView) parent).getTag())
                                .findViewById(R.id.txt_circlename))
                                .setTextColor(getResources().getColor(R.color.circlelist_background));

                        ((View) ((ListView) parent)
                                .getTag())
                                .setBackgroundDrawable(null);
                    }

                    ((ListView) parent).setTag(view);

                    view.setBackgroundColor(getResources().getColor(R.color.circlelist_background));
                    // The id goes through toString and Long.valueOf, so it works for both the
                    // Integer -1 of the all-circles row and the ids taken from CircleInfo.
                    circleId = Long.valueOf(((Map<String, Object>) parent.getItemAtPosition(position)).get("id")
                            .toString());

                    item_circleName.setTextColor(getResources().getColor(R.color.white));

                    String title = "所有圈子";
                    // For the all-circles row (id -1), the title stays 所有圈子 instead of the row's
                    // shorter name.
                    if (circleId != -1)
                        title = ((Map<String, Object>) parent.getItemAtPosition(position)).get("name").toString();
                    // Titles longer than 5 characters are cut: a 7-character name shows its first
                    // 5 characters plus "...", while a name of 5 or fewer characters shows in
                    // full.
                    txtCircleName.setText(title.length() > 5 ? title.substring(0, 5) + "..." : title);

                    if (listPopupWindow != null && listPopupWindow.isShowing()) {
                        listPopupWindow.dismiss();
                    }

                    // Reloads the feed under the new circleId; if the feed is empty, doWork turns
                    // this into LOAD, which also refetches the circle list.
                    mDoWork = DoWork.REFRESH;
                    doWork();
                }
            });
        }

        // With more than 5 circles the list height is capped at 250dp converted to pixels, so it
        // scrolls; otherwise it wraps its content.
        if (listFilter.size() > 5) {
            android.view.ViewGroup.LayoutParams lp = lvCircle.getLayoutParams();
            lp.height = dip2px(getActivity(), 250);
            lvCircle.setLayoutParams(lp);
        } else {
            android.view.ViewGroup.LayoutParams lp = lvCircle.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            lvCircle.setLayoutParams(lp);
        }

        // The adapter is set again and notified on every show, so rows rebuilt by getFilterData
        // since the last open appear.
        lvCircle.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();
        listPopupWindow.setFocusable(true);
        listPopupWindow.setOutsideTouchable(true);
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_2_stroke_1));
        listPopupWindow.update();
        listPopupWindow.showAsDropDown(v);
        // The dismiss listener is set on every show and restores the closed-arrow icon.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgSwitch.setImageResource(R.drawable.com_ico_09);
            }
        });
    }

    /**
     * @Description: 显示功能选择框
     * @return: void
     */
    private void showPopupWindow(View v) {
        // 利用layoutInflater获得View
        View pView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_dynamic, null);

        // A new popup is built on every call; the btnSwitch handler discards it by nulling
        // popupWindow after dismissal.
        popupWindow = new PopupWindow(pView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        // 设置popWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView txtDynamic = (TextView) pView.findViewById(R.id.txt_dynamic);
        TextView txtShoppingCart = (TextView) pView.findViewById(R.id.txt_shoppingcart);
        TextView txtInvate = (TextView) pView.findViewById(R.id.txt_invate);
        TextView txtService = (TextView) pView.findViewById(R.id.txt_service);

        int[] location = new int[2];
        v.getLocationInWindow(location);

        // Anchored to the bottom of boxLayout and raised by the button's height plus 30px.
        popupWindow.showAtLocation(boxLayout, Gravity.BOTTOM, 0, v.getHeight() + 30);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                btnSwitch.setImageResource(R.drawable.dyn_ico_7);
            }
        });

        txtDynamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DynamicPublish.class);

                // The publish screen's result comes back through onActivityResult under
                // CREATE_DYNAMIC_RETURN.
                startActivityForResult(intent, CREATE_DYNAMIC_RETURN);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        txtShoppingCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user id of 0 is treated as not logged in, so the login screen opens and the
                // popup stays open; otherwise the cart opens and the popup is dismissed.
                if (UserInfo.getUserID() == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ShoppingCart.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        txtInvate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the circle picker for inviting, with the title, next-screen name and a
                // flag requiring a selection passed as extras.
                Intent it = new Intent(getActivity(), Circle_Select_Common.class);
                it.putExtra("pageTitle", "选择邀请到的圈子");
                it.putExtra("nextCls", "AddFriendMode");
                it.putExtra("requiredSelect", true);
                startActivity(it);
            }
        });

        txtService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat screen opens only after the service contact has been fetched in
                // doWork's GETSERVICEPHONE branch.
                mDoWork = DoWork.GETSERVICEPHONE;
                doWork();
            }
        });

    }

    /**
     * Rebuilds the dropdown rows from the server's circle list, putting a sentinel row with id -1
     * first; on failure the existing rows are left as they are.
     */
    private void getFilterData() {
        final Circle circle = new Circle();

        final HttpItem item_circle = new HttpItem();
        item_circle.callback = new HttpCallback() {
            @Override
            public MessageBag get() {
                return circle.getList();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void update() {
                if (item_circle.msgBag.isOk) {
                    List<CircleInfo> list = new ArrayList<CircleInfo>();
                    // msgBag.list is cast unchecked to CircleInfo items; only id and name are
                    // copied into the rows.
                    list.addAll((Collection<? extends CircleInfo>) item_circle.msgBag.list);

                    listFilter.clear();

                    map = new HashMap<String, Object>();
                    map.put("id", -1);
                    map.put("name", "所有");
                    listFilter.add(map);
                    for (int i = 0; i < list.size(); i++) {
                        map = new HashMap<String, Object>();
                        map.put("id", list.get(i).id);
                        map.put("name", list.get(i).name);
                        listFilter.add(map);
                    }
                    _adapter.notifyDataSetChanged();
                }
            }

        };
        mHttpQueue.download(item_circle);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled publish or detail screen leaves the feed
     * untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CREATE_DYNAMIC_RETURN:

                    // A null data intent makes getStringExtra throw a NullPointerException, which
                    // is caught here, logged and reported with a tip.
                    try {
                        createTime = data.getStringExtra("createTime");
                        content = data.getStringExtra("content");
                        newDynamicId = data.getLongExtra("id", -1);
                        upyunPhotoUrl = data.getStringExtra("upyunUrl");

                        mDoWork = DoWork.ADDDYNAMIC;
                        doWork();

                    } catch (Exception ex) {
                        Log.write(ex);
                        tipMessage("发布心情更新失败!");
                    }

                    break;

                case REQUST_CODE_DEL:

                    // Scrolls to the opened item's index and then removes it from the list; this
                    // relies on dynamicDeletePos still holding the index set by the item click.
                    lvwDynamic.setSelection(dynamicDeletePos);
                    listDynamic.remove(dynamicDeletePos);
                    adapter.notifyDataSetChanged();

                    lstDynamic.notifyDidRefresh(isNoMore);

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Builds a type 1 item from the current user and the publish result and inserts it at index 0,
     * so it shows first. Any failure is logged and rethrown as a plain Exception with a message.
     */
    private void addNewDynamic() throws Exception {
        try {
            ListDynamicInfo ldyn = new ListDynamicInfo();
            ldyn.creatorId = UserInfo.getUserID();
            ldyn.creatorRealName = UserInfo.getRealName();
            ldyn.creatorUpyunPhotoUrl = UserInfo.getAvatar();
            ldyn.createTime = createTime;
            ldyn.content = content;
            ldyn.id = newDynamicId;
            ldyn.upyunUrl = upyunPhotoUrl;
            ldyn.type = 1;

            listDynamic.add(0, ldyn);
        } catch (Exception ex) {
            Log.write(ex);
            throw new Exception("发布心情处理失败!");
        }
    }

    /**
     * First-page loader: checkId is reset to -1 so the request starts from the beginning. On
     * success the list is replaced, and checkId becomes the last item's id, for example 71 for a
     * page ending with id 71, which the next getMoreData then sends. On failure the list is kept
     * and the pull view is told of the error.
     */
    private void getInitData() {
        checkId = -1;

        final HttpItem item_load = new HttpItem();
        item_load.callback = new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void update() {
                updateProgressDialog();

                if (!item_load.msgBag.isOk) {
                    lstDynamic.notifyDidError(isNoMore);
                    tipMessage(item_load.msgBag);
                } else {
                    listDynamic.clear();

                    if (item_load.msgBag.list.size() > 0) {
                        checkId = ((ListDynamicInfo) item_load.msgBag.list
                                .get(item_load.msgBag.list.size() - 1)).id;
                        listDynamic.addAll((Collection<? extends ListDynamicInfo>) item_load.msgBag.list);
                    }
                    isNoMore = item_load.msgBag.isNoMore;

                    lstDynamic.notifyDidDataLoad(isNoMore);
                    // The empty view is attached only after a successful load, so boxEmpty appears
                    // only when the server really returned nothing.
                    lvwDynamic.setEmptyView(boxEmpty);

                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public MessageBag get() {
                // The circleId, checkId and pageSize values are read when get() runs, not when the
                // item is queued.
                return dyn.getMyDynamic(circleId, checkId, pageSize, displayWidth);
            }
        };
        mHttpQueue.download(item_load);
    }

    /**
     * Appending loader: checkId is not reset, so the request continues from the last loaded item,
     * and the new page is added after the existing items.
     */
    private void getMoreData() {
        final HttpItem item_load = new HttpItem();
        item_load.callback = new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void update() {
                updateProgressDialog();

                if (!item_load.msgBag.isOk) {
                    lstDynamic.notifyDidError(isNoMore);
                    tipMessage(item_load.msgBag);
                } else {
                    if (item_load.msgBag.list.size() > 0) {
                        checkId = ((ListDynamicInfo) item_load.msgBag.list
                                .get(item_load.msgBag.list.size() - 1)).id;
                        listDynamic.addAll((Collection<? extends ListDynamicInfo>) item_load.msgBag.list);
                    }

                    isNoMore = item_load.msgBag.isNoMore;
                    // Each loader uses its own PullDownView completion call, matching the action
                    // that started it: notifyDidDataLoad, notifyDidLoadMore or notifyDidRefresh.
                    lstDynamic.notifyDidLoadMore(isNoMore);

                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public MessageBag get() {
                return dyn.getMyDynamic(circleId, checkId, pageSize, displayWidth);
            }
        };
        mHttpQueue.download(item_load);
    }

    /**
     * Refresh loader: the same as getInitData, including the cursor reset and list replacement,
     * but it ends the pull-to-refresh gesture instead.
     */
    private void getNewData() {
        checkId = -1;

        final HttpItem item_load = new HttpItem();
        item_load.callback = new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void update() {
                updateProgressDialog();

                if (!item_load.msgBag.isOk) {
                    lstDynamic.notifyDidError(isNoMore);
                    tipMessage(item_load.msgBag);
                } else {
                    listDynamic.clear();

                    if (item_load.msgBag.list.size() > 0) {
                        checkId = ((ListDynamicInfo) item_load.msgBag.list
                                .get(item_load.msgBag.list.size() - 1)).id;
                        listDynamic.addAll((Collection<? extends ListDynamicInfo>) item_load.msgBag.list);
                    }
                    isNoMore = item_load.msgBag.isNoMore;

                    lstDynamic.notifyDidRefresh(isNoMore);
                    lvwDynamic.setEmptyView(boxEmpty);

                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public MessageBag get() {
                return dyn.getMyDynamic(circleId, checkId, pageSize, displayWidth);
            }
        };
        mHttpQueue.download(item_load);
    }

    /**
     * Every mode first shows the progress dialog; the asynchronous branches update it in their
     * update() callbacks, while ADDDYNAMIC updates it immediately.
     */
    @Override
    public void doWork() {
        showProgressDialog("进程处理中...");
        switch (mDoWork) {
            case LOAD:
                getFilterData();
                getInitData();
                break;

            case REFRESH:
                // An empty feed means there is nothing to refresh, so the mode becomes LOAD and
                // doWork recurses once; LOAD itself never recurses.
                if (adapter.getCount() == 0) {
                    mDoWork = DoWork.LOAD;
                    doWork();
                } else {
                    getNewData();
                }
                break;

            case LOADMORE:
                getMoreData();
                break;

            // Runs synchronously with no request; after the local insert, the list scrolls to
            // position 0 to show the new item. An exception from addNewDynamic is printed here and
            // goes no further.
            case ADDDYNAMIC:
                try {
                    updateProgressDialog();
                    addNewDynamic();
                    adapter.notifyDataSetChanged();

                    lvwDynamic.setSelection(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The result is cast straight to SellerCheckBag; a normal seller opens Product_Info
            // with TYPE set to true and the popup is dismissed, otherwise the bag's error message
            // is shown as a toast.
            case CHECKSELLERSTATUS:
                final HttpItem item = new HttpItem();
                item.callback = new HttpCallback() {
                    @Override
                    public MessageBag get() {
                        return new SellerService().isNormalSeller();
                    }

                    @Override
                    public void update() {
                        updateProgressDialog();
                        SellerCheckBag bag = (SellerCheckBag) item.msgBag;
                        if (bag.isNormalSeller) {
                            Intent intent = new Intent(getActivity(), Product_Info.class);
                            intent.putExtra("TYPE", true);
                            startActivity(intent);
                            popupWindow.dismiss();
                            popupWindow = null;
                        } else {
                            toastMessage(bag.errMessage);
                        }
                    }
                };
                mHttpQueue.download(item);
                break;
            // On success the bag is cast to ServicePhoneBag, and ChatActivity opens with the
            // service user's id converted to a string, a fixed display name, the photo URL and
            // type 1.
            case GETSERVICEPHONE:
                final HttpItem item_getmessage = new HttpItem();
                item_getmessage.callback = new HttpCallback() {
                    @Override
                    public MessageBag get() {
                        return new Base().getServicPhone();
                    }

                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item_getmessage.msgBag.isOk) {
                            tipMessage(item_getmessage.msgBag);
                        } else {
                            ServicePhoneBag serviceBag = (ServicePhoneBag) item_getmessage.msgBag;
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("userId", Long.toString(serviceBag.serviceUserId));
                            intent.putExtra("realName", "在线客服");
                            intent.putExtra("photoUrl", serviceBag.servicePhotoUrl);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    }
                };
                mHttpQueue.download(item_getmessage);
                break;
            default:
                break;
        }

    }

    /**
     * The badge is rechecked every time the fragment resumes, so counts that changed while it was
     * hidden show up.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshNewsCount();
    }

}
