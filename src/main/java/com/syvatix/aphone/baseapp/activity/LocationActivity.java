/*
 * Lets the user pick a place from up to three cascading wheels (state, city and region) in a
 * popup, then writes the chosen names into the TextView that opened it. initWheel loads the state
 * list and builds the popup views and adapters, so it must run before showDistancePopupWindow,
 * which shows the popup and registers the click listeners on each showing. Clicking a state
 * fetches its children into lstCity, and clicking a city fetches lstRegion. Each adapter reads its
 * list field at call time, so swapping a list and setting the adapter again refreshes that wheel.
 * The selected names and ids live in shared fields, which the confirm button checks against
 * wheelMin and joins up to wheelMax levels.
 */
package com.syvatix.aphone.baseapp.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LocationActivity extends ThreadActivity {
	protected TextView LocationActivity_lblRegion;
	Button btnCancel;
	Button btnOk;
	PopupWindow distancePopupWindow;
	WheelView stateWheelView;
	WheelView cityWheelView;
	WheelView regionWheelView;
	StateTextAdapter stateTextAdapter;
	CityTextAdapter cityTextAdapter;
	RegionTextAdapter regionTextAdapter;
	/**
	 * Passed to Region.getState in initWheel to choose which state list is loaded.
	 */
	protected boolean isAddressRegion=true;
	/**
	 * Set on every showing; when true, the region wheel is hidden, so only state and city can be
	 * picked.
	 */
	protected boolean isShipAddress=false;
	/**
	 * Names of the current picks. An empty string means nothing is chosen at that level, which the
	 * confirm button checks.
	 */
	String selectedState = "";
	String selectedCity = "";
	String selectedRegion = "";
	/**
	 * Rows for each wheel, each a map read by its "name" and "id" keys. The adapters read these
	 * fields on every call, so a replaced list shows once its adapter is set again.
	 */
	List<Map<String, Object>> lstState = null;
	List<Map<String, Object>> lstCity = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> lstRegion = new ArrayList<Map<String, Object>>();

	/**
	 * Row index last clicked on each wheel, -1 for none. Comparing a new click against it lets a
	 * click on the same row keep the choices below it.
	 */
	int stateId = -1;
	int cityId = -1;
	int regionId = -1;
	/**
	 * Values of the "id" key of the chosen rows. They are used to fetch child rows, and cityKeyId
	 * is also passed to Region.hasChild to decide whether a region must be chosen.
	 */
	int stateKeyId = -1;
	int cityKeyId = -1;
	int regionKeyId = -1;
	
	int select;
	
	/**
	 * wheelMin is how many levels confirm requires: above 1 needs a city, above 2 a region.
	 * wheelMax is how many levels it joins into the text: 2 or 3, and any other value gives the
	 * state alone. The defaults require only a state and join all three.
	 */
	int wheelMin = 1;
	int wheelMax = 3;
	/**
	 * Names for which isMunicipality is true. twoLevelStates drops the first two, and those two
	 * are the only listed names that can be confirmed without a city.
	 */
	String specialStates="全国,海外,重庆,北京,上海,天津,香港,澳门";
	String twoLevelStates="重庆,北京,上海,天津,香港,澳门";
	
	/**
	 * Root of the popup, inflated once in initWheel and reused by every PopupWindow that
	 * showDistancePopupWindow makes.
	 */
	View distance_view;
	View layView_view;
	
	/**
	 * Must run before any showing, since it fills the fields the popup uses. If Region.getState
	 * throws, lstState keeps its previous value, which is null on the first call.
	 */
	protected void initWheel() {
		// 获取省信息
		try {
			lstState = Region.getState(isAddressRegion);
		} catch (Exception e) {

		}

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		this.distance_view = mLayoutInflater.inflate(
				R.layout.common_location_pop_lay, null);
		this.layView_view = mLayoutInflater.inflate(
				R.layout.common_location_type_layout, null);
		btnOk = (Button) distance_view.findViewById(R.id.distance_pop_lay_confirm);
		btnCancel = (Button) distance_view
				.findViewById(R.id.distance_pop_lay_cancel);
		stateWheelView = (WheelView) distance_view.findViewById(R.id.statewheel);
		cityWheelView = (WheelView) distance_view.findViewById(R.id.citywheel);
		regionWheelView = (WheelView) distance_view.findViewById(R.id.regionwheel);

		stateTextAdapter = new StateTextAdapter(this, stateWheelView);
		cityTextAdapter = new CityTextAdapter(this, cityWheelView);
		regionTextAdapter = new RegionTextAdapter(this, regionWheelView);

	}

	
	/**
	 * Shows the popup for a full address, with the region wheel visible.
	 */
	public void showDistancePopupWindow(View v){
		showDistancePopupWindow(v, false);
	}
	
	public void showDistancePopupWindow(View v,boolean _isShipAddress) {
		isShipAddress=_isShipAddress;
		if(isShipAddress){
			cityWheelView.setCurrentItem(0);
			cityTextAdapter.setchange(-1);
			cityWheelView.setViewAdapter(cityTextAdapter);
			regionWheelView.setVisibility(View.GONE);
		}else{
			regionWheelView.setVisibility(View.VISIBLE);
		}
		// v must be a TextView; it is both where the popup is anchored and where confirm writes
		// the address.
		LocationActivity_lblRegion = (TextView) v;
		// A new focusable window is made on every call around the same distance_view. Being
		// focusable lets it receive key events such as Back.
		distancePopupWindow = new PopupWindow(distance_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		distance_view.setFocusableInTouchMode(true);
		distance_view.setBackgroundDrawable(new BitmapDrawable());
		distancePopupWindow.showAtLocation(LocationActivity_lblRegion, Gravity.BOTTOM, 0, 0);
		// Back dismisses the popup and removes the listeners. Returning false leaves the key event
		// unconsumed.
		distance_view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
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

				default:
					break;
				}
				return false;
			}

		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selectedState blocks confirm with a toast and leaves the popup open.
				if(selectedState.equals("") )
				{
					toastMessage("请选择省市");
				}else
				{
					boolean isNormal= true ;
					
					// isNormal is false for any name in specialStates. contains is a substring
					// test on the comma-joined text, so a name found anywhere inside it counts.
					if(isMunicipality(selectedState))
						isNormal= false;
					else
						isNormal= true;
					
					// A city is required when more than one level is needed, except for the two
					// special names outside twoLevelStates. For example, 北京 with no city is
					// refused, while 全国 with no city passes.
					if(wheelMin > 1)
					{
						if(selectedCity.equals("") && isNormal)
						{
							toastMessage("请选择城市");
							return;
						}else if (selectedCity.equals("") && isTwoLevelStates(selectedState))
						{
							toastMessage("请选择城市");
							return;
						}
					}
					// A region is required only for a normal state whose chosen city has children.
					if(wheelMin > 2 && selectedRegion.equals("") && isNormal && Region.hasChild(cityKeyId))
					{
						toastMessage("请选择区划");
					}else
					{
						// Each later part gets a leading space only when it is non-empty. For
						// example, "A", "B" and "" join to "A B" with no trailing space. These
						// fields are rewritten in place, so a part that has its space already
						// keeps it as it is when the user confirms again without re-clicking.
						selectedCity = selectedCity.equals("") || selectedCity.startsWith(" ") ? selectedCity : " " + selectedCity;
						selectedRegion = selectedRegion.equals("") || selectedRegion.startsWith(" ") ? selectedRegion : " " + selectedRegion;
						String adress = selectedState;
						// For example, wheelMax 3 with state "A", city "B" and region "C" gives "A
						// B C". A special state gives just "A", whatever was picked below it.
						switch (wheelMax) {
						case 2:
							if(!isNormal)
							{
								adress = selectedState ;
							}else
							{

								adress = selectedState + selectedCity  ;
							}
							break;
						case 3:
							adress = selectedState + selectedCity  ;
							if(!isNormal)
							{
								adress = selectedState ;
							}else
							{

								adress = selectedState + selectedCity + selectedRegion ;
							}
							
							break;
						default:
							break;
						}
						LocationActivity_lblRegion.setText(adress);
						// Only the click listeners are removed here; initWheel0 adds them again on
						// the next showing.
						if (distancePopupWindow != null) {
							distancePopupWindow.dismiss();
							stateWheelView.removeClickingListener(onWheelClickedListener);
							cityWheelView.removeClickingListener(onCityWheelClickedListener);
							regionWheelView.removeClickingListener(onRegionWheelClickedListener);
						}
					}
				}
			}

		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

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
		// Runs on every showing, so the click listeners are registered again each time the popup
		// opens.
		initWheel0();
	}

	/**
	 * Each adapter's init ignores its argument and only adds its wheel's click listener. Setting
	 * the adapters makes the wheels read the current lists.
	 */
	private void initWheel0(){
		
		stateTextAdapter.init(-1);
		stateWheelView.setViewAdapter(stateTextAdapter);

		
		cityTextAdapter.init(-1);
		cityWheelView.setViewAdapter(cityTextAdapter);
		
		regionTextAdapter.init(-1);
		regionWheelView.setViewAdapter(regionTextAdapter);
	}
	
	/**
	 * Shows the rows of lstState by their "name" value, so it must not be drawn before lstState is
	 * loaded.
	 */
	class StateTextAdapter extends AbstractWheelTextAdapter {
		private WheelView wheelView;

		protected StateTextAdapter(Context context, WheelView wview) {
			super(context, R.layout.common_location_type_layout,
					R.id.type_name);
			wheelView = wview;

		}

		@Override
		public int getItemsCount() {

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

		/**
		 * The argument is not used.
		 */
		private void init(int ids) {

			wheelView.addClickingListener(onWheelClickedListener);
		}

	}

	/**
	 * Copies the state wheel's current row into selectedState and stateKeyId while scrolling, and
	 * records stateId when scrolling ends.
	 */
	OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			selectedState = lstState.get(stateWheelView.getCurrentItem()).get("name").toString();
			stateKeyId = (Integer) lstState.get(stateWheelView.getCurrentItem()).get("id");
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			stateId = wheel.getCurrentItem();
			selectedState = lstState.get(stateWheelView.getCurrentItem()).get("name").toString();
			stateKeyId= (Integer) lstState.get(stateWheelView.getCurrentItem()).get("id");
				}

	};

	OnWheelClickedListener onWheelClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			

			selectedState = lstState.get(itemIndex).get("name").toString();
			stateKeyId= (Integer) lstState.get(itemIndex).get("id");
			// Only a change of state clears the city and region below it; clicking the same state
			// again keeps them.
			if(stateId != itemIndex)
			{
				stateId = itemIndex;
				cityId = -1;
				regionId = -1;
				selectedCity = "";
				selectedRegion = "";
			}
			stateTextAdapter.setchange(itemIndex);
			
			// 全国 has no cities, so its list is emptied instead of queried. If Region.getChild
			// throws, lstCity keeps its previous rows.
			if(!selectedState.equals("全国"))
			{
				
				try {
					lstCity = Region.getChild(stateKeyId);
				} catch (Exception e) {
					
				}
				cityWheelView.setCurrentItem(0);
				cityTextAdapter.setchange(-1);
			}else
			{
				lstCity = new ArrayList<Map<String, Object>>();
				cityWheelView.setCurrentItem(0);
				cityTextAdapter.setchange(-1);
			}
			// Setting the adapter again makes the city wheel show the new lstCity. The region rows
			// are cleared because no city is chosen yet.
			cityWheelView.setViewAdapter(cityTextAdapter);
			lstRegion = new ArrayList<Map<String, Object>>();
			regionTextAdapter.setchange(-1);
		}
	};

	/**
	 * Same as StateTextAdapter, but over lstCity.
	 */
	class CityTextAdapter extends AbstractWheelTextAdapter {
		private WheelView wheelView;

		protected CityTextAdapter(Context context, WheelView wview) {
			super(context, R.layout.common_location_type_layout,
					R.id.type_name);
			wheelView = wview;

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

	OnWheelScrollListener onCityWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			selectedCity = lstCity.get(stateWheelView.getCurrentItem()).get("name").toString();
			cityKeyId = (Integer) lstCity.get(stateWheelView.getCurrentItem()).get("id");
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			cityId = wheel.getCurrentItem();
			selectedCity = lstCity.get(stateWheelView.getCurrentItem()).get("name").toString();
			cityKeyId = (Integer) lstCity.get(stateWheelView.getCurrentItem()).get("id");
	    }

	};
	/**
	 * A city click records the city and clears the region if the city changed. It then loads that
	 * city's regions and shows them from the first row.
	 */
	OnWheelClickedListener onCityWheelClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, final int itemIndex) {
			
			selectedCity = lstCity.get(itemIndex).get("name").toString();
			cityKeyId = (Integer) lstCity.get(itemIndex).get("id");
			cityTextAdapter.setchange(itemIndex);
			if(cityId != itemIndex)
			{
				cityId = itemIndex;
				regionId = -1;
				selectedRegion = "";
			}
			
			try {
				lstRegion =Region.getChild(cityKeyId);
			} catch (Exception e) {
			}
			regionWheelView.setViewAdapter(regionTextAdapter);
			cityTextAdapter.setchange(itemIndex);
			
			regionWheelView.setCurrentItem(0);
			regionTextAdapter.setchange(-1);


		}
	};
	
	/**
	 * Same as StateTextAdapter, but over lstRegion.
	 */
	class RegionTextAdapter extends AbstractWheelTextAdapter {
		private WheelView wheelView;

		protected RegionTextAdapter(Context context, WheelView wview) {
			super(context, R.layout.common_location_type_layout,
					R.id.type_name);
			wheelView = wview;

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
	
	OnWheelScrollListener onRegionWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			selectedRegion = lstRegion.get(stateWheelView.getCurrentItem()).get("name").toString();
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			regionId = wheel.getCurrentItem();
			selectedRegion = lstRegion.get(stateWheelView.getCurrentItem()).get("name").toString();
		}

	};

	/**
	 * For a region only the name is kept; no key id is recorded.
	 */
	OnWheelClickedListener onRegionWheelClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
		
			selectedRegion = lstRegion.get(itemIndex).get("name").toString();
				
			regionTextAdapter.setchange(itemIndex);
		}
	};
	
	/**
	 * Always returns true here.
	 */
	protected boolean loadLocation(){
		return true;
	}
	
	protected void setWheelMin(int min) {
		this.wheelMin = min;
	}
	
	protected void setWheelMax(int max) {
		this.wheelMax = max;
	}
	
	/**
	 * Sets both levels at once; see wheelMin for what each one controls.
	 */
	protected void setAdressLevel(int min,int max)
	{
		this.wheelMin = min;
		this.wheelMax = max;
	}
	
	protected boolean isMunicipality(String state)
	{
		return specialStates.contains(state);
	}
	/**
	 * Same substring test as isMunicipality, but over twoLevelStates.
	 */
	protected boolean isTwoLevelStates(String state)
	{
		return twoLevelStates.contains(state);
	}
}
