/*
 * Lets the user tick circles in a list and returns the ticked ones as comma-joined id and name
 * strings. On start-up it reads the intent extras, then doWork fetches the circle list through the
 * shared HttpQueue. On success, setSelectedCircleIds pre-ticks circles already named in
 * existCircleIds and fills listCircle, which the adapter reads directly. Tapping a row flips both
 * its check mark and the item's isSelected flag, so the model stays in step with the view. Submit
 * calls getSelectedCircleIds, then either returns the two strings as the activity result or opens
 * AddFriendMode with them.
 */
package com.syvatix.aphone.baseapp.activity.circlefriend;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendMode;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circle.Circle;
import com.syvatix.aphone.baseapp.model.circle.CircleInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class Circle_Select_Common extends ThreadActivity {
	private ImageButton btnReturn,btnSubmit;
	private ListView lstCircle;
	private Activity mActivity;
	private CircleAdpater adapter = null;
	private List<CircleInfo> listCircle = null;
	/**
	 * Rebuilt by getSelectedCircleIds on each submit, and empty when nothing is ticked, which is
	 * what the requiredSelect check tests.
	 */
	private String circleIds = "";
	private String circleNames="";
	private TextView lblTitle;
	private String pageTitle = "选择圈子";
	/**
	 * Comma-separated ids to pre-tick. initData turns a missing extra into an empty string, so the
	 * contains test in setSelectedCircleIds never sees null.
	 */
	public String existCircleIds="";
	/**
	 * Only tested against null: null returns the result to the caller, and any other value opens
	 * AddFriendMode.
	 */
	public String nextCls=null;
	public boolean requiredSelect = false;  ///是否必须选择一个圈子才可以提交 默认为可以不选择圈子
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlefriend_invited);
		initView();
		setListen();
		// initData runs last because it writes to lblTitle and lstCircle, which initView must
		// already have found, and it starts the request.
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnSubmit = (ImageButton) findViewById(R.id.btn_sumbit);
		lstCircle = (ListView) findViewById(R.id.list_lstcircle);
		lblTitle = (TextView) findViewById(R.id.lbl_title);
	}

	private void initData() {
		mActivity = this;
		Intent intent = getIntent();
		existCircleIds = intent.getStringExtra("existCircleIds");
		pageTitle = intent.getStringExtra("pageTitle");
		nextCls = intent.getStringExtra("nextCls");
		requiredSelect=intent.getBooleanExtra("requiredSelect", false);
		if (StrUtil.isEmpty(pageTitle))
			pageTitle = "选择圈子";
		if (StrUtil.isEmpty(existCircleIds))
			existCircleIds = "";
		
		lblTitle.setText(pageTitle);

		listCircle = new ArrayList<CircleInfo>();
		lstCircle.setDivider(null);
		
		this.mHttpQueue = HttpQueue.getInstance();		
		this.doWork();
	}

	private void setListen() {
		lstCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The holder set in getView gives this row's check mark. Flipping isSelected as
				// well keeps the choice when the row is recycled and rebound from the model.
				CircleHolder holder = (CircleHolder) view.getTag();
				if (holder.imgChecked.getVisibility()==ImageView.VISIBLE) {
					holder.imgChecked.setVisibility(ImageView.GONE);
					listCircle.get(position).isSelected = false;
				} else {
					holder.imgChecked.setVisibility(ImageView.VISIBLE);
					listCircle.get(position).isSelected = true;
				}
			}
		});

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Circle_Select_Common.this.back();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSelectedCircleIds();
				// getSelectedCircleIds must run first so circleIds reflects the current ticks.
				if(requiredSelect&&circleIds.equals("")){
					tipMessage("请至少选择一个圈子");
				}else{
				if(nextCls==null){
					Intent intent = new Intent();
					intent.putExtra("circleIds", circleIds);
					intent.putExtra("circleNames", circleNames);
					// RESULT_OK with the two strings goes back to whichever activity started this
					// one for a result.
					setResult(Activity.RESULT_OK, intent);
					Circle_Select_Common.this.back();
				}
				else{
					Intent intent =new Intent();
					intent.putExtra("circleIds", circleIds);
					intent.putExtra("circleNames", circleNames);	
					intent.setClass(mActivity, AddFriendMode.class);
					startActivity(intent);
				}
			}}
		});
	}

	@Override
	public void doWork() {
		this.showProgressDialog("处理进程...");

		HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				Circle_Select_Common.this.updateProgressDialog();
				if (!item.msgBag.isOk) {
					Circle_Select_Common.this.tipMessage(item.msgBag);
				} else {
					// The adapter holds listCircle itself, so the items that setSelectedCircleIds
					// adds next are what it shows once attached.
					adapter = new CircleAdpater(Circle_Select_Common.this, listCircle);
					setSelectedCircleIds(item.msgBag.list);
					lstCircle.setAdapter(adapter);
				}
			}

			@Override
			public MessageBag get() {				
				return new Circle().getList();
			}
		};

		this.mHttpQueue.downloadBeforeClean(item);
	}	
		
	/**
	 * 将已存在的圈子标记为选中，并加入圈子列表
	 */
	private void setSelectedCircleIds(List<CircleInfo> list) {
		// Membership is a whole-entry match of the id against the comma-separated existCircleIds;
		// every circle is added, checked or not.
		for (CircleInfo info : list) {
			// With existCircleIds "12,5" the test string is ",12,5,". Id 5 matches ",5,", but id 1
			// does not, even though "1" is a substring of "12".
			if (("," + existCircleIds + ",").contains("," + info.id + ",")) {
				info.isSelected = true;
			}
			listCircle.add(info);
		}
	}

	private void getSelectedCircleIds() {
		circleIds = "";
		circleNames="";
		for (int i = 0; i < listCircle.size(); i++) {
			if (listCircle.get(i).isSelected) {
				// Each pick is prefixed with a comma, so picks 3 and 7 give ",3,7", and
				// substring(1) below trims that to "3,7". Names are built in the same order as
				// ids.
				circleIds += ","+listCircle.get(i).id;
				circleNames+=","+listCircle.get(i).name;
			}
		}
		circleIds=circleIds.equals("")?"":circleIds.substring(1);
		circleNames=circleNames.equals("")?"":circleNames.substring(1);
			
	}
	
	public class CircleAdpater extends BaseAdapter {

		private List<CircleInfo> _list = null;
		private LayoutInflater _inflater = null;

		public CircleAdpater(Context context, List<CircleInfo> list) {
			this._list = list;
			_inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return _list.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses the recycled row and its holder when one is given. It always resets the check
		 * mark from isSelected, so a reused row doesn't keep another item's state.
		 */
		public View getView(int pos, View v, ViewGroup p) {
			CircleHolder _holder;
			if (v == null) {
				v = _inflater.inflate(R.layout.circlefriend_invitedlist, null);
				_holder = new CircleHolder();

				_holder.lblCircleName = (TextView) v.findViewById(R.id.txt_circlename);
				_holder.imgChecked = (ImageView) v.findViewById(R.id.img_checked);

				v.setTag(_holder);
			} else {
				_holder = (CircleHolder) v.getTag();
			}

			CircleInfo circleMeberInfo = _list.get(pos);
			_holder.lblCircleName.setText(circleMeberInfo.name);
			_holder.imgChecked.setVisibility(circleMeberInfo.isSelected?View.VISIBLE:View.GONE);
			return v;
		}		
	}
	
	class CircleHolder {
		TextView lblCircleName;
		ImageView imgChecked;
	}		
}
