/*
 * Lets the user choose which cities of one province belong to a product's sales region, writing
 * the choice into the shared ProductInfo.salesRegionInfo. initData reads the province id, name and
 * state from the intent and builds the city list. A row tap toggles a city directly, or opens
 * SaleRegion_Region_Select when the city has sub-areas, and onActivityResult merges that screen's
 * answer. The submit button writes the toggles into the province entry and works out whether all,
 * some or none of the cities are chosen. backToProvince returns that outcome as
 * provinceStateChanged, and back() asks for confirmation first when unsaved toggles exist.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.model.seller.ProductInfo;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo;
import com.syvatix.aphone.baseapp.model.seller.SalesRegion_City;

import java.util.List;

/**
 * 销售区域 - 选择省市
 */
public class SaleRegion_City_Select extends ThreadActivity {

	/**
	 * 提示语
	 */
	private final static String TIPS = "选择了一个城市就包含所有区县";

	/**
	 * 当前省id
	 */
	private int provinceId;
	/**
	 * 当前省名称
	 */
	private String provinceName;
	/**
	 * 当前省的状态
	 */
	private int provinceState;

	/**
	 * 修改后的当前省的状态
	 */
	private int provinceStateChanged;

	/**
	 * 当前省下的城市列表
	 */
	private List<SalesRegion_City> citys;

	/**
	 * 列表适配器
	 */
	private CityAdapter adapter;

	/**
	 * Set in initData before the adapter is created; the adapter inflates rows with it and the row
	 * click launches the area screen from it.
	 */
	private Activity mActivity;

	/**
	 * 返回按钮
	 */
	private ImageButton btnReturn;

	/**
	 * 提交按钮
	 */
	private ImageButton btnSubmit;

	/**
	 * 顶部提示语
	 */
	private TextView txtTips;

	/**
	 * 标题
	 */
	private TextView txtTitle;

	/**
	 * 列表视图
	 */
	private ListView listView;

	/**
	 * 有变化, 该变量为true
	 */
	private boolean hasChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_region_select_first);
		initView();
		setListener();
		// initData runs after setListener; the listeners only read citys and adapter when clicked,
		// so they work once initData has filled them.
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		this.btnReturn = (ImageButton) this.findViewById(R.id.region_select_first_btnreturn);
		this.btnSubmit = (ImageButton) this.findViewById(R.id.region_select_first_btnsubmit);
		this.txtTitle = (TextView) this.findViewById(R.id.region_select_first_txttitle);
		this.txtTips = (TextView) this.findViewById(R.id.region_select_first_txttips);
		this.listView = (ListView) this.findViewById(R.id.region_select_first_listview);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		this.mActivity = this;
		this.provinceId = this.getIntent().getIntExtra("provinceId", -1);
		this.provinceName = this.getIntent().getStringExtra("provinceName");
		this.provinceState = this.getIntent().getIntExtra("provinceState", -1);
		// Starts equal to the incoming state so leaving without edits returns it unchanged.
		this.provinceStateChanged = this.provinceState;
		this.txtTitle.setText(this.provinceName);
		this.txtTips.setText(TIPS);

		try {
			// 状态 2: 省内只选了部分城市
			if (this.provinceState == 2) {
				// For a partial province the saved states list is passed along with the name;
				// otherwise only the whole-province state is given.
				this.citys = SalesRegion_City.getCitys(this.provinceId, this.provinceName,
					ProductInfo.salesRegionInfo.states);
			} else {
				this.citys = SalesRegion_City.getCitys(this.provinceId, this.provinceState);
			}

			this.adapter = new CityAdapter();
			this.listView.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.write(ex);
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		this.btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		this.btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesRegionInfo.State state = ProductInfo.salesRegionInfo.getByName(provinceName);
				if (state == null) {
					// A province seen for the first time gets a new entry, and the "全国" entry is
					// removed when it is added.
					state = ProductInfo.salesRegionInfo.createState(provinceName);
					ProductInfo.salesRegionInfo.remove("全国");
					ProductInfo.salesRegionInfo.states.add(state);
				}
				// State 1 adds the city and 0 removes it; any other value, such as 2 for a city
				// with only some areas chosen, leaves its entry as it is.
				for (SalesRegion_City city : citys) {
					if (city.state == 1) {
						state.add(city.name);
					} else if (city.state == 0) {
						state.remove(city.name);
					}
				}
				// Worked example: 5 cities with all 5 in the entry gives 1 and clears the list,
				// since an empty city list stands for the whole province; 0 entries gives 0 and
				// drops the province; 3 of 5 gives 2.
				provinceStateChanged = 2;
				if (state.citys.size() == citys.size()) {
					provinceStateChanged = 1;
					state.citys.clear();
				} else if (state.citys.size() == 0) {
					provinceStateChanged = 0;
					ProductInfo.salesRegionInfo.remove(provinceName);
				}
				// Cleared so back() skips the unsaved-changes dialog.
				SaleRegion_City_Select.this.hasChange = false;

				back();
			}
		});
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// Any row tap counts as an unsaved change, including one that only opens the area
				// screen.
				SaleRegion_City_Select.this.hasChange = true;
				// Remembered so onActivityResult knows which city the area screen was editing.
				SaleRegion_City_Select.this.pos_edit = pos;
				SalesRegion_City _city = citys.get(pos);
				// Cities without sub-areas toggle between 0 and 1 in place; others open the area
				// screen with request code 1.
				if (_city.haveNode == 0) {
					_city.state = _city.state == 1 ? 0 : 1;
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();

					intent.putExtra("cityId", _city.id);
					intent.putExtra("provinceName", provinceName);
					intent.putExtra("cityName", _city.name);
					intent.putExtra("cityState", _city.state);
					intent.setClass(mActivity, SaleRegion_Region_Select.class);

					SaleRegion_City_Select.this.startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	public void back() {
		// The negative button has no listener, so it only dismisses the dialog and stays on this
		// screen.
		if (this.hasChange) {
			new AlertDialog.Builder(this).setTitle("注意")
				.setMessage("您当前选择的城市还没有保存, 确定要离开吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						backToProvince();
					}
				})
				.setNegativeButton("取消", null)
				.show();
		} else {
			backToProvince();
		}
	}

	/**
	 * Always reports RESULT_OK with provinceStateChanged, so even a discarded edit returns the
	 * last computed state.
	 */
	private void backToProvince() {
		Intent intent = new Intent();
		intent.putExtra("provinceStateChanged", provinceStateChanged);
		setResult(Activity.RESULT_OK, intent);

		finish();

		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 当前编辑对象在列表中的位置
	 */
	private int pos_edit;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Rows are tagged with their position in getView; findViewWithTag returns null when
			// that row is not currently on screen, so the view updates below check for null.
			ImageView imgChk = (ImageView) this.listView.findViewWithTag("imgChk" + this.pos_edit);
			TextView txtShow = (TextView) this.listView.findViewWithTag("show" + this.pos_edit);
			SalesRegion_City city = this.citys.get(this.pos_edit);
			// A missing extra keeps the city's current state, so nothing is changed.
			int cityStateChanged = data.getIntExtra("cityStateChanged", city.state);
			boolean needAddCity = data.getBooleanExtra("needAddCity", false);
			// State 2 means only some areas were picked; the row text becomes their names from the
			// shared data, e.g. areas A and B give "A B " and then "A B" after trimming.
			if (cityStateChanged == 2) {
				SalesRegionInfo.State _state = ProductInfo.salesRegionInfo.getByName(this.provinceName);
				SalesRegionInfo.City _city = _state.getByName(city.name);

				city.desc = "";
				/* 获取区县 */
				for (SalesRegionInfo.Area _area : _city.regions) {
					city.desc += _area.name + " ";
				}

				/* 去末尾空格 */
				if (city.desc.equals("") == false) {
					city.desc = city.desc.substring(0, city.desc.length() - 1);
				}

				if (imgChk != null && txtShow != null) {
					imgChk.setVisibility(View.GONE);
					txtShow.setText(city.desc);
				}
			}

			if (cityStateChanged != city.state) {
				/* 更改状态并更新页面 */
				city.setState(cityStateChanged);
				if (cityStateChanged != 2 && imgChk != null && txtShow != null) {
					imgChk.setVisibility(city.state == 1 ? View.VISIBLE : View.GONE);
					txtShow.setText(city.desc);
				}

				/* 对某些没点击过的市也一并保存起来去 */
				if (needAddCity) {
					SalesRegionInfo.State _state = ProductInfo.salesRegionInfo.getByName(this.provinceName);
					for (SalesRegion_City _city : this.citys) {
						if (_city.state == 1) {
							_state.add(_city.name);
						}
					}
				}

				// When all cities end up in the entry, the entry is cleared so it means the whole
				// province.
				if (cityStateChanged == 1) {
					SalesRegionInfo.State _state = ProductInfo.salesRegionInfo.getByName(this.provinceName);
					if (_state.citys.size() == this.citys.size()) {
						this.provinceStateChanged = 1;
						_state.citys.clear();
					}
				}
			}

			/* 判断此数据中该省是什么状态, 以便返回 */
			this.provinceStateChanged = 0;
			// Scans for this province after provinceStateChanged is reset to 0: an entry with an
			// empty city list gives 1 and one with cities gives 2; no entry keeps 0.
			for (SalesRegionInfo.State _state : ProductInfo.salesRegionInfo.states) {
				if (_state.name.equals(this.provinceName)) {
					if (_state.citys.size() == 0) {
						this.provinceStateChanged = 1;
					} else {
						this.provinceStateChanged = 2;
					}
					break;
				}
			}
		}
	}

	/**
	 * 列表适配器
	 */
	private class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one city row: check mark for state 1, the arrow icon only for cities with
		 * sub-areas, and the position tags that onActivityResult uses to find this row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.seller_region_select_firstitem, null);
				holder.imgChk = (ImageView) convertView.findViewById(R.id.region_select_firstitem_imgchk);
				holder.imgEnter = (ImageView) convertView.findViewById(R.id.region_select_firstitem_imgenter);
				holder.txtName = (TextView) convertView.findViewById(R.id.region_select_firstitem_txtname);
				holder.txtShow = (TextView) convertView.findViewById(R.id.region_select_firstitem_txtshow);
				holder.boxCheck = convertView.findViewById(R.id.region_select_firstitem_boxcheck);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			SalesRegion_City city = citys.get(position);

			holder.txtName.setText(city.name);
			holder.txtShow.setText(city.desc);
			holder.imgChk.setVisibility(city.state == 1 ? View.VISIBLE : View.GONE);
			holder.imgEnter.setVisibility(city.haveNode == 0 ? View.GONE : View.VISIBLE);
			// New listeners are bound on every call so a recycled row toggles the city it now
			// shows, not the one it showed before.
			holder.txtName.setOnClickListener(new CheckedListener(city));
			holder.boxCheck.setOnClickListener(new CheckedListener(city));
			holder.txtShow.setTag("show" + position);
			holder.imgChk.setTag("imgChk" + position);
			return convertView;
		}

		/**
		 * Tapping the name or check box toggles the city through setState, marks the screen
		 * changed and redraws the list.
		 */
		private class CheckedListener implements View.OnClickListener {
			private SalesRegion_City _city;

			public CheckedListener(SalesRegion_City city) {
				this._city = city;
			}

			@Override
			public void onClick(View v) {
				SaleRegion_City_Select.this.hasChange = true;
				this._city.setState(this._city.state == 1 ? 0 : 1);
				adapter.notifyDataSetChanged();
			}
		}

		class Holder {
			ImageView imgChk;
			ImageView imgEnter;
			TextView txtName;
			TextView txtShow;
			View boxCheck;
		}
	}
}
