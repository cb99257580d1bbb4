/*
 * Builds the wait dialog's content in code: a LinearLayout centred horizontally on a background
 * colour from ResLoader, with a default spinner above a "请稍候" message. Every size is converted
 * through ResLoader.getDim before use.
 */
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
		LinearLayout root = new LinearLayout(context);
			root.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			root.setBackgroundColor(ResLoader.getColor(R.anim.head_out));

				// Vertical orientation stacks the spinner above the message, and CENTER_HORIZONTAL
				// centres both across the width.
				root.setOrientation(LinearLayout.VERTICAL);

				
			ProgressBar progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The spinner gets only a 10dp top margin, so it sits just below the top edge.
			progressParams.setMargins(
				ResLoader.getDim(0.0, "dp"), 
				ResLoader.getDim(10.0, "dp"), 
				ResLoader.getDim(0.0, "dp"), 
				ResLoader.getDim(0.0, "dp"));
		
		root.addView(progressBar, progressParams);
			
			TextView messageText = new TextView(context);
				// An id from R lets a caller look up the message view and replace the default
				// text.
				messageText.setId(R.color.guest_grey);
				messageText.setTextColor(ResLoader.getColor(R.anim.push_right_in));
				messageText.setText("请稍候");
				// The size is requested as 20 "sp" and comes back already in pixels, so it
				// is applied with COMPLEX_UNIT_PX.
				messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResLoader.getDim(20.0, "sp"));
			LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The 15dp top margin keeps the message clear of the spinner, with 10dp on the
				// other sides.
				messageParams.setMargins(
					ResLoader.getDim(10.0, "dp"), 
					ResLoader.getDim(15.0, "dp"), 
					ResLoader.getDim(10.0, "dp"), 
					ResLoader.getDim(10.0, "dp"));
			
			root.addView(messageText, messageParams);
			
		
		
		
		return root;
	}
}
