package com.syvatix.aphone.baseapp.activity.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;
import com.syvatix.aphone.baseapp.util.CheckChangeWatcher;

/**
 * Edits one area row of the shared template (UserInfo.template.regions): the freight of the first
 * and further pieces and the cities it applies to. A POS of -1 adds a new row; it is put first in
 * the list while it is edited, which is where Freight_BigRegion_Select looks for POS -1.
 */
public class Freight_Region_Info extends ThreadActivity{

	private static final int REQUESTCODE_GET_CITY=1;
	
	private ImageButton btnReturn;
	private ImageButton btnSubmit;
	private TextView txtTitle;
	private View boxCity;
	private TextView txtCityNames;
	private TextView txtCityCount;
	private EditText edtDefaultQuantity;
	private TextView txtDefaultUnit;
	private EditText edtDefaultAmount;
	private EditText edtExceedQuantity;
	private TextView txtExceedUnit;
	private EditText edtExceedAmount;
	private CheckChangeWatcher checkChangeWatcher;
	
	private int pos = -1;
	private Freight_RegionInfo region;
	private Freight_RegionInfo regionOld;
	private boolean hasChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_freight_region_info);
		initView();
		setListener();
		// setListener() creates the watcher that initData() resets, so it must run first.
		initData();
	}
	
	private void initView(){
		btnReturn=(ImageButton)findViewById(R.id.freight_region_info_btnreturn);
		btnSubmit=(ImageButton)findViewById(R.id.freight_region_info_btnsubmit);
		txtTitle=(TextView)findViewById(R.id.freight_region_info_txttitle);
		boxCity=findViewById(R.id.freight_region_info_boxcity);
		txtCityNames=(TextView)findViewById(R.id.freight_region_info_txtcitynames);
		txtCityCount=(TextView)findViewById(R.id.freight_region_info_txtcitycount);
		edtDefaultQuantity=(EditText)findViewById(R.id.freight_region_info_edtdefaultquantity);
		txtDefaultUnit=(TextView)findViewById(R.id.freight_region_info_txtdefaultunit);
		edtDefaultAmount=(EditText)findViewById(R.id.freight_region_info_edtdefaultamount);
		edtExceedQuantity=(EditText)findViewById(R.id.freight_region_info_edtexceedquantity);
		txtExceedUnit=(TextView)findViewById(R.id.freight_region_info_txtexceedunit);
		edtExceedAmount=(EditText)findViewById(R.id.freight_region_info_edtexceedamount);
	}
	
	private void setListener(){
		// Opened from the bottom by Freight_Template_Info, so it leaves the same way.
		setBackDirectionToBottom();
		checkChangeWatcher = new CheckChangeWatcher();
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed values go into the shared row before the check. If the check fails
				// they stay there until back() restores the snapshot or removes the new row.
				region.defaultQuantity=edtDefaultQuantity.getText().toString().trim();
				region.defaultAmount=edtDefaultAmount.getText().toString().trim();
				region.exceedQuantity=edtExceedQuantity.getText().toString().trim();
				region.exceedAmount=edtExceedAmount.getText().toString().trim();
				// Only a passing check sets RESULT_OK and closes the screen.
				if(region.checkData(Freight_Region_Info.this)){
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				}
			}
		});
		boxCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				// POS -1 is passed for a new row, which by then sits at index 0 of the regions.
				it.putExtra("POS", pos);
				it.setClass(Freight_Region_Info.this, Freight_BigRegion_Select.class);
				startActivityForResult(it, REQUESTCODE_GET_CITY);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		edtDefaultQuantity.addTextChangedListener(checkChangeWatcher);
		edtDefaultAmount.addTextChangedListener(checkChangeWatcher);
		edtExceedQuantity.addTextChangedListener(checkChangeWatcher);
		edtExceedAmount.addTextChangedListener(checkChangeWatcher);
	}
	
	private void initData(){
		pos=getIntent().getIntExtra("POS", -1);
		if(pos == -1){
			// A new row starts from the template's whole region tree with nothing ticked.
			txtTitle.setText("添加区域运费");
			region=new Freight_RegionInfo();
			UserInfo.template.staticRegion.copyObj(region);
			// Index 0 is where the region screens look for POS -1, so the row must be in place
			// before they open.
			UserInfo.template.regions.add(0, region);
		}
		else{
			txtTitle.setText("编辑区域运费");
			region=UserInfo.template.regions.get(pos);
			edtDefaultQuantity.setText(region.defaultQuantity);
			edtDefaultAmount.setText(region.defaultAmount);
			edtExceedQuantity.setText(region.exceedQuantity);
			edtExceedAmount.setText(region.exceedAmount);
		}
		// Snapshot taken before editing, so leaving without saving can restore the row.
		regionOld=new Freight_RegionInfo();
		// For a new row the snapshot goes unused, since cancel() removes the row instead.
		region.copyObjWithData(regionOld);
		// Filling the fields above fires the watcher, so it is reset here and only later typing
		// counts.
		checkChangeWatcher.setNoChange();
		txtDefaultUnit.setText(UserInfo.template.unitName);
		txtExceedUnit.setText(UserInfo.template.unitName);
		setCity();
	}
	
	private void setCity(){
		// A row with no cities yet shows a prompt instead of the city description.
		txtCityNames.setText(region.cityCount == 0 ? "请选择区域" : region.cityDesc);
		txtCityCount.setText(region.cityCount+"");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The region screens have saved into the row already; only show it.
		if(resultCode==RESULT_OK && requestCode==REQUESTCODE_GET_CITY){
			hasChange=true;
			setCity();
		}
	}
	
	@Override
	public void back(){
		// There are two sources of change: hasChange covers the cities and the watcher covers the
		// four fields.
		if(!hasChange && !checkChangeWatcher.getHasChange()){
			// cancel() runs even without changes, because a new row was already put in the list
			// and must come out.
			cancel();
			super.back();
		}
		else{
			new AlertDialog.Builder(this)
			.setTitle("注意")
			.setMessage("您当编辑的内容还没有保存，确定要离开吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					cancel();
					// Calls the base back() directly; this class's back() would open the dialog
					// again.
					Freight_Region_Info.super.back();
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * Undoes the edits: a new row is taken out of the list again, an edited one gets its snapshot
	 * back.
	 */
	private void cancel(){
		if(pos == -1){
			// Removed by reference, not by index.
			UserInfo.template.regions.remove(region);
		}
		else{
			regionOld.copyObjWithData(region);
		}
	}
}
