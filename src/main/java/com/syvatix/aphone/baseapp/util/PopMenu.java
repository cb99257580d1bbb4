/*
 * Shows a list of strings as a drop-down under a TextView and writes the tapped string back into
 * that view. showMenu builds the PopupWindow, its ListView and the MenuAdapter on the first call,
 * then on every call reapplies background, focus and dismiss listener and shows the window below
 * the anchor. setList keeps dataItem and the adapter's list pointing at the same list, which the
 * click listener relies on when it reads dataItem by row position. Dismissing the window clears
 * isOpenPop.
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

import com.syvatix.aphone.baseapp.R;

import java.util.List;

public class PopMenu {

	private MenuAdapter adapter;
	public ListView listView;
	public List<String> dataItem;
	public boolean isOpenPop;
	public Context cxt;
	public PopupWindow window;
	public TextView thisView;

	
	public PopMenu(Context cx, TextView tv) {
		cxt = cx;
		thisView = tv;
	}
	public PopMenu(Context cx, TextView tv, List<String> items) {
		cxt = cx;
		thisView = tv;
		dataItem = items;
	}
	
	/**
	 * Before the first showMenu only the field changes; afterwards the adapter gets the same list
	 * and redraws, but the window keeps the size chosen when it was built.
	 */
	public void setList(List<String> items) {
		dataItem = items;
		if (adapter != null) {
			adapter.nList = items;
			adapter.notifyDataSetChanged();
		}
	}
	public void showMenu() {
		// The window and adapter are built once; a later setList hands the new list to the adapter.
		if (window == null) {
			LayoutInflater lay = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.zz_popmenu, null);
			listView = (ListView) v.findViewById(R.id.popmenu_listview);
			adapter = new MenuAdapter(cxt, dataItem);
			listView.setAdapter(adapter);
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener(OnItemSelected);
			// dataItem must be non-null here. Height is picked once: with more than five entries,
			// say six, the window is fixed at 260 by 365 pixels and the list scrolls; with five or
			// fewer it is 260 wide and wraps its rows.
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
		// The drop-down sits 17 pixels right of the anchor's left edge, directly below it.
		window.showAsDropDown(thisView, 17, 0);
	}
	
	private AdapterView.OnItemClickListener OnItemSelected = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads from the current dataItem, which setList keeps in step with the adapter's list.
			String item = dataItem.get(position);
			thisView.setText(item);
			if (window != null) {
				window.dismiss();
			}
		}
	};

	/**
	 * Binds each string of nList to one row; getView reuses a recycled row when given one and
	 * finds its TextView through the Holder stored in the row's tag.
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
		void onSelected(int pos);  
	}  
	
}
