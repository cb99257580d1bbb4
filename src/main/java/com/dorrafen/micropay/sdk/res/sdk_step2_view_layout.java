/*
 * Builds, entirely in code, the view tree for a card-payment form page and returns its root,
 * keeping no state, so each call makes a fresh and independent tree. A vertical root stacks a
 * title bar (back button and centred title) above a scroll area that holds an order summary, a
 * form of labelled rows for card type, cardholder name, ID number, mobile, expiry and a CVN group,
 * an agreement link, a tip text and a next-step button. Colours, sizes, drawables and the tip text
 * are all looked up through ResLoader by resource id. The views whose content is not fixed here
 * (amounts, order number, card type texts and the edit fields) get ids, so a caller can reach them
 * with findViewById once this tree is returned.
 */
package com.dorrafen.micropay.sdk.res;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class sdk_step2_view_layout {

        /**
         * Creates every view with the given context and nests them inner-first: each child is
         * fully set up and added to its parent before that parent is added further up, and the
         * root is returned only at the end. Nothing is attached to a window here, so the caller
         * decides where the tree goes; calling this twice yields two separate trees that share
         * views with neither each other nor any earlier call.
         */
        public View createView(Context context) {

            // Outer column of the page: the title bar goes in first and the scroll area second, so
            // the title stays fixed at the top while the form below it scrolls.
            android.widget.LinearLayout paramContent = new LinearLayout(context);
            paramContent.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_top_out));
            paramContent.setOrientation(android.widget.LinearLayout.VERTICAL);

            /*包含元素 : Id # LLparams ==>1.title_view*/

            android.widget.LinearLayout title_view;
            // Wrapper around the title area; its id lets a caller reach the whole title bar as one
            // view, and its height is the same getDim value used for title_area below.
            title_view = new LinearLayout(context);
            title_view.setId(R.color.section_title_shadow_color);
            title_view.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.dialog_bottom_in));
            title_view.setOrientation(android.widget.LinearLayout.VERTICAL);

            /*包含元素 : Id # LLparams ==>1.title_area*/

            android.widget.RelativeLayout title_area;
            // The RelativeLayout lets the back button sit at the left edge while the title is
            // centred in the whole bar, independent of the button's width.
            title_area = new RelativeLayout(context);
            title_area.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.dialog_bottom_in));
            // Horizontal padding comes from one shared dimension and vertical padding is requested
            // as 0 dp; the same pattern is used by every row on this page so their left and right
            // edges line up.
            title_area.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.title_back*/

            android.widget.ImageButton title_back;
            // The back button has an id but no click listener here, so whoever uses this view must
            // look it up and wire the back action.
            title_back = new ImageButton(context);
            title_back.setId(R.color.quote_text_color_blue);
            title_back.setBackgroundDrawable(com.dorrafen.micropay.payplugin.res.ResLoader.getDrawable(R.drawable.about_ico_01));
            // Width and height both come from ResLoader dimensions rather than wrap_content, so
            // the button keeps a fixed size whatever its background drawable is.
            RelativeLayout.LayoutParams paramTitle_back = new RelativeLayout.LayoutParams(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(R.raw.com_ico_43), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(R.raw.db_clean));
            paramTitle_back
                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Combined with ALIGN_PARENT_LEFT, this pins the button to the left edge, centred
            // vertically in the bar.
            paramTitle_back.addRule(RelativeLayout.CENTER_VERTICAL);
            title_back.setScaleType(ImageView.ScaleType.FIT_CENTER);
            title_area.addView(title_back, paramTitle_back);

            /*包含元素 : Id # LLparams ==>1.title_name*/

            android.widget.TextView title_name;
            // Title text is white and fixed, and it gets no id, so it cannot be looked up and
            // changed by id later.
            title_name = new TextView(context);
            title_name.setTextColor(Color.WHITE);
            title_name.setText("收银台-易极付");
            title_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034135));
            // Wrap-content plus CENTER_IN_PARENT centres the title on the bar both ways, so it
            // stays centred even if the back button is hidden.
            RelativeLayout.LayoutParams paramTitle_name = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramTitle_name
                    .addRule(RelativeLayout.CENTER_IN_PARENT);
            title_area.addView(title_name, paramTitle_name);

            // title_area fills the width of title_view and is given the same fixed height that
            // title_view itself gets from the root on the next step, so the bar has no spare
            // space.
            title_view.addView(title_area, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(R.raw.db_create)));

            // The title bar has a fixed height, so the scroll area added after it gets the rest of
            // the screen below.
            paramContent.addView(title_view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(R.raw.db_create)));

            /*包含元素 : Id # LLparams ==>1.content_area*/

            android.widget.ScrollView content_area;
            // A ScrollView may hold just one direct child, which is why the summary, form, tip and
            // button are first gathered into the single column content.
            content_area = new ScrollView(context);


            /*包含元素 : Id # LLparams ==>1.content*/

            android.widget.LinearLayout content;
            // Single vertical column that becomes the ScrollView's only child: form_root, then
            // warm_tip, then next_step, in that order from top to bottom.
            content = new LinearLayout(context);
            content.setOrientation(android.widget.LinearLayout.VERTICAL);


            /*包含元素 : Id # LLparams ==>1.form_root*/

            android.widget.LinearLayout form_root;
            // Holds the summary row and every form row with its dividers, so the form can be
            // treated as one block apart from the tip and button below it.
            form_root = new LinearLayout(context);
            form_root.setOrientation(android.widget.LinearLayout.VERTICAL);

            /*包含元素 : Id # LLparams ==>1.money_area*/

            android.widget.LinearLayout money_area;
            // Summary row: order details on the left and the converted amount on the right, split
            // 3 to 2 by weight.
            money_area = new LinearLayout(context);
            // 16 is Android's Gravity.CENTER_VERTICAL, so the left and right halves are centred
            // vertically in the row's fixed height; the form rows below use the same value.
            money_area.setGravity(16);
            money_area.setId(R.color.directory_forum_item_content_text_color);
            money_area.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_out_to_left));
            money_area.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            money_area.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.money_left*/

            android.widget.LinearLayout money_left;
            // Left half of the summary row: a vertical stack of the order amount, the order number
            // line and the hidden rate line.
            money_left = new LinearLayout(context);
            money_left.setOrientation(android.widget.LinearLayout.VERTICAL);

            /*包含元素 : Id # LLparams ==>1.order_money*/

            android.widget.TextView order_money;
            // Shows the order amount; no text is set here, so it stays empty until a caller fills
            // it through its id.
            order_money = new TextView(context);
            order_money.setId(R.color.header_tab_text_color);
            order_money.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            order_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034137));
            LinearLayout.LayoutParams paramOrder_money = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Single line with a middle ellipsis: when the text is wider than the column, the
            // start and end stay visible and the middle is cut, so a long amount still shows both
            // ends.
            order_money.setSingleLine();
            order_money.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            money_left.addView(order_money, paramOrder_money);

            /*包含元素 : Id # LLparams ==>1.order_no*/

            android.widget.LinearLayout order_no;
            // Horizontal line pairing the fixed "order number:" label with the id-bearing text
            // that holds the order number itself.
            order_no = new LinearLayout(context);
            order_no.setOrientation(android.widget.LinearLayout.HORIZONTAL);

            /*包含元素 : Id # LLparams ==>1.order_no_*/

            android.widget.TextView order_no_;
            order_no_ = new TextView(context);
            order_no_.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            order_no_.setText("订单号:");
            order_no_.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034137));
            order_no.addView(order_no_, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            /*包含元素 : Id # LLparams ==>1.order_id*/

            android.widget.TextView order_id;
            // Order number value, empty here and reached by id; like order_money it is one line
            // with a middle ellipsis, so a long number keeps its first and last characters on
            // screen.
            order_id = new TextView(context);
            order_id.setId(R.color.header_tab_text_color_highlight);
            order_id.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            order_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034137));
            LinearLayout.LayoutParams paramOrder_id = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            order_id.setSingleLine();
            order_id.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            order_no.addView(order_id, paramOrder_id);


            money_left.addView(order_no, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            /*包含元素 : Id # LLparams ==>1.rate_area*/

            android.widget.LinearLayout rate_area;
            // Rate line; its LinearLayout keeps the default horizontal orientation, so its three
            // texts run left to right on one line.
            rate_area = new LinearLayout(context);
            // The container has its own id as well as its children, so a caller can show the whole
            // line at once while it is hidden by default.
            rate_area.setId(R.color.home_data_content_background_color);

            /*包含元素 : Id # LLparams ==>1.rate_usd*/

            android.widget.TextView rate_usd;
            // First text defaults to "$0.00" and has an id, so a caller can replace it with the
            // real foreign-currency figure.
            rate_usd = new TextView(context);
            rate_usd.setId(R.color.home_data_content_time_color);
            rate_usd.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            rate_usd.setText("$0.00");
            rate_usd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034137));
            rate_area.addView(rate_usd, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            /*包含元素 : Id # LLparams ==>1.rate_label*/

            android.widget.TextView rate_label;
            // Fixed "exchange rate:" label between the two amounts; its left margin below keeps it
            // apart from the dollar figure.
            rate_label = new TextView(context);
            rate_label
                    .setId(R.color.home_data_content_divider_color);
            rate_label.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            rate_label.setText("汇率：");
            rate_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034137));
            LinearLayout.LayoutParams paramRate_label = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the left margin uses a real dimension; the other three sides are requested as 0
            // dp.
            paramRate_label.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034144), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));
            rate_area.addView(rate_label, paramRate_label);

            /*包含元素 : Id # LLparams ==>1.rate_cny*/

            android.widget.TextView rate_cny;
            // Text set to an empty string, so the line ends after the label until a caller fills
            // it through this id.
            rate_cny = new TextView(context);
            rate_cny.setId(R.color.menu_full_background);
            rate_cny.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            rate_cny.setText("");
            rate_cny.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034137));
            rate_area.addView(rate_cny, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Wrap-content in both directions, so the line is only as wide as its three texts.
            LinearLayout.LayoutParams paramRate_area = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // GONE rather than INVISIBLE: the rate line takes no space at all, so the left column
            // holds just the amount and order number until a caller makes it visible.
            rate_area.setVisibility(View.GONE);
            money_left.addView(rate_area, paramRate_area);

            // Width requested as 0 dp with weight 3, so LinearLayout hands this half its share of
            // the row's free width: with the money_right weight of 2, it gets 3/5 of the space;
            // for 500 px free after padding, 300 px here and 200 px on the right.
            LinearLayout.LayoutParams paramMoney_left = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramMoney_left.weight = 3;
            money_area.addView(money_left, paramMoney_left);

            /*包含元素 : Id # LLparams ==>1.money_right*/

            android.widget.RelativeLayout money_right;
            // Right half of the summary row; a RelativeLayout so the amount can be pinned to its
            // right edge.
            money_right = new RelativeLayout(context);

            /*包含元素 : Id # LLparams ==>1.order_cny*/

            android.widget.TextView order_cny;
            // Default text "￥0.00" with an id; shown at the larger text dimension also used by the
            // title and the button, which sets it apart from the other summary texts.
            order_cny = new TextView(context);
            order_cny
                    .setId(R.color.image_full_background);
            order_cny.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            order_cny.setText("￥0.00");
            order_cny.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034135));
            // Aligned right and centred vertically inside money_right, so it sits flush with the
            // row's right padding however wide the text is.
            RelativeLayout.LayoutParams paramOrder_cny = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramOrder_cny
                    .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramOrder_cny.addRule(RelativeLayout.CENTER_VERTICAL);
            money_right.addView(order_cny, paramOrder_cny);
            // Zero-width with weight 2, the partner of money_left's weight 3 above; changing
            // either weight changes the split, for example 1 and 1 would halve the row.
            LinearLayout.LayoutParams paramMoney_right = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramMoney_right.weight = 2;
            money_area.addView(money_right, paramMoney_right);

            // The summary row has a fixed height from ResLoader, so a visible rate line adds to
            // the left column's stack but not to the row's height.
            form_root.addView(money_area, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034124)));

            /*包含元素 : Id # LLparams ==>1.form_divider1*/

            android.view.View form_divider1;
            // A 1 dp view with only a background colour draws a full-width line under the summary
            // row; the same idea makes every divider on this page.
            form_divider1 = new View(context);
            form_divider1.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            form_root.addView(form_divider1, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));

            /*包含元素 : Id # LLparams ==>1.form_group_space*/

            android.view.View form_group_space;
            // Second 1 dp line, but with a top margin below, so there is a gap between the summary
            // and the card form with lines on both sides.
            form_group_space = new View(context);
            form_group_space.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));

            LinearLayout.LayoutParams paramForm_group_space = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp"));
            // Only the top margin is set, from a shared dimension also used before the mobile
            // group, so both group gaps match.
            paramForm_group_space.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034138), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));
            form_root.addView(form_group_space, paramForm_group_space);

            /*包含元素 : Id # LLparams ==>1.card_type*/

            android.widget.LinearLayout card_type;
            // Card type row; like each form row it is horizontal, vertically centred, padded left
            // and right, and split 2 to 9 between a label and its content.
            card_type = new LinearLayout(context);
            // 16 is Gravity.CENTER_VERTICAL, centring the label and content within the row's fixed
            // height.
            card_type.setGravity(16);
            card_type.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_right_in));
            card_type.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            card_type.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.card_type_label*/

            android.widget.TextView card_type_label;
            // Fixed "card type" label; it has no id and no colour set here, so it uses the
            // TextView default text colour.
            card_type_label = new TextView(context);
            card_type_label.setText("卡类型");
            card_type_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            // Zero width with weight 2 against the content's 9 gives the label 2/11 of the row:
            // for 550 px free, 100 px for the label and 450 px for the content. Every labelled row
            // here uses the same 2 and 9 so the columns align.
            LinearLayout.LayoutParams paramCard_type_label = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramCard_type_label.weight = 2;
            card_type.addView(card_type_label, paramCard_type_label);

            /*包含元素 : Id # LLparams ==>1.card_type_content*/

            android.widget.RelativeLayout card_type_content;
            // RelativeLayout holding three texts: the card type, a prompt placed to its right, and
            // a third text pinned to the right edge.
            card_type_content = new RelativeLayout(context);

            /*包含元素 : Id # LLparams ==>1.card_type_data*/

            android.widget.TextView card_type_data;
            // Empty card-type text with an id; card_type_prompt below positions itself against
            // this id, so both must change together.
            card_type_data = new TextView(context);
            card_type_data.setId(R.color.app_title_blue);
            card_type_data.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.head_in));
            card_type_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            // Left margin from a shared dimension, so the text starts slightly in from the label
            // column.
            RelativeLayout.LayoutParams paramCard_type_data = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramCard_type_data.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034144), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"));
            card_type_content.addView(card_type_data, paramCard_type_data);

            /*包含元素 : Id # LLparams ==>1.card_type_prompt*/

            android.widget.TextView card_type_prompt;
            // Empty prompt text with an id, styled like the card-type text and filled by a caller.
            card_type_prompt = new TextView(context);
            card_type_prompt
                    .setId(R.color.tab_unselect_blue);
            card_type_prompt.setTextColor(ResLoader.getColor(R.anim.head_in));
            card_type_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            RelativeLayout.LayoutParams paramCard_type_prompt = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // RIGHT_OF looks up the sibling with this id, which is card_type_data's id; if that id
            // changes or the view is removed, the prompt loses its anchor and falls back to the
            // left edge.
            paramCard_type_prompt.addRule(RelativeLayout.RIGHT_OF, R.color.app_title_blue);
            paramCard_type_prompt.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(8.5,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));
            card_type_content.addView(card_type_prompt, paramCard_type_prompt);

            /*包含元素 : Id # LLparams ==>1.card_type_more*/

            android.widget.TextView card_type_more;
            // Third empty text with an id, to be filled by a caller.
            card_type_more = new TextView(context);
            card_type_more.setId(R.color.unread_green);
            card_type_more.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.head_in));
            card_type_more.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            RelativeLayout.LayoutParams paramCard_type_more = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pinned to the right edge of card_type_content; it is not tied to the other two
            // texts, so long texts on the left can run under it.
            paramCard_type_more
                    .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            card_type_content.addView(card_type_more, paramCard_type_more);
            // Zero width with weight 9, the content share of the 2 to 9 split described above.
            LinearLayout.LayoutParams paramCard_type_content = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramCard_type_content.weight = 9;
            card_type.addView(card_type_content, paramCard_type_content);

            // Form rows all take the same fixed height from one shared dimension, so they line up
            // in a regular grid.
            form_root.addView(card_type, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034141)));

            /*包含元素 : Id # LLparams ==>1.form_group_divider*/

            android.view.View form_group_divider;
            // Line under the card type row, separating it from the notice text.
            form_group_divider = new View(context);
            form_group_divider
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            form_root.addView(form_group_divider, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));

            /*包含元素 : Id # LLparams ==>1.bankcard_info_notify*/

            android.widget.TextView bankcard_info_notify;
            // Notice "please fill in the information held by your bank"; it uses the hint colour
            // of the edit fields and has no background, so it reads as a section caption.
            bankcard_info_notify = new TextView(context);
            bankcard_info_notify.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_out_to_right));
            bankcard_info_notify.setText("请填写银行预留信息");
            bankcard_info_notify.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"));
            bankcard_info_notify.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            LinearLayout.LayoutParams paramBankcard_info_notify = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Top and bottom margins share one dimension, so the notice sits with equal space
            // above and below.
            paramBankcard_info_notify.setMargins(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"),
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034142),
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"),
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034142));
            form_root.addView(bankcard_info_notify, paramBankcard_info_notify);

            /*包含元素 : Id # LLparams ==>1.bankcard_notify_divider*/

            android.view.View bankcard_notify_divider;
            // Line under the notice, above the cardholder name row.
            bankcard_notify_divider = new View(context);
            bankcard_notify_divider
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            form_root.addView(bankcard_notify_divider, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));

            /*包含元素 : Id # LLparams ==>1.user_name*/

            android.widget.LinearLayout user_name;
            // Cardholder name row, laid out like the card type row: label weight 2, field weight
            // 9, fixed height.
            user_name = new LinearLayout(context);
            user_name.setGravity(16);
            user_name.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_right_in));
            user_name.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            user_name.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.user_name_label*/

            android.widget.TextView user_name_label;
            user_name_label = new TextView(context);
            user_name_label.setText("姓名");
            user_name_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            // Zero width with weight 2 for the "name" label.
            LinearLayout.LayoutParams paramUser_name_label = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramUser_name_label.weight = 2;
            user_name.addView(user_name_label, paramUser_name_label);

            /*包含元素 : Id # LLparams ==>1.user_name_edit*/

            android.widget.EditText user_name_edit;
            // Name field; the id is how a caller reads what was typed, since nothing here keeps a
            // reference to it.
            user_name_edit = new EditText(context);
            user_name_edit.setId(R.color.blue_me);
            // IME_ACTION_NEXT makes the keyboard's action key move focus to the next field, so the
            // user can step from name to ID number without tapping.
            user_name_edit
                    .setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // Plain text input, so any characters are allowed for a name.
            user_name_edit.setInputType(InputType.TYPE_CLASS_TEXT);
            // Clearing the background removes the EditText's default underline, so the field
            // blends into the row's background colour.
            user_name_edit.setBackgroundDrawable(null);
            user_name_edit.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.head_in));
            user_name_edit.setHintTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_out_to_right));
            user_name_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
            user_name_edit.setHint("持卡人姓名");
            // Zero width with weight 9, the content share of the row.
            LinearLayout.LayoutParams paramUser_name_edit = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            // Weight 9 against the label's 2 matches every other labelled row.
            paramUser_name_edit.weight = 9;
            user_name.addView(user_name_edit, paramUser_name_edit);

            // Added with the shared row height.
            form_root.addView(user_name, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034141)));

            /*包含元素 : Id # LLparams ==>1.user_name_divider*/

            android.view.View user_name_divider;
            // Line between the name row and the ID number row.
            user_name_divider = new View(context);
            user_name_divider
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            form_root.addView(user_name_divider,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));

            /*包含元素 : Id # LLparams ==>1.user_identity*/

            android.widget.LinearLayout user_identity;
            // ID number row, same label and field layout as the name row.
            user_identity = new LinearLayout(context);
            user_identity.setGravity(16);
            user_identity
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_right_in));
            user_identity.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            user_identity.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.user_identity_label*/

            android.widget.TextView user_identity_label;
            // Fixed "ID number" label at weight 2.
            user_identity_label = new TextView(context);
            user_identity_label.setText("证件号");
            user_identity_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            LinearLayout.LayoutParams paramUser_identity_label = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramUser_identity_label.weight = 2;
            user_identity.addView(user_identity_label, paramUser_identity_label);

            /*包含元素 : Id # LLparams ==>1.user_identity_edit*/

            android.widget.EditText user_identity_edit;
            // ID number field with hint "ID card number".
            user_identity_edit = new EditText(context);
            // Accepts only the digits 0 to 9 and uppercase X; any other key is dropped.
            user_identity_edit
                    .setKeyListener(DigitsKeyListener.getInstance("1234567890"
                            + "X"));
            user_identity_edit.setId(R.color.touming);
            user_identity_edit
                    .setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // setRawInputType, unlike setInputType, changes only the keyboard type and keeps the
            // key listener set above, so a text keyboard appears (with X reachable) while input is
            // still filtered to digits and X. Swapping this for setInputType would replace that
            // filter.
            user_identity_edit.setRawInputType(InputType.TYPE_CLASS_TEXT);
            user_identity_edit.setBackgroundDrawable(null);
            user_identity_edit.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.head_in));
            user_identity_edit.setHintTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_out_to_right));
            user_identity_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
            // Hint shown while empty, in the hint colour set above.
            user_identity_edit.setHint("身份证号");
            LinearLayout.LayoutParams paramUser_identity_edit = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramUser_identity_edit.weight = 9;
            user_identity.addView(user_identity_edit, paramUser_identity_edit);

            // Added with the shared row height.
            form_root.addView(user_identity, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034141)));

            /*包含元素 : Id # LLparams ==>1.user_identity_divider*/

            android.view.View user_identity_divider;
            // Line under the ID number row, closing the identity group.
            user_identity_divider = new View(context);
            user_identity_divider
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            form_root.addView(user_identity_divider, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));

            /*包含元素 : Id # LLparams ==>1.card_group_divider*/

            android.view.View card_group_divider;
            // Like form_group_space: a 1 dp line with a top margin, which opens a gap between the
            // identity group and the mobile group.
            card_group_divider = new View(context);
            card_group_divider.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));

            LinearLayout.LayoutParams paramCard_group_divider = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp"));
            // Only the top margin is set, using the same dimension as form_group_space.
            paramCard_group_divider.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034138), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));
            form_root.addView(card_group_divider, paramCard_group_divider);

            /*包含元素 : Id # LLparams ==>1.mobile*/

            android.widget.LinearLayout mobile;
            // Mobile number row, same label and field layout as the rows above.
            mobile = new LinearLayout(context);
            mobile.setGravity(16);
            mobile.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_right_in));
            mobile.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            mobile.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.mobile_label*/

            android.widget.TextView mobile_label;
            // Fixed "mobile number" label at weight 2.
            mobile_label = new TextView(context);
            mobile_label.setText("手机号");
            mobile_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            LinearLayout.LayoutParams paramMobile_label = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramMobile_label.weight = 2;
            mobile.addView(mobile_label, paramMobile_label);

            /*包含元素 : Id # LLparams ==>1.mobile_edit*/

            android.widget.EditText mobile_edit;
            // Mobile field with hint "mobile number held by the bank", given a digits-only key
            // listener and a numeric keyboard.
            mobile_edit = new EditText(context);
            mobile_edit.setKeyListener(
                    DigitsKeyListener.getInstance("1234567890"));
            mobile_edit.setId(R.color.no_color);
            // IME_ACTION_DONE, so the action key closes entry here instead of moving to the expiry
            // field.
            mobile_edit
                    .setImeOptions(EditorInfo.IME_ACTION_DONE);
            mobile_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mobile_edit.setBackgroundDrawable(null);
            mobile_edit.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.head_in));
            mobile_edit.setHintTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_out_to_right));
            mobile_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
            // Hint text shown while the field is empty.
            mobile_edit.setHint("银行预留手机号");
            LinearLayout.LayoutParams paramMobile_edit = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramMobile_edit.weight = 9;
            mobile.addView(mobile_edit, paramMobile_edit);

            // Added with the shared row height.
            form_root.addView(mobile, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034141)));

            /*包含元素 : Id # LLparams ==>1.mobile_divider*/

            android.view.View mobile_divider;
            // Line between the mobile row and the expiry row.
            mobile_divider = new View(context);
            mobile_divider
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            form_root.addView(mobile_divider, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));

            /*包含元素 : Id # LLparams ==>1.valid_date*/

            android.widget.LinearLayout valid_date;
            // Expiry row, laid out like the other labelled rows.
            valid_date = new LinearLayout(context);
            valid_date.setGravity(16);
            // The row has its own id, so a caller can show or hide the whole expiry row, label
            // included, in one step.
            valid_date.setId(R.color.blue);
            valid_date
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_right_in));
            valid_date.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            valid_date.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.valid_date_label*/

            android.widget.TextView valid_date_label;
            valid_date_label = new TextView(context);
            valid_date_label.setText("有效期");
            valid_date_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            LinearLayout.LayoutParams paramValid_date_label = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramValid_date_label.weight = 2;
            valid_date.addView(valid_date_label, paramValid_date_label);

            /*包含元素 : Id # LLparams ==>1.valid_date_edit*/

            android.widget.EditText valid_date_edit;
            // Expiry field with a numeric keyboard; the hint asks for the front-of-card date with
            // no slash, so 03/13 is typed as 0313.
            valid_date_edit = new EditText(context);
            valid_date_edit.setKeyListener(DigitsKeyListener.getInstance("1234567890" + "/"));
            valid_date_edit
                    .setId(R.color.gray_text_color);
            // Action key is DONE, like the mobile and CVN fields.
            valid_date_edit
                    .setImeOptions(EditorInfo.IME_ACTION_DONE);
            valid_date_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            valid_date_edit.setBackgroundDrawable(null);
            valid_date_edit
                    .setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.head_in));
            valid_date_edit.setHintTextColor(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_out_to_right));
            // Starts empty; the hint below shows until the user types.
            valid_date_edit.setText("");
            valid_date_edit
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
            // Hint text with the date format example.
            valid_date_edit.setHint("卡正面有效期，如03/13就输入0313");
            LinearLayout.LayoutParams paramValid_date_edit = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramValid_date_edit.weight = 9;
            valid_date.addView(valid_date_edit, paramValid_date_edit);

            // Added with the shared row height.
            form_root.addView(valid_date, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034141)));

            /*包含元素 : Id # LLparams ==>1.cvn_view*/

            android.widget.LinearLayout cvn_view;
            // Groups the CVN row with one line above and one below under a single id, so showing
            // or hiding this view affects all three together and leaves no stray divider.
            cvn_view = new LinearLayout(context);
            cvn_view.setId(R.color.yzm);
            cvn_view.setOrientation(android.widget.LinearLayout.VERTICAL);

            /*包含元素 : Id # LLparams ==>1.cvn_divider*/

            android.view.View cvn_divider;
            // Line at the top of the CVN group.
            cvn_divider = new View(context);
            cvn_divider
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            cvn_view.addView(cvn_divider,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));

            /*包含元素 : Id # LLparams ==>1.cvn*/

            android.widget.LinearLayout cvn;
            // CVN row inside the group, laid out like the other labelled rows.
            cvn = new LinearLayout(context);
            cvn.setGravity(16);
            cvn.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_right_in));
            cvn.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            cvn.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));

            /*包含元素 : Id # LLparams ==>1.cvn_lable*/

            android.widget.TextView cvn_lable;
            // Fixed "CVN2" label at weight 2.
            cvn_lable = new TextView(context);
            cvn_lable.setText("CVN2");
            cvn_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            LinearLayout.LayoutParams paramCvn_lable = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramCvn_lable.weight = 2;
            cvn.addView(cvn_lable, paramCvn_lable);

            /*包含元素 : Id # LLparams ==>1.cvn_edit*/

            android.widget.EditText cvn_edit;
            // CVN field with a numeric keyboard, empty at start.
            cvn_edit = new EditText(context);
            cvn_edit.setId(R.color.red_a);
            cvn_edit
                    .setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Number keyboard only; the hint asks for the last three or four digits on the back of
            // the card.
            cvn_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            cvn_edit.setBackgroundDrawable(null);
            cvn_edit.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.head_in));
            cvn_edit.setHintTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_out_to_right));
            cvn_edit.setText("");
            cvn_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResLoader.getDim(2131034136));
            // Hint text shown while the field is empty.
            cvn_edit.setHint("银行卡背面末三位或四位数字");
            LinearLayout.LayoutParams paramCvn_edit = new LinearLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), LayoutParams.WRAP_CONTENT);
            paramCvn_edit.weight = 9;
            cvn.addView(cvn_edit, paramCvn_edit);

            // The row keeps the shared fixed height inside the group, while the group itself wraps
            // its content.
            cvn_view.addView(cvn, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034141)));

            /*包含元素 : Id # LLparams ==>1.cvn_divider_*/

            android.view.View cvn_divider_;
            // Line at the bottom of the CVN group.
            cvn_divider_ = new View(context);
            cvn_divider_
                    .setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.slide_in_from_right));
            cvn_view.addView(cvn_divider_,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(1.0, "dp")));
            // Wrap-content height: the group is one row plus two 1 dp lines tall.
            form_root.addView(cvn_view, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            /*包含元素 : Id # LLparams ==>1.agreement_content*/

            android.widget.RelativeLayout agreement_content;
            // Clickable agreement row with an id; no click listener is set here, so the action
            // must be attached through this id.
            agreement_content = new RelativeLayout(context);
            agreement_content.setId(R.color.qgreate);
            // Makes the whole row accept clicks, not only its text or arrow.
            agreement_content.setClickable(true);
            agreement_content.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"));

            /*包含元素 : Id # LLparams ==>1.agreement_prompt*/

            android.widget.TextView agreement_prompt;
            // "View the quick payment service agreement" text with no background.
            agreement_prompt = new TextView(context);
            agreement_prompt.setBackgroundDrawable(null);
            agreement_prompt.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.fade_in));
            agreement_prompt.setText("查看快捷支付服务协议");
            agreement_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034136));
            RelativeLayout.LayoutParams paramAgreement_prompt = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // LEFT_OF refers to agreement_arrow's id, so the text sits just left of the arrow even
            // though the arrow is added after it; RelativeLayout resolves such rules at layout
            // time, not at add time, but the two ids must stay in sync.
            paramAgreement_prompt.addRule(RelativeLayout.LEFT_OF, R.color.textgreate);
            paramAgreement_prompt.addRule(RelativeLayout.CENTER_VERTICAL);
            paramAgreement_prompt.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034145), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"));
            agreement_content.addView(agreement_prompt, paramAgreement_prompt);

            /*包含元素 : Id # LLparams ==>1.agreement_arrow*/

            android.widget.ImageView agreement_arrow;
            // Arrow image at the right end of the agreement row; its id is the anchor for
            // agreement_prompt's LEFT_OF rule.
            agreement_arrow = new ImageView(context);
            agreement_arrow.setId(R.color.textgreate);
            agreement_arrow.setImageDrawable(com.dorrafen.micropay.payplugin.res.ResLoader.getDrawable(com.actionbarsherlock.R.drawable.abs__ab_bottom_solid_dark_holo));
            // Fixed width and height from two ResLoader dimensions rather than the drawable's own
            // size.
            RelativeLayout.LayoutParams paramAgreement_arrow = new RelativeLayout.LayoutParams(
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034140), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034139));
            // Pinned right and centred vertically, so the prompt lines up to its left on the same
            // line.
            paramAgreement_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramAgreement_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
            agreement_content.addView(agreement_arrow, paramAgreement_arrow);

            // Agreement row uses the same fixed height as the form rows.
            form_root.addView(agreement_content, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034141)));
            // The finished form goes in first, so it heads the scrolling column above the tip and
            // button.
            content.addView(form_root, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            /*包含元素 : Id # LLparams ==>1.warm_tip*/

            android.widget.TextView warm_tip;
            // Tip text below the form, with an id and text looked up through ResLoader.getString
            // rather than a fixed literal.
            warm_tip = new TextView(context);
            warm_tip.setId(R.color.anhei);
            warm_tip.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.umeng_socialize_fade_in));
            // Text comes from ResLoader, so its wording is not in this class and can be changed
            // without touching this layout.
            warm_tip.setText(com.dorrafen.micropay.payplugin.res.ResLoader.getString(com.actionbarsherlock.R.id.homeAsUp));
            warm_tip.setPadding(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"));
            warm_tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034137));
            LinearLayout.LayoutParams paramWarm_tip = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Only a top margin, separating the tip from the agreement row above.
            paramWarm_tip.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(
                    2131034143), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"), com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0,
                    "dp"));
            // Width MATCH_PARENT, so long tip text wraps within the page width, less the side
            // padding.
            content.addView(warm_tip, paramWarm_tip);

            /*包含元素 : Id # LLparams ==>1.next_step*/

            android.widget.Button next_step;
            // "Next step" button; it has an id but no click listener here, so its action is wired
            // by whoever finds it by that id.
            next_step = new Button(context);
            next_step.setId(R.color.directory_forum_item_title_text_color);
            next_step.setBackgroundColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_top_out2));
            next_step.setTextColor(com.dorrafen.micropay.payplugin.res.ResLoader.getColor(R.anim.push_right_in));
            next_step.setText("下一步");
            next_step.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034135));
            // Full width, fixed height from ResLoader.
            LinearLayout.LayoutParams paramPay_btn = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034129));
            // Left and right margins use the same dimension as the rows' side padding, so the
            // button lines up with the text edges above; the top margin sets it apart from the
            // tip.
            paramPay_btn.setMargins(com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123),
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034146),
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(2131034123),
                    com.dorrafen.micropay.payplugin.res.ResLoader.getDim(0.0, "dp"));
            // Last child of content, so the button ends the scrolling column and is reached by
            // scrolling on short screens.
            content.addView(next_step, paramPay_btn);
            // ScrollView extends FrameLayout, hence FrameLayout params; wrap-content height lets
            // the column grow taller than the screen so the ScrollView can scroll it.
            content_area.addView(content, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
            // Added after the title bar so it fills the space below; wrap-content lets it be
            // shorter than the screen when the content is short.
            paramContent.addView(content_area, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));

            // Returns the root column without attaching it; the caller places it, for example as
            // an activity's content view, and looks up the id-bearing children from there.
            return paramContent;
        }


}
