/*
 * Builds, entirely in code, the view tree for a form step where the user enters a verification
 * code, chooses whether to enable quick payment, and sets and confirms a password. createView
 * makes a vertical root holding a fixed-height title bar and, below it, a ScrollView with one
 * column of sections. Sections appear on screen top to bottom in the order they are added.
 * Colours, dimensions, drawables and some texts come from ResLoader. The input fields and buttons
 * carry IDs from R.color constants, so code holding the returned tree can find them with
 * findViewById. The class keeps no state, and each call returns a new tree with no parent.
 */
package com.dorrafen.micropay.sdk.res;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvatix.aphone.xyshq.R;
import com.dorrafen.micropay.payplugin.res.ResLoader;

/**
 * Holds no fields, so one instance can build any number of trees.
 */
public class sdk_step3_view_layout {

	/**
	 * The returned root has no parent; the caller must attach it. No listeners are set anywhere
	 * here, so clicks, input checks and reading the fields are all up to the code that receives
	 * the tree.
	 */
	public View createView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundColor(ResLoader.getColor(R.anim.push_top_out));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		{
			// The title bar is a vertical wrapper around a RelativeLayout, which lets the image
			// button and the title be placed independently. Its id lets the whole bar be reached
			// as one view.
			LinearLayout linearLayout1 = new LinearLayout(context);
			linearLayout1.setId(R.color.section_title_shadow_color);
			linearLayout1.setBackgroundColor(ResLoader.getColor(R.anim.dialog_bottom_in));
			linearLayout1.setOrientation(LinearLayout.VERTICAL);
			{
				RelativeLayout relativeLayout = new RelativeLayout(context);
				relativeLayout.setBackgroundColor(ResLoader.getColor(R.anim.dialog_bottom_in));
				// Only the sides use the shared padding resource. ALIGN_PARENT_LEFT measures from
				// the padded edge, so this padding is what insets the button from the screen edge.
				relativeLayout.setPadding(ResLoader.getDim(2131034123), ResLoader.getDim(0, "dp"),
						ResLoader.getDim(2131034123), ResLoader.getDim(0, "dp"));
				{
					ImageButton imageButton = new ImageButton(context);
					// The id is the only way to reach this button and attach a click listener,
					// because none is set here.
					imageButton.setId(R.color.quote_text_color_blue);

					imageButton.setBackgroundDrawable(ResLoader.getDrawable(R.drawable.about_ico_01));
					// Width and height come from two separate resources, so the button keeps a
					// fixed box whatever its drawable's own size.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							ResLoader.getDim(R.raw.com_ico_43), ResLoader.getDim(R.raw.db_clean));
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

					relativeLayout.addView(imageButton, layoutParams);
				}

				{
					TextView textView = new TextView(context);
					textView.setTextColor(Color.WHITE);
					// This title is a literal rather than a ResLoader string, so changing the
					// string resources does not change it.
					textView.setText("收银台-易极付");
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034135));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// CENTER_IN_PARENT centres the title on the whole bar, not on the space to the
					// right of the button. The title therefore stays centred however wide the
					// button is.
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

					relativeLayout.addView(textView, layoutParams);
				}

				// The inner bar and the wrapper below both take their height from R.raw.db_create,
				// so they match. If only one of them changes, the bar is either clipped or leaves
				// a gap.
				linearLayout1.addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(R.raw.db_create)));
			}

			linearLayout.addView(linearLayout1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ResLoader.getDim(R.raw.db_create)));
		}

		{
			// Everything under the title scrolls. The form stays reachable when the keyboard or a
			// short screen leaves less height than the column needs, while the title stays fixed.
			ScrollView scrollView = new ScrollView(context);
			{
				RelativeLayout relativeLayout = new RelativeLayout(context);
				{
					LinearLayout linearLayout1 = new LinearLayout(context);
					// The column holding every section has an id, so the form as a whole can be
					// found apart from the title bar.
					linearLayout1.setId(R.color.fenhong);
					linearLayout1.setOrientation(LinearLayout.VERTICAL);
					{
						// A tip banner comes first: one text on its own background, centred across
						// the full width at a fixed height.
						LinearLayout linearLayout2 = new LinearLayout(context);
						linearLayout2.setGravity(Gravity.CENTER);
						linearLayout2.setBackgroundColor(ResLoader.getColor(R.anim.slide_out_to_left));
						linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
						{
							TextView textView = new TextView(context);
							// The banner's first text comes from ResLoader.getString. The id lets
							// code replace it later.
							textView.setId(R.color.entry_background_blue);
							textView.setTextColor(ResLoader.getColor(R.anim.fade_in));
							textView.setText(ResLoader.getString(com.actionbarsherlock.R.id.useLogo));
							textView.setPadding(ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"), ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"));
							textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							linearLayout2.addView(textView, layoutParams);
						}

						linearLayout1.addView(linearLayout2, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(2131034124)));
					}

					{
						// A 1dp divider between the banner and the code row. The same divider view
						// is repeated around the password rows.
						View view = new View(context);
						view.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
						linearLayout1.addView(view, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(1, "dp")));
					}

					{
						LinearLayout linearLayout2 = new LinearLayout(context);
						linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout2.setPadding(ResLoader.getDim(2131034123), ResLoader
								.getDim(0, "dp"), ResLoader.getDim(2131034123), ResLoader
								.getDim(0, "dp"));
						{
							// The verification-code field comes first in the focus order of the
							// form's inputs.
							EditText editText = new EditText(context);
							// The digits key listener and the number input type both limit entry
							// to 0–9 and bring up a numeric keyboard.
							editText.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
							editText.setId(R.color.transparent);
							// NEXT moves focus onward instead of closing the keyboard, leading the
							// user through the fields in order.
							editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
							editText.setInputType(InputType.TYPE_CLASS_NUMBER);
							editText.setBackgroundColor(ResLoader.getColor(R.anim.push_right_in));
							editText.setHintTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
							editText.setPadding(ResLoader.getDim(2131034151), ResLoader
									.getDim(0, "dp"), ResLoader.getDim(0, "dp"), ResLoader
									.getDim(0, "dp"));
							editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
							editText.setHint("填写验证码");
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResLoader
									.getDim(0, "dp"), LinearLayout.LayoutParams.MATCH_PARENT);
							// A single line keeps the enter key from adding a newline, so the
							// keyboard shows the NEXT action instead.
							editText.setSingleLine();

							// Weight 1 makes this the row's only weighted child. It therefore
							// receives all the width left after the button and the button's 10dp
							// left margin.
							layoutParams.weight = 1f;

							linearLayout2.addView(editText, layoutParams);
						}

						{
							// The button that asks for a code. Its id is how a caller hooks up the
							// request and any countdown, since nothing here reacts to a click.
							Button button = new Button(context);
							button.setId(R.color.entry_tab_text_shadow_color);
							button.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_left));
							button.setTextColor(ResLoader.getColor(R.anim.push_right_in));
							button.setText("获取验证码");
							button.setPadding(ResLoader.getDim(10, "dp"), ResLoader
									.getDim(10, "dp"), ResLoader.getDim(10, "dp"), ResLoader
									.getDim(10, "dp"));
							button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							// A single line keeps the label from wrapping when the row is narrow.
							// The button then grows in width instead.
							button.setSingleLine();

							// The 10dp left margin keeps a gap between the field and the button.
							layoutParams.setMargins(ResLoader.getDim(10, "dp"), ResLoader.getDim(0,
									"dp"), ResLoader.getDim(0, "dp"), ResLoader.getDim(0, "dp"));
							linearLayout2.addView(button, layoutParams);
						}

						// The row's height comes from a resource, and both children use
						// MATCH_PARENT height to fill it. The top margin spaces the row from the
						// divider above.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(2131034148));
						layoutParams.setMargins(ResLoader.getDim(0, "dp"),
								ResLoader.getDim(2131034147), ResLoader.getDim(0, "dp"), ResLoader
										.getDim(0, "dp"));
						linearLayout1.addView(linearLayout2, layoutParams);
					}

					{
						LinearLayout linearLayout2 = new LinearLayout(context);
						linearLayout2.setOrientation(LinearLayout.VERTICAL);
						linearLayout2.setPadding(ResLoader.getDim(2131034123), ResLoader
								.getDim(0, "dp"), ResLoader.getDim(2131034123), ResLoader
								.getDim(0, "dp"));
						{
							// Starts checked, so reading it before the user touches it yields
							// true.
							CheckBox checkBox = new CheckBox(context);
							checkBox.setId(R.color.yellew_b);
							// The leading spaces in the label add a gap after the custom check
							// drawable, on top of the left padding.
							checkBox.setText("  开通快捷支付");
							checkBox.setChecked(true);
							checkBox.setPadding(ResLoader.getDim(2131034153), ResLoader.getDim(0, "dp"),
									ResLoader.getDim(0, "dp"), ResLoader.getDim(0, "dp"));
							checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// Replaces the platform check box image with a drawable from
							// ResLoader. Its look in the checked and unchecked states depends on
							// that drawable.
							checkBox.setButtonDrawable(ResLoader.getDrawable(com.actionbarsherlock.R.drawable.abs__ab_bottom_transparent_dark_holo));

							linearLayout2.addView(checkBox, layoutParams);
						}

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Equal top and bottom margins centre the check box row between the code
						// row and the password block.
						layoutParams.setMargins(ResLoader.getDim(0, "dp"), ResLoader
								.getDim(2131034142), ResLoader.getDim(0, "dp"), ResLoader
								.getDim(2131034142));
						linearLayout1.addView(linearLayout2, layoutParams);
					}

					{
						// The password block has its own id, so its dividers, both password rows
						// and the tip text can be handled as one view.
						LinearLayout linearLayout2 = new LinearLayout(context);
						linearLayout2.setId(R.color.btn_yellow_enter);
						linearLayout2.setOrientation(LinearLayout.VERTICAL);
						{
							View view = new View(context);
							view.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
							linearLayout2.addView(view, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(1, "dp")));
						}

						{
							LinearLayout linearLayout3 = new LinearLayout(context);
							// CENTER_VERTICAL lines up the label and the field on the row's fixed
							// height, which comes from resource 2131034141.
							linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
							linearLayout3.setBackgroundColor(ResLoader.getColor(R.anim.push_right_in));
							linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout3.setPadding(ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"), ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"));
							{
								TextView textView = new TextView(context);
								textView.setText("设置密码");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader
										.getDim(2131034136));
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResLoader
										.getDim(0, "dp"), LinearLayout.LayoutParams.WRAP_CONTENT);

								// The label and the field share the row's spare width 3:9. Of
								// every 12 units left over, the label gets 3 and the field 9, so
								// the label takes a quarter and the field three quarters.
								layoutParams.weight = 3f;

								linearLayout3.addView(textView, layoutParams);
							}

							{
								EditText editText = new EditText(context);
								// The two password fields have separate ids, so a caller can read
								// both and compare them.
								editText.setId(R.color.entry_tab_text_color);
								// NEXT moves focus from this field to the confirm field below it.
								editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
								editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								// Removing the EditText's default background lets the row's own
								// background show, so the field looks like part of the row.
								editText.setBackgroundDrawable(null);
								editText.setTextColor(ResLoader.getColor(R.anim.head_in));
								editText.setHintTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
								// Masks typed characters. The input type is also marked as a
								// password, so the keyboard treats the text as secret.
								editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
								editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
								editText.setHint("请输入密码");
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										ResLoader.getDim(0, "dp"), LinearLayout.LayoutParams.WRAP_CONTENT);

								layoutParams.weight = 9f;

								linearLayout3.addView(editText, layoutParams);
							}

							linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, ResLoader
											.getDim(2131034141)));
						}

						{
							View view = new View(context);
							view.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
							linearLayout2.addView(view, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(1, "dp")));
						}

						{
							LinearLayout linearLayout3 = new LinearLayout(context);
							linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
							linearLayout3.setBackgroundColor(ResLoader.getColor(R.anim.push_right_in));
							linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout3.setPadding(ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"), ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"));
							{
								TextView textView = new TextView(context);
								textView.setText("确认密码");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader
										.getDim(2131034136));
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResLoader
										.getDim(0, "dp"), LinearLayout.LayoutParams.WRAP_CONTENT);

								layoutParams.weight = 3f;

								linearLayout3.addView(textView, layoutParams);
							}

							{
								EditText editText = new EditText(context);
								editText.setId(R.color.txt_default_color);
								// DONE marks this as the last field of the form, so the keyboard
								// offers to close instead of moving on.
								editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
								editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								editText.setBackgroundDrawable(null);
								editText.setTextColor(ResLoader.getColor(R.anim.head_in));
								editText.setHintTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
								editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
								editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
								editText.setHint("请再次输入密码");
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										ResLoader.getDim(0, "dp"), LinearLayout.LayoutParams.WRAP_CONTENT);

								// Uses the same 3:9 split as the first password row, so both
								// labels and both fields line up in columns.
								layoutParams.weight = 9f;

								linearLayout3.addView(editText, layoutParams);
							}

							linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, ResLoader
											.getDim(2131034141)));
						}

						{
							View view = new View(context);
							view.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
							linearLayout2.addView(view, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(1, "dp")));
						}

						{
							// A tip row below the password fields. Its text is loaded through
							// ResLoader.
							LinearLayout linearLayout3 = new LinearLayout(context);
							linearLayout3.setPadding(ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"), ResLoader.getDim(2131034123), ResLoader
									.getDim(0, "dp"));
							{
								TextView textView = new TextView(context);
								textView.setTextColor(ResLoader.getColor(R.anim.head_in));
								textView.setText(ResLoader.getString(com.actionbarsherlock.R.id.showHome));
								textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034137));
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

								// Equal top and bottom margins space the tip from the divider
								// above and from the next block.
								layoutParams.setMargins(ResLoader.getDim(0, "dp"), ResLoader
										.getDim(2131034142), ResLoader.getDim(0, "dp"), ResLoader
										.getDim(2131034142));
								linearLayout3.addView(textView, layoutParams);
							}

							linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
						}

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// The top margin comes from its own resource and separates the password
						// block from the check box row.
						layoutParams.setMargins(ResLoader.getDim(0, "dp"), ResLoader
								.getDim(2131034146), ResLoader.getDim(0, "dp"), ResLoader.getDim(0,
								"dp"));
						linearLayout1.addView(linearLayout2, layoutParams);
					}

					{
						LinearLayout linearLayout2 = new LinearLayout(context);
						linearLayout2.setOrientation(LinearLayout.VERTICAL);
						linearLayout2.setPadding(ResLoader.getDim(2131034123), ResLoader
								.getDim(0, "dp"), ResLoader.getDim(2131034123), ResLoader.getDim(0, "dp"));
						{
							// A full-width button whose height comes from a resource. Its id is
							// the only way a caller can attach the action that goes on to the next
							// step.
							Button button = new Button(context);
							button.setId(R.color.directory_forum_item_title_text_color);
							button.setBackgroundColor(ResLoader.getColor(R.anim.push_top_out2));
							button.setTextColor(ResLoader.getColor(R.anim.push_right_in));
							button.setText("下一步");
							button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034135));
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(2131034129));

							linearLayout2.addView(button, layoutParams);
						}

						{
							TextView textView = new TextView(context);
							// Gravity.CENTER centres the note inside its full-width box, so it
							// stays centred on any screen width.
							textView.setGravity(Gravity.CENTER);
							textView.setTextColor(ResLoader.getColor(R.anim.umeng_socialize_fade_in));
							textView.setText(ResLoader.getString(com.actionbarsherlock.R.id.tabMode));
							textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034137));
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);

							layoutParams.setMargins(ResLoader.getDim(0, "dp"), ResLoader
									.getDim(2131034131), ResLoader.getDim(0, "dp"), ResLoader.getDim(0,
									"dp"));
							linearLayout2.addView(textView, layoutParams);
						}

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(ResLoader.getDim(0, "dp"), ResLoader
								.getDim(2131034154), ResLoader.getDim(0, "dp"), ResLoader.getDim(0,
								"dp"));
						linearLayout1.addView(linearLayout2, layoutParams);
					}

					// The column fills the RelativeLayout, which is the ScrollView's only child. A
					// ScrollView accepts only one direct child, which is why the column is
					// wrapped.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					relativeLayout.addView(linearLayout1, layoutParams);
				}

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ResLoader.getDim(0, "dp"));
				scrollView.addView(relativeLayout, layoutParams);
			}

			// WRAP_CONTENT lets the ScrollView be only as tall as its content, up to the space
			// left under the title bar. It scrolls only when the content is taller than that
			// space.
			linearLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// The root is returned with the title bar first and the scrolling form second, matching
		// the order they were added.
		return linearLayout;
	}
}
