/*
 * Row holder for product entries. It fills name, group price, regular price, unit, origin and
 * delivery mode from info.product on top of the base picture handling. Clicking the row opens
 * Details_Product with the product id. The share holder extends this class with its own layout, so
 * every view id looked up here must exist in that layout too.
 */
package com.syvatix.aphone.baseapp.activity.user.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DynamicHolder_Product extends DynamicHolder_Base {
	
	private TextView productName;//商品名称
	private TextView groupPrice;//团购价
	private TextView groupUnit;//团购单位
	private TextView price;//实际价格
	private TextView unit;//实际价格单位
	private TextView provenance;
	private TextView deliveryMode;

	public DynamicHolder_Product(BaseActivity activity) {
		super(activity, R.layout.user_dynamic_productitem);
	}
	
	/**
	 * Lets subclasses supply their own layout while reusing this class's lookups and binding.
	 */
	public DynamicHolder_Product(BaseActivity activity, int layoutId) {
		super(activity, layoutId);
	}
	
	protected void initView(){
		super.initView();
		
		productName = (TextView) convertView.findViewById(R.id.txt_goodsname);
		groupPrice = (TextView) convertView.findViewById(R.id.txt_groupprice);
		groupUnit = (TextView) convertView.findViewById(R.id.txt_groupunit);
		price = (TextView) convertView.findViewById(R.id.txt_price);
		unit = (TextView) convertView.findViewById(R.id.txt_unit);
		price = (TextView) convertView.findViewById(R.id.txt_price);
		unit = (TextView) convertView.findViewById(R.id.txt_unit);
		provenance = (TextView) convertView.findViewById(R.id.txt_producingarea);
		deliveryMode = (TextView) convertView.findViewById(R.id.txt_logisticstype);
	}
	
	public void bindHolder(ListDynamicInfo info, ImageLoader imageLoader, DisplayImageOptions options){
		super.bindHolder(info, imageLoader, options);
		
		productName.setText(info.product.name);
		// When the two prices differ, both are shown and the regular price is struck through, e.g.
		// groupsPrice 8 and price 10 give "8元" next to a struck "10元". When they are equal, only
		// the group price is shown and the regular-price views are cleared.
		if(info.product.groupsPrice != info.product.price){
			groupPrice.setText(GeneralUtil.doubleDeal(info.product.groupsPrice) + "元");
			groupUnit.setText("/" + info.product.unitName);
			price.setText(GeneralUtil.doubleDeal(info.product.price) + "元");
			unit.setText("/" + info.product.unitName);
			// setFlags replaces the paint's whole flag set rather than adding to it.
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			unit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else{
			groupPrice.setText(GeneralUtil.doubleDeal(info.product.groupsPrice) + "元");
			groupUnit.setText("/" + info.product.unitName);
			price.setText("");
			unit.setText("");
		}
		provenance.setText(info.product.provenance);
		// Delivery mode 0 means pickup, 1 express and 2 either. Any other value leaves the text as
		// it was.
		switch(info.product.delivery_mode){
		case 0: deliveryMode.setText("自取"); break;
		case 1: deliveryMode.setText("快递"); break;
		case 2: deliveryMode.setText("自取/快递"); break;
		}
	}
	
	public void bindViewListener(final ListDynamicInfo info){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailsIntent = new Intent(mContext, Details_Product.class);
				// An existing Details_Product registered with ActivityTaskManager is removed
				// before a new one is launched.
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				detailsIntent.putExtra("productId", info.product.id);
				mContext.startActivity(detailsIntent);
			}
		});
	}

}
