/*
 * Shows a dynamic that shares a product. It adds a product box, price, terms, seller, and buy,
 * collect and share buttons to the base detail screen. The base onCreate calls the overridden
 * initView and setListener, and each runs the base version first. When loading succeeds, the base
 * update calls this bindInfo, which returns early when the answer has no product. doWork runs
 * COLLECT and SHARE here and passes every other step up. ProductShare calls back into
 * showShareBox, shareCircle and shareAppPlatform through the listener interface.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.common.ProductShare;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.buyer.Product;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.model.circlemarket.Introduce;
import com.syvatix.aphone.baseapp.model.circlemarket.ServicePromise;
import com.syvatix.aphone.baseapp.model.circlemarket.Strategy;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享商品的动态详情(type 3)：在 Details_Index 之上显示商品、卖家和条款，可购买、收藏、分享。
 */
public class DetailsIndex extends Details_Index implements ProductShare.OnExternalShareListener
{
	/**
	 * One UMSocialService for the descriptor "com.umeng.share", handed to each ProductShare this
	 * screen creates.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private TextView txtGoodsName;
	private TextView txtPrice;
	private TextView txtDescription;
	private TextView txtTerms;
	private TextView txtSeller;
	private ImageView imgSeller;
	private View btnBuy;
	private View btnCollect;
	private View btnShare;
	/**
	 * Platform code from the last shareAppPlatform call, kept so the queued SHARE request can send
	 * it with the record.
	 */
	private int shareType;

	@Override
	protected void initView()
	{
		// Base views must be bound first, because the base bindInfo writes to them before this
		// class fills the product box.
		super.initView();
		txtGoodsName = (TextView) findViewById(R.id.txt_goodsname);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtDescription = (TextView) findViewById(R.id.txt_description);
		txtTerms = (TextView) findViewById(R.id.txt_terms);
		txtSeller = (TextView) findViewById(R.id.txt_seller);
		imgSeller = (ImageView) findViewById(R.id.img_selleravatar);
		btnBuy = findViewById(R.id.btn_buy);
		btnCollect = findViewById(R.id.btn_collect);
		btnShare = findViewById(R.id.btn_share);
	}

	@Override
	protected void setListener()
	{
		super.setListener();
		btnBuy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Buying starts on the product page, which opens the choice of standard.
				Intent intent = new Intent(DetailsIndex.this, Details_Product.class);
				// Asks ActivityTaskManager to drop the entry kept under this name before a new
				// product page starts.
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				intent.putExtra("productId", info.product.id);
				intent.putExtra("showStandard", true);
				startActivity(intent);
			}
		});

		btnCollect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDoWork = DoWork.COLLECT;
				doWork();
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String domain = getString(BaseConfig.isTest() ? R.string.share_website_beta : R.string.share_website);
				// With no pictures, the share goes out with an empty picture string instead of
				// reading index 0 of an empty array.
				String picture = info.product.pictures.length > 0 ? info.product.pictures[0] : "";
				// Passing this screen as the listener routes the share box and the chosen platform
				// back to the overrides below.
				new ProductShare(DetailsIndex.this, domain, mController, DetailsIndex.this).showAllShare(
						info.shareRecordId, info.product.name, info.product.description, picture);
			}
		});
	}

	@Override
	protected void bindInfo()
	{
		super.bindInfo();
		// The answer's type decides what comes back; only a shared product carries one.
		if (info.product == null)
			return;
		findViewById(R.id.box_product).setVisibility(View.VISIBLE);
		// Replaces the pager adapter that the base bindInfo set from the dynamic's pictures, so
		// the product's pictures are shown.
		showPictures(info.product.pictures);
		txtGoodsName.setText(info.product.name);
		String price = GeneralUtil.doubleDeal(info.product.groupsPrice) + "元/" + info.product.unitName;
		// The original price is added after two spaces only when the group price differs from the
		// list price; equal prices show just the group price per unit.
		if (info.product.groupsPrice != info.product.price)
		{
			price += "  原价" + GeneralUtil.doubleDeal(info.product.price) + "元";
		}
		txtPrice.setText(price);
		txtDescription.setText(info.product.description);

		// Fixed lines for provenance, sales region and ship city come first, then one
		// keyword：value line for each introduce, service promise and strategy entry, in that
		// order.
		StringBuilder terms = new StringBuilder();
		terms.append("产地：").append(info.product.provenance).append("\n销售区域：").append(info.product.salesRegion)
				.append("\n发货城市：").append(info.product.shipCity);
		for (Introduce item : info.introduceList)
		{
			terms.append('\n').append(item.keyword).append("：").append(item.value);
		}
		for (ServicePromise item : info.servicePromiseList)
		{
			terms.append('\n').append(item.keyword).append("：").append(item.value);
		}
		for (Strategy item : info.strategyList)
		{
			terms.append('\n').append(item.keyword).append("：").append(item.value);
		}
		txtTerms.setText(terms.toString());

		txtSeller.setText("卖家：" + info.sellerRealName);
		imageLoader.displayImage(info.sellerUpyunPhotoUrl, imgSeller, getImageAvatarOptions(100));

		btnBuy.setVisibility(info.buttonAuthority.canBuy ? View.VISIBLE : View.GONE);
		btnCollect.setVisibility(info.buttonAuthority.canCollect ? View.VISIBLE : View.GONE);
		btnShare.setVisibility(info.buttonAuthority.share ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showShareBox(View v)
	{
		// Dialog id 1 holds the share box; shareCircle and shareAppPlatform close it by that id,
		// while id 2 is the base report dialog.
		showDialog(1, v, 0, 0, true, false, false, true);
	}

	@Override
	public void shareCircle()
	{
		removeCustomDialog(1);
		recommend();
	}

	@Override
	public void shareAppPlatform(int shareType)
	{
		removeCustomDialog(1);
		// shareType must be stored before doWork, since the queued request reads the field, not a
		// parameter.
		this.shareType = shareType;
		mDoWork = DoWork.SHARE;
		doWork();
	}

	@Override
	public void doWork()
	{
		if (mDoWork == DoWork.COLLECT)
		{
			// This branch skips super.doWork, so it opens its own progress dialog for the update
			// to close.
			showProgressDialog("处理进程...");
			final HttpItem item_collect = new HttpItem();
			item_collect.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!item_collect.msgBag.isOk)
					{
						tipMessage(item_collect.msgBag);
					}
					else
					{
						toastMessage("收藏成功");
					}
				}

				@Override
				public MessageBag get()
				{
					return new Product().addCollect(dynamicId, info.product.id);
				}
			};
			mHttpQueue.download(item_collect);
		}
		else if (mDoWork == DoWork.SHARE)
		{
			// The share itself goes to the platform; the server only records it.
			final HttpItem item_share = new HttpItem();
			item_share.callback = new HttpCallback()
			{
				// Nothing is shown for the record result, and no progress dialog was opened, so
				// there is nothing to close.
				@Override
				public void update()
				{
				}

				@Override
				public MessageBag get()
				{
					return Dynamic.getInstance().reportAdd(info.product.id, shareType);
				}
			};
			mHttpQueue.download(item_share);
		}
		else
		{
			super.doWork();
		}
	}
}
