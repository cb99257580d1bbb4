/*
 * Lets the user choose product categories, and one subset for each category that has subsets, then
 * returns the choices as JSON. The caller's earlier choices arrive as a JSON array in the
 * "category" extra and are kept in listCategorySaved. Each path edits that list: a row tap opens
 * SaleSort_minute_Select and merges its result, a checkbox tap adds or drops a bare entry, and
 * submit returns the list under "categorys". The full category list is fetched through HttpQueue
 * during onCreate. The adapter shares that same list object, so filling it and calling
 * notifyDataSetChanged redraws the rows.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Product;
import com.syvatix.aphone.baseapp.model.circlemarket.Category;
import com.syvatix.aphone.baseapp.model.circlemarket.Subset;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class SaleSort_Select extends ThreadActivity {
	public enum DoWork {
		INIT
	}
	private DoWork doWork;
	private ListView listview;
	/**
	 * Copy of the tapped category plus its saved subsets, sent to the subset screen;
	 * onActivityResult reuses it to hold the parsed result.
	 */
	private Category categorySelected;
	private List<Category> listCategory;
	private SaleSortAdapter saleSortAdapter;
	private ImageButton btnReturn, btnSubmit;
	/**
	 * Row index of the last row tap, read in onActivityResult to mark that row; stays -1 until a
	 * row is tapped.
	 */
	private int selected_position = -1;
	/**
	 * Categories chosen so far; every add in this class comes right after removeCatagory for the
	 * same id, so an id added here appears once.
	 */
	private List<Category> listCategorySaved;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesort_select);

		initView();
		setListen();
	}
	
	private void initView(){
		listview = (ListView) findViewById(R.id.listview);
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnSubmit = (ImageButton) findViewById(R.id.btn_submit);
		listCategorySaved=JSON.parseArray(getIntent().getStringExtra("category"), Category.class);
		listCategory = new ArrayList<Category>();
		
		saleSortAdapter = new SaleSortAdapter(this, listCategory);
		listview.setAdapter(saleSortAdapter);
		listview.setDivider(null);
		
		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.INIT;
		// Starts the category fetch last, because its callback fills listCategory and reads
		// listCategorySaved, which are set above.
		doWork();
	}
	
	private void setListen(){
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is returned unless at least one category is chosen; an empty selection
				// only shows a toast.
				if (listCategorySaved.size()>0) {
					Intent it=new Intent();					
					it.putExtra("categorys",JSON.toJSONString(listCategorySaved));
					setResult(RESULT_OK, it);
					back();
				} else {
					toastMessage("请选择商品类别");
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
				selected_position = position;
				Category category=listCategory.get(position);
				
				categorySelected=new Category();
				categorySelected.id=category.id;
				categorySelected.name=category.name;
				// Carries over any subsets saved earlier for this id, so the subset screen can
				// preselect one.
				for (Category _category : listCategorySaved) {
					if(categorySelected.id==_category.id){
						categorySelected.subsetList.addAll(_category.subsetList);
					}					
				}
				
				// A row tap does nothing for categories without subsets; those are chosen only
				// through the checkbox.
				if(category.haveSubset){
					Intent it=new Intent();
					it.setClass(SaleSort_Select.this, SaleSort_minute_Select.class);
					it.putExtra("subsetList", JSON.toJSONString(category.subsetList));
					it.putExtra("category", JSON.toJSONString(categorySelected));
					startActivityForResult(it, 1001);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
				} 
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK is handled this way without checking requestCode; 1001 is the only request
		// started here.
		if(resultCode==RESULT_OK){
			categorySelected=JSON.parseObject(data.getStringExtra("category"),Category.class);
			// Replaces rather than appends: any entry with the same id is dropped first, so the
			// category stays in the list once.
			removeCatagory(categorySelected);
			listCategorySaved.add(categorySelected);
			// The saved list is already updated at this point; only the row marking is skipped
			// when the position is out of range.
			if (selected_position < 0 || selected_position >= listCategory.size()) {
				return;
			}
			listCategory.get(selected_position).isChecked=true;
			// findViewWithTag finds only rows that are laid out now, so the view may be null;
			// getView uses the model fields set here when the row is shown again.
			CheckBox _cbx = (CheckBox) listview.findViewWithTag("cbx" + selected_position);
			if (_cbx != null) {
				_cbx.setChecked(true);
			}
			
			// Puts a space before each subset name, so subsets "A" and "B" give the label " A B".
			String _showName = "";
			for (Subset _subset : categorySelected.subsetList) {
				_showName = _showName + " " + _subset.name;
			}
			listCategory.get(selected_position).showName = _showName;
			TextView _txt = (TextView) listview.findViewWithTag("txt" + selected_position);
			if (_txt != null) {
				_txt.setText(_showName);
			}
		}
	}

	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		switch (doWork) {
			case INIT:
				HttpItem item = new HttpItem();
				item.callback = new HttpCallback() {
					public void update() {
						updateProgressDialog();
						if (item.msgBag.isOk) {
							listCategory.addAll((List<Category>) item.msgBag.list);
							// Mark categories that were already chosen and show their saved subsets
							for (Category category : listCategory) {
								for (Category _category : listCategorySaved) {
									if(category.id==_category.id){
										category.isChecked = true;
										category.showName = "";
										for (Subset subset : _category.subsetList) {
											// Names are joined with no separator here, so subsets
											// "A" and "B" give "AB".
											category.showName += subset.name ;
										}	
										// Stops at the first saved entry with this id.
										break;
									}
								}
							}
							saleSortAdapter.notifyDataSetChanged();
						} else {
							tipMessage(item.msgBag.message);
						}
					}

					public MessageBag<?> get() {
						return (new Product()).getCategory(displayWidth);
					}
				};
				// Queues the request; update handles both outcomes, appending the list on success
				// and showing msgBag.message otherwise.
				mHttpQueue.download(item);
				break;
		}
	}
	
	/**
	 * Binds listCategory rows: the text view shows the saved subset names, the checkbox shows the
	 * category name and its state, and the arrow image appears only when the category has subsets.
	 */
	private class SaleSortAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Category> list;

		/**
		 * Stores the activity's list reference, so later changes to listCategory show after
		 * notifyDataSetChanged.
		 */
		public SaleSortAdapter(Context context,List<Category> listCategory) {
			this.inflater = LayoutInflater.from(context);
			this.list=listCategory;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			final CommodityHolder holder;
			if (convertView == null) {
				holder = new CommodityHolder();
				convertView = inflater.inflate(R.layout.salesprt_select_item, null);
				holder.imgIsLevel=(ImageView)convertView.findViewById(R.id.img_islevel);
				holder.txtClassifyName=(TextView)convertView.findViewById(R.id.txt_classifyname);
				holder.chkClassify=(CheckBox)convertView.findViewById(R.id.chk_classify);
				convertView.setTag(holder);
			} else {
				holder = (CommodityHolder) convertView.getTag();
			}
			
			final Category category = list.get(position);
			holder.txtClassifyName.setText(category.showName);
			holder.chkClassify.setText(category.name);
			holder.imgIsLevel.setVisibility(category.haveSubset? View.VISIBLE:View.GONE);
			// Tags let the row views be found again by position
			holder.txtClassifyName.setTag("txt" + position);
			holder.chkClassify.setTag("cbx" + position);
			// The checkbox toggles the category directly: it clears the subset label, drops any
			// saved entry for this id and, when the box is now checked, saves a bare entry with
			// the id and name but no subsets.
			holder.chkClassify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					category.isChecked=!category.isChecked;
					category.showName="";
					((CheckBox) listview.findViewWithTag("cbx" + position)).setChecked(category.isChecked);
					((TextView) listview.findViewWithTag("txt" + position)).setText("");
				
					removeCatagory(category);
					
					if(category.isChecked){						
						categorySelected=new Category();
						categorySelected.id=category.id;
						categorySelected.name=category.name;
						listCategorySaved.add(categorySelected);
					}
				}
			});
			
			// Set after the listener is attached; setChecked does not fire an OnClickListener, so
			// binding a row never toggles the model.
			holder.chkClassify.setChecked(category.isChecked);

			return convertView;
		}

		class CommodityHolder {
			private TextView txtClassifyName;
			private CheckBox chkClassify;
			private ImageView imgIsLevel;
		}
	}
	
	private void removeCatagory(Category _category){
		for (Category category : listCategorySaved) {
			if(_category.id==category.id){
				// The break right after remove ends the for-each before its iterator is used
				// again, which could otherwise throw ConcurrentModificationException.
				listCategorySaved.remove(category);
				break;
			}
		}
	}
}
