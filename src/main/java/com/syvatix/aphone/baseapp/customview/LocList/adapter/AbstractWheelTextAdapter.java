package com.syvatix.aphone.baseapp.customview.LocList.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter showing texts in an item layout; the TextView with the given id gets the text.
 * One item can be marked as the chosen one (setchange), which shows in another colour.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private static final int TEXT_COLOR = 0xFF333333;
	private static final int CHANGED_TEXT_COLOR = 0xFFFF6600;

	protected Context context;
	private LayoutInflater inflater;
	private int itemResource;
	private int itemTextResource;
	private int changed = -1;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * Marks the item at index as chosen (-1 for none) and has the wheel show it.
	 */
	public void setchange(int index) {
		changed = index;
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = getEmptyItem(convertView, parent);
		TextView text = (TextView) view.findViewById(itemTextResource);
		text.setText(getItemText(index));
		text.setTextColor(index == changed ? CHANGED_TEXT_COLOR : TEXT_COLOR);
		return view;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
