/*
 * Fixed layout sizes for the SDK screens, kept as text values that pair a number with a "dp" or
 * "sp" unit. They are grouped by screen: general, card password, trade, quick pay and bank
 * binding. The class only holds constants. Because they are strings, they can't be passed to
 * Android sizing calls as they stand, and the number and unit must be parsed first.
 */
package com.dorrafen.micropay.sdk.res;

/**
 * 资源文件dimens
 */
public class hdpi_sdk_dimens {
	/*通用*/
	public static final String input_trips_bottom_margin = "14.5dp";
	/**
	 * Text sizes use sp, which scales with the user's font setting, while the layout sizes below
	 * use dp.
	 */
	public static final String middium_txt_size = "13sp";
	public static final String large_txt_size = "20sp";
	public static final String small_txt_size = "12sp";
	/**
	 * The back icon is a 20.5 by 20.5 square inside a 54.5 tall title bar, which leaves 17dp above
	 * and below it when centred.
	 */
	public static final String title_h = "54.5dp";
	public static final String title_back_w = "20.5dp";
	public static final String title_back_h = "20.5dp";
	public static final String page_left_right_margin = "10.5dp";
	public static final String btn_sms_W = "140.5dp";
	public static final String input_sms_W = "145.5dp";
	public static final String editor_left_margin = "30.5dp";
	public static final String editor_h = "40.5dp";
	public static final String editor_top_bottom_margin = "20.5dp";
	public static final String input_card_h = "60.5dp";
	public static final String sms_bottom_margin = "18.5dp";
	public static final String next_top_margin = "8.5dp";
	public static final String input_next_h = "45.5dp";
	/**
	 * Most entries end in .5. The corner radius and the logo and circle offsets, from here to the
	 * end of the general group, are whole dp values.
	 */
	public static final String input_next_roundRadius = "5dp";
	public static final String input_next_trips = "20.5dp";
	public static final String input_sms_h = "48.5dp";
	public static final String next_support_margin = "28.5dp";
	public static final String input_support_next = "20.5dp";
	public static final String bankname_cardtype_margin = "8.5dp";
	public static final String name_trip_margin = "12.5dp";
	public static final String protocol_trip_margin = "4.5dp";
	public static final String protocol_right_margin = "16.5dp";
	public static final String logo_marginTop = "140dp";
	public static final String circle1_marginRight = "60dp";
	public static final String circle1_marginTop = "230dp";
	public static final String circle2_marginTop = "160dp";
	public static final String circle3_marginLeft = "18dp";
	public static final String circle3_marginTop = "18dp";
	public static final String circle4_marginTop = "120dp";
	public static final String circle4_marginLeft = "80dp";
	
	/*卡密*/
	public static final String input_card_support = "20.5dp";
	public static final String input_card_banner_margin = "20.5dp";
	
	/*交易*/
	public static final String trade_banner_h = "74.5dp";
	public static final String pwd_top_bottom_margin = "20.5dp";
	
	/*快捷*/
	public static final String right_arrow_w = "18.5dp";
	public static final String right_arrow_h = "18.5dp";
	public static final String checkbox_right_margin = "20.5dp";
	public static final String select_card_trip_margin = "8.5dp";
	/**
	 * This margin is given in sp, so it grows with the font scale, unlike the neighbouring dp
	 * margins.
	 */
	public static final String banner_cardtype_margin = "20.5sp";
	public static final String sms_input_padding = "8.5dp";
	public static final String sms_next_top_margin = "25.5dp";
	public static final String banner_sms_margin = "20.5dp";
	
	/*绑卡*/
	public static final String bank_logo_w = "30.5dp";
	/**
	 * Bank logos are square, 30.5 by 30.5.
	 */
	public static final String bank_logo_h = "30.5dp";
	public static final String bank_support_padding = "10.5dp";
	public static final String bank_support_item_h = "55.5dp";
}
