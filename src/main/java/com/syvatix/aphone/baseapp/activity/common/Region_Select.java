/*
 * Lists regions loaded in the background, sends the tapped one to School_Select, and relays that
 * screen's result back to the caller. onCreate binds views, then initData reads "type" (default
 * 1), and for type 2 it also reads the preselected state and name, sets the adapter and calls
 * doWork. doWork queues an HttpItem: its get() loads Region.getState(true) into a MessageBag, and
 * its update() fills the list and refreshes the adapter. When School_Select returns OK, type 1
 * finishes with OK alone, and any other type passes back the returned name and state.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.common.Region;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地区选择
 *
 */
public class Region_Select extends ThreadActivity {

    private ListView lstVw;
    private MyAdapter adapter;

    /**
     * list backs the adapter; retList collects the parsed names, which update() then copies into
     * list.
     */
    private List<String> list;
    private int type;

    /**
     * These stay empty unless type is 2, and then a tapped region never matches state unless it is
     * empty too.
     */
    private String state = "";
    private String name = "";

    private final int SELECT_SCHOOL = 1;
    private List<String> retList;

    private ImageButton btnReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_region_select);

        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btnReturn = (ImageButton) findViewById(R.id.common_region_select_btnreturn);
        lstVw = (ListView) findViewById(R.id.common_region_select_listview);

        lstVw.setOnItemClickListener(lvw_OnClick);
        btnReturn.setOnClickListener(btnReturn_OnClick);
    }

    /**
     *初始化数据
     */
    void initData() {
        Intent it = getIntent();
        type = it.getIntExtra("type", 1);
        // For type 2 a missing extra gives null, so no tapped region will equal state and an empty
        // name is sent.
        if (type == 2) {
            state = it.getStringExtra("state");
            name = it.getStringExtra("name");
        }
        list = new ArrayList<String>();
        retList = new ArrayList<String>();

        adapter = new MyAdapter(this);
        lstVw.setAdapter(adapter);

        mHttpQueue = HttpQueue.getInstance();
        doWork();
    }

    /**
     * 设置已获取的地区数据
     * @param tempList
     */
    void setRegionData(List<Map<String, Object>> tempList) {
        // Reads the trimmed "name" value of each map; a map without that key throws. Entries are
        // appended, so retList keeps growing if this runs more than once.
        int size = tempList.size();
        for (int i = 0; i < size; i++) {
            String state = tempList.get(i).get("name").toString().trim();
            retList.add(state);
        }
    }

    private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    private AdapterView.OnItemClickListener lvw_OnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            String region = list.get(pos);
            Intent it = new Intent();
            it.setClass(Region_Select.this, School_Select.class);
            it.putExtra("type", type);
            it.putExtra("state", region);
            // The earlier name is passed on only when the same region is tapped again; any other
            // region gets an empty name.
            if (region.equals(state)) {
                it.putExtra("name", name);
            } else {
                it.putExtra("name", "");
            }
            startActivityForResult(it, SELECT_SCHOOL);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored and this screen stays open; super is called
        // only on the OK path.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == SELECT_SCHOOL) {
                // Type 1 returns OK with no data; every other type forwards the name and state
                // that School_Select returned.
                if (type == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String name = data.getStringExtra("name");
                    String state = data.getStringExtra("state");
                    Intent it = new Intent();
                    it.putExtra("name", name);
                    it.putExtra("state", state);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        }
    }

    @Override
    public void doWork() {
        showProgressDialog("进程处理中..");

        HttpItem item = new HttpItem();
        item.callback = new HttpCallback() {
            public void update() {
                updateProgressDialog();

                // get() sets isOk only after Region.getState returns; if it throws, the trace is
                // printed and the bag is returned without a list.
                if (item.msgBag.isOk) {
                    setRegionData(item.msgBag.list);
                    // The loaded names are copied into list, the adapter's backing data, before
                    // the view is told to redraw.
                    int size = retList.size();
                    for (int i = 0; i < size; i++) {
                        list.add(retList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    tipMessage(item.msgBag);
                }
            }

            public MessageBag get() {
                MessageBag msgBag = new MessageBag<List<Map<String, Object>>>();
                try {
                    List<Map<String, Object>> tempList = Region.getState(true);
                    msgBag.list = tempList;
                    msgBag.isOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return msgBag;
            }
        };
        mHttpQueue.download(item);
    }

    /**
     * 地区列表适配器
     */
    public class MyAdapter extends BaseAdapter {

        Context context; // 运行上下文
        private LayoutInflater mInflater; // 视图容器

        /**
         * 实例化
         *
         * @param context 用于操作当前窗口的上下文对象
         */
        public MyAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count comes from list, which stays empty until a download succeeds.
            return list.size(); // 返回数组的长度
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0; getView reads list directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class Holder {
            TextView state;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when none is recycled; recycled rows reuse the Holder
            // stored in their tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(
                        R.layout.common_region_select_listview, null);
                holder.state = (TextView) convertView
                        .findViewById(R.id.common_region_select_listview_lblregion);
                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (Holder) convertView.getTag();// 取出ViewHolder对象
            }

            holder.state.setText(list.get(position));
            return convertView;
        }
    }
}
