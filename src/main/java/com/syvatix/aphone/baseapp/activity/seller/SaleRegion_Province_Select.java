/*
 * Lists provinces built from the shared ProductInfo.salesRegionInfo and lets the user toggle them
 * or open a city picker for them. Each province has a state: 0 not chosen, 1 fully chosen, or 2
 * partly chosen through its cities, which is shown as a list of city names instead of a check
 * mark. Choosing the 全国 entry clears every other row, and while the first row is chosen the other
 * rows cannot be changed. Row taps on provinces with child nodes start SaleRegion_City_Select, and
 * onActivityResult updates the row recorded in pos_edit. Submit merges the states into
 * salesRegionInfo, and hasChange makes back() ask before unsaved edits are dropped.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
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
import com.syvatix.aphone.baseapp.model.seller.SalesRegion_Province;

import java.util.List;

public class SaleRegion_Province_Select extends ThreadActivity {
	private final static String TIPS = "选择一个省份就包含了所有的城市";
	
	private ImageButton btnReturn;
	private ImageButton btnSubmit;
	private TextView txtTitle;
	private TextView txtTips;
	private ListView listView;
	private ProvinceAdapter adapter;
	private List<SalesRegion_Province> provinces;
	private Activity mActivity;
	
	/**
	 * Index of the row last tapped in the list, read by onActivityResult to know which province
	 * the city picker edited; stays -1 until a row is tapped.
	 */
	private int pos_edit = -1;
	/**
	 * Set by any toggle and cleared on a successful submit, so back() asks for confirmation only
	 * when edits are unsaved.
	 */
	private boolean hasChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.seller_region_select_first);
		
		initView();
		setListener();
		initData();
	}
	
	private void initView() {
		btnReturn = (ImageButton)findViewById(R.id.region_select_first_btnreturn);
		btnSubmit = (ImageButton)findViewById(R.id.region_select_first_btnsubmit);
		txtTitle = (TextView)findViewById(R.id.region_select_first_txttitle);
		txtTips = (TextView)findViewById(R.id.region_select_first_txttips);
		listView = (ListView)findViewById(R.id.region_select_first_listview);
	}

	private void initData() {
		mActivity = this;
		txtTitle.setText("选择省市");
		
		txtTips.setText(TIPS);
		
		try {
			// Province states are derived from the selections already stored in salesRegionInfo,
			// so earlier choices show up as checked or partial.
			provinces = SalesRegion_Province.getProvinces(ProductInfo.salesRegionInfo.states); 
			
			adapter = new ProvinceAdapter(); 
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.write(ex);
		}
		
	}
		
	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 1 adds the province and state 0 removes it; state 2 rows are left as they
				// are in salesRegionInfo.
				for(SalesRegion_Province province : provinces) {
					if(province.state == 1) {
						ProductInfo.salesRegionInfo.add(province.name);
					} else if(province.state == 0) {
						ProductInfo.salesRegionInfo.remove(province.name);
					}
				}
				
				// An empty selection blocks the submit; otherwise hasChange is cleared first so
				// back() closes without the unsaved prompt.
				if(ProductInfo.salesRegionInfo.states.size() == 0) {
					toastMessage("至少选择一个省市");
				} else {
					hasChange = false;
					setResult(Activity.RESULT_OK);
					back();
				}				
			}
		});
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				hasChange = true;
				pos_edit = pos;
				SalesRegion_Province _province = provinces.get(pos);
				// Toggling 全国 resets every other row to unchosen with an empty description, so
				// nationwide and per-province choices never coexist in the list.
				if(_province.name.equals("全国")) {
					_province.state = (_province.state == 1 ? 0 : 1);
					for(SalesRegion_Province item : provinces) {
						if(!item.name.equals("全国")) {
							item.desc = "";
							item.state = 0;
						}
					}
					adapter.notifyDataSetChanged();
					return;
				}
				// Only the first entry's state is checked here to tell whether nationwide is
				// already chosen.
				if(provinces.get(0).state == 1) {
					toastMessage("您已经选择了全国");
					return;
				}
				
				// Provinces without child nodes toggle in place; the rest go to the city picker
				// with their id, name and current state, using request code 1.
				if(_province.haveNode == 0) {
					_province.state = (_province.state == 1 ? 0 : 1);
					adapter.notifyDataSetChanged();
					return;
				}
				
				Intent intent = new Intent();
				intent.putExtra("provinceId", _province.id);
				intent.putExtra("provinceName", _province.name);
				intent.putExtra("provinceState", _province.state);
				intent.setClass(mActivity, SaleRegion_City_Select.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
       
	}
	
	@Override
	public void back() {
		if(hasChange) {
			tipReturnMessage("您当前选择的省市还没有保存, 确定要离开吗?");
		} else {
			super.back();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// These views are found by the tags set in getView and are null when the row is not on
			// screen, so every view update below is guarded.
			ImageView imgChk = (ImageView)listView.findViewWithTag("imgChk" + pos_edit);
			TextView txtShow = (TextView)listView.findViewWithTag("show" + pos_edit);
						
			SalesRegion_Province province = provinces.get(pos_edit);
			// A missing extra defaults to the current state, which leaves the province unchanged.
			int provinceStateChanged =  data.getIntExtra("provinceStateChanged", province.state);
			// For a partial result the description becomes the chosen city names joined by spaces:
			// cities A and B give "A B " and the trailing space is cut to "A B".
			if(provinceStateChanged == 2) {
				SalesRegionInfo.State _state = ProductInfo.salesRegionInfo.getByName(province.name);
				province.desc = "";
				for(SalesRegionInfo.City _city : _state.citys) {
					province.desc += (_city.name + " ");
				}
				if(!province.desc.equals("")) {
					province.desc = province.desc.substring(0, province.desc.length() -1);
				}
				if (imgChk != null && txtShow != null) {
					imgChk.setVisibility(View.GONE);
					txtShow.setText(province.desc);
				}
			}
			
			if(provinceStateChanged != province.state) {
				province.setState(provinceStateChanged);
				if (provinceStateChanged != 2 && imgChk != null && txtShow != null) {
					imgChk.setVisibility(province.state == 1 ? View.VISIBLE : View.GONE);
					txtShow.setText(province.desc);
				}
				if (provinceStateChanged != province.state && provinceStateChanged == 1) {
					// When salesRegionInfo holds one state fewer than the list has rows, the
					// stored states are replaced by 全国 alone; with four rows, three stored
					// provinces collapse into 全国.
					if(ProductInfo.salesRegionInfo.states.size() == (provinces.size() - 1)) {
						ProductInfo.salesRegionInfo.states.clear();
						ProductInfo.salesRegionInfo.add("全国");
					}
				} 
			}
		}
	}
	
	private class ProvinceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return provinces.size();
		}
		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {			
			Holder holder = null;
			if(convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.seller_region_select_firstitem, null);
				holder.imgChk = (ImageView)convertView.findViewById(R.id.region_select_firstitem_imgchk);
				holder.imgEnter = (ImageView)convertView.findViewById(R.id.region_select_firstitem_imgenter);
				holder.txtName = (TextView)convertView.findViewById(R.id.region_select_firstitem_txtname);
				holder.txtShow = (TextView)convertView.findViewById(R.id.region_select_firstitem_txtshow);
				holder.boxCheck = convertView.findViewById(R.id.region_select_firstitem_boxcheck);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			SalesRegion_Province province = provinces.get(position);
			holder.txtName.setText(province.name);
			holder.txtShow.setText(province.desc);
			holder.imgChk.setVisibility(province.state == 1 ? View.VISIBLE : View.GONE);
			holder.imgEnter.setVisibility(province.haveNode == 0 ? View.GONE : View.VISIBLE);
			
			// Taps on the name or the check box go to CheckedListener, which only toggles and
			// never opens the city picker.
			holder.txtName.setOnClickListener(new CheckedListener(province));
			holder.boxCheck.setOnClickListener(new CheckedListener(province));
			
			// Position-based tags let onActivityResult find this row's views without rebinding the
			// whole list.
			holder.txtShow.setTag("show" + position);
			holder.imgChk.setTag("imgChk" + position);
			return convertView;
		}
		
		class Holder {
			ImageView imgChk;
			ImageView imgEnter;
			TextView txtName;
			TextView txtShow;
			View boxCheck;
		}
		
		/**
		 * Toggles one province the same way onItemClick does for 全国 and for the nationwide lock,
		 * but applies the new state through setState.
		 */
		private class CheckedListener implements View.OnClickListener {
			private SalesRegion_Province _province;
			public CheckedListener(SalesRegion_Province province) {
				_province = province;
			}
			@Override
			public void onClick(View v) {
				hasChange = true;
				int _state;
				if(_province.state == 1) _state = 0; //已选中的再点选转为未选之
				else _state = 1; 	
				
				if(_province.name.equals("全国")) {
					_province.state = _state;
					for(SalesRegion_Province item : provinces) {
						if(!item.name.equals("全国")) {
							item.desc = "";
							item.state = 0;
						}
					}
					adapter.notifyDataSetChanged();
					return;
				}
				
				if(provinces.get(0).state == 1) {
					toastMessage("您已经选择了全国");
					return;
				}
				
				_province.setState(_state);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
