/*
 * Single-choice picker for one subset of a category, opened by SaleSort_Select with the category
 * JSON, which holds any saved subsets, and the category's subset list JSON. initView fills states
 * with one Boolean per row index and preselects the rows whose id matches a saved subset. A row
 * tap in the adapter rewrites states and subsetSelected. Submit replaces the category's subsets
 * with subsetSelected alone and returns the category as the "category" result.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.model.circlemarket.Category;
import com.syvatix.aphone.baseapp.model.circlemarket.Subset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaleSort_minute_Select extends ThreadActivity {
	private ListView listview;
	private ImageButton btnReturn,btnSubmit;
	private SaleSortSelectAdapter saleSortSelectAdapter;
	private List<Subset> subsetList;


	/**
	 * Keyed by String.valueOf(row index); initView gives every index from 0 to size-1 an entry, so
	 * the unboxing in getView never meets a missing key.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();	
	private Category categorySaved;
	/**
	 * The one subset to return; filled in initView from a saved match, or from the last tapped
	 * row.
	 */
	private Subset subsetSelected;
	private TextView txtSort;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesort_minute_select);

		initView();
		setListen();
	}
	
	private void initView(){		
		listview=(ListView)findViewById(R.id.listview);
		btnReturn=(ImageButton)findViewById(R.id.btn_return);
		btnSubmit=(ImageButton)findViewById(R.id.btn_submit);
		txtSort=(TextView) findViewById(R.id.txt_sort);
		subsetList=new ArrayList<Subset>();
		subsetSelected=new Subset();
		categorySaved=JSON.parseObject(getIntent().getStringExtra("category"), Category.class);
		subsetList=JSON.parseArray(getIntent().getStringExtra("subsetList"), Subset.class);
		
		// Example: subset ids [5, 7, 9] with saved id 7 give states {"0":false,"1":true,"2":false}
		// and subsetSelected id 7; if several saved subsets match, the last match fills
		// subsetSelected.
		for (int i = 0; i < subsetList.size(); i++) {
			states.put(String.valueOf(i), false);
			for (Subset subset : categorySaved.subsetList) {
				if(subsetList.get(i).id==subset.id){
					states.put(String.valueOf(i), true);
					subsetSelected.id=subset.id;
					subsetSelected.name=subset.name;
					break;
				}
			}			
		}
		
		txtSort.setText(categorySaved.name);
		saleSortSelectAdapter=new SaleSortSelectAdapter(this);
		listview.setAdapter(saleSortSelectAdapter);
		listview.setDivider(null);
	}
	
	private void setListen(){
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returns a result only when subsetSelected.id is not -1; the object starts as new
				// Subset() and changes only through a saved match or a row tap.
				if (subsetSelected.id!=-1) {
					Intent it=new Intent();					
					// Clears the subsets passed in, so the result holds exactly the chosen subset.
					categorySaved.subsetList.clear();
					categorySaved.subsetList.add(subsetSelected);					
					it.putExtra("category",JSON.toJSONString(categorySaved));
					setResult(RESULT_OK, it);
					back();
				} else {
					toastMessage("请选择商品类别");
				}
			}
		});
	}
	
	private class SaleSortSelectAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public SaleSortSelectAdapter(Context context) {
			this.inflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return subsetList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CommodityHolder holder;
			if (convertView == null) {
				holder = new CommodityHolder();
				convertView = inflater.inflate(R.layout.salesort_minute_select_item, null);
				holder.radClassify = (RadioButton) convertView.findViewById(R.id.rad_sort);
				convertView.setTag(holder);
			} else {
				holder = (CommodityHolder) convertView.getTag();
			}
			
			final Subset subset=subsetList.get(position);
			holder.radClassify.setText(subset.name);
			
			convertView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					  // Single choice: clear all states, then check the tapped row
					  for (String key : states.keySet()) {
				            states.put(key, false);
					  } 
					  states.put(String.valueOf(position), true);
					  // Redraws the visible rows so their radio buttons follow the updated states.
					  saleSortSelectAdapter.notifyDataSetChanged();
					  
						subsetSelected.id=subset.id;
						subsetSelected.name=subset.name;
				}
			});
			
			holder.radClassify.setChecked(states.get(String.valueOf(position)));
			
			return convertView;
		}
		
		class CommodityHolder {
			private RadioButton radClassify;
		}
	}

}
