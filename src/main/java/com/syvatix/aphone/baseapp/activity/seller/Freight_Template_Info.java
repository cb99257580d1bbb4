/*
 * Shows a freight template form that starts empty or, when a templateId extra is given, loads an
 * existing template from the server, and later saves it through Freight.add or Freight.changeInfo.
 * All form state lives in the shared UserInfo.template object: initData creates it, the load
 * callback replaces it, click handlers and sub-screen results write into it, getViewData copies
 * the text fields into it before saving, and backNoTip releases it on exit. Network work goes
 * through doWork, which picks the request from mDoWork and queues an HttpItem whose callback
 * either refreshes the form or returns ID, NAME and TYPE to the caller. Unsaved edits are tracked
 * by hasChange plus a CheckChangeWatcher on the text fields, so back() can ask before leaving.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.Consignee_Select;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.seller.Freight;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_TemplateInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.util.UIHelper;

public class Freight_Template_Info extends ThreadActivity{
	/**
	 * Set to this activity in initData and used by RegionAdapter as the context for inflating
	 * rows.
	 */
	private Activity mActivity;

	/**
	 * Icon shown when status is 1, meaning the template is marked default; IMAGE_NORMAL is used
	 * for any other status.
	 */
	private static final int IMAGE_DEFAULT=R.drawable.add_ico_03;
	private static final int IMAGE_NORMAL=R.drawable.add_ico_04;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to decide
	 * which template field a returned result fills.
	 */
	private static final int REQUESTCODE_GET_SENDADDRESS=1;
	private static final int REQUESTCODE_GET_RETURNADDRESS=2;
	private static final int REQUESTCODE_ADD_REGION=3;
	private static final int REQUESTCODE_EDIT_REGION=4;
	private static final int REQUESTCODE_GET_COUPON=5;
	//访问网络数据的类型
	private enum DoWork{
		dataLoad,
		save
	}
	/**
	 * Chosen before each doWork call: dataLoad fetches the template by id, and save sends it as a
	 * new or changed template.
	 */
	private DoWork mDoWork;
	private ImageButton btnReturn;
	private TextView txtTitle;
	private ImageButton btnSubmit;
	private EditText edtName;
	private RadioGroup rdoGroup;
	private View boxDefault;
	private EditText edtDefaultQuantity;
	private EditText edtDefaultAmount;
	private EditText edtExceedQuantity;
	private EditText edtExceedAmount;
	private View boxFreight;
	private TextView txtAddModel;
	private ListView lstRegion;
	private View boxCoupon;
	private View btnClean;
	private TextView txtCouponName;
	private View boxDelivery;
	private TextView txtDeliveryAddress;
	private View boxReceipt;
	private TextView txtReceiptAddress;
	private View boxSetDefault;
	private ImageView imgDefault;
	/**
	 * Attached to the name field and the four quantity and amount fields. back() consults it
	 * alongside hasChange, and it is reset after a load so that filling the form does not count as
	 * an edit.
	 */
	private CheckChangeWatcher checkChangeWatcher;
	
	private int status = 0;//是否设置为默认模版
	/**
	 * Covers edits the text watcher cannot see: the bearer radio switch and any OK result from a
	 * sub-screen.
	 */
	private boolean hasChange=false;
	private RegionAdapter adapter;
	
	/**
	 * Position of the last tapped region row, sent as POS to the region screen.
	 */
	private int list_pos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_freight_template_info);
		// Views must be found before listeners attach to them, and setListener creates the watcher
		// that the load callback started from initData later resets.
		initView();
		setListener();
		initData();
	}

	private void initView(){
		btnReturn=(ImageButton)findViewById(R.id.freight_template_info_btnreturn);
		txtTitle=(TextView)findViewById(R.id.freight_template_info_txttitle);
		btnSubmit=(ImageButton)findViewById(R.id.freight_template_info_btnsubmit);
		edtName=(EditText)findViewById(R.id.freight_template_info_edtname);
		rdoGroup=(RadioGroup)findViewById(R.id.freight_template_info_radgroup);
		boxDefault=findViewById(R.id.freight_template_info_boxdefault);
		edtDefaultQuantity=(EditText)findViewById(R.id.freight_template_info_edtdefaultquantity);
		edtDefaultAmount=(EditText)findViewById(R.id.freight_template_info_edtdefaultamount);
		edtExceedQuantity=(EditText)findViewById(R.id.freight_template_info_edtexceedquantity);
		edtExceedAmount=(EditText)findViewById(R.id.freight_template_info_edtexceedamount);
		boxFreight=findViewById(R.id.freight_template_info_boxfreight);
		txtAddModel=(TextView)findViewById(R.id.freight_template_info_btnadd);
		lstRegion=(ListView)findViewById(R.id.freight_template_info_lstfreight);
		boxCoupon=findViewById(R.id.freight_template_info_boxcoupon);
		btnClean=findViewById(R.id.freight_template_info_btnclean);
		txtCouponName=(TextView)findViewById(R.id.freight_template_info_txtcouponname);
		boxDelivery=findViewById(R.id.freight_template_info_boxdelivery);
		txtDeliveryAddress=(TextView)findViewById(R.id.freight_template_info_txtdeliveryaddress);
		boxReceipt=findViewById(R.id.freight_template_info_boxreceipt);
		txtReceiptAddress=(TextView)findViewById(R.id.freight_template_info_txtreceiptaddress);
		boxSetDefault=findViewById(R.id.freight_template_info_boxsetdefault);
		imgDefault=(ImageView)findViewById(R.id.freight_template_info_imgdefault);
	}
	
	private void setListener(){
		setBackDirectionToBottom();
		checkChangeWatcher = new CheckChangeWatcher();
		
		btnReturn.setOnClickListener(btnRetrun_OnClick);
		btnSubmit.setOnClickListener(btnSubmit_OnClick);
		edtName.addTextChangedListener(checkChangeWatcher);
		rdoGroup.setOnCheckedChangeListener(radGroup_OnChecked);
		edtDefaultQuantity.addTextChangedListener(checkChangeWatcher);
		edtDefaultAmount.addTextChangedListener(checkChangeWatcher);
		edtExceedQuantity.addTextChangedListener(checkChangeWatcher);
		edtExceedAmount.addTextChangedListener(checkChangeWatcher);
		txtAddModel.setOnClickListener(btnAdd_OnClick);
		lstRegion.setOnItemClickListener(listView_OnItem);
		boxCoupon.setOnClickListener(boxCoupon_OnClick);
		btnClean.setOnClickListener(btnClean_OnClick);
		boxReceipt.setOnClickListener(boxReceipt_OnClick);
		boxDelivery.setOnClickListener(boxDelivery_OnClick);
		boxSetDefault.setOnClickListener(btnSetDefault_OnClick);
	}
	
	void initData() {
		Intent it=getIntent();
		// A fresh template is created on every start. An id of -1 means no templateId extra was
		// passed, so the screen edits a new template and nothing is loaded.
		UserInfo.template=new Freight_TemplateInfo();
		UserInfo.template.id=it.getLongExtra("templateId", -1);
		
		mActivity=this;
		mHttpQueue=HttpQueue.getInstance();
		
		// The adapter reads UserInfo.template.regions directly each time it lays out, so it keeps
		// no list of its own to sync.
		adapter=new RegionAdapter();
		lstRegion.setAdapter(adapter);
		
		// Only an existing template is fetched and gets the view title; a new one keeps the layout
		// defaults.
		if(UserInfo.template.id!=-1)
		{
			txtTitle.setText("查看物流模板");
			mDoWork=DoWork.dataLoad;
			doWork();
		}
	}
	
	@Override
	public void doWork() {
		// The dialog opened here is updated through updateProgressDialog in whichever callback
		// runs.
		showProgressDialog("进程处理中");
		switch(mDoWork){
		case dataLoad:
			HttpItem item_load=new HttpItem();
			// get() builds the MessageBag by asking Freight for the detail of the current id.
			// update() reads the bag stored on the item and either shows its message or swaps in
			// the loaded template.
			item_load.callback=new HttpCallback() {
				
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_load.msgBag.isOk)tipMessage(item_load.msgBag);
					else{
						// The loaded object replaces the one created in initData, so all later
						// reads and the save use it.
						UserInfo.template=(Freight_TemplateInfo)item_load.msgBag.item;
						setViewData();
						// Filling the form fires the text watcher and can fire the radio listener,
						// through setViewLayout, which sets hasChange. Both are cleared afterwards
						// so a freshly loaded template is not reported as edited.
						checkChangeWatcher.setNoChange();
						hasChange=false;
					}
				}
				
				@Override
				public MessageBag get() {
					return Freight.getInstance().getDetailInfo(UserInfo.template.id);
				}
			};
			mHttpQueue.download(item_load);
			break;
		case save:		
			HttpItem item_save=new HttpItem();
			item_save.callback=new HttpCallback() {
				
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_save.msgBag.isOk)tipMessage(item_save.msgBag);
					else
					{
						// On success the caller receives the template's id, name and type as
						// RESULT_OK extras, and the screen closes without the unsaved-changes
						// prompt.
						Intent it=new Intent();
						it.putExtra("ID", UserInfo.template.id);
						it.putExtra("NAME", UserInfo.template.name);
						it.putExtra("TYPE", UserInfo.template.type);
						setResult(Activity.RESULT_OK,it);
						backNoTip();
					}
				}
				
				@Override
				public MessageBag get() {
					// An id of -1 marks a template that came from initData without an id, so it is
					// added; any other id updates the existing template.
					if(UserInfo.template.id==-1)return Freight.getInstance().add(UserInfo.template);
					else return Freight.getInstance().changeInfo(UserInfo.template);
				}
			};
			mHttpQueue.download(item_save);
			break;
		}
	}
/************************************************************************************
 * 下面是view点击事件
 ***********************************************************************************/
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	private View.OnClickListener btnSubmit_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getViewData copies the form into the template and returns false when checkData
			// rejects it, in which case nothing is sent.
			if(getViewData())
			{
				// For type 0, the buyer option, with no regions, the user must confirm before
				// saving. The negative button only closes the dialog.
				if(UserInfo.template.type==0 && (UserInfo.template.regions==null || UserInfo.template.regions.size()==0))
				{
					new AlertDialog.Builder(Freight_Template_Info.this).setTitle("提示").setMessage("你还没有设置区域运费")
					.setPositiveButton("确认完成", new AlertDialog.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDoWork=DoWork.save;
							doWork();
						}}).setNegativeButton("返回设置", null).show();
				}
				else
				{
					mDoWork=DoWork.save;
					doWork();
				}
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener radGroup_OnChecked=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The seller radio maps to type 1 and anything else to type 0. setViewLayout then
			// hides the default, region and coupon boxes for type 1.
			if(group.getCheckedRadioButtonId()==R.id.freight_template_info_radseller)
				UserInfo.template.type=1;
			else
				UserInfo.template.type=0;
			setViewLayout();
			hasChange=true;
		}
	};
	
	private View.OnClickListener boxCoupon_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it=new Intent();
			// The current couponId goes to the picker, and the chosen coupon comes back under
			// REQUESTCODE_GET_COUPON.
			it.putExtra("couponId", UserInfo.template.couponId);
			it.setClass(Freight_Template_Info.this, Coupon_Select.class);
			startActivityForResult(it, REQUESTCODE_GET_COUPON);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	//清除优惠券
	private View.OnClickListener btnClean_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// -1 is the value setViewData treats as no coupon.
			UserInfo.template.couponId=-1;
			UserInfo.template.couponName="";
			findViewById(R.id.freight_template_info_boxhascoupon).setVisibility(View.GONE);
			findViewById(R.id.freight_template_info_boxnocoupon).setVisibility(View.VISIBLE);
			btnClean.setVisibility(View.GONE);
			txtCouponName.setText("");
		}
	};
	
	private View.OnClickListener boxDelivery_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it=new Intent();
			// Send and return addresses use the same picker; only the request code tells
			// onActivityResult which field to fill.
			it.putExtra("consigneeId", UserInfo.template.sendAddressId);
			it.setClass(Freight_Template_Info.this, Consignee_Select.class);
			startActivityForResult(it, REQUESTCODE_GET_SENDADDRESS);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	private View.OnClickListener boxReceipt_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it=new Intent();
			it.putExtra("consigneeId", UserInfo.template.receiptAddressId);
			it.setClass(Freight_Template_Info.this, Consignee_Select.class);
			startActivityForResult(it, REQUESTCODE_GET_RETURNADDRESS);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	private View.OnClickListener btnSetDefault_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips 0 to 1 and 1 to 0; any other value loaded from isDefault, such as 2, becomes
			// 1. The value reaches the template only in getViewData.
			status=status == 0 ? 1 : 0;
			imgDefault.setImageResource(status == 1 ? IMAGE_DEFAULT : IMAGE_NORMAL);
		}
	};
	//添加按钮监听事件
	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent it=new Intent();
			// Unlike the edit path, this sends POS -1 and no REGIONJSON.
			it.putExtra("POS", -1);
			it.setClass(Freight_Template_Info.this, Freight_Region_Info.class);
			startActivityForResult(it, REQUESTCODE_ADD_REGION);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};
	
	private AdapterView.OnItemClickListener listView_OnItem=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			list_pos=pos;
			Intent it=new Intent();
			// The whole region list is serialized with fastjson and sent with the tapped position,
			// because getItem returns null and offers no row object. When regions is null, only
			// POS is sent.
			if(UserInfo.template.regions!=null)
				it.putExtra("REGIONJSON", JSON.toJSONString(UserInfo.template.regions));
			it.putExtra("POS", list_pos);
			it.setClass(Freight_Template_Info.this, Freight_Region_Info.class);
			startActivityForResult(it, REQUESTCODE_EDIT_REGION);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};

/************************************************************************************
 * 下面是页面显示事件
 ***********************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Any OK result sets hasChange, even if the picked value
		// equals the old one.
		if(resultCode==Activity.RESULT_OK)
		{
			hasChange=true;
			switch(requestCode)
			{
			case REQUESTCODE_GET_SENDADDRESS:
				// A missing consigneeId extra falls back to -1.
				UserInfo.template.sendAddressId=data.getLongExtra("consigneeId", -1);
				UserInfo.template.sendAddress=data.getStringExtra("consigneeAddress");
				setSendAddress();
				break;
			case REQUESTCODE_GET_RETURNADDRESS:
				UserInfo.template.receiptAddressId=data.getLongExtra("consigneeId", -1);
				UserInfo.template.receiptAddress=data.getStringExtra("consigneeAddress");
				setReturnAddress();
				break;
			case REQUESTCODE_ADD_REGION:
			case REQUESTCODE_EDIT_REGION:
				// No extras are read here. The list is only redrawn from
				// UserInfo.template.regions, so it shows whatever that list holds on return.
				retGetRegionFright();
				break;
			case REQUESTCODE_GET_COUPON:
				UserInfo.template.couponId=data.getLongExtra("couponId", -1);
				UserInfo.template.couponName=data.getStringExtra("couponName");
				setCoupon();
				break;
			}
		}
	}
	
	@Override
	public void back(){
		// Leaving without a prompt needs both trackers clean. For example, typing in the name
		// field sets the watcher, which brings up the confirm dialog.
		if(!hasChange && !checkChangeWatcher.getHasChange()){
			backNoTip();
		}
		else{
			new AlertDialog.Builder(this)
			.setTitle("注意")
			.setMessage("您当编辑的内容还没有保存，确定要离开吗？")
			.setPositiveButton("确定", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {		
					backNoTip();
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	
	private void backNoTip(){
		// The shared template is emptied and nulled so that the next run of initData starts from a
		// new object; super.back then performs the base class's exit.
		UserInfo.template.gcTemplateData();
		UserInfo.template=null;
		System.gc();
		super.back();
	}

	private void setCoupon(){
		// Swaps the no-coupon placeholder for the coupon row and shows the clear button, the
		// reverse of btnClean_OnClick.
		findViewById(R.id.freight_template_info_boxhascoupon).setVisibility(View.VISIBLE);
		findViewById(R.id.freight_template_info_boxnocoupon).setVisibility(View.GONE);
		btnClean.setVisibility(View.VISIBLE);
		txtCouponName.setText(UserInfo.template.couponName);
	}
	
	private void setSendAddress(){
		findViewById(R.id.freight_template_info_boxhasdelivery).setVisibility(View.VISIBLE);
		findViewById(R.id.freight_template_info_boxnodelivery).setVisibility(View.GONE);
		txtDeliveryAddress.setText(UserInfo.template.sendAddress);
	}
	
	private void setReturnAddress(){
		findViewById(R.id.freight_template_info_boxhasreceipt).setVisibility(View.VISIBLE);
		findViewById(R.id.freight_template_info_boxnoreceipt).setVisibility(View.GONE);
		txtReceiptAddress.setText(UserInfo.template.receiptAddress);
	}
	
	private void retGetRegionFright() {
		// UIHelper recalculates the list height from its rows after each data change, so these two
		// calls go together.
		adapter.notifyDataSetChanged();
		UIHelper.setListViewHeightBasedOnChildren(lstRegion);
	}
	
	/************************************************************************************
	 * 下面是自定义方法
	 ***********************************************************************************/
	//将模板内容显示到表单中
	private void setViewData(){
		edtName.setText(UserInfo.template.name);
		setViewLayout();
		// The quantity and amount fields and the region list are filled only for type 0; for type
		// 1, setViewLayout has already hidden those boxes. Values are turned into text by string
		// concatenation.
		if(UserInfo.template.type==0)
		{
			edtDefaultQuantity.setText(UserInfo.template.defaultQuantity+"");
			edtDefaultAmount.setText(UserInfo.template.defaultAmount+"");
			edtExceedQuantity.setText(UserInfo.template.exceedQuantity+"");
			edtExceedAmount.setText(UserInfo.template.exceedAmount+"");
			adapter.notifyDataSetChanged();
			UIHelper.setListViewHeightBasedOnChildren(lstRegion);
		}
		
		// The address rows are shown after every load, whereas the coupon row appears only when
		// couponId is not -1.
		setSendAddress();
		setReturnAddress();
		
		if(UserInfo.template.couponId!=-1)
			setCoupon();
		
		// status is the working copy of isDefault; the toggle changes only status until
		// getViewData writes it back.
		status=UserInfo.template.isDefault;
		imgDefault.setImageResource(status == 1 ? IMAGE_DEFAULT : IMAGE_NORMAL);
	}
	
	//根据运费承担方切换表单显示
	private void setViewLayout(){
		// Both radios are set so the group matches the template's type after a load. Calling this
		// from inside the radio listener does not loop, because setting a radio to the state it
		// already has fires no change.
		if(UserInfo.template.type==1)
		{
			((RadioButton)findViewById(R.id.freight_template_info_radseller)).setChecked(true);
			((RadioButton)findViewById(R.id.freight_template_info_radbuyer)).setChecked(false);
		}
		else
		{
			((RadioButton)findViewById(R.id.freight_template_info_radseller)).setChecked(false);
			((RadioButton)findViewById(R.id.freight_template_info_radbuyer)).setChecked(true);
		}
		
		// Type 1 hides the default charge, region list and coupon boxes; any other type shows
		// them.
		boxDefault.setVisibility(UserInfo.template.type==1 ? View.GONE : View.VISIBLE);
		boxFreight.setVisibility(UserInfo.template.type==1 ? View.GONE : View.VISIBLE);
		boxCoupon.setVisibility(UserInfo.template.type==1 ? View.GONE : View.VISIBLE);
	}
	
	//点击提交按钮时，将表单显示的内容放到模板中并校验
	private boolean getViewData(){
		// All five text fields are stored trimmed, even for type 1 whose boxes are hidden.
		UserInfo.template.name=edtName.getText().toString().trim();
		UserInfo.template.defaultQuantity=edtDefaultQuantity.getText().toString().trim();
		UserInfo.template.defaultAmount=edtDefaultAmount.getText().toString().trim();
		UserInfo.template.exceedQuantity=edtExceedQuantity.getText().toString().trim();
		UserInfo.template.exceedAmount=edtExceedAmount.getText().toString().trim();
		UserInfo.template.isDefault=status;
		
		// Validation is delegated to the template, which gets this activity as context; a false
		// result stops submission.
		return UserInfo.template.checkData(this);
	}
	
	/**
	 * Binds rows to UserInfo.template.regions by position. getItem and getItemId return null and
	 * 0, so clicks work from the position alone.
	 */
	private class RegionAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return UserInfo.template.regions.size();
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
			RegionHolder holder=null;
			// Rows are inflated once and their TextViews cached in a RegionHolder stored as the
			// view tag; recycled views reuse that holder.
			if(convertView==null){
				holder=new RegionHolder();
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.seller_freight_regionitem, null);
				holder.cityNames=(TextView)convertView.findViewById(R.id.freight_regionitem_lblcitynames);
				holder.cityCount=(TextView)convertView.findViewById(R.id.freight_regionitem_lblcitycount);
				holder.defaultQuantity=(TextView)convertView.findViewById(R.id.freight_regionitem_lbldefaultquantity);
				holder.defaultUnit=(TextView)convertView.findViewById(R.id.freight_regionitem_lbldefaultunit);
				holder.defaultAmount=(TextView)convertView.findViewById(R.id.freight_regionitem_lbldefaultamount);
				holder.exceedQuantity=(TextView)convertView.findViewById(R.id.freight_regionitem_lblexceedquantity);
				holder.exceedUnit=(TextView)convertView.findViewById(R.id.freight_regionitem_lblexceedunit);
				holder.exceedAmout=(TextView)convertView.findViewById(R.id.freight_regionitem_lblexceedamount);
				convertView.setTag(holder);
			}
			else{
				holder=(RegionHolder)convertView.getTag();
			}
			
			Freight_RegionInfo region=UserInfo.template.regions.get(position);
			
			holder.cityNames.setText(region.cityDesc);
			holder.cityCount.setText(region.cityCount+"");
			holder.defaultQuantity.setText(region.defaultQuantity+"");
			// Both unit labels show the template-wide unitName rather than a per-region unit.
			holder.defaultUnit.setText(UserInfo.template.unitName);
			holder.defaultAmount.setText(region.defaultAmount+"");
			holder.exceedQuantity.setText(region.exceedQuantity+"");
			holder.exceedUnit.setText(UserInfo.template.unitName);
			holder.exceedAmout.setText(region.exceedAmount+"");
			
			return convertView;
		}
		
		private class RegionHolder{
			TextView cityNames;
			TextView cityCount;
			TextView defaultQuantity;
			TextView defaultUnit;
			TextView defaultAmount;
			TextView exceedQuantity;
			TextView exceedUnit;
			TextView exceedAmout;
		}
	}
	
}
