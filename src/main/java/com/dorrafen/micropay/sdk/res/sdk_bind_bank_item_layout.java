package com.dorrafen.micropay.sdk.res;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.xyshq.R;
import com.dorrafen.micropay.payplugin.res.ResLoader;

/**
 * 布局文件
 *
 */
public class sdk_bind_bank_item_layout {
	/**
	 * Builds one bank-list row in code: a LinearLayout with 10dp padding on every side, holding
	 * three TextViews that share its width equally. Each column gets its own id from R so a caller
	 * can find and fill it, and all three share one text colour and size.
	 */
	public View createView(Context context){
		LinearLayout row = new LinearLayout(context);
			// LinearLayout defaults to horizontal, so the three views sit side by side, and
			// CENTER_VERTICAL aligns them within the row's height.
			row.setGravity(android.view.Gravity.CENTER_VERTICAL);
			row.setPadding(
				ResLoader.getDim(10.0, "dp"), 
				ResLoader.getDim(10.0, "dp"), 
				ResLoader.getDim(10.0, "dp"), 
				ResLoader.getDim(10.0, "dp"));
				
			TextView view47 = new TextView(context);
				view47.setId(R.color.app_title_blue);
				view47.setTextColor(ResLoader.getColor(R.anim.push_left_out));
				view47.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
			// Zero width with weight 1 on each of the three columns splits the free width evenly;
			// for example, 300px left after padding gives each column 100px.
			LinearLayout.LayoutParams params48 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0, "dp"), LinearLayout.LayoutParams.WRAP_CONTENT);
				params48.weight = 1;
			
			row.addView(view47, params48);
			
			TextView view49 = new TextView(context);
				view49.setId(R.color.tab_unselect_blue);
				view49.setTextColor(ResLoader.getColor(R.anim.push_left_out));
				view49.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
			LinearLayout.LayoutParams params50 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0, "dp"), LinearLayout.LayoutParams.WRAP_CONTENT);
				params50.weight = 1;
			
			row.addView(view49, params50);
			
			TextView view51 = new TextView(context);
				view51.setId(R.color.unread_green);
				view51.setTextColor(ResLoader.getColor(R.anim.push_left_out));
				view51.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
			LinearLayout.LayoutParams params52 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0, "dp"), LinearLayout.LayoutParams.WRAP_CONTENT);
				params52.weight = 1;
			
			row.addView(view51, params52);
			
		
		
		
		return row;
	}
}
