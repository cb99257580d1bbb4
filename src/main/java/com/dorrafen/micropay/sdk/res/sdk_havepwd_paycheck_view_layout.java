/*
 * Builds, in code and without an XML layout, the view tree of a checkout form. The tree has a
 * title bar with a back button and a centered title, then a scrolling column. The column holds an
 * info strip, an SMS code row with a request button, a forgot-password link, a password row, a
 * note line, a card expiry and CVN2 block, and a next-step button. createView is the only method
 * and keeps no state, so each call returns a new tree rooted at a RelativeLayout. Colors, sizes
 * and strings come from ResLoader lookups. Every interactive view gets an id so the caller can
 * find it with findViewById and attach behaviour, since no listeners are set here.
 */
package com.dorrafen.micropay.sdk.res;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

/** 收银台信息页面 */
public class sdk_havepwd_paycheck_view_layout{
    
    /**
     * The tree is built by nesting: each container is created, configured, filled inside its own
     * brace block, and then added to its parent with explicit LayoutParams. The LayoutParams class
     * must match the parent's type (RelativeLayout, LinearLayout, or FrameLayout for the
     * ScrollView), because each parent reads only its own params class. Nothing is cached, so
     * calling this twice gives two separate trees that reuse the same ids.
     */
    public View createView(Context context) {
        // The root RelativeLayout ends up with a single child, sdk_LinearLayout2, which is added
        // full size at the end of the method.
        RelativeLayout sdk_RelativeLayout0 = new RelativeLayout(context);
        LinearLayout sdk_LinearLayout2 = new LinearLayout(context);
        sdk_LinearLayout2.setBackgroundColor(ResLoader.getColor(R.anim.push_top_out));
        // Orientation 1 is LinearLayout.VERTICAL, so the title bar sits above the scrolling
        // content area.
        sdk_LinearLayout2.setOrientation(1);
        {
            RelativeLayout title_area = new RelativeLayout(context);
            title_area.setBackgroundColor(ResLoader.getColor(R.anim.dialog_bottom_in));
             // The horizontal padding comes from the same dimension lookup that most rows below
             // use, so the title bar's content gets the same side inset as the form rows; the
             // vertical padding is zero.
             title_area.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
            {
                ImageButton title_back = new ImageButton(context);
                // This id is how the caller finds the back button to hook up its click handling.
                title_back.setId(R.color.quote_text_color_blue);
               title_back.setBackgroundDrawable(ResLoader.getDrawable(R.drawable.about_ico_01));
               // The button has a fixed width and height from two dimension lookups. The two rules
               // below pin it to the left edge and to the vertical middle of the bar.
               RelativeLayout.LayoutParams sdk_RelativeLayout_LayoutParams5 = new RelativeLayout.LayoutParams(ResLoader.getDim(R.raw.com_ico_43),ResLoader.getDim(R.raw.db_clean));
               sdk_RelativeLayout_LayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
               sdk_RelativeLayout_LayoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
               title_back.setScaleType(ImageView.ScaleType.FIT_CENTER);
                title_area.addView(title_back,sdk_RelativeLayout_LayoutParams5);
                TextView title_name = new TextView(context);
               // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
               title_name.setTextColor(-1);
               title_name.setText("收银台-易极付");
               title_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034135));
               RelativeLayout.LayoutParams sdk_RelativeLayout_LayoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
               // CENTER_IN_PARENT centers the title on the whole bar, independent of the back
               // button's width.
               sdk_RelativeLayout_LayoutParams7.addRule(RelativeLayout.CENTER_IN_PARENT);
                title_area.addView(title_name,sdk_RelativeLayout_LayoutParams7);
            }
            // The title bar spans the full width and has a fixed height from a dimension lookup.
            // FILL_PARENT is the same constant as MATCH_PARENT.
            sdk_LinearLayout2.addView(title_area,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(R.raw.db_create)));
            // A ScrollView accepts only one direct child, so every form row goes into
            // sdk_LinearLayout9. This lets the form scroll when it is taller than the space below
            // the title bar.
            ScrollView content_area = new ScrollView(context);
            {
                LinearLayout sdk_LinearLayout9 = new LinearLayout(context);
               sdk_LinearLayout9.setOrientation(1);
                {
                    LinearLayout sdk_LinearLayout10 = new LinearLayout(context);
                   // With horizontal orientation, Gravity.CENTER centers the single text view both
                   // horizontally and vertically within this fixed-height strip.
                   sdk_LinearLayout10.setGravity(Gravity.CENTER);
                   sdk_LinearLayout10.setBackgroundColor(ResLoader.getColor(R.anim.slide_out_to_left));
                   sdk_LinearLayout10.setOrientation(0);
                    {
                        TextView sdk_TextView11 = new TextView(context);
                       // The id lets the caller look up this info text and replace the string that
                       // is loaded here at build time.
                       sdk_TextView11.setId(R.color.entry_background_blue);
                       sdk_TextView11.setTextColor(ResLoader.getColor(R.anim.fade_in));
                       sdk_TextView11.setText(ResLoader.getString(com.actionbarsherlock.R.id.useLogo));
                       sdk_TextView11.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                       sdk_TextView11.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                        sdk_LinearLayout10.addView(sdk_TextView11,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    // The strip's height is fixed by a dimension lookup, not by its text.
                    sdk_LinearLayout9.addView(sdk_LinearLayout10,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(2131034124)));
                    // A full-width view one dp tall, given only a background color, serves as a
                    // divider line. The same pattern recurs between later rows.
                    View sdk_View13 = new View(context);
                   sdk_View13.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
                    sdk_LinearLayout9.addView(sdk_View13,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(1.0,"dp")));
                    // Orientation 0 is horizontal: the code field and the request button sit side
                    // by side.
                    LinearLayout sdk_LinearLayout14 = new LinearLayout(context);
                   sdk_LinearLayout14.setOrientation(0);
                    sdk_LinearLayout14.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                    {
                        EditText sms_code_edit = new EditText(context);
                       // The key listener limits typed characters to the ten digits.
                       sms_code_edit.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                       sms_code_edit.setId(R.color.transparent);
                        // IME_ACTION_NEXT makes the keyboard's action key move focus to the next
                        // field instead of closing the keyboard.
                        sms_code_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        sms_code_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                       sms_code_edit.setBackgroundColor(ResLoader.getColor(R.anim.push_right_in));
                       sms_code_edit.setHintTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
                       sms_code_edit.setPadding(ResLoader.getDim(2131034151),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(0.0,"dp"));
                       sms_code_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                       sms_code_edit.setHint("填写验证码");
                        // A zero width with weight 1 gives the field all the width the button and
                        // its margin leave free. For example, with 1000 px inside the row's
                        // padding, a 240 px button and a 30 px margin (10 dp at density 3), the
                        // field gets 730 px.
                        LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams16 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0,"dp"),LinearLayout.LayoutParams.FILL_PARENT);
                        sms_code_edit.setSingleLine();

                        sdk_LinearLayout_LayoutParams16.weight = 1;
                        sdk_LinearLayout14.addView(sms_code_edit,sdk_LinearLayout_LayoutParams16);
                        Button get_code_button = new Button(context);
                        // The id lets the caller attach the code-request action to this button.
                        get_code_button.setId(R.color.entry_tab_text_shadow_color);
                        get_code_button.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_left));
                        get_code_button.setTextColor(ResLoader.getColor(R.anim.push_right_in));
                        get_code_button.setText("获取验证码");
                        get_code_button.setPadding(ResLoader.getDim(10.0,"dp"),ResLoader.getDim(10.0,"dp"),ResLoader.getDim(10.0,"dp"),ResLoader.getDim(10.0,"dp"));
                        get_code_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                        // A FILL_PARENT height makes the button as tall as the row, whose fixed
                        // height is set by sdk_LinearLayout_LayoutParams19.
                        LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams18 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
                        get_code_button.setSingleLine();
                        // The 10 dp left margin keeps the button from touching the code field.
                        sdk_LinearLayout_LayoutParams18.setMargins(ResLoader.getDim(10.0,"dp"),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(0.0,"dp"));
                        sdk_LinearLayout14.addView(get_code_button,sdk_LinearLayout_LayoutParams18);
                    }
                    // The row gets a fixed height and a top margin, both from dimension lookups,
                    // which separate it from the divider above.
                    LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams19 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(2131034148));
                   sdk_LinearLayout_LayoutParams19.setMargins(ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034147),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(0.0,"dp"));
                    sdk_LinearLayout9.addView(sdk_LinearLayout14,sdk_LinearLayout_LayoutParams19);
                    TextView forget_password = new TextView(context);
                   // The view is full width, so Gravity.RIGHT is what puts the link text at the
                   // right edge.
                   forget_password.setGravity(Gravity.RIGHT);
                   forget_password.setId(R.color.entry_tab_text_shadow_highlight_color);

                    forget_password.setBackgroundDrawable(null);

                   forget_password.setTextColor(ResLoader.getColor(R.anim.fade_in));
                   forget_password.setText("忘记密码?");
                    // Marking the view clickable makes it respond to presses. The action itself is
                    // attached by the caller through the view's id.
                    forget_password.setClickable(true);
                     forget_password.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                   forget_password.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                    LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams21 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                   // Top and bottom margins use the same dimension lookup, so the link has equal
                   // spacing above and below.
                   sdk_LinearLayout_LayoutParams21.setMargins(ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034157),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034157));
                    sdk_LinearLayout9.addView(forget_password,sdk_LinearLayout_LayoutParams21);
                    View sdk_View22 = new View(context);
                   sdk_View22.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
                    sdk_LinearLayout9.addView(sdk_View22,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(1.0,"dp")));
                    LinearLayout sdk_LinearLayout23 = new LinearLayout(context);
                   // CENTER_VERTICAL keeps the label and the field level within the row's fixed
                   // height.
                   sdk_LinearLayout23.setGravity(Gravity.CENTER_VERTICAL);
                   sdk_LinearLayout23.setBackgroundColor(ResLoader.getColor(R.anim.push_right_in));
                   sdk_LinearLayout23.setOrientation(0);
                     sdk_LinearLayout23.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                    {
                        TextView sdk_TextView24 = new TextView(context);
                       sdk_TextView24.setText("密码");
                       sdk_TextView24.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                        // A zero width with weight 2 for the label, against weight 9 for the
                        // field, splits the row 2:9 of its free width. With 1100 px free, the
                        // label gets 200 px and the field 900 px. The expiry and CVN2 rows use the
                        // same split, so their labels line up in one column.
                        LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams25 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0,"dp"),LinearLayout.LayoutParams.WRAP_CONTENT);
                        sdk_LinearLayout_LayoutParams25.weight = 2;
                        sdk_LinearLayout23.addView(sdk_TextView24,sdk_LinearLayout_LayoutParams25);
                        EditText password_edit = new EditText(context);
                       // The id lets the caller read the entered password.
                       password_edit.setId(R.color.entry_tab_text_color);
                        password_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        // The input type is a text password type, not a digits-only type, so the
                        // password may contain letters. Masking is also set by the transformation
                        // method below.
                        password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Removing the EditText's default background drawable leaves the row's own
                        // background color visible behind the text.
                        password_edit.setBackgroundDrawable(null);
                        password_edit.setTextColor(ResLoader.getColor(R.anim.head_in));
                        password_edit.setHintTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
                        password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                       password_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                       password_edit.setHint("请输入密码");
                        LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams27 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0,"dp"),LinearLayout.LayoutParams.WRAP_CONTENT);
                        sdk_LinearLayout_LayoutParams27.weight = 9;
                        sdk_LinearLayout23.addView(password_edit,sdk_LinearLayout_LayoutParams27);
                    }
                    // The row's height comes from the same dimension lookup as the expiry and CVN2
                    // rows, so these three rows share one height.
                    sdk_LinearLayout9.addView(sdk_LinearLayout23,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(2131034141)));
                    View sdk_View28 = new View(context);
                   sdk_View28.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
                    sdk_LinearLayout9.addView(sdk_View28,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(1.0,"dp")));
                    LinearLayout sdk_LinearLayout29 = new LinearLayout(context);
                    sdk_LinearLayout29.setOrientation(1);
                      sdk_LinearLayout29.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                    {
                        TextView sdk_TextView30 = new TextView(context);
                       sdk_TextView30.setTextColor(ResLoader.getColor(R.anim.head_in));
                       // This note text is fixed at build time. The view has no id, so the caller
                       // has no direct handle to it.
                       sdk_TextView30.setText(ResLoader.getString(com.actionbarsherlock.R.id.showHome));
                        sdk_TextView30.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034137));
                        LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams31 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Equal top and bottom margins from one dimension lookup space the note
                        // line evenly.
                        sdk_LinearLayout_LayoutParams31.setMargins(ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034142),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034142));
                        sdk_LinearLayout29.addView(sdk_TextView30,sdk_LinearLayout_LayoutParams31);
                    }
                    sdk_LinearLayout9.addView(sdk_LinearLayout29,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    LinearLayout valid_date_cvn_group = new LinearLayout(context);
                   // The expiry row, the CVN2 row and their three dividers sit under one parent
                   // that has its own id, so a single lookup reaches the whole block.
                   valid_date_cvn_group.setId(R.color.directory_grid_item_text_color);
                    valid_date_cvn_group.setOrientation(1);
                    {
                        View sdk_View33 = new View(context);
                       sdk_View33.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
                        valid_date_cvn_group.addView(sdk_View33,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(1.0,"dp")));
                        LinearLayout sdk_LinearLayout34 = new LinearLayout(context);
                       sdk_LinearLayout34.setGravity(Gravity.CENTER_VERTICAL);
                       sdk_LinearLayout34.setBackgroundColor(ResLoader.getColor(R.anim.push_right_in));
                       sdk_LinearLayout34.setOrientation(0);
                         sdk_LinearLayout34.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                        {
                            TextView sdk_TextView35 = new TextView(context);
                           sdk_TextView35.setText("有效期");
                           sdk_TextView35.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                            LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams36 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0,"dp"),LinearLayout.LayoutParams.WRAP_CONTENT);
                            sdk_LinearLayout_LayoutParams36.weight = 2;
                            sdk_LinearLayout34.addView(sdk_TextView35,sdk_LinearLayout_LayoutParams36);
                            EditText valid_date_edit = new EditText(context);
                           // The key listener is given the ten digits plus a slash.
                           valid_date_edit.setKeyListener(DigitsKeyListener.getInstance("1234567890/"));
                           // The id lets the caller read the expiry value.
                           valid_date_edit.setId(R.color.gray_text_color);
                            // Both the expiry and CVN2 fields use IME_ACTION_DONE, unlike the
                            // earlier fields, which use NEXT.
                            valid_date_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            valid_date_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            valid_date_edit.setBackgroundDrawable(null);
                            valid_date_edit.setTextColor(ResLoader.getColor(R.anim.head_in));
                            valid_date_edit.setHintTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
                           valid_date_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                           // The hint asks for month then year as four digits without a slash, so
                           // a card showing 03/13 is entered as 0313.
                           valid_date_edit.setHint("卡正面有效期，如03/13就输入0313");
                            LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams38 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0,"dp"),LinearLayout.LayoutParams.WRAP_CONTENT);
                            sdk_LinearLayout_LayoutParams38.weight = 9;
                            sdk_LinearLayout34.addView(valid_date_edit,sdk_LinearLayout_LayoutParams38);
                        }
                        // Same fixed height as the password row, keeping the three input rows
                        // uniform.
                        valid_date_cvn_group.addView(sdk_LinearLayout34,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(2131034141)));
                        View sdk_View39 = new View(context);
                       sdk_View39.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
                        valid_date_cvn_group.addView(sdk_View39,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(1.0,"dp")));
                        LinearLayout sdk_LinearLayout40 = new LinearLayout(context);
                       sdk_LinearLayout40.setGravity(Gravity.CENTER_VERTICAL);
                       sdk_LinearLayout40.setBackgroundColor(ResLoader.getColor(R.anim.push_right_in));
                       sdk_LinearLayout40.setOrientation(0);
                         sdk_LinearLayout40.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                        {
                            TextView sdk_TextView41 = new TextView(context);
                           sdk_TextView41.setText("CVN2");
                            sdk_TextView41.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                            LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams42 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0,"dp"),LinearLayout.LayoutParams.WRAP_CONTENT);
                            sdk_LinearLayout_LayoutParams42.weight = 2;
                            sdk_LinearLayout40.addView(sdk_TextView41,sdk_LinearLayout_LayoutParams42);
                            EditText cvn_edit = new EditText(context);
                           // Only digits are accepted. The hint asks for three or four digits, and
                           // no maximum length is set here, so whoever reads the field must check
                           // the length.
                           cvn_edit.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                           // The id lets the caller read the CVN2 value.
                           cvn_edit.setId(R.color.directory_list_item_text_color);
                            cvn_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            cvn_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            cvn_edit.setBackgroundDrawable(null);
                            cvn_edit.setTextColor(ResLoader.getColor(R.anim.head_in));
                            cvn_edit.setHintTextColor(ResLoader.getColor(R.anim.slide_out_to_right));
                            cvn_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034136));
                           cvn_edit.setHint("银行卡背面末三位或四位数字");
                            LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams44 = new LinearLayout.LayoutParams(ResLoader.getDim(0.0,"dp"),LinearLayout.LayoutParams.WRAP_CONTENT);
                            sdk_LinearLayout_LayoutParams44.weight = 9;
                            sdk_LinearLayout40.addView(cvn_edit,sdk_LinearLayout_LayoutParams44);
                        }
                        valid_date_cvn_group.addView(sdk_LinearLayout40,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(2131034141)));
                        View sdk_View45 = new View(context);
                       sdk_View45.setBackgroundColor(ResLoader.getColor(R.anim.slide_in_from_right));
                        valid_date_cvn_group.addView(sdk_View45,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(1.0,"dp")));
                    }
                    // A WRAP_CONTENT height makes the group exactly as tall as its two rows and
                    // three dividers.
                    sdk_LinearLayout9.addView(valid_date_cvn_group,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    LinearLayout sdk_LinearLayout49 = new LinearLayout(context);
                    sdk_LinearLayout49.setOrientation(1);
                    sdk_LinearLayout49.setPadding(ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034123),ResLoader.getDim(0.0,"dp"));
                    {
                        Button next_step = new Button(context);
                       // The id lets the caller attach the submit action to the next-step button.
                       next_step.setId(R.color.directory_forum_item_title_text_color);
                       next_step.setBackgroundColor(ResLoader.getColor(R.anim.push_top_out2));
                       next_step.setTextColor(ResLoader.getColor(R.anim.push_right_in));
                        next_step.setText("下一步");
                       next_step.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResLoader.getDim(2131034135));
                        // The button is full width, with a fixed height from a dimension lookup;
                        // its container supplies the side padding.
                        sdk_LinearLayout49.addView(next_step,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResLoader.getDim(2131034129)));
                    }
                    LinearLayout.LayoutParams sdk_LinearLayout_LayoutParams93 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin separates the button block from the last divider of the form
                    // above.
                    sdk_LinearLayout_LayoutParams93.setMargins(ResLoader.getDim(0.0,"dp"),ResLoader.getDim(2131034154),ResLoader.getDim(0.0,"dp"),ResLoader.getDim(0.0,"dp"));
                    sdk_LinearLayout9.addView(sdk_LinearLayout49,sdk_LinearLayout_LayoutParams93);
                }
                // FrameLayout.LayoutParams is used because ScrollView extends FrameLayout and
                // reads that params class for its child.
                content_area.addView(sdk_LinearLayout9,new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
            }
            // In a vertical LinearLayout, a FILL_PARENT child placed after the fixed-height title
            // bar takes the remaining height, so the scroll area fills the space below the title.
            sdk_LinearLayout2.addView(content_area,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        }
        // The vertical column fills the root RelativeLayout in both directions.
        sdk_RelativeLayout0.addView(sdk_LinearLayout2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
    
        // The returned root has no parent yet, so the caller must add it to a window or a parent
        // view before it is shown.
        return  sdk_RelativeLayout0;
    
    }
}
