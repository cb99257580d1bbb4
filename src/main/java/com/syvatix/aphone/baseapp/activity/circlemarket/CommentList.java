/*
 * Lists the comments on a product (type true) or a dynamic post (type false) for the id in the
 * "productId" extra, loading them page by page through ProductComment or DynamicComment. A
 * logged-in user can add a comment or reply to someone else's, and can delete their own. Every
 * network action goes through doWork(): a caller first sets the doWork field to an action, then
 * calls doWork(). That method shows a progress dialog and queues an HttpItem; the item's get()
 * makes the request, and its update() applies the returned MessageBag to detailsList and the
 * PullDownView. Clicking a row stores the target's name, creator and comment id, plus its
 * position, and later requests read these fields.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.circledynamic.DynamicComment;
import com.syvatix.aphone.baseapp.dao.circlemarket.ProductComment;
import com.syvatix.aphone.baseapp.model.circledynamic.CommentInfo;
import com.syvatix.aphone.baseapp.model.circledynamic.msgEntity.CommentBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CommentList extends ThreadActivity {
    // ---------------------------------控件----------------------------------//
    private TextView txtComments; // 评论条数
    /**
     * The inner ListView of lstComment; detailsAdapter is attached to it.
     */
    private ListView listview;
    private PullDownView lstComment;
    private ImageView imgAddcomment; // 添加评论

    // ---------------------------------动态评论Dialog----------------------------------//
    private Dialog mCommentDialog; // 评论框
    private Button btnSend; // 发送评论
    private EditText edtComment; // 评论内容

    // ---------------------------------评论点击PopWindow----------------------------------//
    private PopupWindow popWindow; // 点击PopWindow
    private Button btnDelect; // 删除评论
    private Button btnCenacl; // 取消

    private String creatorRealName = ""; // 创建人姓名
    private String creatorUpyunPhotoUrl = ""; // 创建人头像
    private long creatorID = -1L; // 创建人ID
    private int pageSize = 20; // 每页显示数量
    private String txtComment = ""; // 输入评论内容
    private long replyCommentId = -1L; // 回复评论ID
    private String newCommentContent = ""; // 显示列表评论内容
    private String  createTime = ""; // 评论时间
    private int position; // 记录点击位置
    private long productId; // 产品id

    /**
     * Last "no more pages" flag from the server, passed back to the PullDownView each time it is
     * notified.
     */
    boolean isNoMore = false;
    /**
     * Paging cursor: the id of the last comment loaded so far, or -1 to fetch from the first page.
     */
    long checkId = -1L;
    // -------------------------------------------------------------------//
    private List<CommentInfo> detailsList;
    private DetailsAdapter detailsAdapter;
    private DisplayImageOptions displayImageOptions;
    /**
     * Id of the user the list was loaded for; onResume compares it with the current user to decide
     * whether to reload.
     */
    private long userId = -1L;
    /**
     * Action that the next doWork() call will perform.
     */
    private DoWork doWork;
    private long orderId = -1L; //订单

    /**
     * Count shown in the header, taken from the "commentCount" extra.
     */
    private int comments;//评论条数
    private boolean type = false; //false动态  true产品

    /**
     * Actions doWork() can perform; each case builds its own request and result handling.
     */
    public enum DoWork {
        INIT,

        ADDCOMMENT,

        MORECOMMENT,

        REFRESH,

        DELECTCOMMENT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commentlist);
        // Sets up the imageLoader that the adapter uses for avatars, before any rows are drawn.
        createImageLoaderInstance();
        initView();
        setListen();
    }

    private void initView() {
        txtComments = (TextView) findViewById(R.id.txt_comments); // 标题评论条数
        lstComment = (PullDownView) findViewById(R.id.details_listview); // 评论列表
        imgAddcomment = (ImageView) findViewById(R.id.img_addcomment); // 添加评论

        // Automatic fetching and pull-down are turned off; more comments load only through the
        // listener's onLoadMore.
        lstComment.enableAutoFetchMore(false, 0);
        lstComment.enablePullDown(false);
        listview = lstComment.getListView();
        detailsList = new ArrayList<CommentInfo>();
        detailsAdapter = new DetailsAdapter(this, detailsList);
        listview.setAdapter(detailsAdapter);


        listview.setDivider(null); // 去掉分割线
        // userId is set here, before onResume first runs, so the first onResume sees no change and
        // does not start a second INIT load.
        userId = UserInfo.getUserID();

        Intent it = getIntent();
        // Missing extras fall back to -1 for the ids, false (dynamic) for type and 0 for the
        // count.
        productId = it.getLongExtra("productId",-1);
        orderId = it.getLongExtra("orderId",-1);
        type = it.getBooleanExtra("type", false);
        comments = it.getIntExtra("commentCount", 0);
        txtComments.setText("（" + comments + "条）");
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // The queue must be set before doWork(), because every action downloads through it.
        mHttpQueue = HttpQueue.getInstance();
        doWork = DoWork.INIT;
        doWork();

    }

    private void setListen() {
        // 点击添加评论监听
        imgAddcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user id of 0 means no one is logged in, so the login screen opens instead of
                // the comment box.
                if (UserInfo.getUserID() == 0) {
                    Intent intent = new Intent(CommentList.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Clearing the reply target makes the new comment top-level: with
                    // replyCommentId at -1, ADDCOMMENT shows the text without a reply prefix and
                    // sends creatorID as -1.
                    creatorRealName = ""; // 姓名
                    creatorID = -1L; // 创建者ID
                    replyCommentId = -1L; // 回复评论id
                    showCommentDialog();
                }
            }
        });
        lstComment.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Fetches the next page after checkId and appends it to the list.
                doWork = DoWork.MORECOMMENT;
                doWork();
            }
        });
    }

    // 显示评论dialog
    private void showCommentDialog() {
        // The dialog and its views are built only once and reused on later calls; only the
        // listeners and the hint are set again.
        if (mCommentDialog == null) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View dialogView = mInflater
                    .inflate(R.layout.details_addmemment_dialog, null);
            mCommentDialog = new Dialog(this, R.style.Dialog_Comment);
            setCommentLayoutParams(mCommentDialog, Gravity.BOTTOM);
            mCommentDialog.setContentView(dialogView,
                    new LinearLayout.LayoutParams(displayWidth,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            btnSend = (Button) dialogView.findViewById(R.id.btn_send);
            edtComment = (EditText) dialogView.findViewById(R.id.edt_comment);
        }

        // Setting a click listener replaces the previous one, so one send handler is active at a
        // time.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does not send anything; it only makes the button unclickable.
                if (edtComment.getText().toString().equals("")) {
                    btnSend.setClickable(false); // 点击不可用
                } else {
                    // The text is copied into txtComment before the request is queued, because
                    // ADDCOMMENT's get() and update() read that field rather than the EditText.
                    txtComment = edtComment.getText().toString();
                    mCommentDialog.dismiss();
                    doWork = DoWork.ADDCOMMENT;
                    doWork();
                }
            }
        });
        // dialog显示前内容问题
        if (!creatorRealName.equals("")) {
            edtComment.setHint("@" + creatorRealName);
        } else {
            edtComment.setHint("");
        }

        // 根据输入内容切换发送按钮状态
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text is trimmed before the check, so input made only of spaces leaves the button
                // unclickable and gray.
                if (edtComment.getText().toString().trim().length() > 0) {
                    btnSend.setClickable(true);
                    btnSend.setBackgroundResource(R.drawable.btn_xxwidth);
                } else {
                    btnSend.setClickable(false);
                    btnSend.setBackgroundResource(R.color.yzm_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // dialog显示前内容问题
        if (!creatorRealName.equals("")) {
            edtComment.setHint("@" + creatorRealName);
        } else {
            edtComment.setHint("");
        }
        mCommentDialog.show();
    }

    /**
     * 设置弹出评论框布局属性
     *
     * @param dialog
     */
    private void setCommentLayoutParams(Dialog dialog, int gravity) {
        // 取消标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before the caller calls setContentView, because Android
        // only accepts window features before content is added.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置弹出layout位置
        window.setGravity(gravity);
        // 设置弹出layout大小
        lp.width = displayWidth; // 宽度
        // Height is fixed at 100dp, converted to pixels; width matches the display.
        lp.height = DensityUtil.dip2px(100.0F); // 高度
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // 设置dialog布局属性
        window.setAttributes(lp);
        // 设置软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // 设置dialog显示动画
        window.setWindowAnimations(R.style.Dialog_Animation);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Deletes the comment chosen in the popup; DELECTCOMMENT uses the replyCommentId and position
     * recorded when that row was clicked.
     */
    private View.OnClickListener btnCommentDelete_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            doWork = DoWork.DELECTCOMMENT;
            doWork();
        }
    };

    private View.OnClickListener btnCommentCancel_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
        }
    };

    /**
     * 点击弹出popWindow
     *
     * @param parent
     */
    private void makePopupWindow(View parent, int position) {
        // The popup and its buttons are built once; later calls only show it again.
        if (popWindow == null) {
            LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = lay.inflate(R.layout.dynamic_comment_list_popwindow, null);

            btnDelect = (Button) v.findViewById(R.id.btn_delect);
            btnCenacl = (Button) v.findViewById(R.id.btn_cancel);

            btnDelect.setOnClickListener(btnCommentDelete_OnClick);
            btnCenacl.setOnClickListener(btnCommentCancel_OnClick);

            popWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        popWindow.setFocusable(true); // 获取焦点
        popWindow.setOutsideTouchable(false); // 设置非PopupWindow区域不可触摸
        // Shown at the bottom of the window that holds the clicked row, spanning its full width.
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // The stored position is used by DELECTCOMMENT's update() to remove the matching row after
        // the server confirms.
        this.position = position; // 记录删除位置
    }

    // ------------------------------------------------------动态评论列表------------------------------------------------------------------//
    public class DetailsAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;
        /**
         * This is the same list object as detailsList, so changes made in doWork() appear after
         * notifyDataSetChanged().
         */
        private List<CommentInfo> _list;

        public DetailsAdapter(Context context, List<CommentInfo> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            _list = list;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final Holder holder;
            // A new row is inflated only when there is no view to reuse; its child views are
            // cached in a Holder stored as the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.dynamic_details_indexlist, null);
                holder = new Holder();
                holder.imgDetailsPhoto = (ImageView) convertView
                        .findViewById(R.id.img_detailsphoto);
                holder.txtDynamicName = (TextView) convertView
                        .findViewById(R.id.txt_dynamicname);
                holder.txtContent = (TextView) convertView
                        .findViewById(R.id.txt_content);
                holder.txtDyTime = (TextView) convertView
                        .findViewById(R.id.txt_dynamictime);
                holder.boxComment = (LinearLayout) convertView
                        .findViewById(R.id.box_comment);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            CommentInfo commentInfo = _list.get(position);

            // Rows whose creatorId is -1 show a deleted-user notice and get no click handler;
            // reused views are cleared of an earlier row's photo, name, time and listener.
            if (commentInfo.creatorId == -1) {
                holder.imgDetailsPhoto.setImageResource(R.drawable.com_ico_43);
                holder.txtDynamicName.setText("");
                holder.txtDyTime.setText("");
                holder.boxComment.setOnClickListener(null);
                holder.txtContent.setText("该用户已被删除");
            } else {
                // The placeholder is set before the avatar loads, so a reused row never briefly
                // shows the previous row's picture.
                holder.imgDetailsPhoto.setImageResource(R.drawable.com_ico_43);
                imageLoader.displayImage(
                        commentInfo.creatorUpyunPhotoUrl.toString(),
                        holder.imgDetailsPhoto, displayImageOptions);
                holder.txtDynamicName.setText(commentInfo.creatorRealName);
                holder.txtContent.setText(commentInfo.content);
                holder.txtDyTime.setText(commentInfo.createTime);

                holder.boxComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UserInfo.getUserID() == 0) {
                            Intent intent = new Intent(CommentList.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // Values are read from the list by the captured position when the
                            // click happens, and they become the target for a reply or a delete.
                            creatorRealName = _list.get(position).creatorRealName; // 姓名
                            creatorID = _list.get(position).creatorId; // 创建者ID
                            replyCommentId = _list.get(position).id; // 回复评论id
                            // Clicking one's own comment offers deletion; clicking anyone else's
                            // opens the reply box.
                            if (creatorID == userId) {
                                makePopupWindow(view, position);
                            } else {
                                showCommentDialog();
                            }
                        }
                    }
                });
            }


            return convertView;
        }

        public final class Holder {
            public ImageView imgDetailsPhoto;
            public TextView txtDynamicName;
            public TextView txtContent;
            public TextView txtDyTime;
            public LinearLayout boxComment;
        }
    }

    @Override
    public void doWork() {

        // A progress dialog opens for every action, and each update() callback calls
        // updateProgressDialog() first.
        showProgressDialog("处理进程...");

        switch (doWork) {
            case INIT: {
                checkId = -1L;
                final HttpItem item2 = new HttpItem();
                item2.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item2.msgBag.isOk) {
                            tipMessage(item2.msgBag);
                        } else {
                            // The list is cleared only after a successful response, so a failed
                            // INIT keeps the rows that were already shown.
                            detailsList.clear();

                            if (item2.msgBag.list.size() > 0) {
                                // The cursor becomes the id of the last comment in the page. For
                                // example, if a page of 20 ends with id 345, the next MORECOMMENT
                                // asks for comments after 345. An empty page leaves checkId
                                // unchanged.
                                checkId = ((CommentInfo) item2.msgBag.list.get(item2.msgBag.list.size() - 1)).id;
                                detailsList.addAll(item2.msgBag.list);
                            }
                            isNoMore = item2.msgBag.isNoMore;

                            // Passing isNoMore tells the PullDownView whether further pages can be
                            // requested.
                            lstComment.notifyDidDataLoad(isNoMore);
                            detailsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        // INIT resets checkId before the request, so when onResume re-runs INIT
                        // after a user change it fetches from the start after clearing the list.
                        return type ? new ProductComment().getCommentList(productId, checkId, pageSize) : new DynamicComment().getCommentList(productId, checkId, pageSize);
                    }
                };
                mHttpQueue.download(item2);
            }
            break;
            case ADDCOMMENT: {
                final HttpItem item5 = new HttpItem();
                item5.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item5.msgBag.isOk) {
                            tipMessage(item5.msgBag);
                        } else {
                            toastMessage("发表成功");
                            // The box is cleared only after a successful post, so a failed post
                            // keeps the typed text.
                            edtComment.setText(""); // 内容清空

                            // A reply is shown locally with a prefix. For example, replying to
                            // user A with "ok" shows "回复@A:ok"; a top-level comment shows just
                            // "ok".
                            if (replyCommentId != -1L) {
                                newCommentContent = "回复@" + creatorRealName + ":" + txtComment; // 动态列表评论内容
                            } else {
                                newCommentContent = txtComment; // 动态列表评论内容
                            }

                            try {
                                // The new row takes its id and time from the CommentBag response
                                // and the author's id, name and avatar from the current user. If
                                // the constructor throws a JSONException, no row is added.
                                CommentInfo info = new CommentInfo(((CommentBag) item5.msgBag).Id, userId, UserInfo.getRealName(), UserInfo.getAvatar(), newCommentContent, ((CommentBag) item5.msgBag).createTime);
                                lstComment.setVisibility(View.VISIBLE);
                                // The new comment is inserted at the top without changing checkId,
                                // so paging still continues from the last page that was loaded.
                                detailsList.add(0, info);
                                detailsAdapter.notifyDataSetChanged();
                                lstComment.notifyDidDataLoad(isNoMore);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public MessageBag get() {
                        // For a top-level comment, replyCommentId and creatorID are both -1; for a
                        // reply, they hold the clicked comment's id and its creator.
                        return type ? new ProductComment().create(productId, orderId, txtComment, replyCommentId, creatorID) : new DynamicComment().create(productId, orderId, txtComment, replyCommentId, creatorID);

                    }
                };

                mHttpQueue.download(item5);

            }
            break;

            case MORECOMMENT: {

                final HttpItem item1 = new HttpItem();
                item1.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item1.msgBag.isOk) {
                            tipMessage(item1.msgBag);
                            // On failure the PullDownView is told about the error, with the
                            // previous isNoMore value.
                            lstComment.notifyDidError(isNoMore);
                        } else {
                            if (item1.msgBag.list.size() > 0) {
                                checkId = ((CommentInfo) item1.msgBag.list.get(item1.msgBag.list.size() - 1)).id;
                                // Unlike INIT, a later page is appended to the list instead of
                                // replacing it.
                                detailsList.addAll(item1.msgBag.list);
                            }
                            isNoMore = item1.msgBag.isNoMore;

                            lstComment.notifyDidLoadMore(isNoMore);
                            detailsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        return type ? new ProductComment().getCommentList(productId, checkId, pageSize) : new DynamicComment().getCommentList(productId, checkId, pageSize);
                    }
                };
                mHttpQueue.download(item1);
            }
            break;

            case REFRESH: {
                final HttpItem item_refresh = new HttpItem();
                item_refresh.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item_refresh.msgBag.isOk) {
                            tipMessage(item_refresh.msgBag);
                        } else {
                            detailsList.clear();

                            if (item_refresh.msgBag.list.size() > 0) {
                                checkId = ((CommentInfo) item_refresh.msgBag.list.get(item_refresh.msgBag.list.size() - 1)).id;
                                detailsList.addAll(item_refresh.msgBag.list);
                            }
                            isNoMore = item_refresh.msgBag.isNoMore;

                            lstComment.notifyDidRefresh(isNoMore);
                            detailsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        return type ? new ProductComment().getCommentList(productId, checkId, pageSize) : new DynamicComment().getCommentList(productId, checkId, pageSize);
                    }
                };
                mHttpQueue.download(item_refresh);
            }
            break;

            case DELECTCOMMENT: {
                final HttpItem item6 = new HttpItem();
                item6.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item6.msgBag.isOk) {
                            tipMessage(item6.msgBag);
                        } else {
                            toastMessage("删除评论成功");
                            // The row at the recorded position is removed locally, so the list
                            // does not need to be fetched again.
                            detailsList.remove(position);
                            detailsAdapter.notifyDataSetChanged();

                            lstComment.notifyDidDataLoad(isNoMore);
                            listview.setSelection(1);

                        }
                    }

                    @Override
                    public MessageBag get() {
                        // For one's own comment, replyCommentId holds that comment's id, set on
                        // the row click, so this deletes the comment that was clicked.
                        return type ? new ProductComment().delete(replyCommentId) : new DynamicComment().delete(replyCommentId);
                    }
                };
                mHttpQueue.download(item6);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the logged-in user has changed, for example after returning from the login screen,
        // the list reloads and userId is updated. This matters because the own-comment check in
        // the adapter compares against userId.
        if(userId != UserInfo.getUserID()) {
            userId = UserInfo.getUserID();
            doWork = DoWork.INIT;
            doWork();
        }
    }
}
