/*
 * Colour constants for the SDK screens as packed ARGB ints with alpha in the top byte, so 0xff is
 * fully opaque and transparent has alpha 0.
 */
package com.dorrafen.micropay.sdk.res;

/**
 * 资源文件color
 */
public class sdk_colors {
	public static final int black = 0xff000000;
	public static final int white = 0xffffffff;
	//basic colors 
	public static final int transparent = 0x00000000;
	/**
	 * Among the visible colours, only blue has alpha 0xee (238 of 255), which makes it slightly
	 * see-through.
	 */
	public static final int blue = 0xee0000c6;
	/**
	 * Gray and gray are separate constants that differ only in case: Gray is the lighter 0xcccccc
	 * and gray the darker 0x808080.
	 */
	public static final int Gray = 0xffcccccc;
	public static final int Red = 0xffff0000;
	public static final int gray = 0xff808080;
	
	//for ui
	public static final int banner_bg_color = 0xfff7f7f7;
	public static final int lightblue = 0xff1488c5;
	public static final int sms_color = 0xffbebebe;
	public static final int bg1 = 0xfff7f7f7;
	public static final int bg2 = 0xfff3f3f3;
	public static final int line_color = 0xffd0d7dc;
	public static final int hint_color = 0xffb2b2b2;
	public static final int title_text_color = 0xffffffff; //白色
	public static final int title_bg_color = 0xff30353a;
	public static final int btn_bg = 0xff41a62e;
	public static final int yellow_txt_color = 0xfffa5800;
	public static final int gray_txt_color = 0xffB2B2B2;
	public static final int input_txt_color = 0xff8A8A8A;
	public static final int green_txt_color = 0xff3a9f16;
	public static final int success_color=0xff31b1c4;
	public static final int addbank_bg_color=0xffeeeceb;
	public static final int support_txt_color=0xff484848;
}
