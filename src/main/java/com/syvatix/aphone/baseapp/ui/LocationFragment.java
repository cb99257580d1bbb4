/*
 * Lets a fragment pick a province, city and district from three linked scroll wheels in a bottom
 * popup, then writes the chosen text into a TextView. initWheel must run first. It loads the
 * province list through Region and inflates the popup with its wheels and adapters.
 * showDistancePopupWindow then shows the popup, wires the back key and both buttons, and registers
 * the click listeners. Clicking a province reloads the city list, and clicking a city reloads the
 * district list. Confirm checks the picks against wheelMin and builds the text by wheelMax, and
 * each closing path unregisters the click listeners.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.customview.LocList.OnWheelClickedListener;
import com.syvatix.aphone.baseapp.customview.LocList.OnWheelScrollListener;
import com.syvatix.aphone.baseapp.customview.LocList.WheelView;
import com.syvatix.aphone.baseapp.customview.LocList.adapter.AbstractWheelTextAdapter;
import com.syvatix.aphone.baseapp.dao.common.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* 对话框验证省市县*/
public class LocationFragment extends ThreadFragment {
	/**
	 * The view the popup was last opened from; it is replaced on each show and receives the built
	 * address text on confirm.
	 */
	protected TextView LocationActivity_lblRegion;
	View distance_view;
	View layView_view;
	/*滚动选择*/
	WheelView stateWheelView,cityWheelView,regionWheelView;
	PopupWindow distancePopupWindow;
	Button btnOk,btnCancel;/* 确定 取消*/	
	int select;
	/*状态适配器*/

	StateTextAdapter stateTextAdapter;
	CityTextAdapter cityTextAdapter;
	RegionTextAdapter regionTextAdapter;
	
	protected boolean isAddressRegion = true; // 默认加载 业务地区
	protected boolean isShipAddress = false; // 是否在购物车中加载 收货地址信息
	
	/**
	 * Names of the current picks, where an empty string means nothing is chosen on that level;
	 * city and region gain a leading space on confirm.
	 */
	String selectedState="",selectedCity="",selectedRegion="";	
	/**
	 * Each entry is a map with a "name" for display and an Integer "id" passed to Region.getChild.
	 * The adapters read these fields directly, so reassigning a list and re-setting the adapter
	 * changes what the wheel shows.
	 */
	List<Map<String, Object>> lstState = null;
	List<Map<String, Object>> lstCity =new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> lstRegion =new ArrayList<Map<String, Object>>();
	/**
	 * Wheel positions of the last clicked items, -1 when none; a new click is compared against
	 * them to decide whether lower-level picks must be cleared.
	 */
	int stateId=-1;
	int cityId=-1;
	int regionId=-1;
	
	/**
	 * Region ids of the picked province and city, used to load the child lists and, for the city,
	 * to ask Region.hasChild on confirm.
	 */
	int stateKeyId=-1;
	int cityKeyId=-1;
	int regionKeyId=-1;
	
	/**
	 * wheelMin is how many levels confirm insists on (1 province, 2 adds city, 3 adds district);
	 * wheelMax is how many levels go into the text.
	 */
	int wheelMin = 1;
	int wheelMax = 3;
	
	/**
	 * Both are tested with String.contains, so a name counts as listed when it appears anywhere in
	 * the comma-joined text.
	 */
	String specialStates = "全国,海外,重庆,北京,上海,天津,香港,澳门";
	String twoLevelStates = "重庆,北京,上海,天津,香港,澳门";

	/**
	 * Must run before showDistancePopupWindow, which uses the wheels and adapters created here. If
	 * Region.getState throws, the exception is dropped and lstState keeps its earlier value.
	 */
	protected void initWheel(){

		try {
			lstState=  Region.getState(isAddressRegion);
		} catch (Exception e) { }
		
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());

		distance_view = mLayoutInflater.inflate(R.layout.common_location_pop_lay, null);
		layView_view = mLayoutInflater.inflate(R.layout.common_location_type_layout, null);
		btnOk = (Button) distance_view.findViewById(R.id.distance_pop_lay_confirm);
		btnCancel = (Button) distance_view.findViewById(R.id.distance_pop_lay_cancel);
		stateWheelView = (WheelView) distance_view.findViewById(R.id.statewheel);
		cityWheelView = (WheelView) distance_view.findViewById(R.id.citywheel);
		regionWheelView = (WheelView) distance_view.findViewById(R.id.regionwheel);

		stateTextAdapter = new StateTextAdapter(getActivity(),stateWheelView);
		cityTextAdapter = new CityTextAdapter(getActivity(),cityWheelView);
		regionTextAdapter= new RegionTextAdapter(getActivity(),regionWheelView);

	}

	OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			selectedState = lstState.get(stateWheelView.getCurrentItem()).get("name").toString();
			stateKeyId = (Integer) lstState.get(stateWheelView.getCurrentItem()).get("id");
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			stateId=wheel.getCurrentItem();
			selectedState = lstState.get(stateWheelView.getCurrentItem()).get("name").toString();
			stateKeyId = (Integer) lstState.get(stateWheelView.getCurrentItem()).get("id");
		}

	};

	OnWheelClickedListener onWheelClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			selectedState = lstState.get(itemIndex).get("name").toString();
			stateKeyId = (Integer) lstState.get(itemIndex).get("id");

			// Clicking a different province invalidates the city and district chosen under the old
			// one; clicking the same province again keeps them.
			if (stateId != itemIndex)
			{
				stateId = itemIndex;
				cityId=-1;regionId=-1;
				selectedCity="";selectedRegion="";
			}
			stateTextAdapter.setchange(itemIndex);	

			// The 全国 entry gets an empty city list instead of a Region lookup; either way the city
			// wheel goes back to its first item with no highlight.
			if (!selectedState.equals("全国")){			
				try {
					lstCity =  Region.getChild(stateKeyId);
				} catch (Exception e) { }
				cityWheelView.setCurrentItem(0);
				cityTextAdapter.setchange(-1);
			}else{
				lstCity=new ArrayList<Map<String, Object>>();
				cityWheelView.setCurrentItem(0);
				cityTextAdapter.setchange(-1);
			}	
			// Setting the adapter again makes the city wheel show the new lstCity; the district
			// list is emptied so it cannot hold entries of a city from another province.
			cityWheelView.setViewAdapter(cityTextAdapter);
			lstRegion=new ArrayList<Map<String, Object>>();
			regionTextAdapter.setchange(-1);
		}
	};

	/**
	 * 城市滚动条改变事件
	 * */
	OnWheelScrollListener onCityWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			selectedCity = lstCity.get(stateWheelView.getCurrentItem()).get("name").toString();
			cityKeyId = (Integer) lstCity.get(stateWheelView.getCurrentItem()).get("id");
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			cityId=wheel.getCurrentItem();
			selectedCity = lstCity.get(stateWheelView.getCurrentItem()).get("name").toString();
			cityKeyId = (Integer) lstCity.get(stateWheelView.getCurrentItem()).get("id");
		}

	};

	OnWheelClickedListener onCityWheelClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			selectedCity = lstCity.get(itemIndex).get("name").toString();
			cityKeyId = (Integer) lstCity.get(itemIndex).get("id");
			cityTextAdapter.setchange(itemIndex);

			// Same pattern one level down: a new city clears the district pick, then the district
			// list is loaded for cityKeyId, and a thrown exception leaves lstRegion as it was.
			if (cityId != itemIndex)
			{
				cityId=itemIndex;regionId=-1;selectedRegion="";
			}
			try {
				lstRegion =  Region.getChild(cityKeyId);
			} catch (Exception e) { }
			regionWheelView.setViewAdapter(regionTextAdapter);
			cityTextAdapter.setchange(itemIndex);
			regionWheelView.setCurrentItem(0);
			regionTextAdapter.setchange(-1);
		}
	};

	/**
	 * 区滚动条改变事件
	 * */
	OnWheelScrollListener onRegionWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			selectedRegion = lstRegion.get(stateWheelView.getCurrentItem()).get("name").toString();
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			regionId=wheel.getCurrentItem();
			selectedRegion = lstRegion.get(stateWheelView.getCurrentItem()).get("name").toString();
		}
	};

	/**
	 * Only the district name is recorded, since no level lies below it and no id is needed.
	 */
	OnWheelClickedListener onRegionWheelClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			selectedRegion = lstRegion.get(itemIndex).get("name").toString();
			regionTextAdapter.setchange(itemIndex);
		}
	};

	public void showDistancePopupWindow(View v) {
		showDistancePopupWindow(v,false);
	}
	
	/**
	 * With shipAddress the district wheel is hidden, leaving province and city only. Each call
	 * builds a new focusable PopupWindow anchored at the bottom of the view's window, so it
	 * receives key and touch input.
	 */
	public void showDistancePopupWindow(View v,boolean shipAddress) {
		isShipAddress = shipAddress;
		
		// 购物车中的收货地址，其二级地址为城、镇，没有区县
		if(isShipAddress){
			cityWheelView.setCurrentItem(0);
			cityTextAdapter.setchange(-1);
			cityWheelView.setViewAdapter(cityTextAdapter);
			regionWheelView.setVisibility(View.GONE);
		}else{
			regionWheelView.setVisibility(View.VISIBLE);
		}
		
		this.LocationActivity_lblRegion = (TextView)v;
		distancePopupWindow = new PopupWindow(distance_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,true);
		
		distance_view.setFocusableInTouchMode(true);
		distance_view.setBackgroundDrawable(new BitmapDrawable());

		distancePopupWindow.showAtLocation(LocationActivity_lblRegion,
				Gravity.BOTTOM, 0, 0);

		// Returns false, so the back key is not consumed here. Removing the listeners on dismiss
		// matters because initWheel0 adds the click listeners again on every show, and without
		// removal they would be registered twice.
		distance_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:// 返回
					if (distancePopupWindow != null) {

						distancePopupWindow.dismiss();
						stateWheelView.removeScrollingListener(onWheelScrollListener);
						stateWheelView.removeClickingListener(onWheelClickedListener);

						cityWheelView.removeScrollingListener(onCityWheelScrollListener);
						cityWheelView.removeClickingListener(onCityWheelClickedListener);

						regionWheelView.removeScrollingListener(onRegionWheelScrollListener);
						regionWheelView.removeClickingListener(onRegionWheelClickedListener);

					}
					break;
				}
				return false;
			}
		});

		btnOk.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Validation runs before any state changes; each failed check shows a toast and
				// returns with the popup still open.
				if (selectedState.equals("") ){
					toastMessage("请选择省市！");return;
				}
				// isNormal is false for 全国, 海外 and the listed cities, which skip the district
				// level in the text.
				boolean isNormal = isMunicipality(selectedState) ? false : true;
				// With wheelMin above 1 a city is needed. The second test catches the two-level
				// names, which isNormal alone lets through.
				if (wheelMin > 1)
				{
					if (selectedCity.equals("") && isNormal){
						toastMessage("请选择城市");return;
					}
					if (selectedCity.equals("") && isTwoLevelStates(selectedState)) {
						toastMessage("请选择城市");return;
					} 
				}
				// A district is only demanded when Region.hasChild reports children for the chosen
				// city.
				if (wheelMin > 2 && selectedRegion.equals("") && isNormal && Region.hasChild(cityKeyId)){
					toastMessage("请选择区划！");return;
				}

				// A leading space separates the levels; the startsWith check keeps repeated
				// confirms with the same picks from stacking spaces.
				selectedCity = selectedCity.equals("") || selectedCity.startsWith(" ") ? selectedCity : " " + selectedCity;
				selectedRegion = selectedRegion.equals("") || selectedRegion.startsWith(" ") ? selectedRegion : " " + selectedRegion;

				String adress=selectedState;

				// Example with wheelMax 3: state A, city B and district C give "A B C". For 北京
				// with city B the result is "北京 B", since isNormal is false. With wheelMax 2 the
				// 北京 case gives just "北京". Any other wheelMax keeps only the state.
				switch (wheelMax)
				{
					case 2:
						if (isNormal)
							adress=selectedState+selectedCity;
						break;
					case 3:
						adress = selectedState + selectedCity;
						if (isNormal)
							adress = selectedState + selectedCity + selectedRegion;
						break;
				}

				LocationActivity_lblRegion
						.setText(adress);

				// Only click listeners are removed here, matching what initWheel0 adds.
				if (distancePopupWindow != null) {
					distancePopupWindow.dismiss();
					stateWheelView.removeClickingListener(onWheelClickedListener);
					cityWheelView.removeClickingListener(onCityWheelClickedListener);
					regionWheelView.removeClickingListener(onRegionWheelClickedListener);
				}
			}

		});

		btnCancel.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (distancePopupWindow != null) {
					distancePopupWindow.dismiss();
					stateWheelView.removeScrollingListener(onWheelScrollListener);
					stateWheelView.removeClickingListener(onWheelClickedListener);

					cityWheelView.removeScrollingListener(onCityWheelScrollListener);
					cityWheelView.removeClickingListener(onCityWheelClickedListener);

					regionWheelView.removeScrollingListener(onRegionWheelScrollListener);
					regionWheelView.removeClickingListener(onRegionWheelClickedListener);
				}
			}

		});

		initWheel0();
	}

	/**
	 * Each adapter's init adds its wheel's click listener before the adapter is attached, so the
	 * wheels show the current lists and react to clicks.
	 */
	private void initWheel0() {
		stateTextAdapter.init(-1);
		stateWheelView.setViewAdapter(stateTextAdapter);
		
		cityTextAdapter.init(-1);
		cityWheelView.setViewAdapter(cityTextAdapter);
		
		regionTextAdapter.init(-1);
		regionWheelView.setViewAdapter(regionTextAdapter);
		

	}

	protected boolean loadLocation(){
		return true;
	}
	
	protected void setWheelMin(int min)
	{
		wheelMin = min;
	}
	
	protected void setWheelMax(int max)
	{
		wheelMax = max;
	}
	
	protected void setAdressLevel(int min,int max)
	{
		wheelMin = min;
		wheelMax = max;
	}

	/**
	 * The three adapters share one row layout and text view. Each reads the fragment's list at
	 * call time, so it follows any later reassignment of lstState, lstCity or lstRegion.
	 */
	class StateTextAdapter extends AbstractWheelTextAdapter{
		private WheelView wheelView;
		protected StateTextAdapter(Context context,WheelView wheelView) {
			super(context, R.layout.common_location_type_layout, R.id.type_name);
			this.wheelView = wheelView;
		}

		@Override
		public int getItemsCount() {
			// The count comes straight from lstState, so initWheel must have loaded it before the
			// wheel asks.
			return lstState.size();
		}

		@Override
		protected CharSequence getItemText(int index) {

			return lstState.get(index).get("name").toString();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		private void init(int ids) {
			wheelView.addClickingListener(onWheelClickedListener);
		}
	}

	class CityTextAdapter extends AbstractWheelTextAdapter{
		private WheelView wheelView;
		protected CityTextAdapter(Context context,WheelView wheelView) {
			super(context, R.layout.common_location_type_layout, R.id.type_name);
			this.wheelView = wheelView;
		}

		@Override
		public int getItemsCount() {
			return lstCity.size();
		}

		@Override
		protected CharSequence getItemText(int index) {

			return lstCity.get(index).get("name").toString();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		private void init(int ids) {			
			wheelView.addClickingListener(onCityWheelClickedListener);			
		}
	}

	class RegionTextAdapter extends AbstractWheelTextAdapter{
		private WheelView wheelView;
		protected RegionTextAdapter(Context context,WheelView wheelView) {
			super(context, R.layout.common_location_type_layout, R.id.type_name);
			this.wheelView = wheelView;
		}

		@Override
		public int getItemsCount() {
			return lstRegion.size();
		}

		@Override
		protected CharSequence getItemText(int index) {

			return lstRegion.get(index).get("name").toString();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		
		private void init(int ids) {
			wheelView.addClickingListener(onRegionWheelClickedListener);
		}
	}
	
	/**
	 * Example: 北京 appears in specialStates, so the result is true; a name absent from the list
	 * gives false.
	 */
	protected boolean isMunicipality(String state) {
		return specialStates.contains(state);
	}
	
	/**
	 * A true result here makes confirm require a city when wheelMin is above 1, even though
	 * isNormal is false for the same name.
	 */
	protected boolean isTwoLevelStates(String state) {
		return twoLevelStates.contains(state);
	}
	
}
