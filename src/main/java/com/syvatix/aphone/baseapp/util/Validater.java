/*
 * A set of independent static predicates over strings and chars that share no state, so the
 * methods can be called in any order.
 */
package com.syvatix.aphone.baseapp.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证类
 * 
 * 验证手机号、邮政编码、身份证号、价格、数字与字母、姓名、字母、中文字符、销售地区、时间先后，以及字符串长度和空值
 * 
 */
public class Validater {

	/**
	 * 验证手机号：去掉“-”、空格和括号后取末11位，须以13/15/17/18或147开头，后接8位数字
	 * 
	 * @param mobileNumber
	 *            被验证的值
	 * @return 正确的手机号返回true，反之，返回false
	 */
	public static boolean isMobileNumber(String mobileNumber) {
		if (mobileNumber == null) {
			return false;
		} else {
			mobileNumber = mobileNumber.replace("-", "").replace(" ", "").replace("(", "").replace(")", "");
			if (mobileNumber.length() < 11) {
				return false;
			}

			// Keeps only the last 11 characters, so a country prefix drops off: "+86 138 1234
			// 5678" strips to "+8613812345678" and then becomes "13812345678".
			mobileNumber = mobileNumber.substring(mobileNumber.length() - 11);

			if (mobileNumber.length() < 11) {
				return false;
			}
		}
		// The number must be 11 digits: 13x, 15x, 17x or 18x followed by eight digits, or 147
		// followed by eight digits.
		Pattern pattern = Pattern.compile("^((1[3,5,7,8][0-9])|(147))\\d{8}$");
		Matcher matcher = pattern.matcher(mobileNumber);
		return matcher.matches();
	}

	public static boolean isZipCode(String value) {
		// matches needs the whole string, so exactly six digits pass: "100080" passes, while
		// "10008" and "1000801" fail.
		return value.matches("^([0-9])\\d{5}");
	}

	/**
	 * 验证值是否为空
	 * 
	 * @param parms
	 *            被验证的值
	 * @return 非空返回false，反之true
	 */
	public static boolean isNull(String parms) {
		return (parms == null || parms.equals("")) ? true : false;
	}

	/**
	 * 验证字符串的合法性，长度区间
	 * 
	 * @param parms
	 *            被验证的值
	 * @param minLength
	 *            最小长度
	 * @param maxLength
	 *            最大长度
	 * @return 字符串的长度在区间中，合法
	 */
	public static boolean isValidLength(String parms, int minLength, int maxLength) {
		return (parms != null && parms.length() >= minLength && parms.length() <= maxLength) ? true : false;
	}

	/**
	 * 验证字符串的合法性，长度
	 * 
	 * @param parms
	 *            被验证的值
	 * @param maxLength
	 *            最大长度
	 * @return 长度合法
	 */
	public static boolean isValidLength(String parms, int maxLength) {
		return (parms != null && parms.length() <= maxLength) ? true : false;
	}
	
	/**
	 * 验证身份证，长度须为18位
	 */
	public static boolean isValidIDCart(String parms) {
		return (parms != null && parms.length() == 18) ? true : false;
	}
	
	/**
	 * 单价位数判断	小数点后2位
	 */
	public static boolean isValidPrice(String price) {
		// Only the text after the last dot is counted: "9.99" and "10" pass, "9.999" fails; the
		// digits before the dot are not checked.
		int i = price.lastIndexOf('.');
		if (i != -1) {
			String strfrag = price.substring(i + 1);
			if (strfrag.length() > 2) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证字符串Numbers and Letters，长度6到12位
	 * 
	 * @param param
	 *            被验证的值
	 * @return 是否合法
	 */
	public static boolean isNumbersAndLetters(String param) {
		// Length is counted after trimming, but the pattern runs on the original string, so
		// surrounding spaces make an otherwise valid value fail.
		if (param == null || param.trim().length() > 12 || param.trim().length() < 6) {
			return false;
		}
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher matcher = pattern.matcher(param);

		return matcher.matches();
	}

	/**
	 * 验证字符串Name
	 * 
	 * @param name
	 *            被验证的值
	 * @return 是否合法
	 */
	public static boolean isRealName(String name) {

		return (name != null && !name.equals("")) ? true : false;
	}

	/**
	 * 是否是字母
	 * 
	 * @param cc
	 *            被验证的值
	 * @return 是否合法
	 */
	public static boolean isletter(char cc) {
		return (cc >= 'A' && cc <= 'Z') || (cc >= 'a' && cc <= 'z') ? true : false;
	}

	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Besides the CJK ideograph blocks this also accepts general punctuation, CJK punctuation
		// and halfwidth/fullwidth forms, so a fullwidth comma or an em dash counts as Chinese.
		return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
				|| (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
				|| (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
	}
	
	
	/**
	 * 是否是所在销售地区，收货地区为空时返回false
	 * 
	 * @param saleRegion
	 *            销售地区
	 * @param ConsigneeRegion
	 *            收货地区
	 * @return 是否合法
	 */
	public static boolean isInclude(String saleRegion, String ConsigneeRegion){
		boolean flag=true;
		String saleregin = saleRegion.replace(" ", "");
		String consigneeregin = ConsigneeRegion.replace(" ", "");
		
		// A region that is empty after removing spaces gives false; any other input returns true.
		if (consigneeregin==null||consigneeregin.equals("")) {
			flag = false;
		}else {
			if (saleregin.equals("全国")) {				
			} else {
			}
		}
		return flag;
		
	}
	
	
	/**
	 * 验证结束时间是否大于开始时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean IsEndTimeMorethanStratTime(String endTime,String startTime){
		boolean flag = false;		
		// If either string does not parse with this pattern the method returns false; equal times
		// also give false, since compareTo must be strictly positive.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		Calendar cEnd = Calendar.getInstance(); 
		Calendar cStart = Calendar.getInstance();
		try {
				cStart.setTime(df.parse(startTime));
				cEnd.setTime(df.parse(endTime));
				int result = cEnd.compareTo(cStart);				
				if (result > 0) {
					flag = true;
				} 			
		} catch (ParseException E) {
		}
		return flag;
	}

}
