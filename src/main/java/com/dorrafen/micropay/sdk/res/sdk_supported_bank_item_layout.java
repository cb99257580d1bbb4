/*
 * Builds one list row: a narrow coloured strip on the left, then a content area holding an image,
 * a name text to its right, and a right-aligned stack of two limit labels above a 1dp divider. The
 * strip, image, name and both labels carry ids so code holding the returned row can fill or
 * restyle them. The labels start with placeholder texts for the per-payment and daily limits.
 * createView keeps no state and returns a new row with no parent on each call.
 */
package com.dorrafen.micropay.sdk.res;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.xyshq.R;
import com.dorrafen.micropay.payplugin.res.ResLoader;

public class sdk_supported_bank_item_layout {

	public View createView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		{
			// The strip is 10dp wide, and its height comes from the same resource as the content
			// column. This keeps the two the same height side by side.
			View view = new View(context);
			view.setId(R.color.tab_unselect_blue);
			view.setBackgroundColor(ResLoader.getColor(R.anim.fade_in));
			linearLayout.addView(view, new LinearLayout.LayoutParams(ResLoader.getDim(10, "dp"), ResLoader
					.getDim(2131034158)));
		}

		{
			LinearLayout linearLayout1 = new LinearLayout(context);
			linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout1.setOrientation(LinearLayout.VERTICAL);
			{
				RelativeLayout relativeLayout = new RelativeLayout(context);
				{
					ImageView imageView = new ImageView(context);
					imageView.setId(R.color.txt_click_color);
					// Width and height come from two resources. FIT_XY stretches the image to
					// exactly that box, so its aspect ratio is not kept.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ResLoader
							.getDim(2131034160), ResLoader
							.getDim(2131034159));
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// A 15dp margin on each side separates the image from the strip on its left
					// and from the name text on its right.
					layoutParams.setMargins(ResLoader.getDim(15, "dp"), ResLoader.getDim(0, "dp"), ResLoader
							.getDim(15, "dp"), ResLoader.getDim(0, "dp"));

					relativeLayout.addView(imageView, layoutParams);
				}

				{
					TextView textView = new TextView(context);
					textView.setId(R.color.app_title_blue);
					textView.setTextColor(ResLoader.getColor(R.anim.umeng_socialize_shareboard_animation_in));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// RIGHT_OF places the name by the image's id. If that id changes, this rule
					// must change with it, or the name falls back to the left edge.
					layoutParams.addRule(RelativeLayout.RIGHT_OF, R.color.txt_click_color);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

					relativeLayout.addView(textView, layoutParams);
				}

				{
					LinearLayout linearLayout2 = new LinearLayout(context);
					linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
					linearLayout2.setOrientation(LinearLayout.VERTICAL);
					{
						TextView textView = new TextView(context);
						// The placeholder text shows until a caller finds this label by its id and
						// sets the real per-payment limit.
						textView.setId(R.color.word_default_color);
						textView.setTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
						textView.setText("笔限");
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034137));
						linearLayout2.addView(textView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}

					{
						TextView textView = new TextView(context);
						// The placeholder for the daily limit, replaced the same way through this
						// label's id.
						textView.setId(R.color.word_click_color);
						textView.setTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
						textView.setText("日限");
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034137));
						linearLayout2.addView(textView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// The stack is pinned to the right with a 15dp right margin. MATCH_PARENT
					// height together with CENTER_VERTICAL gravity centres the two labels as a
					// pair.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(ResLoader.getDim(0, "dp"), ResLoader.getDim(0, "dp"), ResLoader
							.getDim(15, "dp"), ResLoader.getDim(0, "dp"));
					relativeLayout.addView(linearLayout2, layoutParams);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(0, "dp"));
				// The only other child in the column is the 1dp divider. With weight 1, this area
				// takes all the column's height that the divider does not use.
				layoutParams.weight = 1f;

				linearLayout1.addView(relativeLayout, layoutParams);
			}

			{
				View view = new View(context);
				view.setBackgroundColor(ResLoader.getColor(R.anim.slide_out_to_right));
				linearLayout1.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						ResLoader.getDim(1, "dp")));
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResLoader.getDim(0, "dp"),
					ResLoader.getDim(2131034158));
			// Weight 3 is the only weight in the row, so the exact number does not matter. The
			// column takes all the width left after the 10dp strip.
			layoutParams.weight = 3f;

			linearLayout.addView(linearLayout1, layoutParams);
		}

		// The row is returned with no parent. A list adapter or other caller must attach it and
		// fill its fields.
		return linearLayout;
	}
}
