/*
 * Shows a list of strings, expected to be phone numbers, as a drop-down under any View and reports
 * the chosen row through ICallBack. showMenu builds the window, list and adapter once and on each
 * call reapplies its settings and shows it below the anchor; setList keeps dataItem and the
 * adapter's list the same. A tapped entry is checked with Validater.isMobileNumber: a failing
 * entry only raises a toast and leaves the menu open, a passing one closes the menu and then calls
 * the callback with the anchor and the row position.
 */
package com.syvatix.aphone.baseapp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatix.aphone.baseapp.R;

import java.util.List;

public class PopSelect {

	private MenuAdapter adapter;
	public ListView listView;
	public List<String> dataItem;
	public boolean isOpenPop;
	public Context cxt;
	public PopupWindow window;
	public View thisView;
	private ICallBack ISelected;

	
	public PopSelect(Context cx, View tv, ICallBack event) {
		cxt = cx;
		thisView = tv;
		ISelected = event;
	}
	public PopSelect(Context cx, View tv, List<String> items, ICallBack event) {
		cxt = cx;
		thisView = tv;
		dataItem = items;
		ISelected = event;
	}
	
	/**
	 * Once the adapter exists it is given the same list and redraws; the window keeps the size
	 * picked when it was first built.
	 */
	public void setList(List<String> items) {
		dataItem = items;
		if (adapter != null) {
			adapter.nList = items;
			adapter.notifyDataSetChanged();
		}
	}
	public void showMenu() {
		// Built once on first show; a later setList replaces the list the adapter shows.
		if (window == null) {
			LayoutInflater lay = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.zz_popmenu, null);
			listView = (ListView) v.findViewById(R.id.popmenu_listview);
			adapter = new MenuAdapter(cxt, dataItem);
			listView.setAdapter(adapter);
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener(OnItemSelected);
			// Requires dataItem to be non-null. More than five entries fixes the window at 260 by
			// 365 pixels so the list scrolls; five or fewer wraps the height.
			if (dataItem.size() > 5) {
				window = new PopupWindow(v, 260, 365);
			} else {
				window = new PopupWindow(v, 260, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}

		window.setBackgroundDrawable(cxt.getResources().getDrawable(R.drawable.corners_2_stroke_1));
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				isOpenPop = false;
			}
		});
		
		window.update();
		int[] xy = new int[2];
		thisView.getLocationOnScreen(xy);
		window.showAsDropDown(thisView, 17, 0);
	}
	
	private AdapterView.OnItemClickListener OnItemSelected = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String mobile = dataItem.get(position);
			// Dashes, spaces and brackets are allowed because isMobileNumber strips them, so an
			// entry such as "138-1234-5678" passes.
			boolean mobilecheck = Validater.isMobileNumber(mobile);
			if (!mobilecheck) {
				Toast.makeText(cxt, "该号码不是正确的手机号码!", Toast.LENGTH_SHORT).show();
			} else {
				if (window != null) {
					window.dismiss();
				}
				// ISelected must be non-null here; passing thisView lets a shared callback tell
				// its anchors apart.
				ISelected.onSelected(thisView, position);
			}
		}
	};

	public void onSelected(int pos) {
	}

	/**
	 * Binds each string of nList to one row, reusing a recycled row and its Holder from the row's
	 * tag when one is given.
	 */
	public class MenuAdapter extends BaseAdapter {

		private List<String> nList;
		Context context;
		private LayoutInflater mInflater;

		public MenuAdapter(Context context, List<String> data) {
			this.nList = data;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return nList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			if (convertView == null) {

				holder = new Holder();

				convertView = mInflater.inflate(R.layout.zz_popmenu_listview, null);

				holder.memuItem = (TextView) convertView.findViewById(R.id.popmenu_listview_item);

				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}

			String item = nList.get(position);

			holder.memuItem.setText(item);

			return convertView;
		}

		public final class Holder {
			public TextView memuItem;
		}

	}
	
	public interface ICallBack {  
		void onSelected(View v, int pos);  
	}  
	
}
