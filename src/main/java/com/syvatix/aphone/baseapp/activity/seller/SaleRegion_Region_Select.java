/*
 * Lets the user choose districts (regions) of one city, given by Intent extras from the caller,
 * and on submit merges the choices into the shared ProductInfo.salesRegionInfo under that province
 * and city. The list shows two regions per row, and each toggle updates its check image directly.
 * Submit works out whether none, all or some regions are chosen and returns that as
 * cityStateChanged, with needAddCity, in the result Intent. hasChange makes back() ask before
 * unsaved toggles are dropped.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.model.seller.ProductInfo;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo;
import com.syvatix.aphone.baseapp.model.seller.SalesRegion_Region;

import java.util.List;

public class SaleRegion_Region_Select extends BaseActivity {
	private ImageButton btnReturn;
	private ImageButton btnSubmit; 
	private TextView txtTitle; 
	private ListView listView;
	private RegionAdapter adapter;
	private Activity mActivity;
	
	private List<SalesRegion_Region> regions;
	/**
	 * City and province details come from the launching Intent; id and state default to -1 when
	 * absent.
	 */
	private int cityId;
	private int cityState;
	private String cityName;
	private String provinceName;
	
	private boolean hasChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.seller_region_select_last);
		
		initView();
		setListener();
		initData();
	}
	
	private void initView() {
		btnReturn = (ImageButton)findViewById(R.id.region_select_last_btnreturn);
		btnSubmit = (ImageButton)findViewById(R.id.region_select_last_btnsubmit);
		txtTitle = (TextView)findViewById(R.id.region_select_last_txttitle);
		listView = (ListView)findViewById(R.id.region_select_last_listview);
	}

	private void initData() {
		Intent it = getIntent();
		cityId = it.getIntExtra("cityId", -1);
		cityName = it.getStringExtra("cityName");
		cityState = it.getIntExtra("cityState", -1);
		provinceName = it.getStringExtra("provinceName");
			
		mActivity = this;
		txtTitle.setText(cityName);
		try {
			// A partly chosen city (state 2) rebuilds its regions from the stored selections so
			// the earlier picks show as checked; otherwise every region takes the city's 0 or 1
			// state.
			if(cityState == 2) {
				regions = SalesRegion_Region.getRegions(cityId, provinceName, cityName, ProductInfo.salesRegionInfo.states);
			} else {
				regions = SalesRegion_Region.getRegions(cityId, cityState);
			}
			 
			adapter = new RegionAdapter(); 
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
				boolean needAddCity = false;
				
				// A province not yet stored is created and added, and 全国 is removed so a specific
				// province never sits beside the nationwide entry.
				SalesRegionInfo.State state = ProductInfo.salesRegionInfo.getByName(provinceName);
				if(state == null) {
					state = ProductInfo.salesRegionInfo.createState(provinceName); 
					ProductInfo.salesRegionInfo.remove("全国");
					ProductInfo.salesRegionInfo.states.add(state);
				} else {
					// An existing province with no cities is taken to be stored as a whole
					// province, which needAddCity records for the all-chosen case below.
					if(state.citys.size() == 0) {
						needAddCity = true;
					} else {
						needAddCity = false;
					}
				}
				
				SalesRegionInfo.City city = state.getByName(cityName);
				if (city == null) {
					city = ProductInfo.salesRegionInfo.createCity(cityName);
					state.citys.add(city);
				}
				
				// State 1 regions are added to the city and state 0 regions removed.
				for(SalesRegion_Region region : regions) {
					if(region.state == 1) {
						city.add(region.name);
					} else if(region.state == 0) {
						city.remove(region.name);
					}
				}
				
				cityState = 2;
				// All regions chosen: the city gets state 1 and its region list is cleared, so a
				// whole city is stored with no regions; with 5 regions all ticked, 5 == 5. If the
				// province was stored whole, the city entry is removed again.
				if(city.regions.size() == regions.size()) {
					cityState = 1;
					city.regions.clear();
					if(needAddCity) {
						state.citys.remove(city);
						needAddCity = false;
					}
				} else {
					// No regions chosen: the city is removed with state 0, and the province too
					// once it has no cities left.
					if(city.regions.size() == 0) {	
						state.remove(cityName);
						cityState = 0;
						if(state.citys.size() == 0) {
							ProductInfo.salesRegionInfo.remove(provinceName);
						}
					}
				}
				
				// Cleared before back() so the submit closes without the unsaved prompt.
				hasChange = false;
				Intent intent = new Intent();
				intent.putExtra("needAddCity", needAddCity);
				intent.putExtra("cityStateChanged", cityState);
				setResult(Activity.RESULT_OK, intent);
				back();
			}
		});
	}
	
	@Override
	public void back() {
		if(hasChange) {
			tipReturnMessage("您当前选择的区域还没有保存, 确定要离开吗?");
		} else {
			super.back();
		}
	}

	private class RegionAdapter extends BaseAdapter  {

		@Override
		public int getCount() {
			//隔一
			return (regions.size() + 1) / 2;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder holder = null;
			if(convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.seller_region_select_lastitem, null);
				holder.boxLeft = convertView.findViewById(R.id.region_select_lastitem_boxleft);
				holder.imgLeft = (ImageView)convertView.findViewById(R.id.region_select_lastitem_imgleft);
				holder.nameLeft = (TextView)convertView.findViewById(R.id.region_select_lastitem_lblnameleft);
				holder.boxRight = convertView.findViewById(R.id.region_select_lastitem_boxright);
				holder.imgRight = (ImageView)convertView.findViewById(R.id.region_select_lastitem_imgright);
				holder.nameRight = (TextView)convertView.findViewById(R.id.region_select_lastitem_lblnameright);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			
			// The left item of row n is region 2n; row 2 shows region 4.
			final SalesRegion_Region region_left = regions.get(position * 2);
			holder.nameLeft.setText(region_left.name);
			holder.imgLeft.setVisibility(region_left.state == 1 ? View.VISIBLE : View.GONE);
			final ImageView img_left = holder.imgLeft;
			// Listeners are reattached on every bind because recycled rows may belong to other
			// regions; the click updates the image itself instead of refreshing the list.
			holder.boxLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hasChange = true;
					region_left.state = (region_left.state == 1 ? 0: 1);
					img_left.setVisibility(region_left.state == 1 ? View.VISIBLE : View.GONE);	
				}
			});
			
			//右边
			if(position*2 + 1 > regions.size() -1) {
				// The right item is region 2n + 1 and is hidden when past the last index; with 5
				// regions, row 2 would need index 5 but the last is 4.
				holder.boxRight.setVisibility(View.GONE);
			} else {
				final SalesRegion_Region region_right = regions.get(position * 2 + 1);
				holder.boxRight.setVisibility(View.VISIBLE);
				holder.nameRight.setText(region_right.name);
				holder.imgRight.setVisibility(region_right.state == 1 ? View.VISIBLE : View.GONE);
				final ImageView img_right = holder.imgRight;
				holder.boxRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hasChange = true;
						region_right.state = (region_right.state == 1 ? 0: 1);
						img_right.setVisibility(region_right.state == 1 ? View.VISIBLE : View.GONE);
				}});
			}
			
			return convertView;
		}
		
		class Holder {
			View boxLeft;
			ImageView imgLeft;
			TextView nameLeft;
			View boxRight;
			ImageView imgRight;
			TextView nameRight;
		}
		
	}
}
