package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_BigRegion;
import com.syvatix.aphone.baseapp.model.seller.Freight_Province;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;

/**
 * Second level of freight region choice: provinces of one big region. You tick whole provinces
 * here or open one to choose its cities. Edits go straight into the shared template and are undone
 * on cancel.
 */
public class Freight_Province_Select extends BaseActivity{

	private Activity mActivity;
	private ImageButton btnReturn;
	private ImageButton btnSubmit;
	private TextView txtTitle;
	
	private ListView listView;
	private ProvinceAdapter adapter;
	
	private Freight_RegionInfo regionInfo;
	private Freight_BigRegion bigRegion;
	private Freight_BigRegion bigRegionOld;
	private int list_pos;
	
	private int template_pos =-1;
	private int region_pos =-1;
	private boolean hasChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.seller_region_select_first);
		
		initView();
		setListener();
		initData();
	}
	private void initView(){
		btnReturn=(ImageButton) findViewById(R.id.region_select_first_btnreturn);
		btnSubmit=(ImageButton) findViewById(R.id.region_select_first_btnsubmit);
		txtTitle=(TextView) findViewById(R.id.region_select_first_txttitle);
		listView=(ListView) findViewById(R.id.region_select_first_listview);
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
				// Ticks are applied to the big region only here; RESULT_OK reports the save to the
				// calling screen.
				bigRegion.saveCheckedProvinces();
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// A province without cities has nothing to open; it is ticked in place.
				if(bigRegion.list.get(pos).haveNode == 0){
					return;
				}
				// The same template and region positions are passed on, so the city screen edits a
				// province of this same big region.
				list_pos=pos;
				Intent it=new Intent();
				it.putExtra("TEMPLATE_POS", template_pos);
				it.putExtra("REGION_POS", region_pos);
				it.putExtra("PROVINCE_POS", list_pos);
				it.setClass(Freight_Province_Select.this, Freight_City_Select.class);
				// Request code 1 is the only one used; onActivityResult looks only at the result
				// code.
				startActivityForResult(it, 1);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}
	private void initData(){
		Intent it=getIntent();
		template_pos=it.getIntExtra("TEMPLATE_POS", -1);
		region_pos=it.getIntExtra("REGION_POS", -1);
		
		// A template position of -1 reads index 0, where Freight_Region_Info puts a new row while
		// it is edited.
		if(template_pos == -1){
			regionInfo = UserInfo.template.regions.get(0);	
		}
		else{
			regionInfo = UserInfo.template.regions.get(template_pos);
		}
		
		// Works on the same object as the big region screen, so its rows show the changes.
		bigRegion=regionInfo.list.get(region_pos);
		// Snapshot taken before editing, so back() can restore the big region if the user leaves
		// without saving.
		bigRegionOld=new Freight_BigRegion();
		// The argument is the target. Here bigRegion is copied into the snapshot, and back()
		// copies the other way.
		bigRegion.copyObjWithData(bigRegionOld);
		
		txtTitle.setText(bigRegion.name);
		mActivity=this;
		
		adapter=new ProvinceAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city screen has already saved into the province, so only mark and redraw.
		if(resultCode==RESULT_OK){
			hasChange=true;
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void back() {
		// hasChange is set by a tick or by a saved city screen. With neither, leaving has nothing
		// to restore.
		if(hasChange){
		new AlertDialog.Builder(this)    
		.setTitle("注意")                
		.setMessage("您当选择的省份还没有保存，确定要离开吗？")                     
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Restores the snapshot into the shared big region, undoing the unsaved ticks.
				bigRegionOld.copyObjWithData(bigRegion);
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
	
	private class ProvinceAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return bigRegion.list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from bigRegion.list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProvinceHolder holder=null;
			if(convertView==null){
				holder=new ProvinceHolder();
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.seller_region_select_firstitem, null);
				holder.imgChk=(ImageView) convertView.findViewById(R.id.region_select_firstitem_imgchk);
				holder.imgEnter=(ImageView) convertView.findViewById(R.id.region_select_firstitem_imgenter);
				holder.txtName=(TextView) convertView.findViewById(R.id.region_select_firstitem_txtname);
				holder.txtShow=(TextView) convertView.findViewById(R.id.region_select_firstitem_txtshow);
				holder.boxCheck=convertView.findViewById(R.id.region_select_firstitem_boxcheck);
				convertView.setTag(holder);
			}
			else{
				holder=(ProvinceHolder) convertView.getTag();
			}
			final Freight_Province item=bigRegion.list.get(position);
			holder.txtName.setText(item.name);
			holder.txtShow.setText(item.ShowMsg);
			holder.imgChk.setVisibility(item.isChecked?View.VISIBLE:View.GONE);
			holder.imgEnter.setVisibility(item.haveNode == 0 ? View.GONE : View.VISIBLE);
			
			// Tapping the name or the check box toggles the tick; tapping elsewhere on the row
			// opens the city screen.
			holder.txtName.setOnClickListener(new CheckedListener(item));
			// New listeners are set on every bind, since a recycled row must point at the province
			// it now shows.
			holder.boxCheck.setOnClickListener(new CheckedListener(item));
			return convertView;
		}
		class ProvinceHolder{
			ImageView imgChk;
			ImageView imgEnter;
			TextView txtName;
			TextView txtShow;
			View boxCheck;
		}
		
		private class CheckedListener implements View.OnClickListener{
			private Freight_Province _item;
			
			CheckedListener(Freight_Province item){
				_item=item;
			}
			@Override
			public void onClick(View v) {
				// Any tick counts as a change, so leaving asks first and then restores the
				// snapshot.
				hasChange=true;
				// Ticks or clears the province with all its cities; saveCheckedProvinces on submit
				// applies it to the big region.
				_item.setChecked(!_item.isChecked);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
