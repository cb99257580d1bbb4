/*
 * Row holder for type-3 entries: it inflates circle_dynamic_shareitem and, besides the base header
 * and picture, fills the entry's content and the attached product's name, prices, unit, origin and
 * delivery mode. Every product field is read through info.product, so a type-3 entry must carry a
 * non-null product.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.ui.BaseFragment;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DynamicHolder_Shard   extends DynamicHolder_Base {
	public DynamicHolder_Shard(BaseFragment mFragment) {
		super(mFragment,R.layout.circle_dynamic_shareitem);
	}

	private TextView productName;

	private TextView groupPrice;

	private TextView groupUnit;
	private TextView unit;

	private TextView price;

	private TextView provenance;

    private TextView deliveryMode;

	private TextView content;

	

	@Override
	protected void initView() {
		super.initView();
		this.content=(TextView)convertView.findViewById(R.id.txt_content);
		this.productName=(TextView)convertView.findViewById(R.id.txt_goodsname);
		this.groupPrice=(TextView)convertView.findViewById(R.id.txt_groupprice);
		this.groupUnit=(TextView)convertView.findViewById(R.id.txt_groupunit);
		this.price=(TextView)convertView.findViewById(R.id.txt_price);
		this.unit=(TextView)convertView.findViewById(R.id.txt_unit);
		this.provenance=(TextView)convertView.findViewById(R.id.txt_producingarea);
		this.deliveryMode=(TextView)convertView.findViewById(R.id.txt_logisticstype);
		
	}
	
	@Override
	public void bindHolder(ListDynamicInfo info,ImageLoader imageLoader,DisplayImageOptions largeOption, DisplayImageOptions avatarOption, ImageLoadingListener largeImageLoadFirstListener) {
		super.bindHolder(info, imageLoader, largeOption, avatarOption, largeImageLoadFirstListener);
		this.content.setText(info.content);
		this.productName.setText(info.product.name);

        // When the group price equals the regular price, only the group price and its unit are
        // shown. Otherwise the regular price and unit appear beside them, struck through. For
        // example, a group price of 8 and a price of 10 shows both pairs with the 10 crossed out,
        // while equal prices hide the regular pair.
        if (info.product.groupsPrice == info.product.price){
            this.price.setVisibility(View.GONE);
            this.unit.setVisibility(View.GONE);
            this.groupPrice.setText(GeneralUtil.doubleDeal(info.product.groupsPrice)+"元");
            this.groupUnit.setText("/"+info.product.unitName);
        }else {
            this.price.setVisibility(View.VISIBLE);
            this.unit.setVisibility(View.VISIBLE);
            this.groupPrice.setText(GeneralUtil.doubleDeal(info.product.groupsPrice)+"元");
            this.groupUnit.setText("/"+info.product.unitName);
            this.price.setText(GeneralUtil.doubleDeal(info.product.price)+"元");
            this.unit.setText("/"+info.product.unitName);
            // setFlags replaces the paint's whole flag set with just the strike-through flag
            // rather than adding it to the existing flags.
            this.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.unit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
        }

		this.provenance.setText(info.product.provenance);

        // Delivery modes 0, 1 and 2 each get their own label, and any other value sets no text
        // here.
        switch (info.product.delivery_mode){
            case 0:
                this.deliveryMode.setText("自取");
                break;
            case 1:
                this.deliveryMode.setText("快递");
                break;
            case 2:
                this.deliveryMode.setText("自取/快递");
                break;
        }
    }
}
