/*
 * Lets the user choose which of their circles a friend belongs to. INIT fetches the friend's
 * relation to every circle, and each result's `isExist` flag marks membership and drives the check
 * mark. Tapping a row flips both the mark and the flag. Submit joins the ids of the ticked circles
 * into `circleIds` and sends them with CIRCLEEdit, after a confirmation when none are ticked. A
 * successful save closes the screen.
 */
package com.syvatix.aphone.baseapp.activity.circlefriend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;
import com.syvatix.aphone.baseapp.model.circle.CircleMemberRelationsInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Circle_Select extends ThreadActivity {

    /**
     * INIT loads the circle list with membership flags; CIRCLEEdit saves the current selection.
     */
    public enum DoWork {
        INIT, CIRCLEEdit
    }

    public DoWork doWork;
    private CircleAdpater adapter = null;
    private ListView lstCircle;
    private ImageButton btnReturn, btnSubmit;
    private List<Object> listTemp = null;
    /**
     * Backs the adapter and holds the `isExist` flags that submit reads; `listTemp` receives the
     * same entries on load.
     */
    private List<Object> listCircle = null;
    private String circleIds = ""; // 圈子Ids
    private long peopleId; // userId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circlefriend_invited);
        initView();
        setListen();
    }

    private void initView() {
        btnReturn = (ImageButton) findViewById(R.id.btn_return);
        btnSubmit = (ImageButton) findViewById(R.id.btn_sumbit);
        lstCircle = (ListView) findViewById(R.id.list_lstcircle);

        // Friend whose circles are edited, used by both requests; -1 when the intent carries no
        // "friendUserId".
        peopleId = getIntent().getLongExtra("friendUserId", -1);
        listTemp = new ArrayList<Object>();
        listCircle = new ArrayList<Object>();
        lstCircle.setDivider(null);

        mHttpQueue = HttpQueue.getInstance();
        doWork = DoWork.INIT;
        doWork();
    }

    private void setListen() {
        lstCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // The holder is the tag attached in `getView`, so this relies on every row having
                // been bound by `CircleAdpater`.
                CircleHolder holder = (CircleHolder) v.getTag();
                // Both the image and the model flag are flipped. The flag is what submit reads and
                // what `getView` uses to redraw recycled rows, so changing only the image would be
                // lost on scroll and ignored on save.
                if (holder.imgChecked.getVisibility() == View.VISIBLE) {
                    holder.imgChecked.setVisibility(View.GONE);
                    ((CircleMemberRelationsInfo) listCircle.get(position)).isExist = false;
                } else {
                    holder.imgChecked.setVisibility(View.VISIBLE);
                    ((CircleMemberRelationsInfo) listCircle.get(position)).isExist = true;
                }
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ids are rebuilt from the flags right before the check, so they reflect the
                // ticks as they are now.
                getSelectedCircleIds();
                if (circleIds == "") { // 圈子Ids为空则移除圈子
                    removeCircle();
                } else {
                    doWork = DoWork.CIRCLEEdit;
                    doWork();
                }

            }
        });
    }

    private void removeCircle() {
        // With nothing ticked, only the positive button goes on to send CIRCLEEdit, with an empty
        // `circleIds`; the negative button just closes the dialog and nothing is sent.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("该好友将从您所有圈子移除，如果不是请取消")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doWork = DoWork.CIRCLEEdit;
                        doWork();
                    }
                }).setNegativeButton("取消", null).show();

    }

    public void doWork() {
        showProgressDialog("处理进程...");
        switch (doWork) {
        case INIT:
            HttpItem httpItemInit = new HttpItem();
            httpItemInit.callback = new HttpCallback() {
                public void update() {
                    updateProgressDialog();
                    if (!httpItemInit.msgBag.isOk) {
                        tipMessage(httpItemInit.msgBag);
                    } else {
                        // The adapter is created only after a successful load and wraps
                        // `listCircle` by reference, so the entries added on the next line are
                        // shown once `setAdapter` runs.
                        adapter = new CircleAdpater(Circle_Select.this, listCircle);
                        listCircle.addAll(httpItemInit.msgBag.list);
                        listTemp.addAll(httpItemInit.msgBag.list);
                        lstCircle.setAdapter(adapter);
                    }
                }

                public MessageBag get() {
                    return new CircleMember().relations(peopleId);
                }
            };

            mHttpQueue.downloadBeforeClean(httpItemInit);
            break;
        case CIRCLEEdit:
            HttpItem httpItem = new HttpItem();
            httpItem.callback = new HttpCallback() {
                public void update() {
                    updateProgressDialog();
                    if (!httpItem.msgBag.isOk) {
                        tipMessage(httpItem.msgBag);
                    } else {
                        // On success the screen closes; on failure it stays open with the
                        // selections intact, so submit can be pressed again.
                        back();
                    }
                }

                public MessageBag get() {
                    // Sends the friend id and the comma-separated ids of the ticked circles, which
                    // may be empty.
                    return new CircleMember().editRelationForTargetUserWithCircle(peopleId, circleIds);
                }
            };

            mHttpQueue.download(httpItem);
            break;
        }
    }

    private void getSelectedCircleIds() {
        // Reset first so ids from an earlier submit are not carried over.
        circleIds = "";
        for (int i = 0; i < listCircle.size(); i++) {
            if (((CircleMemberRelationsInfo) listCircle.get(i)).isExist) {
                // Each ticked id is appended with a leading comma; ticked circles with ids 3 and 7
                // build ",3,7".
                circleIds = circleIds + "," + ((CircleMemberRelationsInfo) listCircle.get(i)).id;
            }
        }
        // The leading comma is dropped, turning ",3,7" into "3,7". When nothing was appended,
        // `circleIds` is still the literal assigned above and stays empty.
        circleIds = (circleIds == "" ? "" : circleIds.substring(1));
    }

    /**
     * Renders each circle's name and check mark from the shared `listCircle`.
     */
    public class CircleAdpater extends BaseAdapter {
        private List<Object> _list = null;
        private LayoutInflater _inflater = null;

        public CircleAdpater(Context context, List<Object> _list) {
            this._list = _list;
            _inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return _list.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CircleHolder _holder = null;
            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.circlefriend_invitedlist, null);
                _holder = new CircleHolder();
                _holder.lblCircleName = (TextView) convertView.findViewById(R.id.txt_circlename);
                _holder.imgChecked = (ImageView) convertView.findViewById(R.id.img_checked);
                convertView.setTag(_holder);
            } else {
                _holder = (CircleHolder) convertView.getTag();
            }
            CircleMemberRelationsInfo circleMeberInfo = (CircleMemberRelationsInfo) _list.get(position);
            _holder.lblCircleName.setText(circleMeberInfo.name);
            // Visibility is set from `isExist` on every bind, so a recycled row shows the state of
            // its own entry and not the previous one's.
            _holder.imgChecked.setVisibility(circleMeberInfo.isExist ? View.VISIBLE : View.GONE);
            return convertView;
        }
    };

    /**
     * Child views of one circle row, stored as the row's tag and also read by the item click
     * listener.
     */
    class CircleHolder {
        TextView lblCircleName;
        ImageView imgChecked;
    }
}
