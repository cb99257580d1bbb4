/*
 * Runs a checkout screen. It fetches the chosen cart items from the server and shows them grouped
 * by seller in an expandable list, under a header that holds the delivery address. A product total
 * and a freight total are kept and shown at the bottom. doWork sends one of three requests, chosen
 * by mdDoWork, and the callbacks chain them: a data load with a known address and some items
 * shipped by mode 1 or 2 goes on to a freight request, and picking an address in Consignee_Select
 * does the same. Delivery modes and seller remarks are edited in place in baseData, which the
 * submit button turns into the order request before ShoppingCart_GoPay opens.
 */
package com.syvatix.aphone.baseapp.activity.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.Consignee_Select;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.shoppingcart.Settlement;
import com.syvatix.aphone.baseapp.model.shoppingcart.Settlement_BaseInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Settlement_CartInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Settlement_Expenses;
import com.syvatix.aphone.baseapp.model.shoppingcart.Settlement_ProdocutInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart_Settlement extends ThreadActivity
{
	private ImageButton btnReturn;
	private Button btnSumbit;
	private ExpandableListView elvSettlement;
	private LinearLayout boxConsigneeAddress,boxBuyerMessage;
	private TextView txtConsigneeName,txtPhone,txtAddress;
	private TextView txtDescribe, txtTotalAmount;
	private View headview;
	/**
	 * Freight entries from each CALCULATIONFREIGHT response. Each response is appended with
	 * addAll, and the whole list is passed to baseData.setTransportationExpenses.
	 */
	private List<Settlement_Expenses> listExpenses;
	private Settlement_BaseInfo baseData;
	/**
	 * totalProductAmount counts only products in the sales area. totalFreightAmount counts only
	 * in-area products with mode 1 or 2, and only once an address is set. The bottom label shows
	 * their sum, or the products alone when no freight is due.
	 */
	private double totalFreightAmount, totalProductAmount;
	private ExpandableAdapter adapter;
	/**
	 * Group and child positions read from the tapped view's tags. They are kept in fields so that
	 * the dialog handlers, which run after the click returns, can reach them.
	 */
	private int gTag, cTag;
	/**
	 * Comma-separated cart ids. The DATALOAD request sends the value from the launching intent. It
	 * is then replaced by the mode-1/2 list for freight, and by the in-sales-area list when Submit
	 * is tapped.
	 */
	private String shoppingCartIds;
	private int deliveryModeTemp;
	/**
	 * -1 means no address is chosen. Row binding, the freight total and the submit check all test
	 * for it.
	 */
	private long consigneeId = -1;
	/**
	 * Buffer shared by both id builders. Each builder empties it first, so it holds no state
	 * between calls.
	 */
	private StringBuffer ids;
	private DoWork mdDoWork;
	private String orderInfo,buyerConsigneeName,buyerConsigneeMobile,consigneeAddress;
	/**
	 * Selects which request doWork sends. Every caller sets it just before calling doWork.
	 */
	private enum DoWork
	{
		DATALOAD,CALCULATIONFREIGHT,ORDERCONFIRM
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initView must run first because setListener attaches to the views it finds. initData
		// comes last since it starts the load whose callback uses those views and the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart_settlement);	
		initView();
		setListener();
		initData();
	}
	
	private void initView()
	{
		btnReturn = (ImageButton)findViewById(R.id.orderlist_btnreturn);
		elvSettlement = (ExpandableListView)findViewById(R.id.elv_shoppingcart_settlement);
		txtDescribe = (TextView)findViewById(R.id.txt_describe);
		txtTotalAmount = (TextView)findViewById(R.id.txt_totalamount);
		txtTotalAmount.getPaint().setFakeBoldText(true);
		btnSumbit = (Button)findViewById(R.id.btn_submit);
		// The header is inflated with no parent and later added to the list in initData. It holds
		// the address box that opens the consignee picker.
		headview = LayoutInflater.from(this).inflate(R.layout.shoppingcart_settlement_headview, null);
		boxConsigneeAddress = (LinearLayout)headview.findViewById(R.id.box_address);
		boxBuyerMessage = (LinearLayout)headview.findViewById(R.id.box_buyermessage);
		txtConsigneeName = (TextView)headview.findViewById(R.id.txt_buyername);
		txtPhone = (TextView)headview.findViewById(R.id.txt_phone);
		txtAddress = (TextView)headview.findViewById(R.id.txt_address);
		// 初始化imageload
		this.createImageLoaderInstance();
		
		// mHttpQueue is inherited and assigned here, before initData sends the first request
		// through it.
		mHttpQueue = HttpQueue.getInstance();
	}
	
	private void initData()
	{
		shoppingCartIds = getIntent().getStringExtra("shoppingCartIds");
		ids = new StringBuffer();
		// An empty baseData is set before the adapter is attached, because the adapter reads this
		// field for every count and view.
		baseData = new Settlement_BaseInfo();
		// Hides the group arrow. Since getGroupView also expands every group, groups stay open
		// with nothing to collapse them.
		elvSettlement.setGroupIndicator(null);
		
		// addHeaderView comes before setAdapter, an order that older Android releases require for
		// ListView headers.
		elvSettlement.addHeaderView(headview);
		
		listExpenses = new ArrayList<Settlement_Expenses>();
		adapter = new ExpandableAdapter(this);
		elvSettlement.setAdapter(adapter);
		
		mdDoWork = DoWork.DATALOAD;
		doWork();
	}
	
	private void setListener()
	{
		btnReturn.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				back();
			}
		});
		
		btnSumbit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				shoppingCartIds = getGoPayShoppingCartIds();	
				orderInfo = baseData.orderBatchConfirm();
				// An address is required only when baseData reports that not every item is
				// pick-up. An all-pick-up order is confirmed with consigneeId still -1.
				if(!baseData.isAllPickUp() && consigneeId==-1){
					tipMessage("请选择收货地址");
				}else{
					mdDoWork = DoWork.ORDERCONFIRM;
					doWork();
				}
			}
		});
		
		boxConsigneeAddress.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent= new Intent(ShoppingCart_Settlement.this,Consignee_Select.class);
				// Passes the current id, or -1 when none is set. The result returns to
				// onActivityResult under the same request code, 1215.
				intent.putExtra("consigneeId", consigneeId);
				startActivityForResult(intent, 1215);
			}
		});
	}
	
	@Override
	public void doWork(){
		// A fresh item and DAO are made on each call. The callback's get() produces the
		// MessageBag, and update() reads it back through item.msgBag.
		final HttpItem item = new HttpItem();
		final Settlement settlement = new Settlement();
		// Each request shows the progress dialog, and each update() calls updateProgressDialog
		// first. A chained freight request shows it again from inside the load callback.
		showProgressDialog("进程处理中...");
		switch (mdDoWork){
		case DATALOAD:   //load settlement_baseinfo
			item.callback = new HttpCallback() {	
				@Override
				public  void update(){
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						baseData = (Settlement_BaseInfo)item.msgBag.item;	
						txtDescribe.setText(baseData.sharingInfo);

						if(baseData.consignee!=null){
							// A default address sent by the server becomes the current selection,
							// so the freight request can follow at once without the picker.
							consigneeId = baseData.consignee.receivingId;
						}

						adapter.notifyDataSetChanged();

						if(baseData.consignee!=null){
							boxBuyerMessage.setVisibility(View.VISIBLE);
							txtConsigneeName.setText("收件人："+baseData.consignee.name);
							txtPhone.setText(baseData.consignee.mobile);
							txtAddress.setText(baseData.consignee.region+baseData.consignee.address);
						}else{
							boxBuyerMessage.setVisibility(View.GONE);
							txtAddress.setText("请选择收货地址");
						}

						// Only products with mode 1 or 2 need freight, so only their ids go to the
						// freight request.
						shoppingCartIds = getShoppingCartIds();

						calculateProductTotalAmount();
						
						// If every item is mode 0 or 3, the ids are empty and the total shows
						// products only. With mode 1/2 items but no address, it also shows
						// products only. Otherwise the freight callback writes the total instead.
						if(shoppingCartIds.length()==0){
							txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(totalProductAmount));
						}else{
							if(consigneeId == -1 ){
								txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(totalProductAmount));
							}else{
								mdDoWork = DoWork.CALCULATIONFREIGHT;
								doWork();
							}
						}
					}
				}

				@Override
				public  MessageBag get(){
					return settlement.settlementList(shoppingCartIds, displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;
		case CALCULATIONFREIGHT:  //load 计算运费
			item.callback = new HttpCallback() {
				@Override
				public  void update(){
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// Unchecked cast of the response list.
						listExpenses.addAll((List<Settlement_Expenses>) item.msgBag.list);
						baseData.setTransportationExpenses(listExpenses);
						adapter.notifyDataSetChanged();

						// Example: in-area products 2 x 10.5 and 1 x 30 give 51, and one in-area
						// express item with freight 8 gives 8. The label shows 59, passed through
						// GeneralUtil.doubleRound.
						calculateFreightTotalAmount();
						calculateProductTotalAmount();
						txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(totalFreightAmount + totalProductAmount));
					}
				}

				@Override
				public  MessageBag get(){
					// Sends the mode-1/2 ids just built together with the chosen address.
					return settlement.transportationExpenses(shoppingCartIds,consigneeId);
				}
			};
			mHttpQueue.download(item);
			break;
		case ORDERCONFIRM:
			item.callback = new HttpCallback() {
				@Override
				public  void update(){
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						Intent intent =  new Intent(ShoppingCart_Settlement.this, ShoppingCart_GoPay.class);
						intent.putExtra("from", 1);
						// The server's order ids, from msgBag.item, are passed as text. finish
						// then removes this screen, so going back from GoPay does not return here.
						intent.putExtra("productOrderIds", item.msgBag.item.toString());
						startActivity(intent);
						finish();
					}
				}

				@Override
				public  MessageBag get(){
					return settlement.orderBatchConfim(consigneeId, orderInfo);
				}
			};
			mHttpQueue.download(item);
			break;
		}
	}
	
	/**
	 * Maps a mode code to a label: 0 and 3 give the pick-up label, while 1, 2 and 4 give the
	 * express label. Any other value returns null.
	 */
	private String getDeliveryMode(int deliveryMode)
	{
		String delivery = null;
		
		switch (deliveryMode)
		{
		case 0: delivery="自取";break;
		case 1: delivery="快递";break;
		case 2: delivery="快递";break;
		case 3: delivery="自取";break;
		case 4: delivery="快递";break;
		}
		return delivery;
	}
	
	/**
	 * Groups are baseData.listCart, the seller carts, and children are each cart's listProduct.
	 * The adapter reads the activity's baseData field directly, so replacing that field and
	 * calling notifyDataSetChanged is enough to refresh it.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter
	{
		Context context;
		private int mHideGroupPos = -1;
		public ExpandableAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return baseData.listCart.get(groupPosition).listProduct.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Ids are plain positions, while hasStableIds reports true.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return baseData.listCart.get(groupPosition).listProduct.size();
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.settlement_listchilditem, null);
				holder.imgProduct = (ImageView)convertView.findViewById(R.id.img_product);
				holder.txtProductName = (TextView)convertView.findViewById(R.id.txt_productname);
				holder.txtProductStandads = (TextView)convertView.findViewById(R.id.txt_productstandad);
				holder.txtProductPrice = (TextView)convertView.findViewById(R.id.txt_productprice);
				holder.txtQuantity = (TextView)convertView.findViewById(R.id.txt_productquantity);
				holder.boxDeliveryMode = (LinearLayout)convertView.findViewById(R.id.box_deliverymode);
				holder.txtDeliveryMode = (TextView)convertView.findViewById(R.id.txt_deliverymode);
				holder.txtFreightAmount = (TextView)convertView.findViewById(R.id.txt_freightamount);
				holder.txtIsSalesArea=(TextView)convertView.findViewById(R.id.txt_issalesarea);
				holder.boxFoot = (LinearLayout)convertView.findViewById(R.id.box_foot);
				holder.txtMessage = (TextView)convertView.findViewById(R.id.txt_massage);
				holder.txtGroupQuantity = (TextView)convertView.findViewById(R.id.txt_groupquantity);
				holder.txtGroupAmount = (TextView)convertView.findViewById(R.id.txt_groupamount);
				// The tags record which row a recycled view now shows. The click listeners read
				// positions from them rather than from the binding call.
				holder.txtDeliveryMode.setTag(R.id.tag_group, groupPosition);
				holder.txtDeliveryMode.setTag(R.id.tag_child, childPosition);
				holder.txtMessage.setTag(R.id.tag_group, groupPosition);
				convertView.setTag(holder);
			} else
			{
				// A recycled view may have shown another row, so its tags are rewritten here.
				holder = (ViewHolder)convertView.getTag();
				holder.txtMessage.setTag(R.id.tag_group, groupPosition);
				holder.txtDeliveryMode.setTag(R.id.tag_group, groupPosition);
				holder.txtDeliveryMode.setTag(R.id.tag_child, childPosition);
			}
			final Settlement_ProdocutInfo productInfo = baseData.listCart.get(groupPosition).listProduct.get(childPosition);

			imageLoader.displayImage(productInfo.upyunUrl, holder.imgProduct, getLargeOptions());
			holder.txtProductName.setText(productInfo.name);
			// Hides the spec line when the description is empty, so no blank row takes up space.
			if(StrUtil.isEmpty(productInfo.standardDescription))
			{
				holder.txtProductStandads.setVisibility(View.GONE);
			}else
			{
				holder.txtProductStandads.setVisibility(View.VISIBLE);
				holder.txtProductStandads.setText(productInfo.standardDescription);
			}
			holder.txtProductPrice.getPaint().setFakeBoldText(true);
			holder.txtProductPrice.setText("￥"+productInfo.price);
			holder.txtQuantity.setText("x"+productInfo.quantity);
			
			holder.txtMessage.setText(baseData.listCart.get(groupPosition).remark);
			
			// With an address set, a product outside the sales area shows a notice in place of its
			// delivery box. Without an address, only the mode label is set.
			if(consigneeId!=-1){
				if(!productInfo.inSalesArea){
					holder.boxDeliveryMode.setVisibility(View.GONE);
					holder.txtIsSalesArea.setVisibility(View.VISIBLE);
					holder.txtIsSalesArea.setText("不在销售区域");
					
				}else{
					holder.txtIsSalesArea.setVisibility(View.GONE);
					holder.boxDeliveryMode.setVisibility(View.VISIBLE);
					holder.txtDeliveryMode.setText(getDeliveryMode(productInfo.deliveryMode));
					
					// The freight line appears only for modes 1 and 2. A freight of 0 shows the
					// free-shipping text instead of an amount.
					if(productInfo.deliveryMode==1 || productInfo.deliveryMode==2){
						holder.txtFreightAmount.setVisibility(View.VISIBLE);
						holder.txtFreightAmount.setText("快递费:"+(productInfo.freightAmount==0 ? "(免邮)" : productInfo.freightAmount+"元"));
					}else{
						holder.txtFreightAmount.setVisibility(View.GONE);						
					}
				}
			}else{
				holder.boxDeliveryMode.setVisibility(View.VISIBLE);
				holder.txtDeliveryMode.setText(getDeliveryMode(productInfo.deliveryMode));
			}
			
			
			// A new listener is attached on every bind and replaces the old one. It captures
			// productInfo and childPosition from this binding.
			holder.txtDeliveryMode.setOnClickListener(new OnClickListener()
			{				
				@Override
				public void onClick(final View txtDeliveryMode)
				{
					// The group position comes from the tag written during binding.
					gTag = (Integer)txtDeliveryMode.getTag(R.id.tag_group);
					cTag = (Integer)txtDeliveryMode.getTag(R.id.tag_child);
					final Settlement_ProdocutInfo _info = baseData.listCart.get(gTag).listProduct.get(childPosition);
					
					View settlementDialog = LayoutInflater.from(ShoppingCart_Settlement.this).inflate(R.layout.settlement_dialog, null);
					Button btnCancel = (Button)settlementDialog.findViewById(R.id.btn_cancel);
					Button btnSumbit = (Button)settlementDialog.findViewById(R.id.btn_submit);
					final LinearLayout boxPickUp = (LinearLayout)settlementDialog.findViewById(R.id.box_pickup);
					final TextView txtAddress = (TextView)settlementDialog.findViewById(R.id.txt_address);
					final LinearLayout boxFreight = (LinearLayout)settlementDialog.findViewById(R.id.box_freight);
					final ImageView imgPickUp = (ImageView)settlementDialog.findViewById(R.id.img_pickup);
					final ImageView imgFreight = (ImageView)settlementDialog.findViewById(R.id.img_freight);
					final TextView txtFreightAmount = (TextView)settlementDialog.findViewById(R.id.txt_freight);
					
					// The dialog layout depends on the current mode. Mode 0 offers pick-up only
					// and mode 1 offers express only. Modes 2 and 3 offer both, with the current
					// choice marked by sse_ico_04.
					switch (productInfo.deliveryMode)
					{
					case 0:
						boxFreight.setVisibility(View.GONE);
						imgPickUp.setVisibility(View.GONE);
						txtAddress.setText("联系人："+_info.pickUpFreight.name+"    "+_info.pickUpFreight.mobile+"\n"+_info.pickUpFreight.address);
						break;
					case 1:
						boxPickUp.setVisibility(View.GONE);
						imgFreight.setVisibility(View.GONE);
						txtFreightAmount.setText("快递("+ (_info.freightAmount==0 ? "免邮" : productInfo.freightAmount+"元")+")");
						break;
					case 2:
						imgFreight.setImageResource(R.drawable.sse_ico_04);
						txtAddress.setText("联系人："+_info.pickUpFreight.name+"    "+_info.pickUpFreight.mobile+"\n"+_info.pickUpFreight.address);
						txtFreightAmount.setText("快递("+ (_info.freightAmount==0 ? "免邮" : productInfo.freightAmount+"元")+")");
						break;
					case 3:
						imgPickUp.setImageResource(R.drawable.sse_ico_04);
						txtAddress.setText("联系人："+_info.pickUpFreight.name+"    "+_info.pickUpFreight.mobile+"\n"+_info.pickUpFreight.address);
						txtFreightAmount.setText("快递("+ (_info.freightAmount==0 ? "免邮" : productInfo.freightAmount+"元")+")");
						break;
					}
					deliveryModeTemp=0;
					// Dialog id 2 is closed again by removeCustomDialog(2). The remark dialog uses
					// the same id.
					showDialog(2, settlementDialog, 230, 10, true, true, true,true);
					
					boxPickUp.setOnClickListener(new OnClickListener()
					{						
						@Override
						public void onClick(View v)
						{
							imgFreight.setImageResource(R.drawable.sse_ico_05);
							imgPickUp.setImageResource(R.drawable.sse_ico_04);
							// Choosing pick-up in the dialog is recorded as 1, and Submit turns it
							// into deliveryMode 3. Choosing express is recorded as 2, and Submit
							// turns it into deliveryMode 2. deliveryModeTemp is reset to 0 each
							// time a dialog opens.
							deliveryModeTemp=1;
						}
					});
					
					boxFreight.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							imgFreight.setImageResource(R.drawable.sse_ico_04);
							imgPickUp.setImageResource(R.drawable.sse_ico_05);
							deliveryModeTemp=2;
						}
					});
					
					btnCancel.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							removeCustomDialog(2);
						}
					});
					
					btnSumbit.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							removeCustomDialog(2);
							
							// If neither option was tapped in this dialog, the product keeps its
							// current delivery mode.
							if(deliveryModeTemp==1){
								_info.deliveryMode=3;
								((TextView)txtDeliveryMode).setText("自取");
							}else if(deliveryModeTemp==2){
								_info.deliveryMode=2;
								((TextView)txtDeliveryMode).setText("快递");
							}
							
							// The mode change alters which items carry freight. The list is
							// redrawn, freight is recomputed, and the label becomes the last
							// product total plus the new freight.
							adapter.notifyDataSetChanged();
							calculateFreightTotalAmount();
							calculateFreightTotalAmount();
							txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(totalFreightAmount + totalProductAmount));
						}
					});
				}
			});
			
			// Only the last child of a group shows the footer. It adds up quantity and quantity x
			// price over all the group's products, whatever their sales area. For example, 2 at
			// 10.5 and 1 at 30 give 3 items and 51.
			if (isLastChild)
			{
				holder.boxFoot.setVisibility(View.VISIBLE);
				int groupQuantity = 0;
				double groupAmount = 0;
				for (int i = 0; i < baseData.listCart.get(groupPosition).listProduct.size(); i++)
				{
					groupQuantity += baseData.listCart.get(groupPosition).listProduct.get(i).quantity;
					groupAmount += baseData.listCart.get(groupPosition).listProduct.get(i).quantity*baseData.listCart.get(groupPosition).listProduct.get(i).price;
				}

				holder.txtGroupQuantity.setText("共" + groupQuantity + "件商品");
				holder.txtGroupAmount.getPaint().setFakeBoldText(true);
				holder.txtGroupAmount.setText("￥" + GeneralUtil.doubleRound(groupAmount));
			} else
			{
				holder.boxFoot.setVisibility(View.GONE);
			}
			
			holder.txtMessage.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(final View messageView)
				{
					// The group index goes into gTag for the submit handler. The text currently
					// shown seeds the editor.
					gTag = (Integer)messageView.getTag(R.id.tag_group);
					String messageStr = ((TextView)messageView).getText().toString();
					View messageDialog = LayoutInflater.from(ShoppingCart_Settlement.this).inflate(R.layout.message_dialog, null);
					showDialog(2, messageDialog, 230, 10, true, true, true,true);
					
					Button btnCancel = (Button)messageDialog.findViewById(R.id.btn_cancel);
					Button btnSumbit = (Button)messageDialog.findViewById(R.id.btn_submit);
					final EditText edtMessage = (EditText)messageDialog.findViewById(R.id.edt_message);
					
					edtMessage.setText(messageStr);
					
					btnCancel.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							removeCustomDialog(2);
						}
					});
					
					btnSumbit.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							removeCustomDialog(2);
							((TextView)messageView).setText(edtMessage.getText().toString());
							// The edited remark is written back into the cart group in baseData,
							// which submit later turns into orderInfo.
							baseData.listCart.get(gTag).remark = edtMessage.getText().toString();
						}
					});
				}
			});
			return convertView;
		}
		public void hideGroup(int groupPos)
		{
			mHideGroupPos = groupPos;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflaterGroup = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflaterGroup.inflate(R.layout.settlement_listgroupitem, null);
				holder.imgAvatar = (ImageView)convertView.findViewById(R.id.img_seller);
				holder.txtSellerName = (TextView)convertView.findViewById(R.id.settlementtxt_sellername);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Expanding on every group draw keeps all groups open, so every product row is always
			// shown.
			elvSettlement.expandGroup(groupPosition);
			Settlement_CartInfo cartInfo = baseData.listCart.get(groupPosition);

			imageLoader.displayImage(cartInfo.upyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));
			holder.txtSellerName.getPaint().setFakeBoldText(true);
			holder.txtSellerName.setText(cartInfo.realName);
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return baseData.listCart.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return baseData.listCart.size();
		}

		@Override
		public boolean hasStableIds()
		{
			// True, although the ids are row positions.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
		
		class ViewHolder
		{
			private ImageView imgAvatar,imgProduct;
			private TextView txtSellerName,txtProductName,txtProductStandads,txtProductPrice,txtQuantity;
			private TextView txtDeliveryMode,txtMessage,txtFreightAmount,txtIsSalesArea;
			private TextView txtGroupQuantity,txtGroupAmount;
			private LinearLayout boxFoot,boxDeliveryMode;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so backing out of the picker keeps the previous address and
		// totals.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1215:
				// Falls back to -1 if the picker returns no id.
				consigneeId=data.getLongExtra("consigneeId", -1);
				consigneeAddress = data.getStringExtra("consigneeAddress");
				buyerConsigneeName = data.getStringExtra("consigneeName");
				buyerConsigneeMobile = data.getStringExtra("consigneeMobile");
				
				boxBuyerMessage.setVisibility(View.VISIBLE);
				txtConsigneeName.setText("收件人："+buyerConsigneeName);
				txtPhone.setText(buyerConsigneeMobile);
				txtAddress.setText(consigneeAddress);
				
				shoppingCartIds = getShoppingCartIds();
				
				// When no item ships by mode 1 or 2, no request is sent and the shown total is
				// left as it was.
				if(shoppingCartIds.length()!=0){
					mdDoWork = DoWork.CALCULATIONFREIGHT;
					doWork();
				}
				
				break;
			}
		}
	}
	
	/**
	 * Collects mode-1/2 cart ids as text and strips the trailing comma. For example, items 11 and
	 * 12 give "11,12", and no match gives "".
	 */
	public String getShoppingCartIds(){
		ids.delete(0, ids.length());
		for(int i=0;i<baseData.listCart.size();i++){
			for(int j=0;j<baseData.listCart.get(i).listProduct.size();j++){
				if(baseData.listCart.get(i).listProduct.get(j).deliveryMode==1 || baseData.listCart.get(i).listProduct.get(j).deliveryMode==2 ){
					ids.append(baseData.listCart.get(i).listProduct.get(j).shoppingCartId+",");
				}
			}
		}
		
		return ids.length()==0 ? "" : ids.substring(0, ids.length()-1);
	}
	
	/**
	 * Collects every in-sales-area cart id, whatever its mode, in the same comma format.
	 */
	public String getGoPayShoppingCartIds(){
		ids.delete(0, ids.length());
		for(int i=0;i<baseData.listCart.size();i++){
			for(int j=0;j<baseData.listCart.get(i).listProduct.size();j++){
				if(baseData.listCart.get(i).listProduct.get(j).inSalesArea == true){
					ids.append(baseData.listCart.get(i).listProduct.get(j).shoppingCartId+",");
				}
			}
		}
		
		return ids.length()==0 ? "" : ids.substring(0, ids.length()-1);
	}

	/**
	 * Stays 0 without an address. Otherwise it adds freightAmount for each product that has mode 1
	 * or 2 and is in the sales area. Example: in-area express items with 8 and 0 give 8, and an
	 * out-of-area express item adds nothing.
	 */
	private void calculateFreightTotalAmount()
	{
		totalFreightAmount = 0;
		if(consigneeId!=-1){
			for (int i = 0; i < baseData.listCart.size(); i++)
			{
				for (int j = 0; j < baseData.listCart.get(i).listProduct.size(); j++)
				{
					if(baseData.listCart.get(i).listProduct.get(j).deliveryMode==1
							|| baseData.listCart.get(i).listProduct.get(j).deliveryMode==2){
						
						if(baseData.listCart.get(i).listProduct.get(j).inSalesArea==true){
							totalFreightAmount+=baseData.listCart.get(i).listProduct.get(j).freightAmount;
						}
						
					}
				}
			}
		}
	}

	/**
	 * Adds price x quantity for every product in the sales area, independent of address and mode.
	 * Example: 2 x 10.5 + 1 x 30 = 51, with out-of-area items skipped.
	 */
	private void calculateProductTotalAmount()
	{
		totalProductAmount = 0;
		
		for (int i = 0; i < baseData.listCart.size(); i++)
		{
			for (int j = 0; j < baseData.listCart.get(i).listProduct.size(); j++)
			{
				if(baseData.listCart.get(i).listProduct.get(j).inSalesArea == true){
					totalProductAmount = totalProductAmount + baseData.listCart.get(i).listProduct.get(j).price * baseData.listCart.get(i).listProduct.get(j).quantity;
				}
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
}
