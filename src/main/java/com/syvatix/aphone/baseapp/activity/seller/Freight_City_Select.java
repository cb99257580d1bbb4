/*
 * Shows the cities of one province in two columns and toggles their check marks. The province is
 * found in UserInfo.template.regions through the TEMPLATE_POS, REGION_POS and PROVINCE_POS extras,
 * and a snapshot is copied into provinceOld. Tapping a cell flips that city's isChecked directly
 * on the shared object and marks the screen as changed. Submit calls saveCheckedCitys and returns
 * RESULT_OK. Backing out after changes asks for confirmation, then copies the snapshot back over
 * the province before finishing.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_Province;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;

public class Freight_City_Select extends BaseActivity{

	private Activity mActivity;
	private ImageButton btnReturn;
	private ImageButton btnSubmit;
	private TextView txtTitle;
	
	private ListView listView;
	private CityAdapter adapater;
	
	private Freight_RegionInfo regionInfo;
	private Freight_Province province;
	/**
	 * Snapshot of the province before edits, used only to undo them when the user confirms leaving
	 * without saving.
	 */
	private Freight_Province provinceOld;
	private int list_pos;
	
	/**
	 * -1 means the extra was absent; only the template position falls back to index 0, so the
	 * caller must always pass valid region and province positions.
	 */
	private int template_pos =-1;
	private int region_pos =-1;
	private int province_pos =-1;
	private boolean hasChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.seller_region_select_last);
		
		initView();
		setListener();
		initData();
		
	}
	private void initView(){
		btnReturn=(ImageButton) findViewById(R.id.region_select_last_btnreturn);
		btnSubmit=(ImageButton) findViewById(R.id.region_select_last_btnsubmit);
		txtTitle=(TextView) findViewById(R.id.region_select_last_txttitle);
		listView=(ListView) findViewById(R.id.region_select_last_listview);
		
	}
	private void setListener(){
		btnReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				back();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				province.saveCheckedCitys();
				setResult(RESULT_OK);  
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
	}
	private void initData(){
		Intent it=getIntent();
		template_pos=it.getIntExtra("TEMPLATE_POS", -1);
		region_pos=it.getIntExtra("REGION_POS", -1);
		province_pos=it.getIntExtra("PROVINCE_POS", -1);
		
		if(template_pos == -1){
			regionInfo = UserInfo.template.regions.get(0);	
        }
        else{
        	regionInfo = UserInfo.template.regions.get(template_pos);
        }
		
		// Both indexes must be in range here; from this point on, the shared province object is
		// edited directly.
		province=regionInfo.list.get(region_pos).list.get(province_pos);
		provinceOld=new Freight_Province();
		province.copyObjWithData(provinceOld);
		
		
		txtTitle.setText(province.name);
		mActivity=this;
		
		adapater=new CityAdapter();
		listView.setAdapter(adapater);
	}
	
	@Override
	public void back() {
		// hasChange is set only by tapping a city cell on this screen.
		if(hasChange){
		new AlertDialog.Builder(this)    
		.setTitle("注意")                
		.setMessage("您当选择的城市还没有保存，确定要离开吗？")                     
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Restores the pre-edit state into the shared template so discarded taps do not
				// persist.
				provinceOld.copyObjWithData(province);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
        })                           
        .setNegativeButton("取消", null)                     
        .show(); 
		}
		else{
		super.back();
		}
	}
	
	private class CityAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Two cities per row, rounding up: 5 cities give (5+1)/2 = 3 rows, 4 give 2, and 0
			// give 0.
			return (province.list.size()+1)/2;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			CityHolder holder=null;
			if(convertView==null){
				holder=new CityHolder();
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.seller_region_select_lastitem, null);
				
				holder.boxLeft=convertView.findViewById(R.id.region_select_lastitem_boxleft);
				holder.imgLeft=(ImageView) convertView.findViewById(R.id.region_select_lastitem_imgleft);
				holder.nameLeft=(TextView) convertView.findViewById(R.id.region_select_lastitem_lblnameleft);
				
				holder.boxRight=convertView.findViewById(R.id.region_select_lastitem_boxright);
				holder.imgRight=(ImageView) convertView.findViewById(R.id.region_select_lastitem_imgright);
				holder.nameRight=(TextView) convertView.findViewById(R.id.region_select_lastitem_lblnameright);
				
				convertView.setTag(holder);
			}
			else{
				holder=(CityHolder) convertView.getTag();
			}
			
			// Row p shows city 2p on the left and 2p+1 on the right; for example, row 2 shows
			// indexes 4 and 5.
			holder.nameLeft.setText(province.list.get(position*2).name);
			holder.imgLeft.setVisibility(province.list.get(position*2).isChecked?View.VISIBLE:View.GONE);
			holder.boxLeft.setOnClickListener(new Checked_Listener(position*2));
			
			// The right cell is hidden when its index passes the last city: with 5 cities, row 2's
			// right index is 5, which exceeds 4, so only city 4 shows.
			if((position*2+1)>(province.list.size()-1)){
				holder.boxRight.setVisibility(View.GONE);
			}
			else{
				// Made visible explicitly because a recycled row may have had its right cell
				// hidden.
				holder.boxRight.setVisibility(View.VISIBLE);
				holder.nameRight.setText(province.list.get(position*2+1).name);
				holder.imgRight.setVisibility(province.list.get(position*2+1).isChecked?View.VISIBLE:View.GONE);
				// A new listener is bound each time because recycled views change positions; a
				// hidden cell keeps its old listener but cannot be tapped while GONE.
				holder.boxRight.setOnClickListener(new Checked_Listener(position*2+1));
			}
			return convertView;
		}
		class CityHolder{
			ImageView imgLeft;
			TextView nameLeft;
			View boxLeft;
			
			ImageView imgRight;
			TextView nameRight;
			View boxRight;
		}
		
		private class Checked_Listener implements View.OnClickListener{
			int _index;
			
			Checked_Listener(int index){
				_index=index;
			}
			@Override
			public void onClick(View v) {
				hasChange=true;
				// Only the flag is flipped here, unlike the region screen, which also calls
				// setChecked; nothing else is called until submit runs saveCheckedCitys.
				province.list.get(_index).isChecked=!province.list.get(_index).isChecked;
				adapater.notifyDataSetChanged();
			}
		}
	}
	
}
