/*
 * Shows the tracking history of one order. initView reads productOrderId from the launching intent
 * and starts the request. The success callback casts the returned item to LogisticsQuerys, copies
 * its entries into the list the adapter holds, and writes the company name and tracking number
 * into the header texts. The adapter draws each entry as a timeline row and highlights the first
 * one.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.common.Logistics;
import com.syvatix.aphone.baseapp.model.common.LogisticsQueryList;
import com.syvatix.aphone.baseapp.model.common.LogisticsQuerys;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class LogisticsQuery extends ThreadActivity {

	public enum DoWork {
		LOGISTICSQUERY
	}

	private DoWork doWork;
	private ListView listView;
	private long productOrderId;
	private List<LogisticsQueryList> logisticsQueryList;
	public LogisticsQueryAdapter logisticsQueryAdapter;
	private TextView txtLogisticsCompany;
	private TextView txtTime;
	private LogisticsQuerys logisticsQuerys;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.logisticsquery);

		initView();
		setListen();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		txtLogisticsCompany = (TextView) findViewById(R.id.txt_logisticsCompany);
		txtTime = (TextView) findViewById(R.id.txt_time);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

		// A missing extra gives -1, which is still passed unchanged to getLogisticsInfo.
		productOrderId = getIntent().getLongExtra("productOrderId", -1);
		logisticsQueryList = new ArrayList<LogisticsQueryList>();
		// The adapter keeps this very list, so updates must clear and refill it rather than assign
		// a new one, or the view would not change.
		logisticsQueryAdapter = new LogisticsQueryAdapter(LogisticsQuery.this, logisticsQueryList);
		listView.setAdapter(logisticsQueryAdapter);
		listView.setDivider(null);

		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.LOGISTICSQUERY;
		doWork();
	}

	private void setListen() {

	}

	public void doWork() {

		switch (doWork) {
		case LOGISTICSQUERY:
			showProgressDialog("处理进程...");

			final HttpItem item = new HttpItem();

			item.callback = new HttpCallback() {

				// On failure the previous rows and header texts stay. On success msgBag.item must
				// be a LogisticsQuerys, or the cast throws ClassCastException.
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						logisticsQueryList.clear();
						logisticsQuerys = (LogisticsQuerys) item.msgBag.item;
						logisticsQueryList.addAll(logisticsQuerys.logisticsInfoList);
						logisticsQueryAdapter.notifyDataSetChanged();
						txtLogisticsCompany.setText(logisticsQuerys.logisticsCompany);
						// Despite its name, txtTime shows the tracking number with a label in
						// front.
						txtTime.setText("物流编号：" + logisticsQuerys.logisticsNumber);
					}
				}

				public MessageBag get() {
					Logistics logistics = new Logistics();
					return logistics.getLogisticsInfo(productOrderId);
				};
			};

			mHttpQueue.download(item);

			break;
		default:
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	public class LogisticsQueryAdapter extends BaseAdapter {

		private Context context;
		private List<LogisticsQueryList> list;

		public LogisticsQueryAdapter(Context context, List<LogisticsQueryList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				// Passing the parent with false gives the row layout params from the ListView
				// without attaching it.
				convertView = LayoutInflater.from(context).inflate(R.layout.logisricsquery_item, parent, false);
				holder.date = (TextView) convertView.findViewById(R.id.txt_date_time);
				holder.content = (TextView) convertView.findViewById(R.id.txt_date_content);

				holder.line = convertView.findViewById(R.id.v_line);
				holder.imgNow = (ImageView) convertView.findViewById(R.id.img_now);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LogisticsQueryList logisticsQuery = list.get(position);

			// The line's parent must be a RelativeLayout for this cast. Its rules tie the line's
			// top to rl_title and its bottom to the content text, so the line stretches with
			// multi-line content. Re-adding the same rules on a recycled row changes nothing.
			RelativeLayout.LayoutParams mLayoutParams1 = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();

			holder.date.setText(logisticsQuery.time);

			mLayoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
			mLayoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_content);
			holder.line.setLayoutParams(mLayoutParams1);
			holder.content.setText(logisticsQuery.content);

			// Both branches set the icon and colors because rows are recycled: without the else, a
			// view first used for row 0 would keep its orange highlight when reused further down.
			if (position == 0) {
				holder.imgNow.setBackgroundResource(R.drawable.wlxqhd);
				holder.date.setTextColor(Color.parseColor("#FFA500"));
				holder.content.setTextColor(Color.parseColor("#FFA500"));
			} else {
				holder.imgNow.setBackgroundResource(R.drawable.wlxqbd);
				holder.date.setTextColor(Color.parseColor("#949494"));
				holder.content.setTextColor(Color.parseColor("#949494"));
			}

			return convertView;
		}

		public class ViewHolder {
			TextView date;
			TextView content;
			View line;
			ImageView imgNow;
		}

	}

}
