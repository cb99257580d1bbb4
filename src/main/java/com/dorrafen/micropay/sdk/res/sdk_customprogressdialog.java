package com.dorrafen.micropay.sdk.res;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvatix.aphone.xyshq.R;
import com.dorrafen.micropay.payplugin.res.ResLoader;

/**
 * 布局文件
 *
 */
public class sdk_customprogressdialog {
	public View createView(Context context){
		LinearLayout layout20 = new LinearLayout(context);
			// Vertical layout centred horizontally stacks the spinner above the text in the
			// middle.
			layout20.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			layout20.setBackgroundColor(ResLoader.getColor(R.anim.head_out));

				layout20.setOrientation(LinearLayout.VERTICAL);

				
			ProgressBar view22 = new ProgressBar(context);
		LinearLayout.LayoutParams params23 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only a top margin of 10dp is set, separating the spinner from the dialog edge.
			params23.setMargins(
				ResLoader.getDim(0.0, "dp"), 
				ResLoader.getDim(10.0, "dp"), 
				ResLoader.getDim(0.0, "dp"), 
				ResLoader.getDim(0.0, "dp"));
		
		layout20.addView(view22, params23);
			
			TextView view24 = new TextView(context);
				view24.setId(R.color.guest_grey);
				view24.setTextColor(ResLoader.getColor(R.anim.push_right_in));
				view24.setText("请稍候");
				// The size is requested as 20 "sp" and comes back already in pixels, so it
				// is applied with COMPLEX_UNIT_PX.
				view24.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResLoader.getDim(20.0, "sp"));
			LinearLayout.LayoutParams params25 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 15dp above places the text below the spinner; 10dp sides and bottom pad it from
				// the edges.
				params25.setMargins(
					ResLoader.getDim(10.0, "dp"), 
					ResLoader.getDim(15.0, "dp"), 
					ResLoader.getDim(10.0, "dp"), 
					ResLoader.getDim(10.0, "dp"));
			
			layout20.addView(view24, params25);
			
		
		// These params are never used; the caller sets how the returned view fills the dialog.
		LinearLayout.LayoutParams params26 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		
		return layout20;
	}
}
