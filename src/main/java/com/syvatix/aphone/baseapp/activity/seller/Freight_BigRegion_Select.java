/*
 * Lets the seller tick big regions in one region set of the shared shipping template and drill
 * down into provinces. The set is UserInfo.template.regions at index "POS", or index 0 when that
 * extra is absent. A snapshot is taken through copyObjWithData into regionInfoOld. Ticking a row's
 * name or check box toggles that region in place. Tapping elsewhere on the row opens
 * Freight_Province_Select with the template and region positions, and a RESULT_OK from that screen
 * marks this one as changed. Submit calls saveCheckedRegions and returns RESULT_OK. Leaving with
 * changes asks first, then copies the snapshot back over regionInfo.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;

public class Freight_BigRegion_Select extends BaseActivity{
		private Activity mActivity;
		private ImageButton btnReturn;
		private ImageButton btnSubmit;
		private ListView listView;
		private RegionAdapter adapter;
		private Freight_RegionInfo regionInfo;
		/**
		 * Snapshot taken before any edit; it is used only to restore regionInfo when the user
		 * confirms leaving without saving.
		 */
		private Freight_RegionInfo regionInfoOld;
		/**
		 * Stays -1 when no "POS" extra is given; index 0 is then used locally, but -1 itself is
		 * what gets forwarded as TEMPLATE_POS.
		 */
		private int template_pos =-1;
		private int list_pos;
		/**
		 * Set by a toggle here or by an OK result from the province screen, and never reset, so
		 * once true every back() prompts.
		 */
		private boolean hasChange = false;//判断是否有更改
		private View.OnClickListener btnRetrun_OnClick=new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				back();
			}
		};
		
		private View.OnClickListener btnSave_OnClick=new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Toggles were already applied to the shared template object; this call saves
				// them, and the snapshot is simply left unused on this path.
				regionInfo.saveCheckedRegions();
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		};
		
		private AdapterView.OnItemClickListener listView_OnItem=new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Index into regionInfo.list; together with TEMPLATE_POS it lets the province
				// screen find the same region object.
				list_pos=pos;
				Intent it=new Intent();
				
				it.putExtra("TEMPLATE_POS", template_pos);
				it.putExtra("REGION_POS", list_pos);
				
				
				it.setClass(Freight_BigRegion_Select.this, Freight_Province_Select.class);
				startActivityForResult(it, 1);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.seller_region_select_first);
			
			initView();
			initData();
		}
		private void initData(){
	        template_pos = getIntent().getIntExtra("POS", -1);
	        if(template_pos == -1){
				regionInfo = UserInfo.template.regions.get(0);	
	        }
	        else{
	        	regionInfo = UserInfo.template.regions.get(template_pos);
	        }
			regionInfoOld=new Freight_RegionInfo();
			regionInfo.copyObjWithData(regionInfoOld);
			
			mActivity=this;
			adapter=new RegionAdapter();
			listView.setAdapter(adapter);
		}
		private void initView(){
			btnReturn=(ImageButton) findViewById(R.id.region_select_first_btnreturn);
			btnSubmit=(ImageButton) findViewById(R.id.region_select_first_btnsubmit);
			listView=(ListView) findViewById(R.id.region_select_first_listview);
			
			btnReturn.setOnClickListener(btnRetrun_OnClick);
			btnSubmit.setOnClickListener(btnSave_OnClick);
			listView.setOnItemClickListener(listView_OnItem);
		}
		
		

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any RESULT_OK counts, because the request code is not checked; the child screen
			// edited the shared objects, so the rows are redrawn.
			if(resultCode==RESULT_OK){
				hasChange=true;
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void back() {
			// The negative button has no listener, so cancelling keeps the screen open with its
			// edits intact.
			if(hasChange){
			new AlertDialog.Builder(this)    
			.setTitle("注意")                
			.setMessage("您当选择的区域还没有保存，确定要离开吗？")                     
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Puts the snapshot back into the shared template before finishing, so
					// discarded toggles do not linger there.
					regionInfoOld.copyObjWithData(regionInfo);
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

		private class RegionAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return regionInfo.list.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns null; getView reads regionInfo.list directly, so nothing here relies on
				// getItem.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override 
			public View getView(int position, View convertView, ViewGroup parent) {
				RegionHolder holder=null;
				if(convertView==null){
					holder=new RegionHolder();
					convertView=LayoutInflater.from(mActivity).inflate(R.layout.seller_region_select_firstitem, null);
					holder.imgChk=(ImageView) convertView.findViewById(R.id.region_select_firstitem_imgchk);
					holder.txtName=(TextView) convertView.findViewById(R.id.region_select_firstitem_txtname);
					holder.txtShow=(TextView) convertView.findViewById(R.id.region_select_firstitem_txtshow);
					holder.boxCheck=convertView.findViewById(R.id.region_select_firstitem_boxcheck);
					convertView.setTag(holder);
				}
				else{
					holder=(RegionHolder) convertView.getTag();
				}
				final Freight_BigRegion item=regionInfo.list.get(position);
				holder.txtName.setText(item.name);
				// showMsg is rendered as HTML, not as plain text.
				holder.txtShow.setText(Html.fromHtml(item.showMsg));
				holder.imgChk.setVisibility(item.isChecked?View.VISIBLE:View.GONE);
				
				// The name and the check box consume their own taps to toggle the region; taps on
				// other parts of the row reach the list's item listener and open the provinces.
				holder.txtName.setOnClickListener(new CheckedListener(item));
				holder.boxCheck.setOnClickListener(new CheckedListener(item));
				
				return convertView;
			}
			class RegionHolder{
				ImageView imgChk;
				TextView txtName;
				TextView txtShow;
				View boxCheck;
			}
			
			private class CheckedListener implements View.OnClickListener{
				private Freight_BigRegion _item;
				
				public CheckedListener(Freight_BigRegion item){
					_item=item;
				}
				
				@Override
				public void onClick(View v) {
					hasChange=true;
					// The field is flipped first, so setChecked receives the new state; hasChange
					// makes a later back() ask for confirmation.
					_item.isChecked=!_item.isChecked;
					_item.setChecked(_item.isChecked);
					adapter.notifyDataSetChanged();
				}
			}
		}
}
