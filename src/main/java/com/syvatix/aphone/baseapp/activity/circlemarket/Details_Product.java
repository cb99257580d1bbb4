/*
 * Loads one product at start and draws its details, hiding the buy box and the collect, report and
 * share actions that the server's button authority denies. Add to cart and buy share one path: a
 * visitor goes to login first, a product with specs fetches its spec list, and then the picker
 * dialog collects spec and quantity, checks them, and sends either a cart add or an order creation
 * whose reply opens OrderConfirm. doWork builds the request named by mDoWork, so each caller sets
 * mDoWork first; every request goes through the shared HTTP queue.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.buyer.OrderConfirm;
import com.syvatix.aphone.baseapp.activity.common.ProductShare;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.ImagePagerAdapter;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.MyGridView;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.dao.shoppingcart.ShoppingCart;
import com.syvatix.aphone.baseapp.model.buyer.CreateOrderInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.StabdardList;
import com.syvatix.aphone.baseapp.model.circlemarket.StandardColorList;
import com.syvatix.aphone.baseapp.model.circlemarket.StandardConfigList;
import com.syvatix.aphone.baseapp.model.circlemarket.StandardSizeList;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 商品详细页：图片、价格、卖家、评论入口；选择规格和数量后加入购物车或立即购买；收藏、举报、分享。
 * Started with "productId", and "showStandard" true to open the spec picker at once.
 */
public class Details_Product extends ThreadActivity {

	/**
	 * Labels for the report dialog. The one picked is sent as the report's category and is also
	 * passed as the second text argument.
	 */
	private static final String[] REPORT_CATEGORIES = { "违规商品", "虚假宣传", "欺诈行为", "其他" };

	private ImageButton btnReturn;
	private TextView txtShare, txtReport, txtCollect;
	private LinearLayout boxProduct, boxSeller, boxBuy;
	private ViewPager vpPictures;
	private TextView txtName, txtGroupPrice, txtPrice, txtTransaction, txtDelivery;
	private ImageView imgAvatar;
	private TextView txtSellerName, txtSellerType, txtComment, txtDescription, txtDetail;
	private Button btnAddCart, btnBuy;

	/**
	 * One share controller for this screen, given to each ProductShare that the share button
	 * creates.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private long productId;
	private boolean showStandard;
	/**
	 * Set when LOAD succeeds; showProduct and every action read it.
	 */
	private ProductInfo productInfo;
	/**
	 * Spec data for the picker. It is null for a product without specs and is replaced by each
	 * GETSTANDARD reply.
	 */
	private StabdardList standardList;
	/** 本页是否已收藏 */
	private boolean isCollect = false;
	private String reportCategory = "";

	/* 规格选择 */
	private String psqSizeId = "", psqColorId = "", psqcId = "";
	/**
	 * Stock for the current pick: the product's stock when there are no specs, the spec list's
	 * total before a full pick, and the matched config's stock after one.
	 */
	private double inventory;
	/**
	 * Every readQuantity call overwrites it, so it holds the last value read from the picker
	 * field.
	 */
	private int quantity = 1;
	/** The spec picker was opened from buy (true) or from add to cart (false). */
	private boolean isBuy;

	private DoWork mDoWork;

	private enum DoWork {
		LOAD, // 商品详情
		GETSTANDARD, // 商品规格
		ADDCART, // 加入购物车
		CREATEORDER, // 立即购买
		COLLECT, // 收藏
		UNCOLLECT, // 取消收藏
		REPORT // 举报
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_product);
		initView();
		setListener();

		productId = getIntent().getLongExtra("productId", -1);
		showStandard = getIntent().getBooleanExtra("showStandard", false);
		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtShare = (TextView) findViewById(R.id.txt_share);
		txtReport = (TextView) findViewById(R.id.txt_report);
		txtCollect = (TextView) findViewById(R.id.txt_collect);
		boxProduct = (LinearLayout) findViewById(R.id.box_product);
		boxSeller = (LinearLayout) findViewById(R.id.box_seller);
		boxBuy = (LinearLayout) findViewById(R.id.box_buy);
		vpPictures = (ViewPager) findViewById(R.id.vp_pictures);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtGroupPrice = (TextView) findViewById(R.id.txt_groupprice);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtTransaction = (TextView) findViewById(R.id.txt_transaction);
		txtDelivery = (TextView) findViewById(R.id.txt_delivery);
		imgAvatar = (ImageView) findViewById(R.id.img_avatar);
		txtSellerName = (TextView) findViewById(R.id.txt_sellername);
		txtSellerType = (TextView) findViewById(R.id.txt_sellertype);
		txtComment = (TextView) findViewById(R.id.txt_comment);
		txtDescription = (TextView) findViewById(R.id.txt_description);
		txtDetail = (TextView) findViewById(R.id.txt_detail);
		btnAddCart = (Button) findViewById(R.id.btn_addcart);
		btnBuy = (Button) findViewById(R.id.btn_buy);
		createImageLoaderInstance();
		mHttpQueue = HttpQueue.getInstance();
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		boxSeller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Details_Product.this, ShopDetails.class);
				ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
				intent.putExtra("peopleId", productInfo.sellerId);
				startActivity(intent);
			}
		});
		txtComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Details_Product.this, CommentList.class);
				intent.putExtra("productId", productId);
				intent.putExtra("type", true);
				intent.putExtra("commentCount", productInfo.commendCount);
				startActivity(intent);
			}
		});
		btnAddCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(false);
			}
		});
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(true);
			}
		});
		txtCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toLogin()) {
					return;
				}
				// The collect button toggles from isCollect. That flag starts false and changes
				// only when a collect or uncollect reply succeeds.
				mDoWork = isCollect ? DoWork.UNCOLLECT : DoWork.COLLECT;
				doWork();
			}
		});
		txtReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toLogin()) {
					return;
				}
				new AlertDialog.Builder(Details_Product.this).setTitle("您为什么举报此商品?")
						.setItems(REPORT_CATEGORIES, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								reportCategory = REPORT_CATEGORIES[which];
								mDoWork = DoWork.REPORT;
								doWork();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		txtShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Test builds share links on the beta domain.
				String domain = getString(BaseConfig.isTest() ? R.string.share_website_beta : R.string.share_website);
				ProductShare share = new ProductShare(Details_Product.this, domain, mController,
						new ProductShare.OnExternalShareListener() {
							@Override
							public void showShareBox(View v) {
								showDialog(1, v, 200, 0, true, false, false, true);
							}

							@Override
							public void shareCircle() {
							}

							@Override
							public void shareAppPlatform(final int shareType) {
								removeCustomDialog(1);
								// The share itself goes to the platform; the server only records it.
								final HttpItem item = new HttpItem();
								item.callback = new HttpCallback() {
									@Override
									public void update() {
									}

									@Override
									public MessageBag get() {
										// The update is empty and this request opens no progress
										// dialog, so a failed share record changes nothing on
										// screen.
										return Dynamic.getInstance().reportAdd(productId, shareType);
									}
								};
								mHttpQueue.download(item);
							}
						});
				// A product with no pictures is shared with an empty image url.
				share.showExternalShare(productInfo.shareRecordId, productInfo.name, productInfo.description,
						productInfo.pictures.length > 0 ? productInfo.pictures[0] : "");
			}
		});
	}

	/**
	 * Sends a visitor to the login screen; true when it did.
	 */
	private boolean toLogin() {
		// A user id of 0 is treated as not logged in.
		if (UserInfo.getUserID() == 0) {
			startActivity(new Intent(this, LoginActivity.class));
			return true;
		}
		return false;
	}

	/**
	 * Add to cart or buy: a product with specs loads them first, then the picker opens.
	 */
	private void choose(boolean buy) {
		if (toLogin()) {
			return;
		}
		isBuy = buy;
		// Without specs the picker opens at once with only a quantity; with specs it opens only
		// after GETSTANDARD replies.
		if (productInfo.haveStandard) {
			mDoWork = DoWork.GETSTANDARD;
			doWork();
		} else {
			standardList = null;
			showStandardDialog();
		}
	}

	private void showProduct() {
		boxProduct.setVisibility(View.VISIBLE);
		if (productInfo.pictures.length > 0) {
			vpPictures.setAdapter(new ImagePagerAdapter(productInfo.pictures, this));
		} else {
			vpPictures.setVisibility(View.GONE);
		}
		txtName.setText(productInfo.name);
		txtGroupPrice.setText("￥" + GeneralUtil.doubleDeal(productInfo.groupsPrice) + "/" + productInfo.unitName);
		// The group price is the headline price. The plain price shows, struck through, only when
		// it differs from the group price.
		if (productInfo.groupsPrice == productInfo.price) {
			txtPrice.setVisibility(View.GONE);
		} else {
			txtPrice.setText("￥" + GeneralUtil.doubleDeal(productInfo.price));
			txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		txtTransaction.setText("成交" + productInfo.transactionCount + "笔  推荐" + productInfo.recommendCount + "次  库存"
				+ GeneralUtil.doubleDeal(productInfo.inventory) + productInfo.unitName);
		txtDelivery.setText("产地：" + productInfo.provenance + "  发货地：" + productInfo.shipCity + "  销售区域："
				+ productInfo.salesRegion);
		imageLoader.displayImage(productInfo.sellerUpyunPhotoUrl, imgAvatar, getImageAvatarOptions(100));
		txtSellerName.setText(productInfo.sellerRealName);
		txtSellerType.setText(productInfo.sellerType + "  " + productInfo.certStatus);
		txtComment.setText("商品评论(" + productInfo.commendCount + ")");
		txtDescription.setText(productInfo.description);
		txtDetail.setText(productInfo.detail);

		// Each action is shown only when the server's button authority allows it.
		ProductInfo.ButtonAuthorityInfo authority = productInfo.buttonAuthority;
		boxBuy.setVisibility(authority.canBuy ? View.VISIBLE : View.GONE);
		txtCollect.setVisibility(authority.canCollect ? View.VISIBLE : View.GONE);
		txtReport.setVisibility(authority.canReport ? View.VISIBLE : View.GONE);
		txtShare.setVisibility(authority.share ? View.VISIBLE : View.GONE);
	}

	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		switch (mDoWork) {
		case LOAD:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						productInfo = (ProductInfo) item.msgBag.item;
						showProduct();
						// Callers with a product that has specs ask for the picker at once.
						if (showStandard && productInfo.buttonAuthority.canBuy) {
							// This goes through choose, so it still passes the login check and the
							// spec fetch.
							choose(true);
						}
					}
				}

				@Override
				public MessageBag get() {
					return Product.getInstance().getProductInfo(productId, displayWidth);
				}
			};
			break;
		case GETSTANDARD:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						standardList = (StabdardList) item.msgBag.item;
						// A product marked as having specs but returning no spec entries cannot be
						// picked, so the picker does not open.
						if (standardList.standardInfoList.size() == 0) {
							toastMessage("该商品规格已经失效！");
						} else {
							showStandardDialog();
						}
					}
				}

				@Override
				public MessageBag get() {
					return Product.getInstance().getProductStandardList(productId);
				}
			};
			break;
		case ADDCART:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// The reply's item is the cart's item count after the add.
						toastMessage("已加入购物车，购物车共" + item.msgBag.item + "件商品");
					}
				}

				@Override
				public MessageBag get() {
					return new ShoppingCart().addCart(productId, quantity, -1, psqcId);
				}
			};
			break;
		case CREATEORDER:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// The same extras as SpecialSellingProduct's buy.
						Intent intent = new Intent(Details_Product.this, OrderConfirm.class);
						intent.putExtra("SELLER_ID", productInfo.sellerId);
						intent.putExtra("SELLER_NAME", productInfo.sellerRealName);
						intent.putExtra("SELLER_AVATAR", productInfo.sellerUpyunPhotoUrl);
						intent.putExtra("saleRegion", productInfo.salesRegion);
						// The whole product goes as JSON, and OrderConfirm reads it back from
						// PRODUCT.
						intent.putExtra("PRODUCT", JSON.toJSONString(productInfo));
						CreateOrderInfo createOrderInfo = (CreateOrderInfo) item.msgBag.item;
						intent.putExtra("sharingInfo", createOrderInfo.sharingInfo);
						intent.putExtra("GUARANTEEAMOUNT", createOrderInfo.guaranteeAmount);
						// The spec picked here goes with the order.
						intent.putExtra("psqcId", psqcId);
						intent.putExtra("QUANTITY", quantity);
						// The consignee extras are added only when the server returned a default
						// consignee; OrderConfirm checks for CONSIGNEE_ID.
						if (createOrderInfo.consignee != null) {
							intent.putExtra("CONSIGNEE_ID", createOrderInfo.consignee.id);
							intent.putExtra("CONSIGNEE_NAME", createOrderInfo.consignee.name);
							intent.putExtra("CONSIGNEE_MOBILE", createOrderInfo.consignee.mobile);
							intent.putExtra("CONSIGNEE_REGION", createOrderInfo.consignee.region);
							intent.putExtra("CONSIGNEE_ADDRESS", createOrderInfo.consignee.address);
						}
						startActivity(intent);
					}
				}

				@Override
				public MessageBag get() {
					return new Order().create(productId, -1L, psqcId, quantity);
				}
			};
			break;
		case COLLECT:
		case UNCOLLECT:
			// COLLECT and UNCOLLECT share one callback. collect records which one was asked, so
			// isCollect flips only when that request succeeds.
			final boolean collect = mDoWork == DoWork.COLLECT;
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						isCollect = collect;
						txtCollect.setText(isCollect ? "已收藏" : "收藏");
						toastMessage(isCollect ? "收藏成功" : "已取消收藏");
					}
				}

				@Override
				public MessageBag get() {
					com.syvatix.aphone.baseapp.dao.buyer.Product buyer = new com.syvatix.aphone.baseapp.dao.buyer.Product();
					// Adding passes -1 and the numeric id; removing passes the id as a string.
					return collect ? buyer.addCollect(-1, productId) : buyer.removeCollect(Long.toString(productId));
				}
			};
			break;
		case REPORT:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						toastMessage("举报成功，我们会尽快处理");
					}
				}

				@Override
				public MessageBag get() {
					return Product.getInstance().reportAdd(productId, reportCategory, reportCategory);
				}
			};
			break;
		default:
			return;
		}
		// One download call serves every branch, and each case only sets the callback.
		mHttpQueue.download(item);
	}

	/**
	 * The spec and quantity picker. Without specs (standardList null) only the quantity shows.
	 */
	private void showStandardDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.product_imgdialog_show, null);
		showDialog(1, v, 400, 0, true, true, false, true);
		v.findViewById(R.id.btn_ok).setVisibility(View.GONE);
		final TextView txtInventory = (TextView) v.findViewById(R.id.dia_count);
		final TextView txtStandard = (TextView) v.findViewById(R.id.dia_colorandsize);
		final EditText edtQuantity = (EditText) v.findViewById(R.id.edt_quantity);
		LinearLayout boxSize = (LinearLayout) v.findViewById(R.id.box_size);
		LinearLayout boxColor = (LinearLayout) v.findViewById(R.id.box_color);
		MyGridView gvSize = (MyGridView) v.findViewById(R.id.gridview);
		MyGridView gvColor = (MyGridView) v.findViewById(R.id.gridview2);
		// Uses the spec list's own image when specs exist; otherwise the product's first picture,
		// or an empty url when there is none.
		imageLoader.displayImage(standardList == null ? (productInfo.pictures.length > 0 ? productInfo.pictures[0] : "")
				: standardList.upyunUrl, (ImageView) v.findViewById(R.id.dia_productimg), imageOptions);
		((TextView) v.findViewById(R.id.dia_price)).setText("￥" + GeneralUtil.doubleDeal(productInfo.groupsPrice));
		((ImageView) v.findViewById(R.id.img_ceanl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeCustomDialog(1);
			}
		});

		// Each opening starts clean: nothing picked, no config id, quantity 1, and the stock of
		// the product or of the whole spec list.
		psqSizeId = "";
		psqColorId = "";
		psqcId = "";
		quantity = 1;
		inventory = standardList == null ? productInfo.inventory : standardList.inventory;
		if (standardList == null) {
			boxSize.setVisibility(View.GONE);
			boxColor.setVisibility(View.GONE);
			txtStandard.setText("");
		} else {
			boxSize.setVisibility(standardList.standardSizeList.size() > 0 ? View.VISIBLE : View.GONE);
			boxColor.setVisibility(standardList.standardColorList.size() > 0 ? View.VISIBLE : View.GONE);
			((TextView) v.findViewById(R.id.txt_size)).setText(standardName(0));
			((TextView) v.findViewById(R.id.txt_color)).setText(standardName(1));
			// Every cell starts unpicked and selectable.
			for (StandardSizeList size : standardList.standardSizeList) {
				size.isOnClick = false;
				size.isCanSelect = true;
			}
			for (StandardColorList color : standardList.standardColorList) {
				color.isOnClick = false;
				color.isCanSelect = true;
			}
			txtStandard.setText("请选择规格");
			final SpecAdapter sizeAdapter = new SpecAdapter(true);
			final SpecAdapter colorAdapter = new SpecAdapter(false);
			gvSize.setAdapter(sizeAdapter);
			gvColor.setAdapter(colorAdapter);
			AdapterView.OnItemClickListener pick = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// One listener serves both grids, and the adapter tells which grid was tapped.
					boolean isSize = parent.getAdapter() == sizeAdapter;
					if (isSize) {
						StandardSizeList size = standardList.standardSizeList.get(position);
						if (!size.isCanSelect) {
							return;
						}
						// Tapping the picked cell again unpicks it, and a greyed cell ignores
						// taps.
						psqSizeId = size.isOnClick ? "" : size.id;
					} else {
						StandardColorList color = standardList.standardColorList.get(position);
						if (!color.isCanSelect) {
							return;
						}
						psqColorId = color.isOnClick ? "" : color.id;
					}
					matchStandard(txtStandard, txtInventory);
					// Both grids redraw, because a pick on one side changes which cells the other
					// side allows.
					sizeAdapter.notifyDataSetChanged();
					colorAdapter.notifyDataSetChanged();
				}
			};
			gvSize.setOnItemClickListener(pick);
			gvColor.setOnItemClickListener(pick);
		}
		showInventory(txtInventory);

		v.findViewById(R.id.btn_reduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// readQuantity stores the field into quantity, so quantity - 1 is the field's
				// value minus one. The minus button stops at 1.
				if (readQuantity(edtQuantity) > 1) {
					edtQuantity.setText(Integer.toString(quantity - 1));
				}
			}
		});
		v.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The plus button has no cap; stock and limit are checked on submit.
				edtQuantity.setText(Integer.toString(readQuantity(edtQuantity) + 1));
			}
		});
		Button btnCart = (Button) v.findViewById(R.id.dia_btnaddcart);
		Button btnNow = (Button) v.findViewById(R.id.dia_btnbuy);
		// Only the button for the action that opened the picker is shown. Both buttons share one
		// submit handler, which reads isBuy.
		btnCart.setVisibility(isBuy ? View.GONE : View.VISIBLE);
		btnNow.setVisibility(isBuy ? View.VISIBLE : View.GONE);
		View.OnClickListener submit = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!checkChoice(readQuantity(edtQuantity))) {
					return;
				}
				removeCustomDialog(1);
				mDoWork = isBuy ? DoWork.CREATEORDER : DoWork.ADDCART;
				doWork();
			}
		};
		btnCart.setOnClickListener(submit);
		btnNow.setOnClickListener(submit);
	}

	private int readQuantity(EditText edtQuantity) {
		String text = edtQuantity.getText().toString().trim();
		// An empty field reads as 0, which checkChoice rejects. Text that is not a whole number
		// makes parseInt throw NumberFormatException.
		quantity = StrUtil.isEmpty(text) ? 0 : Integer.parseInt(text);
		return quantity;
	}

	/**
	 * 规格名称：有尺码时第0项是尺码，第1项是颜色；只有颜色时第0项是颜色
	 */
	private String standardName(int index) {
		// When either side is empty the list has one name, and index 0 is used for both; a product
		// with colors only still reads its single name at entry 0.
		if (standardList.standardSizeList.size() == 0 || standardList.standardColorList.size() == 0) {
			return standardList.standardInfoList.get(0).name;
		}
		return standardList.standardInfoList.get(index).name;
	}

	/**
	 * Marks the picked size and color, lets only the other side's entries that have stock with
	 * the pick be chosen, and finds the config (psqcId) and its stock once every side is picked.
	 */
	private void matchStandard(TextView txtStandard, TextView txtInventory) {
		boolean hasSize = standardList.standardSizeList.size() > 0;
		boolean hasColor = standardList.standardColorList.size() > 0;
		String names = "";
		for (StandardSizeList size : standardList.standardSizeList) {
			size.isOnClick = size.id.equals(psqSizeId);
			// A size stays selectable while no color is picked; otherwise it stays selectable only
			// if that size with the picked color has stock.
			size.isCanSelect = StrUtil.isEmpty(psqColorId) || hasStock(size.id, psqColorId);
			if (size.isOnClick) {
				names += size.psName + " ";
			}
		}
		for (StandardColorList color : standardList.standardColorList) {
			color.isOnClick = color.id.equals(psqColorId);
			// A color is greyed only when a size is picked and that size with this color has no
			// stock.
			color.isCanSelect = StrUtil.isEmpty(psqSizeId) || !hasSize || hasStock(psqSizeId, color.id);
			if (color.isOnClick) {
				names += color.psName;
			}
		}
		// Cleared first so that a partial pick never keeps an old config; the stock falls back to
		// the spec list's total.
		psqcId = "";
		inventory = standardList.inventory;
		// Example: sizes S and M, colors red and blue. Picking M and then red finds the config
		// with M and red and takes its id and stock. With colors only, red alone is enough. If
		// several configs match, the last one wins.
		if ((!hasSize || !StrUtil.isEmpty(psqSizeId)) && (!hasColor || !StrUtil.isEmpty(psqColorId))) {
			for (StandardConfigList config : standardList.standardConfigList) {
				if ((!hasSize || psqSizeId.equals(config.psqSizeId)) && (!hasColor || psqColorId.equals(config.psqColorId))) {
					psqcId = config.id;
					inventory = config.inventory;
				}
			}
		}
		// Example: picking M and red shows 已选：M red.
		txtStandard.setText(StrUtil.isEmpty(names.trim()) ? "请选择规格" : "已选：" + names.trim());
		showInventory(txtInventory);
	}

	private boolean hasStock(String sizeId, String colorId) {
		for (StandardConfigList config : standardList.standardConfigList) {
			// A pair with no config counts as out of stock.
			if (sizeId.equals(config.psqSizeId) && colorId.equals(config.psqColorId)) {
				return config.inventory > 0;
			}
		}
		return false;
	}

	private void showInventory(TextView txtInventory) {
		txtInventory.setText("库存" + GeneralUtil.doubleDeal(inventory) + productInfo.unitName);
	}

	/**
	 * Every spec side must be picked, and the quantity must be at least 1, within the stock and
	 * within the purchase limit.
	 */
	private boolean checkChoice(int count) {
		if (standardList != null) {
			if (standardList.standardSizeList.size() > 0 && StrUtil.isEmpty(psqSizeId)) {
				toastMessage("请选择" + standardName(0));
				return false;
			}
			if (standardList.standardColorList.size() > 0 && StrUtil.isEmpty(psqColorId)) {
				toastMessage("请选择" + standardName(1));
				return false;
			}
		}
		if (count < 1) {
			toastMessage("请输入购买数量");
			return false;
		}
		// The stock is a double compared against the int count. Example: stock 2.5 allows counts 1
		// and 2 and rejects 3.
		if (inventory == 0) {
			toastMessage("购买的商品库存为0，暂时无法购买");
			return false;
		}
		if (count > inventory) {
			toastMessage("购买数量不能超过库存");
			return false;
		}
		// With specs, the spec list's limit replaces the product's; a value of 0 or less means no
		// limit.
		int limitCount = standardList == null ? productInfo.limitCount : standardList.limitCount;
		if (limitCount > 0 && count > limitCount) {
			toastMessage("该商品限购" + limitCount + productInfo.unitName);
			return false;
		}
		return true;
	}

	/**
	 * Size (or color) cells of the picker: red when picked, dark when out of stock with the other
	 * pick.
	 */
	private class SpecAdapter extends BaseAdapter {
		private final boolean isSize;

		SpecAdapter(boolean isSize) {
			this.isSize = isSize;
		}

		@Override
		public int getCount() {
			// Reads standardList at draw time; the adapters are created only in the branch where
			// standardList is set.
			return isSize ? standardList.standardSizeList.size() : standardList.standardColorList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Details_Product.this).inflate(R.layout.proudect_gridview_item, null);
			}
			LinearLayout boxItem = (LinearLayout) convertView.findViewById(R.id.box_item);
			TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
			String name;
			boolean onClick, canSelect;
			if (isSize) {
				StandardSizeList size = standardList.standardSizeList.get(position);
				name = size.psName;
				onClick = size.isOnClick;
				canSelect = size.isCanSelect;
			} else {
				StandardColorList color = standardList.standardColorList.get(position);
				name = color.psName;
				onClick = color.isOnClick;
				canSelect = color.isCanSelect;
			}
			txtName.setText(name);
			// Greyed wins over picked, so a cell that is both shows as unavailable.
			if (!canSelect) {
				boxItem.setBackgroundColor(getResources().getColor(R.color.anhei));
				txtName.setTextColor(Color.parseColor("#FFFFFF"));
			} else if (onClick) {
				boxItem.setBackgroundColor(getResources().getColor(R.color.red));
				txtName.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				boxItem.setBackgroundResource(R.drawable.corners_2_stroke_4);
				txtName.setTextColor(Color.parseColor("#A3A3A3"));
			}
			return convertView;
		}
	}
}
