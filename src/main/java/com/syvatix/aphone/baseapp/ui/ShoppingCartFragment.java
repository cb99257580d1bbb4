/*
 * Shows the user's shopping cart as an expandable list with one group per seller (Cart_CartInfo)
 * and one child row per cart entry (Cart_ProdocutInfo). From it the user can check rows, change
 * quantities, change a row's size and color, delete rows and go to settlement. Every server call
 * goes through doWork: a handler first sets mDoWork and the shared fields that call needs
 * (gTag/cTag, gPostion/cPositon, count, psqcId), then doWork queues an HttpItem whose get() makes
 * the ShoppingCart or Product call and whose update() applies the MessageBag to listCart and the
 * views. The checkbox handlers rebuild totalAmount and totalQuantity by walking all of listCart
 * and counting only checked rows whose psqcStatus is true. initData runs from both onCreateView
 * and onResume, so the screen is reset and the cart reloaded on every resume.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.activity.shoppingcart.FailureProducts_List;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart_Settlement;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.MyGridView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.dao.shoppingcart.ShoppingCart;
import com.syvatix.aphone.baseapp.model.circlemarket.StabdardList;
import com.syvatix.aphone.baseapp.model.circlemarket.StandardColorList;
import com.syvatix.aphone.baseapp.model.circlemarket.StandardSizeList;
import com.syvatix.aphone.baseapp.model.shoppingcart.Cart_BaseInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Cart_CartInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Cart_ProdocutInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The members used here but not declared in this class (mHttpQueue, imageLoader, displayWidth,
 * imageOptions, showDialog, removeCustomDialog, toastMessage, tipMessage, switchFragment and the
 * progress dialog methods) are inherited through ThreadFragment; doWork overrides its hook.
 */
public class ShoppingCartFragment extends
		ThreadFragment {
	private TextView txtTitle;
	private ImageButton btnMenu,btnReturn; 
	private CheckBox checkAll;
	private TextView txtDelete,txtTotalAmount,txtTotalQuantity,txtEdit,txtFailureProducts,txtDexcribe,txtToCircleMarket;
	private LinearLayout boxEmpty,boxShoppingCartList,boxTotalAmount,boxSettlement,boxFailureProducts;
	private ExpandableListView  elvShoppingCart;
	private View view, cartFootView;
	/**
	 * The adapter, the totals and getIds all read this one list. initView creates it once, and
	 * each load refills it in place with clear and addAll, so the adapter keeps the same list
	 * reference.
	 */
	private List<Cart_CartInfo> listCart;//购物车列表
	private ExpandableAdapter shoppingCartAdapter;
    /**
     * isEdited switches the whole screen between buying mode and delete mode. It decides which
     * rows get a checkbox and which ids getIds returns. withReturn comes from the fragment
     * arguments and shows the return button instead of the menu button.
     */
    private boolean isEdited=false,isCheckedAll = false,withReturn=false;
    /**
     * gTag/cTag locate the row for EDITQUANTITY, and gPostion/cPositon locate the row for
     * EDITSTANDARD. count is the quantity sent to the server. Click handlers set these fields just
     * before doWork, and update() reads them again when the reply arrives, so they are not
     * captured per request.
     */
    private int totalQuantity,gTag,cTag,count=1,cPositon=0,gPostion=0;
    /**
     * Working state of the standard dialog: the chosen size and color ids and names, plus the
     * row's current psqcId, image URL and unit name. An empty string means nothing is chosen, and
     * the dialog tests them with StrUtil.isEmpty.
     */
    private String productUrl="",psqcId = "",unitName="",psqSizeId="",psqColorId="",sizeName="",colorName="";
    private long productId;
    /**
     * inventory is the stock of the size/color pair currently chosen in the dialog. It is copied
     * into the row when EDITSTANDARD succeeds. productPrice is shown in the dialog only.
     */
    private double totalAmount, inventory, productPrice;
    private SizeAdapter sizeAdapter;
    private ColorAdapter colorAdapter;
    /**
     * Holds the last GETATTAR result. Both the dialog's grids and the EDITSTANDARD callback read
     * this object.
     */
    private StabdardList standardList;
    /**
     * getIds clears and refills this same buffer on every call.
     */
    private StringBuffer ids; //存放购物车数据id
    /**
     * Chooses which branch doWork runs; every caller assigns it immediately before calling doWork.
     */
    private DoWork mDoWork
    ;

	/**
	 * 无效商品页面的请求码
	 */
	private final static int CLEARFAILUREPRODUCTS = 1;
	/**
	 * LOADDATA, DELETEPRODUCT, EDITQUANTITY, EDITSTANDARD and GETATTAR each build a callback in
	 * doWork that pairs a server call with a result handler.
	 */
	private enum DoWork{
		LOADDATA,
		DELETEPRODUCT,
		EDITQUANTITY,
		EDITSTANDARD,
        REFRESH, // 刷新
        LOADMORE, //加载更多
        GETATTAR
        ;
	}
	
	/**
	 * Inflates the layout, then binds views, listeners and data in that order. setListener needs
	 * the views found by initView, and initData needs listCart and the footer view created there.
	 * Because onResume also calls initData, the first display runs initData twice.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.view = inflater
				.inflate(
						R.layout.shoppingcart,
						container, false);
		// Must come before any row is drawn, because getChildView, getGroupView and the standard
		// dialog all use imageLoader.
		this.createImageLoaderInstance();
		this.initView();
		this.setListener();
		this.initData();
		return view;
	}


	/**
	 * Finds every view in the inflated layout. The footer for invalid products is inflated on its
	 * own here and attached to the list in initData. listCart is created only here, so later loads
	 * reuse the same instance that the adapter reads.
	 */
	private void initView() {
		//申请控件
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		btnMenu = (ImageButton) view.findViewById(R.id.btn_menu);
		btnReturn = (ImageButton) view.findViewById(R.id.btnreturn);
		txtEdit = (TextView) view.findViewById(R.id.txt_edit);
		elvShoppingCart = (ExpandableListView) view.findViewById(R.id.elv_shoppingcart); 
		checkAll = (CheckBox) view.findViewById(R.id.check_all);			
		boxTotalAmount = (LinearLayout) view.findViewById(R.id.box_totalamount);
		txtDelete = (TextView) view.findViewById(R.id.txt_delete);
		boxSettlement = (LinearLayout) view.findViewById(R.id.box_settlement);
		txtTotalAmount = (TextView) view.findViewById(R.id.txt_totalamount);
		txtTotalQuantity = (TextView) view.findViewById(R.id.txt_totalquantity);
		boxShoppingCartList = (LinearLayout) view.findViewById(R.id.box_shoppingcartlist);
		boxEmpty = (LinearLayout) view.findViewById(R.id.box_empty);
		txtDexcribe = (TextView) view.findViewById(R.id.txt_describe);
		txtToCircleMarket = (TextView) view.findViewById(R.id.txt_tocirclemarket);
		cartFootView = LayoutInflater.from(getActivity()).inflate(R.layout.cartfoot_view, null);
		boxFailureProducts = (LinearLayout) cartFootView.findViewById(R.id.box_failureproduct);
		txtFailureProducts = (TextView) cartFootView.findViewById(R.id.txt_failureproduct);
        listCart = new ArrayList<>();
		// All doWork branches use this one queue.
		mHttpQueue = HttpQueue.getInstance();
	}
	/**
	 * Resets the screen to its starting state and requests the cart. It runs on creation and on
	 * every resume, so the new adapter, the new ids buffer, the zero totals and the cleared
	 * select-all flag all happen again each time.
	 */
	private void initData() {
		// When there are no arguments, withReturn keeps its earlier value, which is false on first
		// creation.
		if(getArguments()!=null){
            withReturn = getArguments().getBoolean("withReturn",false);
        }
            if(withReturn==true){
                btnReturn.setVisibility(View.VISIBLE);
                btnMenu.setVisibility(View.GONE);
            }else{
                btnMenu.setVisibility(View.VISIBLE);
                btnReturn.setVisibility(View.GONE);
            }
         // 先删除再添加底部视图，避免重复添加
		 elvShoppingCart.removeFooterView( cartFootView );
		 // The LOADDATA callback removes this footer when there are no invalid products. Adding it
		 // back here lets the next load show it again.
		 elvShoppingCart.addFooterView(cartFootView);
		// 去掉打开ListView中的分组后的箭头（默认都有一个箭头的）
		elvShoppingCart.setGroupIndicator(null);
		 // A new adapter is made on every call. isEdited is not reset here, so edit mode survives
		 // a resume while the selection totals shown below go back to zero.
		 shoppingCartAdapter = new ExpandableAdapter(getActivity());
		 elvShoppingCart.setAdapter(shoppingCartAdapter);	   
		 // Replaced on every initData; getIds empties it before each use anyway.
		 ids = new StringBuffer();
		txtDexcribe.setText("购物车还是空的，先去逛逛吧~");
		txtToCircleMarket.setText("继续逛逛");
		 // Only the flag is cleared here. The CheckBox widget itself is unchecked later, in the
		 // LOADDATA callback, when the cart has rows.
		 isCheckedAll = false;
		 txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(0.0));
		 txtTotalQuantity.setText("("+0+")");
		// The empty-cart or list layout is chosen only when this load returns.
		mDoWork = DoWork.LOADDATA;
		doWork();
	}

	/**
	 * Wires the toolbar buttons and the bottom bar. These handlers read listCart when clicked, so
	 * they act on the most recently loaded cart.
	 */
	private void setListener() {
		//菜单
		btnMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MainActivity.openOrClose();
			}
		});
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).back();
            }
        });
		//全选
		 checkAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The isCheckedAll flag, not the CheckBox state, sets the direction. When the flag
				// is true the click clears every seller, and otherwise it selects every seller;
				// the CheckBox is then forced to match.
				if (isCheckedAll) {
					isCheckedAll = false;
					checkAll.setChecked(isCheckedAll);
					for (Cart_CartInfo _shop : listCart) {
						 _shop.isChecked = isCheckedAll;
						 _shop.setItemChecked();
					}
					// When everything is cleared no walk is needed, because both totals are simply
					// zero.
					totalAmount = 0;
					totalQuantity = 0;
				} else {
					isCheckedAll = true;				
					checkAll.setChecked(isCheckedAll);
					for (Cart_CartInfo _shop : listCart) {
						 _shop.isChecked = isCheckedAll;
						 _shop.setItemChecked();
					}
					totalQuantity = 0;
					totalAmount = 0;
					// Only checked rows whose psqcStatus is true are counted, and totalQuantity
					// counts rows, not units. Example: valid rows with quantity 2 at 10.0 and
					// quantity 1 at 5.5 give totalQuantity 2 and totalAmount 25.5; an invalid row
					// adds nothing.
					for(int i = 0;i<listCart.size();i++){
						for(int j = 0;j<listCart.get(i).productList.size();j++){
							if(listCart.get(i).productList.get(j).psqcStatus == true&&listCart.get(i).productList.get(j).isChecked == true){
								totalQuantity +=1;
								totalAmount = totalAmount +listCart.get(i).productList.get(j).quantity*listCart.get(i).productList.get(j).groupPrice;
							}
						}
					}
				}
				shoppingCartAdapter.notifyDataSetChanged();
				txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(totalAmount));
				txtTotalQuantity.setText("("+totalQuantity+")");
			}
		});
		
		 //编辑
		 txtEdit.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				 // Toggling edit mode first clears every selection. The two modes accept different
				 // rows (edit mode allows invalid rows, see getIds), and clearing means no
				 // selection carries over from one mode to the other.
				 isCheckedAll = false;
					for (Cart_CartInfo _shop : listCart) {
						 _shop.isChecked = isCheckedAll;
						 _shop.setItemChecked();
						 checkAll.setChecked(isCheckedAll);
					}	
					// Leaving edit mode shows the amount and settlement box again and sets the
					// displayed totals to zero to match the cleared selection. The totalAmount and
					// totalQuantity fields are rebuilt from scratch on the next checkbox click.
					if(isEdited == true){
						isEdited = false;
						txtEdit.setText("编辑");
						boxTotalAmount.setVisibility(View.VISIBLE);
						boxSettlement.setVisibility(View.VISIBLE);
						txtDelete.setVisibility(View.GONE);
						txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(0.0));
						txtTotalQuantity.setText("("+0+")");
					}else{
						// Entering edit mode hides the amount and settlement area and shows
						// Delete. On redraw, getChildView shows the quantity editor and a checkbox
						// on every row.
						isEdited = true;
						txtEdit.setText("完成");
						boxTotalAmount.setVisibility(View.GONE);
						boxSettlement.setVisibility(View.GONE);
						txtDelete.setVisibility(View.VISIBLE);
					}		
					// Redraws the rows so the per-row edit controls and checkboxes follow the new
					// mode.
					shoppingCartAdapter.notifyDataSetChanged();		
			}
		});
        // 删除
        txtDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIds returns null when no row qualifies. In edit mode every checked row
                // qualifies, including invalid ones.
                if (StrUtil.isEmpty(getIds())) {
                    toastMessage("请先选择要删除的商品");
                } else {
                    // The actual ids are read again by getIds inside the request's get().
                    mDoWork = DoWork.DELETEPRODUCT;
                    doWork();
                }
            }
        });
        //去结算
        boxSettlement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside edit mode getIds skips invalid rows, so settlement gets only checked
				// valid rows, as a comma-separated id string such as "11,42".
				if (StrUtil.isEmpty(getIds())) {
            		toastMessage("请先选择要购买的商品");
            	} else {
                    Intent intent = new Intent(getActivity(), ShoppingCart_Settlement.class);
                    intent.putExtra("shoppingCartIds", getIds());
                    startActivity(intent);
            	}
            }
		});
	}

	/**
	 * Builds one HttpItem for the current mDoWork and queues it. A progress dialog is shown before
	 * the switch for every branch, and each callback's update() calls updateProgressDialog first.
	 * _cart is final so the anonymous callbacks can use it.
	 */
	@Override
	public void doWork() {
		HttpItem item = new HttpItem();
        final ShoppingCart _cart = new ShoppingCart();
        showProgressDialog("处理进程中...");
		switch (mDoWork) {
		case LOADDATA:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
                    updateProgressDialog();
					// A failed MessageBag is only reported; listCart and the views keep their
					// previous state.
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						Cart_BaseInfo cartInfo =(Cart_BaseInfo) item.msgBag.item;
						// The list is refilled in place so the adapter and every handler that
						// reads listCart see the new rows.
						listCart.clear();
						listCart.addAll(cartInfo.listCart);
						if(listCart.size()!=0){
							boxEmpty.setVisibility(View.GONE);
							boxShoppingCartList.setVisibility(View.VISIBLE);
							txtEdit.setVisibility(View.VISIBLE);
							// The title counts cart rows across all sellers, valid or not.
							// Example: two sellers with 3 and 2 rows give 购物车(5).
							totalQuantity = 0;
							for(int i = 0;i<listCart.size();i++){
								for(int j = 0;j<listCart.get(i).productList.size();j++){
									totalQuantity +=1;
								}
							}
							txtTitle.setText("购物车("+totalQuantity+")");
		                     // 显示无效商品总数对应的视图
							if (cartInfo.invalidProductCount > 0) {
								boxFailureProducts.setVisibility(View.VISIBLE);
								txtFailureProducts.setText("无效商品("+cartInfo.invalidProductCount+")");
								// The listener is set again on every load. FailureProducts_List
								// reports back through onActivityResult, which reloads the cart on
								// RESULT_OK.
								boxFailureProducts.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), FailureProducts_List.class);
										startActivityForResult(intent, CLEARFAILUREPRODUCTS);
									}
								});
							} else {
						          // The footer is only removed here; initData adds it again before
						          // the next load.
						          elvShoppingCart.removeFooterView(cartFootView); 
							}
							shoppingCartAdapter.notifyDataSetChanged();									
							// Matches the isCheckedAll flag that initData cleared.
							checkAll.setChecked(false);	
						}else{
							// An empty cart hides the list and the edit button, and shows the
							// empty box with its link to the market.
							boxEmpty.setVisibility(View.VISIBLE);
							boxShoppingCartList.setVisibility(View.GONE);
							txtTitle.setText("购物车(0)");
							txtEdit.setVisibility(View.GONE);
							txtToCircleMarket.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// With withReturn the fragment lives in some other activity.
									// The code therefore finds MainActivity by class name, closes
									// every other tracked activity and has MainActivity show
									// CircleMarketFragment. Any exception is only logged.
									if(withReturn==true){
										try {
                                            MainActivity act = (MainActivity) ActivityTaskManager.getInstance().getActivity(BaseConfig.getPackageName() + ".activity.MainActivity");
											ActivityTaskManager.getInstance().closeAllActivityExceptOne(BaseConfig.getPackageName() + ".activity.MainActivity");
											act.switchContentF(new CircleMarketFragment());
											getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
										} catch (Exception e) {
											Log.e("a", e.getMessage());
										}
									}else{
										// Without withReturn the fragment already sits in
										// MainActivity, so the content is simply switched.
										switchFragment(new CircleMarketFragment());
										getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
									}
								}
							});
						}						
					}
				}

				@Override
				public MessageBag get() {
					return _cart.cartList(displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;
		case DELETEPRODUCT:			
			item.callback = new HttpCallback() {
				@Override
				public void update() {
                    updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// After a delete the whole cart is reloaded instead of edited locally.
						// This also refreshes the title count and the invalid-products footer.
						toastMessage("删除成功");
						mDoWork = DoWork.LOADDATA;
						doWork();
					}
				}

				@Override
				public MessageBag get() {
					// getIds runs when get() executes, so the ids are the selection at that
					// moment.
					return _cart.productRemove(getIds());
				}
			};
			mHttpQueue.download(item);
			break;
		case EDITQUANTITY:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
                    updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// The new quantity enters the model only after the server accepts it. The
						// redraw then rebuilds the seller subtotal in getChildView. gTag, cTag and
						// count are read here at reply time.
						listCart.get(gTag).productList.get(cTag).quantity = count;
						shoppingCartAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// The row's current psqcId is sent unchanged, so this call changes only the
					// quantity.
					return _cart.quantityChange(listCart.get(gTag).productList.get(cTag).shoppingCartId, count, psqcId);
				}
			};
			mHttpQueue.download(item);
			break;
		case EDITSTANDARD:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
                    updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// On success the row takes the dialog's choice: image, stock, limit,
						// description and the new psqcId. psqcStatus is set to true, which makes
						// the row count again for totals and settlement.
						listCart.get(gPostion).productList.get(cPositon).upyunUrl = productUrl;
						listCart.get(gPostion).productList.get(cPositon).inventory = inventory;
						listCart.get(gPostion).productList.get(cPositon).limitCount = standardList.limitCount;
						// The description joins each standard's title with the chosen name.
						// Example: titles 尺码 and 颜色 with choices M and 红 give 尺码M颜色红. With colors
						// only it is the first title plus colorName, and in every other case the
						// first title plus sizeName.
						if (standardList.standardSizeList.size() != 0&&standardList.standardColorList.size() != 0) {
							listCart.get(gPostion).productList.get(cPositon).standardDescription = standardList.standardInfoList.get(0).name+sizeName+standardList.standardInfoList.get(1).name+colorName;
						}
						else if(standardList.standardSizeList.size() ==0&&standardList.standardColorList.size() != 0){
							listCart.get(gPostion).productList.get(cPositon).standardDescription = standardList.standardInfoList.get(0).name+colorName;
						}else{
							listCart.get(gPostion).productList.get(cPositon).standardDescription = standardList.standardInfoList.get(0).name+sizeName;
						}
						listCart.get(gPostion).productList.get(cPositon).psqcId = psqcId;
						listCart.get(gPostion).productList.get(cPositon).psqcStatus = true;
						shoppingCartAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// Uses the same quantityChange call as EDITQUANTITY, with the row's unchanged
					// quantity and the psqcId chosen in the dialog.
					return _cart.quantityChange(listCart.get(gPostion).productList.get(cPositon).shoppingCartId, count, psqcId);
				}
			};
			mHttpQueue.download(item);
			break;
		case REFRESH:

			mHttpQueue.download(item);
			break;
		case LOADMORE:
			mHttpQueue.download(item);
			break;
        case GETATTAR:
            item.callback = new HttpCallback() {
                @Override
                public void update() {
                    updateProgressDialog();
                    if (!item.msgBag.isOk) {
                        tipMessage(item.msgBag);
                    } else {
                        // standardList is replaced as a whole; the dialog's grids and the later
                        // EDITSTANDARD callback read this new object.
                        standardList = null;
                        standardList = (StabdardList) item.msgBag.item;
                        // An empty standardInfoList means the product has nothing to choose, so no
                        // dialog opens.
                        if (standardList.standardInfoList.size() == 0) {
                            toastMessage("该商品规格已经失效！");
                        } else {
                            showProductStandardDialog();
                        }
                    }
                }

                @Override
                public MessageBag get() {
                    // productId was copied from the row by the edit-standard click handler.
                    return Product.getInstance().getProductStandardList(productId);
                }
            };
            mHttpQueue.download(item);
            break;
		default:
			break;
		}

	}
	/**
	 * Only the invalid-products screen is started for a result here. When it returns RESULT_OK,
	 * the cart is reloaded so its rows and counts reflect the change.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CLEARFAILUREPRODUCTS:
				mDoWork = DoWork.LOADDATA;
				doWork();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Builds the comma-separated shoppingCartId string for the checked rows, in seller order and
	 * then row order. In edit mode any checked row counts, so invalid rows can be deleted;
	 * otherwise a row must also have psqcStatus true. Example: checked ids 11 and 42 give "11,42".
	 * With none it returns null, and callers check it with StrUtil.isEmpty before use.
	 */
	private String getIds() {
		ids.delete(0, ids.length());
		for (int i = 0;i<listCart.size();i++) {
				for(int j = 0;j<listCart.get(i).productList.size();j++){
					if(isEdited){
						if (listCart.get(i).productList.get(j).isChecked) {
							ids.append(listCart.get(i).productList.get(j).shoppingCartId+",");
						}
					}else{
						if (listCart.get(i).productList.get(j).psqcStatus&&listCart.get(i).productList.get(j).isChecked) {
							ids.append(listCart.get(i).productList.get(j).shoppingCartId+",");
						}
					}			
				}		
		}
		// Drops the trailing comma; an empty buffer gives null instead of an empty string.
		return (ids.length() != 0) ? ids.substring(0, ids.length() - 1) : null;	
	}
	/**
	 * Reads listCart directly: groups are sellers and children are their cart rows. Every group
	 * view expands its own group, and every child view rebuilds its seller's subtotal, so both
	 * stay in step with the model on each notifyDataSetChanged.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		private int mHideGroupPos = -1;
       Context context;
		public ExpandableAdapter(Context context) {
			this.context = context;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return listCart.get(groupPosition).productList.get(childPosition);
		}

		/**
		 * Ids are plain positions within the group.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return listCart.get(groupPosition).productList.size();
		}

		/**
		 * Binds one cart row. The row's group and child positions are stored as view tags on the
		 * quantity, minus, plus and standard views, so MyOnclickListener and the quantity dialog
		 * can find the row from the clicked view.
		 */
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.shoppingcart_productiem, null);
				holder.cbChild = (CheckBox) convertView.findViewById(R.id.check_product);
				holder.txtProductStatus = (TextView) convertView.findViewById(R.id.txt_productstatus);
				holder.imgProduct = (ImageView) convertView.findViewById(R.id.img_product);
				holder.txtLimitCount = (TextView) convertView.findViewById(R.id.txt_limitcount);
				holder.boxProductAttr = (LinearLayout) convertView.findViewById(R.id.box_productattr);
				holder.txtProductName = (TextView) convertView.findViewById(R.id.txt_productname);
				holder.txtProductAttr = (TextView) convertView.findViewById(R.id.txt_productattr);
				holder.boxEdit = (LinearLayout) convertView.findViewById(R.id.box_edit);
				holder.txtQuantity = (TextView) convertView.findViewById(R.id.txt_editquantity);
				holder.imgMinus = (ImageView) convertView.findViewById(R.id.img_minus);
				holder.imgPlus = (ImageView) convertView.findViewById(R.id.img_plus);
				holder.txtEdtAttar = (TextView) convertView.findViewById(R.id.txt_attar);
				holder.txtProductPrice = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtProductQuantity = (TextView) convertView.findViewById(R.id.txt_productquantity);
				holder.boxTotal = (LinearLayout) convertView.findViewById(R.id.box_total);
				holder.txtGroupQuantity = (TextView) convertView.findViewById(R.id.txt_totalquantity);
				holder.txtGroupAmount = (TextView) convertView.findViewById(R.id.txt_amount);
				holder.boxProduct = (LinearLayout) convertView.findViewById(R.id.box_enterproductdetails);
				holder.txtQuantity.setTag(R.id.tag_child, childPosition);
				holder.txtQuantity.setTag(R.id.tag_group, groupPosition);
				holder.imgMinus.setTag(R.id.tag_child, childPosition);
				holder.imgMinus.setTag(R.id.tag_group, groupPosition);
				holder.imgPlus.setTag(R.id.tag_child, childPosition);
				holder.imgPlus.setTag(R.id.tag_group, groupPosition);
				holder.txtEdtAttar.setTag(R.id.tag_child, childPosition);
				holder.txtEdtAttar.setTag(R.id.tag_group, groupPosition);
				holder.txtGroupQuantity.setTag(R.id.tag_group, groupPosition);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view may now show a different row, so its tags are rewritten;
				// otherwise clicks would act on the row it showed before.
				holder.txtQuantity.setTag(R.id.tag_child, childPosition);
				holder.txtQuantity.setTag(R.id.tag_group, groupPosition);
				holder.imgMinus.setTag(R.id.tag_child, childPosition);
				holder.imgMinus.setTag(R.id.tag_group, groupPosition);
				holder.imgPlus.setTag(R.id.tag_child, childPosition);
				holder.imgPlus.setTag(R.id.tag_group, groupPosition);
				holder.txtEdtAttar.setTag(R.id.tag_child, childPosition);
				holder.txtEdtAttar.setTag(R.id.tag_group, groupPosition);
				holder.txtGroupQuantity.setTag(R.id.tag_group, groupPosition);
			}
			imageLoader.displayImage(((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).upyunUrl, holder.imgProduct, getLargeOptions());
			// The limit label appears only for a positive limitCount. A value of 0 means no limit,
			// as the quantity checks below also treat it.
			if (((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).limitCount >0) {
				holder.txtLimitCount.setVisibility(View.VISIBLE);
				holder.txtLimitCount.setText("限购"+ ((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).limitCount+((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).unitName);
			}else{
				holder.txtLimitCount.setVisibility(View.GONE);
			}
			holder.txtProductName.setText(((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).name);
			holder.txtProductAttr.setText(((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).standardDescription);
			holder.txtProductPrice.getPaint().setFakeBoldText(true);
			holder.txtProductPrice.setText("￥"+((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).groupPrice);
			// In edit mode every row gets a checkbox so invalid rows can be picked for deletion.
			// Otherwise invalid rows (psqcStatus false) show the status label and cannot be
			// checked.
			if(isEdited){
				holder.cbChild.setVisibility(View.VISIBLE);
				holder.txtProductStatus.setVisibility(View.GONE);
			}else{
				if(((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).psqcStatus){
					holder.cbChild.setVisibility(View.VISIBLE);
					holder.txtProductStatus.setVisibility(View.GONE);
				}else{
					holder.cbChild.setVisibility(View.GONE);
					holder.txtProductStatus.setVisibility(View.VISIBLE);
				}
			}
			// Opening the product page is disabled in edit mode.
			holder.boxProduct.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if(!isEdited){
						Intent intent = new Intent(getActivity(), Details_Product.class);
						ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
						intent.putExtra("productId", Long.valueOf(listCart.get(groupPosition).productList.get(childPosition).productId));
						startActivity(intent);
					}
				}
			});
			// Toggles this row and calls setChecked on its seller. It then rebuilds select-all
			// from the seller flags: all sellers checked turns it on, and anything less turns it
			// off.
			holder.cbChild.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {				
					Cart_CartInfo _cart = listCart.get(groupPosition);
					Cart_ProdocutInfo _product = _cart.productList.get(childPosition);
					_product.isChecked = !_product.isChecked;
					_cart.setChecked();
					shoppingCartAdapter.notifyDataSetChanged();
					// Counts checked sellers only; select-all follows this count, not the row
					// count.
					int groupCheckedCount = 0;
					for (int i = 0; i < listCart.size(); i++) {
						if (listCart.get(i).isChecked) {
							groupCheckedCount++;
						}
					}
					if (groupCheckedCount == 0) {
						totalQuantity = 0;
						totalAmount = 0;
						isCheckedAll = false;
						checkAll.setChecked(false);
					} else {
						totalQuantity = 0;
						totalAmount = 0;
						if (groupCheckedCount == listCart.size()) {
							isCheckedAll = true;
							checkAll.setChecked(true);
						} else {
							isCheckedAll = false;
							checkAll.setChecked(false);
						}
					}
					// Like the select-all and seller handlers, this total skips invalid rows.
					for(int i= 0;i<listCart.size();i++){						
						for(int j= 0;j<listCart.get(i).productList.size();j++){
							if(listCart.get(i).productList.get(j).psqcStatus&&listCart.get(i).productList.get(j).isChecked){
								totalQuantity +=1;
								totalAmount = totalAmount + listCart.get(i).productList.get(j).quantity*listCart.get(i).productList.get(j).groupPrice;
								}
						}
					}
					txtTotalAmount.setText("￥" + GeneralUtil.doubleRound(totalAmount));
					txtTotalQuantity.setText("("+ totalQuantity + ")");
				}
			});
			// Shows the model flag on the possibly recycled CheckBox.
			holder.cbChild.setChecked(((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).isChecked);
			if (isEdited) {
				holder.boxEdit.setVisibility(View.VISIBLE);
				holder.boxProductAttr.setVisibility(View.GONE);
			} else {
				holder.boxEdit.setVisibility(View.GONE);
				holder.boxProductAttr.setVisibility(View.VISIBLE);
			}
			// Only a seller's last row shows the seller subtotal box.
			if (isLastChild) {
				holder.boxTotal.setVisibility(View.VISIBLE);
			} else {
				holder.boxTotal.setVisibility(View.GONE);
			}
			// The standard editor is offered only for rows that have a psqcId; its text is the
			// row's current standardDescription.
			if(StrUtil.isEmpty(((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).psqcId)){
				holder.txtEdtAttar.setVisibility(View.GONE);
			}else {
				holder.txtEdtAttar.setVisibility(View.VISIBLE);
				holder.txtEdtAttar.setText(((Cart_ProdocutInfo) getChild(groupPosition, childPosition)).standardDescription);
			}
			holder.txtEdtAttar.setOnClickListener(new OnClickListener() { // 请选择产品规格				
				@Override
				public void onClick(View v) {
					// Copies the row's data into the shared dialog fields before GETATTAR.
					// showProductStandardDialog and the EDITSTANDARD callback read these fields,
					// not the row.
					if(!StrUtil.isEmpty(((Cart_ProdocutInfo)getChild(groupPosition, childPosition)).psqcId)){
						gPostion = groupPosition;
						cPositon = childPosition;
						count = ((Cart_ProdocutInfo)getChild(groupPosition, childPosition)).quantity;
						productId = ((Cart_ProdocutInfo)getChild(groupPosition, childPosition)).productId;
						productPrice = ((Cart_ProdocutInfo)getChild(groupPosition, childPosition)).groupPrice;
						productUrl = ((Cart_ProdocutInfo)getChild(groupPosition, childPosition)).upyunUrl;
						psqcId = ((Cart_ProdocutInfo)getChild(groupPosition, childPosition)).psqcId;
						unitName = ((Cart_ProdocutInfo)getChild(groupPosition, childPosition)).unitName;
						mDoWork = DoWork.GETATTAR;
						doWork();			
					}
				}
			});
			// Opens a quantity dialog for this row. The row comes from the clicked view's tags,
			// and the starting count comes from the number the view shows, so that text must hold
			// a plain integer.
			holder.txtQuantity.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(final View txtCount) {			
					gTag = (Integer) txtCount.getTag(R.id.tag_group);
					cTag = (Integer) txtCount.getTag(R.id.tag_child);
					count = Integer.parseInt(((TextView) txtCount).getText()
							.toString().trim());
					final View countDialog = LayoutInflater.from(getActivity())
							.inflate(R.layout.confirmorder_quantitydialog, null);
					// Dialog id 2 is the one that removeCustomDialog(2) closes below.
					showDialog(2, countDialog, 200, 10, true, true, true, true);
					final EditText edtCount = (EditText) countDialog
							.findViewById(R.id.edt_count);
					edtCount.setText(Integer.toString(count));
					ImageButton btnMinus = (ImageButton) countDialog
							.findViewById(R.id.btn_minus);
					btnMinus.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The minus button stops at 1.
							if (count == 1) {
								toastMessage("");
							} else {
								count--;
								edtCount.setText(Integer.toString(count));
							}
						}
					});
					ImageButton btnPlus = (ImageButton) countDialog
							.findViewById(R.id.btn_plus);
					btnPlus.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The plus button has no upper bound; the limits are applied only on
							// submit.
							count++;
							edtCount.setText(Integer.toString(count));
						}
					});
					Button btnCancel = (Button) countDialog
							.findViewById(R.id.btn_cancel);
					btnCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							removeCustomDialog(2);
						}
					});
					Button btnSubmit = (Button) countDialog
							.findViewById(R.id.btn_submit);
					btnSubmit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog closes before validation, so a refused value only
							// corrects the row text and sends no request.
							removeCustomDialog(2);
							// An empty field falls back to 1 and skips the limit checks.
							if (edtCount.getText().toString().equals("")) {
								((TextView) txtCount).setText("1");
								count = 1;
							} else {
								count = Integer.parseInt(edtCount.getText().toString());						
								// The cap is the smaller of stock and limit when a limit is set,
								// and the stock otherwise. Example: limit 5 with stock 3 caps at
								// 3, limit 5 with stock 10 caps at 5, and limit 0 with stock 8
								// caps at 8. A value above the cap sets the row text to the cap
								// and returns without a request.
								if (listCart.get(gTag).productList.get(cTag).limitCount != 0) {
									if(listCart.get(gTag).productList.get(cTag).inventory < listCart.get(gTag).productList.get(cTag).limitCount) {
										if (count > listCart.get(gTag).productList.get(cTag).inventory) {
											// inventory is a double, so it is cast to int for the
											// message and the row text, which drops any fraction.
											toastMessage("此商品最大购买数量为" + (int)listCart.get(gTag).productList.get(cTag).inventory);
											((TextView) txtCount).setText((int)listCart.get(gTag).productList
													.get(cTag).inventory + "");
											return;										
										}else {
											((TextView) txtCount).setText(count + "");
										}			
									} else {
										if (count > listCart.get(gTag).productList.get(cTag).limitCount) {
											toastMessage("此商品最大限购数量为" + listCart.get(gTag).productList.get(cTag).limitCount);
											((TextView) txtCount).setText(listCart.get(gTag).productList
													.get(cTag).limitCount + "");
											return;
										} else {
											((TextView) txtCount).setText(count + "");
										}	
									}
								} else {
									if (count > listCart.get(gTag).productList.get(cTag).inventory) {
										toastMessage("此商品最大购买数量为" + (int)listCart.get(gTag).productList.get(cTag).inventory);
										((TextView) txtCount).setText((int)listCart.get(gTag).productList.get(cTag).inventory+ "");
										return;
									}else {
										((TextView) txtCount).setText(count + "");
									}
								}						
							}
							// Both the accepted-value path and the empty-field path reach here,
							// and both send EDITQUANTITY with the row's current psqcId.
							psqcId = listCart.get(gTag).productList.get(cTag).psqcId;
							mDoWork = DoWork.EDITQUANTITY;
							doWork();
						}
					});
				}
			});
			// Both images share one listener class, which tells them apart by view id.
			holder.imgMinus.setOnClickListener(new MyOnclickListener(holder));
			holder.imgPlus.setOnClickListener(new MyOnclickListener(holder));
			// The row text shows the model quantity, which changes only after a successful
			// EDITQUANTITY.
			holder.txtQuantity.setText(listCart.get(groupPosition).productList.get(childPosition).quantity+"");
			holder.txtProductQuantity.setText("x "+listCart.get(groupPosition).productList.get(childPosition).quantity);
			// The seller subtotal is rebuilt from all of the seller's valid rows, checked or not,
			// each time any of its rows is drawn. Unlike the bottom total it counts units: valid
			// rows of quantity 2 and 3 give 共 5 件商品.
			listCart.get(groupPosition).groupQuantity = 0;
			listCart.get(groupPosition).groupAmount = 0;
			for(int i = 0 ;i<listCart.get(groupPosition).productList.size();i++){
				if(listCart.get(groupPosition).productList.get(i).psqcStatus){
					int c = listCart.get(groupPosition).productList.get(i).quantity;
					listCart.get(groupPosition).groupQuantity = listCart.get(groupPosition).groupQuantity +c;
					double amount = listCart.get(groupPosition).productList.get(i).quantity*listCart.get(groupPosition).productList.get(i).groupPrice;
					listCart.get(groupPosition).groupAmount = listCart.get(groupPosition).groupAmount +amount;
				}
			}
			holder.txtGroupQuantity.setText("共 "+listCart.get(groupPosition).groupQuantity+" 件商品");
			holder.txtGroupAmount.getPaint().setFakeBoldText(true);
			holder.txtGroupAmount.setText("￥"+GeneralUtil.doubleRound( listCart.get(groupPosition).groupAmount));
			return convertView;
		}

		public Object getGroup(int groupPosition) {
			return listCart.get(groupPosition);
		}

		public int getGroupCount() {
			return listCart.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Binds a seller header: avatar, bold name, a tap area that opens ShopDetails, and the
		 * seller checkbox.
		 */
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflaterGroup = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflaterGroup.inflate(R.layout.shoppingcart_selleritem, null);
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_seller);
				holder.txtSellerName = (TextView) convertView.findViewById(R.id.txt_sellername);
				holder.cbGroup = (CheckBox) convertView.findViewById(R.id.check_seller);
				holder.boxSeller = (LinearLayout) convertView.findViewById(R.id.box_seller);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every group is expanded whenever its header is drawn, so sellers stay open.
			elvShoppingCart.expandGroup(groupPosition);  
			
			imageLoader.displayImage(listCart.get(groupPosition).upyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));
			holder.txtSellerName.getPaint().setFakeBoldText(true);
			holder.txtSellerName.setText( listCart.get(groupPosition).realName);
			holder.boxSeller.setOnClickListener(new OnClickListener() {
				
			      @Override
			      public void onClick(View v) {
			    	    Intent intent = new Intent(getActivity(), ShopDetails.class);
			           
						intent.putExtra("peopleId", listCart.get(groupPosition).userId);
						intent.putExtra("DynamicType",0);
						ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
						getActivity().startActivity(intent);				    	  
			      }
			     });
			
			// Toggles the whole seller through setItemChecked. The rest mirrors the row handler:
			// recount checked sellers for select-all, then total only checked valid rows.
			holder.cbGroup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Cart_CartInfo _cart = listCart.get(groupPosition);
					   _cart.isChecked = !_cart.isChecked;
					   _cart.setItemChecked();
					   shoppingCartAdapter.notifyDataSetChanged();
					   int groupCheckedCount = 0;						
						for(int i=0;i<listCart.size();i++){
							if(listCart.get(i).isChecked){
								groupCheckedCount ++ ;
							}
						}
						if(groupCheckedCount == 0){
							totalQuantity = 0;
							totalAmount = 0;
							isCheckedAll = false;	
							checkAll.setChecked(false);
						}else{
							totalQuantity = 0;
							totalAmount = 0;
							if(groupCheckedCount==listCart.size()){
								isCheckedAll = true;
								checkAll.setChecked(true);
							}else{
								isCheckedAll = false;
								checkAll.setChecked(false);
							}
						}					
						for(int i= 0;i<listCart.size();i++){						
							for(int j= 0;j<listCart.get(i).productList.size();j++){
								if(listCart.get(i).productList.get(j).psqcStatus == true&&listCart.get(i).productList.get(j).isChecked){
									totalQuantity +=1;
									totalAmount = totalAmount + listCart.get(i).productList.get(j).quantity*listCart.get(i).productList.get(j).groupPrice;
									}
							}
						}
						txtTotalAmount.setText("￥"+GeneralUtil.doubleRound(totalAmount));
						txtTotalQuantity.setText("("+totalQuantity+")");
				}
			});
			
			// Shows the model's seller flag on the possibly recycled CheckBox.
			holder.cbGroup.setChecked(listCart.get(groupPosition).isChecked);
			return convertView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void hideGroup(int groupPos) {
			mHideGroupPos = groupPos;
		}
	    /**
	     * Group and child views share this holder type; each fills only the fields its own layout
	     * has.
	     */
	    class ViewHolder {
	    	private CheckBox cbChild,cbGroup;
	    	private TextView txtSellerName,txtProductName,txtProductAttr,txtQuantity,txtEdtAttar,txtProductStatus,txtGroupQuantity,txtGroupAmount,txtLimitCount,txtProductPrice,txtProductQuantity;
	    	private LinearLayout boxEdit,boxSeller,boxProductAttr,boxTotal,boxProduct;
	    	private ImageView imgAvatar,imgProduct,imgMinus,imgPlus;
	    }

	}
	/**
	 * Steps a row's quantity by one from the plus or minus image and sends EDITQUANTITY at once,
	 * with no dialog. It reads the current count from the holder's quantity text and finds the row
	 * through the clicked image's tags.
	 */
	class MyOnclickListener implements OnClickListener {
		  private  ExpandableAdapter.ViewHolder mHolder;
		 
		        public MyOnclickListener(ExpandableAdapter.ViewHolder holder) {
		            mHolder = holder;
		        }
		 
		        @Override
		        public void onClick(View v) {
		        	// The quantity text shows the model value set in getChildView, so it parses as
		        	// an integer.
		        	count = Integer.parseInt(mHolder.txtQuantity.getText().toString().trim());
		            if(v.getId() ==R.id.img_minus){
		            	gTag = (Integer) mHolder.imgMinus.getTag(R.id.tag_group);
		    			cTag = (Integer) mHolder.imgMinus.getTag(R.id.tag_child);
		    			 // At 1 the minus click returns with no request, so this path never takes
		    			 // the quantity below 1.
		    			 if (count == 1) {
		    				return;
		    			}else{
		    				count--;
		    				} 
		            }else if(v.getId() ==R.id.img_plus){
		            	gTag = (Integer) mHolder.imgPlus.getTag(R.id.tag_group);
		    			cTag = (Integer) mHolder.imgPlus.getTag(R.id.tag_child);					
						// Plus uses the same cap as the dialog (the smaller of stock and limit, or
						// the stock when the limit is 0). It compares with >= because the value is
						// about to grow by one: count 3 with cap 3 is refused, while count 2
						// becomes 3.
						if (listCart.get(gTag).productList.get(cTag).limitCount != 0) {
							if (listCart.get(gTag).productList.get(cTag).inventory < listCart.get(gTag).productList.get(cTag).limitCount) {
								if (count >= listCart.get(gTag).productList.get(cTag).inventory) {
									toastMessage("购买数量不能超过最大库存");
									return;
								} else {
									count++;
								}
							} else {
								if (count >= listCart.get(gTag).productList.get(cTag).limitCount) {
									toastMessage("购买数量不能超过限购数量");
									return;
								} else {
									count++;
								}
							}
						} else {
							if (count >= listCart.get(gTag).productList.get(cTag).inventory) {
								toastMessage("购买数量不能超过最大库存");
								return;
							}else{
								count++;
							}
						}
		            }  
		        // Reached only when the count changed. The model and row text follow in the
		        // EDITQUANTITY callback and the redraw.
		        psqcId = listCart.get(gTag).productList.get(cTag).psqcId;
		        mDoWork=DoWork.EDITQUANTITY;
		        doWork();
		        }
		    }

    /**
     * Grid adapter for standardList's size options. Each option is drawn from its isCanSelect and
     * isOnClick flags, which the dialog's click handlers change before calling
     * notifyDataSetChanged. getItem returns null and getItemId 0; the dialog reads standardList by
     * position instead.
     */
    class SizeAdapter extends BaseAdapter {
        Context context;
        private List<StandardSizeList> _list;
        private LayoutInflater mInflater;

        public SizeAdapter(Context context, List<StandardSizeList> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            _list = list;
        }

        @Override
        public int getCount() {

            return _list.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            Holder holder;
            if (arg1 == null) {
                arg1 = mInflater.inflate(R.layout.proudect_gridview_item, null);
                holder = new Holder();
                holder.boxItem = (LinearLayout) arg1.findViewById(R.id.box_item);
                holder.txtName = (TextView) arg1.findViewById(R.id.txt_name);
                arg1.setTag(holder);
            } else {
                holder = (Holder) arg1.getTag();
            }
            StandardSizeList standardSizeList = _list.get(arg0);
            holder.txtName.setText(standardSizeList.psName);
            // There are three looks: an option that cannot be selected gets a dark fill with white
            // text, the selected one a red fill with white text, and the rest the stroked
            // background with grey text.
            if (standardSizeList.isCanSelect) {
                holder.boxItem.setBackgroundResource(R.drawable.corners_2_stroke_4);
                if (standardSizeList.isOnClick) {
                    holder.boxItem.setBackgroundColor(getResources().getColor(R.color.red));
                    holder.txtName.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.boxItem.setBackgroundResource(R.drawable.corners_2_stroke_4);
                    holder.txtName.setTextColor(Color.parseColor("#A3A3A3"));
                }
            } else {
                holder.boxItem.setBackgroundColor(getResources().getColor(R.color.anhei));
                holder.txtName.setTextColor(Color.parseColor("#FFFFFF"));

            }
            return arg1;
        }

        public final class Holder {
            public LinearLayout boxItem;
            public TextView txtName;
        }

    }

    /**
     * Same drawing rules as SizeAdapter, for standardList's color options.
     */
    class ColorAdapter extends BaseAdapter {
        Context context;
        private List<StandardColorList> _list;
        private LayoutInflater mInflater;

        public ColorAdapter(Context context, List<StandardColorList> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            _list = list;
        }

        @Override
        public int getCount() {

            return _list.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            Holder holder;
            if (arg1 == null) {
                arg1 = mInflater.inflate(R.layout.proudect_gridview_item, null);
                holder = new Holder();
                holder.boxItem = (LinearLayout) arg1.findViewById(R.id.box_item);
                holder.txtName = (TextView) arg1.findViewById(R.id.txt_name);
                arg1.setTag(holder);
            } else {
                holder = (Holder) arg1.getTag();
            }
            StandardColorList standardColorList = _list.get(arg0);
            holder.txtName.setText(standardColorList.psName);
            if (standardColorList.isCanSelect) {
                if (standardColorList.isOnClick) {
                    holder.boxItem.setBackgroundColor(getResources().getColor(R.color.red));
                    holder.txtName.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.boxItem.setBackgroundResource(R.drawable.corners_2_stroke_4);
                    holder.txtName.setTextColor(Color.parseColor("#A3A3A3"));
                }
            } else {
                holder.boxItem.setBackgroundColor(getResources().getColor(R.color.anhei));
                holder.txtName.setTextColor(Color.parseColor("#FFFFFF"));
            }
            return arg1;
        }

        public final class Holder {
            public LinearLayout boxItem;
            public TextView txtName;
        }
    }

    /**
     * Opens dialog 1 to choose a new size and/or color for the row at gPostion/cPositon. It
     * preselects the row's current standard from psqcId, and each grid click limits the other grid
     * to combinations in stock. OK maps the chosen pair to a standardConfigList id in psqcId and
     * runs EDITSTANDARD.
     */
    private void showProductStandardDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.product_imgdialog_show, null);
        showDialog(1, v, 400, 0, true, true, false, true);
        RelativeLayout boxEditcount = (RelativeLayout) v.findViewById(R.id.box_editcount);
        LinearLayout boxButtom = (LinearLayout) v.findViewById(R.id.box_buttom);
        View txtSpline=  v.findViewById(R.id.txt_spline);
        // The quantity editor and bottom bar of the shared layout are hidden; this dialog only
        // changes the standard.
        boxEditcount.setVisibility(View.GONE);
        boxButtom.setVisibility(View.GONE);
        // 隐藏虚线
        txtSpline.setVisibility(View.GONE);
        ((ImageView) v.findViewById(R.id.img_ceanl)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeCustomDialog(1);
            }
        });
        final ImageView imgProduct = (ImageView) v.findViewById(R.id.dia_productimg);
        TextView txtProductPrice = (TextView) v.findViewById(R.id.dia_price);
        final TextView txtInventory = (TextView) v.findViewById(R.id.dia_count);
        final TextView txtStandard = (TextView) v.findViewById(R.id.dia_colorandsize);
        LinearLayout boxSize = (LinearLayout) v.findViewById(R.id.box_size);
        TextView txtSize = (TextView) v.findViewById(R.id.txt_size);
        final MyGridView gvSize = (MyGridView) v.findViewById(R.id.gridview);
        LinearLayout boxColor = (LinearLayout) v.findViewById(R.id.box_color);
        TextView txtColor = (TextView) v.findViewById(R.id.txt_color);
        final MyGridView gvColor = (MyGridView) v.findViewById(R.id.gridview2);

        // Preselection finds the config whose id equals the row's psqcId and takes its stock and
        // its size and/or color id. With a single standard, type 0 is read as size and any other
        // type as color.
        if (!StrUtil.isEmpty(psqcId)&&standardList.standardInfoList.size() > 0) {// 修改规格
            if (standardList.standardInfoList.size() == 1) {
                for (int i = 0; i < standardList.standardConfigList.size(); i++) {
                    if (psqcId.equals(standardList.standardConfigList.get(i).id)) {
                        if (standardList.standardInfoList.get(0).type == 0) {
                            psqSizeId = standardList.standardConfigList.get(i).psqSizeId;

                        } else {
                            psqColorId = standardList.standardConfigList.get(i).psqColorId;
                        }
                        inventory = standardList.standardConfigList.get(i).inventory;

                        break;
                    }
                }

            } else {
                for (int i = 0; i < standardList.standardConfigList.size(); i++) {
                    if (psqcId.equals(standardList.standardConfigList.get(i).id)) {
                        psqSizeId = standardList.standardConfigList.get(i).psqSizeId;
                        psqColorId = standardList.standardConfigList.get(i).psqColorId;
                        inventory = standardList.standardConfigList.get(i).inventory;
                        break;
                    }
                }
            }

            // Marks the matching size and color as selected and takes their names. A color with
            // its own imgUrl also replaces the preview URL.
            for (int i = 0; i < standardList.standardSizeList.size(); i++) {
                if (psqSizeId.equals(standardList.standardSizeList.get(i).id)) {
                    standardList.standardSizeList.get(i).isOnClick = true;
                    sizeName = standardList.standardSizeList.get(i).psName;

                    break;
                }
            }

            for (int i = 0; i < standardList.standardColorList.size(); i++) {
                if (psqColorId.equals(standardList.standardColorList.get(i).id)) {
                    standardList.standardColorList.get(i).isOnClick = true;

                    if (!StrUtil.isEmpty(standardList.standardColorList.get(i).imgUrl)) {
                        productUrl = standardList.standardColorList.get(i).imgUrl;
                    }

                    colorName = standardList.standardColorList.get(i).psName;
                    break;

                }
            }

        }

        imageLoader.displayImage(productUrl, imgProduct, imageOptions);
        txtProductPrice.setText("￥" + GeneralUtil.doubleDeal(productPrice));
        txtInventory.setText("库存" + GeneralUtil.doubleDeal(inventory) + unitName);
        txtStandard.setText(sizeName + " " + colorName);
        // The row's limit is updated as soon as the dialog opens, before any change is confirmed.
        this.listCart.get(gPostion).productList.get(cPositon).limitCount = standardList.limitCount;
        // Shows the size box for a single type 0 standard and the color box for a single type 1
        // standard. With two standards both boxes show, the first title labelling size and the
        // second color.
        if (standardList.standardInfoList.size() > 0) {
            if (standardList.standardInfoList.size() == 1) {

                if (standardList.standardInfoList.get(0).type == 0) {// 尺码
                    boxSize.setVisibility(View.VISIBLE);
                    txtSize.setText(standardList.standardInfoList.get(0).name);
                } else {
                    boxSize.setVisibility(View.GONE);
                }

                if (standardList.standardInfoList.get(0).type == 1) {
                    boxColor.setVisibility(View.VISIBLE);
                    txtColor.setText(standardList.standardInfoList.get(0).name);
                } else {
                    boxColor.setVisibility(View.GONE);
                }
            }
            if (standardList.standardInfoList.size() == 2) {// 尺码／颜色
                boxSize.setVisibility(View.VISIBLE);
                txtSize.setText(standardList.standardInfoList.get(0).name);
                boxColor.setVisibility(View.VISIBLE);
                txtColor.setText(standardList.standardInfoList.get(1).name);
            }
        }
        // The adapters wrap standardList's own lists, so the flag changes below appear after
        // notifyDataSetChanged.
        sizeAdapter = new SizeAdapter(getActivity(), standardList.standardSizeList);
        colorAdapter = new ColorAdapter(getActivity(), standardList.standardColorList);
        gvSize.setAdapter(sizeAdapter);
        gvColor.setAdapter(colorAdapter);

        gvSize.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Options that cannot be selected ignore taps. A tap toggles the option and clears
                // all others, so at most one size is selected.
                if (standardList.standardSizeList.get(arg2).isCanSelect) {
                    standardList.standardSizeList.get(arg2).isOnClick = !standardList.standardSizeList.get(arg2).isOnClick;
                    for (int i = 0; i < standardList.standardSizeList.size(); i++) {
                        if (i != arg2) {
                            standardList.standardSizeList.get(i).isOnClick = false;
                        }
                    }
                    if (standardList.standardSizeList.get(arg2).isOnClick) {
                        sizeName = standardList.standardSizeList.get(arg2).psName;
                        psqSizeId = standardList.standardSizeList.get(arg2).id;
                        // Finds the stock for the chosen pair; when there are no colors, the size
                        // alone picks the config. The summary text is set only when both ids are
                        // present.
                        for (int i = 0; i < standardList.standardConfigList.size(); i++) {
                            if (standardList.standardColorList.size() != 0) {
                                if (psqSizeId.equals(standardList.standardConfigList.get(i).psqSizeId) && psqColorId.equals(standardList.standardConfigList.get(i).psqColorId)) {
                                    inventory = standardList.standardConfigList.get(i).inventory;
                                    if (!StrUtil.isEmpty(psqSizeId) && !StrUtil.isEmpty(psqColorId)) {
                                        for (int j = 0; j < standardList.standardColorList.size(); j++) {
                                            if (psqColorId.equals(standardList.standardColorList.get(j).id)) {
                                                txtStandard.setText(standardList.standardSizeList.get(arg2).psName + " "
                                                        + standardList.standardColorList.get(j).psName);
                                            }

                                        }
                                    }
                                }
                            } else {
                                if (psqSizeId.equals(standardList.standardConfigList.get(i).psqSizeId)) {
                                    inventory = standardList.standardConfigList.get(i).inventory;
                                    txtStandard.setText(standardList.standardSizeList.get(arg2).psName);
                                }

                            }
                        }
                        // Rebuilds which colors can be chosen with this size. A color whose config
                        // with this size has stock above 0 is enabled; one whose config has no
                        // stock is disabled and deselected. Example: with size M and configs (M,
                        // red, 4) and (M, blue, 0), red is enabled and blue is disabled.
                        if (standardList.standardColorList.size() > 0) {
                            for (int i = 0; i < standardList.standardColorList.size(); i++) {
                                for (int j = 0; j < standardList.standardConfigList.size(); j++) {

                                    if (standardList.standardColorList.get(i).id.equals(standardList.standardConfigList.get(j).psqColorId)) {
                                        if (psqSizeId.equals(standardList.standardConfigList.get(j).psqSizeId)) {

                                            if (standardList.standardConfigList.get(j).inventory > 0) {
                                                standardList.standardColorList.get(i).isCanSelect = true;


                                            } else {
                                                standardList.standardColorList.get(i).isCanSelect = false;
                                                standardList.standardColorList.get(i).isOnClick = false;
                                            }
                                            break;
                                        }

                                    } else {
                                        standardList.standardColorList.get(i).isCanSelect = false;
                                    }

                                }
                            }
                            colorAdapter.notifyDataSetChanged();
                        }
                        txtInventory.setText("库存" + GeneralUtil.doubleDeal(inventory)
                                + listCart.get(gPostion).productList.get(cPositon).unitName);

                    } else {
                        // Deselecting the size makes every color selectable again and clears
                        // psqSizeId, so OK then asks for a size.
                        if (standardList.standardColorList.size() > 0) {
                            for (int i = 0; i < standardList.standardColorList.size(); i++) {
                                standardList.standardColorList.get(i).isCanSelect = true;
                            }
                            colorAdapter.notifyDataSetChanged();
                        }
                        psqSizeId = "";
                        txtStandard.setText("请选择" + standardList.standardInfoList.get(0).name);
                    }
                    sizeAdapter.notifyDataSetChanged();
                }

            }
        });

        gvColor.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Mirror of the size handler with the roles swapped. Choosing a color also changes
                // the preview to the color's own imgUrl, or to standardList's upyunUrl when it has
                // none.
                if (standardList.standardColorList.get(arg2).isCanSelect) {
                    standardList.standardColorList.get(arg2).isOnClick = !standardList.standardColorList.get(arg2).isOnClick;
                    for (int i = 0; i < standardList.standardColorList.size(); i++) {
                        if (i != arg2) {
                            standardList.standardColorList.get(i).isOnClick = false;
                        }
                    }
                    if (standardList.standardColorList.get(arg2).isOnClick) {
                        colorName = standardList.standardColorList.get(arg2).psName;
                        psqColorId = standardList.standardColorList.get(arg2).id;
                        if (!StrUtil.isEmpty(standardList.standardColorList.get(arg2).imgUrl)) {
                            productUrl = standardList.standardColorList.get(arg2).imgUrl;
                            imageLoader.displayImage(productUrl, imgProduct, imageOptions);
                        } else {
                            productUrl = standardList.upyunUrl;
                            imageLoader.displayImage(productUrl, imgProduct, imageOptions);
                        }
                        for (int i = 0; i < standardList.standardConfigList.size(); i++) {
                            if (standardList.standardSizeList.size() != 0) {
                                if (psqSizeId.equals(standardList.standardConfigList.get(i).psqSizeId) && psqColorId.equals(standardList.standardConfigList.get(i).psqColorId)) {
                                    inventory = standardList.standardConfigList.get(i).inventory;
                                    if (!StrUtil.isEmpty(psqSizeId) && !StrUtil.isEmpty(psqColorId)) {
                                        for (int j = 0; j < standardList.standardSizeList.size(); j++) {
                                            if (psqSizeId.equals(standardList.standardSizeList.get(j).id)) {
                                                txtStandard.setText(standardList.standardSizeList.get(j).psName + " "
                                                        + standardList.standardColorList.get(arg2).psName);
                                            }

                                        }
                                    }
                                }
                            } else {
                                if (psqColorId.equals(standardList.standardConfigList.get(i).psqColorId)) {
                                    inventory = standardList.standardConfigList.get(i).inventory;
                                    txtStandard.setText(standardList.standardColorList.get(arg2).psName);
                                }

                            }
                        }
                        if (standardList.standardSizeList.size() > 0) {
                            for (int i = 0; i < standardList.standardSizeList.size(); i++) {
                                for (int j = 0; j < standardList.standardConfigList.size(); j++) {

                                    if (standardList.standardSizeList.get(i).id.equals(standardList.standardConfigList.get(j).psqSizeId)) {
                                        if (psqColorId.equals(standardList.standardConfigList.get(j).psqColorId)) {

                                            if (standardList.standardConfigList.get(j).inventory > 0) {
                                                standardList.standardSizeList.get(i).isCanSelect = true;

                                            } else {
                                                standardList.standardSizeList.get(i).isCanSelect = false;
                                                standardList.standardSizeList.get(i).isOnClick = false;
                                            }
                                            break;
                                        }

                                    } else {
                                        standardList.standardSizeList.get(i).isCanSelect = false;
                                    }

                                }
                            }
                            sizeAdapter.notifyDataSetChanged();
                        }
                        txtInventory.setText("库存" + GeneralUtil.doubleDeal(inventory)
                                + listCart.get(gPostion).productList.get(cPositon).unitName);
                    } else {
                        // Deselecting the color makes every size selectable again and clears
                        // psqColorId, so OK then asks for a color.
                        if (standardList.standardSizeList.size() > 0) {
                            for (int i = 0; i < standardList.standardSizeList.size(); i++) {
                                standardList.standardSizeList.get(i).isCanSelect = true;
                            }
                            sizeAdapter.notifyDataSetChanged();
                        }
                        psqColorId = "";
                        // The color title is the last entry of standardInfoList.
                        txtStandard.setText("请选择" + standardList.standardInfoList.get(standardList.standardInfoList.size() - 1).name);
                    }

                    colorAdapter.notifyDataSetChanged();
                }

            }
        });
        Button btnOk = (Button) v.findViewById(R.id.btn_ok);
        // Requires a choice for each standard shown, naming the missing one in the toast. It then
        // scans standardConfigList for the config matching the chosen pair, or the single chosen
        // id when only one list has entries. If no config matches, psqcId keeps the row's old
        // value.
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (standardList.standardInfoList.size() > 0) {

                    if (standardList.standardInfoList.size() == 1) {
                        if (standardList.standardInfoList.get(0).type == 0) {
                            if (StrUtil.isEmpty(psqSizeId)) {
                                toastMessage("请选择" + standardList.standardInfoList.get(0).name);
                                return;
                            }
                        }
                        if (standardList.standardInfoList.get(0).type == 1) {
                            if (StrUtil.isEmpty(psqColorId)) {
                                toastMessage("请选择" + standardList.standardInfoList.get(0).name);
                                return;
                            }
                        }

                    }
                    if (standardList.standardInfoList.size() == 2) {
                        if (StrUtil.isEmpty(psqSizeId)) {
                            toastMessage("请选择" + standardList.standardInfoList.get(0).name);
                            return;
                        }
                        if (StrUtil.isEmpty(psqColorId)) {
                            toastMessage("请选择" + standardList.standardInfoList.get(1).name);
                            return;
                        }
                    }

                    for (int i = 0; i < standardList.standardConfigList.size(); i++) {
                        if (standardList.standardSizeList.size() != 0&&standardList.standardColorList.size() != 0) {
                            if (psqSizeId.equals(standardList.standardConfigList.get(i).psqSizeId) && psqColorId.equals(standardList.standardConfigList.get(i).psqColorId)) {
                                psqcId = standardList.standardConfigList.get(i).id;
                            }
                        } else if(standardList.standardSizeList.size() ==0&&standardList.standardColorList.size() != 0) {
                            if (psqColorId.equals(standardList.standardConfigList.get(i).psqColorId)) {
                                psqcId = standardList.standardConfigList.get(i).id;
                            }
                        }else{
                            if (psqSizeId.equals(standardList.standardConfigList.get(i).psqSizeId)) {
                                psqcId = standardList.standardConfigList.get(i).id;
                            }
                        }
                    }
                }

                // The dialog closes and EDITSTANDARD runs; the row changes only if the server
                // accepts the new psqcId.
                removeCustomDialog(1);
                mDoWork = DoWork.EDITSTANDARD;
                doWork();
            }
        });

    }
    /**
     * Re-runs initData so the cart is reset and reloaded on every resume, for example when coming
     * back from settlement or a product page.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

}
