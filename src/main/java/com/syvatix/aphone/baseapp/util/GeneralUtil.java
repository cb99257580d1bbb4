/*
 * Static helpers for Android screens: showing and hiding the soft keyboard, cleaning phone
 * numbers, turning org.json objects and arrays into plain maps and lists, building coloured HTML
 * text, formatting numbers and date strings, fetching a short URL over HTTP, and loading or
 * recycling bitmaps. The three list parsers hand each array element to parseJsonToMap, so they all
 * share its error handling. The only shared state is the short-URL constant, and no call order is
 * required between the helpers.
 */
package com.syvatix.aphone.baseapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvatix.aphone.baseapp.common.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralUtil {
    /**
     * Base request URL for the short-URL service; it must end with the url_long= parameter because
     * getShortUrl appends the encoded long URL directly to it.
     */
    private static final String WEIBO_SHORT_URL_API="https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long=";
	public void Upgrade(){
		
	}
	
	/**
	 * 改变焦点,激活软键盘
	 * @param edittext
	 */
	public void Upkeyboard(final EditText edittext){
		// Each call creates a new Timer that is cancelled once its task has run; the task runs
		// once about one second later, off the UI thread.
		final Timer timer = new Timer(); 
		timer.schedule(new TimerTask() { 
			@Override
		    public void run() {       
				InputMethodManager inputManager = (InputMethodManager)edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edittext, 0);
				timer.cancel();
		    } 
		}, 998); 
	}
	
	/**
	 * 关闭输入法
	 * @param mcontext
	 */
	public static void closeBoard(Context mcontext){
		InputMethodManager imm=(InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// An activity's keyboard is hidden directly; otherwise toggleSoftInput flips the keyboard
		// state, so it is only called while the input method reports active.
		if(imm.isActive()){
		    if(mcontext instanceof Activity){
		        imm.hideSoftInputFromWindow(((Activity) mcontext).getWindow().getDecorView().getWindowToken(), 0);
		    }else{
		        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}
	}

	//去除格式( - 和空格 和括号)
	
	public static String cleanMobile(String mobile){
		// Removes dashes, spaces and parentheses, then keeps only the last 11 characters, so a
		// country prefix is dropped. For example, "+86 138-0013-8000" becomes "+8613800138000" (14
		// characters) and then "13800138000". The mobile argument must be non-null.
		String s =  mobile.replace("-","").replace(" ","").replace("(", "").replace(")", "");
		return s.length() > 11 ? s.substring(s.length() - 11) : s;
	}
	
	
	/**
	 * 将Json封装成Map
	 * @param jsonObj
	 * @return
	 */
	public static Map<String, Object> parseJsonToMap(JSONObject jsonObj){
		// Values are copied as returned by get, so nested objects and arrays stay JSONObject or
		// JSONArray inside the map. A JSONException yields null, and the list parsers add that
		// null as a list element.
		try {
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object value;
			Map<String, Object> map = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObj.get(key);
				map.put(key, value);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 将JsonData数据列表封装成List<Map>
	 * @param Json数据
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String,Object>> parseJsonToList( JSONObject json ) throws Exception{
		try {
			// Reads the fixed "data" key. A missing key or a non-object element throws, is logged
			// and is rethrown unchanged.
			JSONArray ja = json.getJSONArray("data");
			List<Map<String,Object>> _list = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				_list.add(parseJsonToMap(jo));
			}
			return _list;
		}catch(Exception e){
			Log.write(e);
			throw e;
		}
	}
	
	public static List<Map<String, Object>> parseJsonArrayToList(JSONArray r) throws Exception {
		try {
			List<Map<String, Object>> _list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < r.length(); i++) {
				JSONObject jo = r.getJSONObject(i);
				_list.add(parseJsonToMap(jo));
			}
			return _list;
		} catch (Exception e) {
			// Rewraps the failure as a plain Exception that carries only the message, so the
			// original type and stack trace are lost.
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * 将JsonData数据列表封装成List<Map>
	 * @param Json数据
	 * @param array名称
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String,Object>> parseJsonToList( JSONObject json,String arrayName ) throws Exception{
		try {
			// Same walk as the "data" variant, but it reads the caller's key and does not log.
			JSONArray ja = json.getJSONArray(arrayName);
			List<Map<String,Object>> _list = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				_list.add(parseJsonToMap(jo));
			}
			return _list;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Wraps each number in a font tag of the given colour and substitutes it into the
	 * MessageFormat placeholders {0}, {1} and so on before HTML parsing. For example, ("共{0}件",
	 * "#FF0000", 3) gives "共<font color='#FF0000'>3</font>件". Because the text is a MessageFormat
	 * pattern, an apostrophe in the pattern itself acts as a quote.
	 */
	public static Spanned colorFormat(String toFomart,String color,int ...toformats ){
		String[] formats =new String[toformats.length];
		int i=0;
		for(int mum:toformats){
			formats[i]="<font color='"+color+"'>"+mum+"</font>";
			i++;
		}
		String fomart=MessageFormat.format(toFomart, formats);
		return Html.fromHtml(fomart);
		
	}
	public static Spanned colorFormat(String toFomart,int ...toformats ){
		return colorFormat(toFomart, "#86B60E", toformats);
	}
	/**
	 * String arguments are inserted unescaped, so any markup inside them is also parsed by
	 * Html.fromHtml.
	 */
	public static Spanned colorFormat(String toFomart,String color,String ...toformats ){
		String[] formats =new String[toformats.length];
		int i=0;
		for(String mum:toformats){
			formats[i]="<font color='"+color+"'>"+mum+"</font>";
			i++;
		}
		String fomart=MessageFormat.format(toFomart, formats);
		return Html.fromHtml(fomart);
		
	}
	
	public static long toLong(Object obj) {
        // Parses the object's toString as a long, so "12" works but "12.0" or a null object
        // throws.
        return Long.valueOf(obj.toString());
    }
	
	public static void BitmapGC(Bitmap bm){
		if(bm != null){
			try{
				// After recycle() the bitmap must no longer be drawn. Exceptions from recycling
				// are swallowed.
				bm.recycle();
				System.gc();
			}catch(Exception e){
			
			}
		}
	}
	 /**
     * 整数时去掉小数部分，否则原样返回
     * @param num
     * @return
     */
    public static String doubleDeal(double num){
    	// A value with no fractional part loses its ".0": 3.0 gives "3", while 3.5 gives "3.5".
    	if (num %1 == 0){
    		 return String.valueOf((long)num);
    	}else{
    		return String.valueOf(num);
    	}  	
    }
    /***
     * 保留最多2位小数
     * @param num
     * @return
     */
    public static String doubleRound(double num){
    	// Rounds to at most two decimals and drops trailing zeros: 3.14159 gives "3.14", 1.5 gives
    	// "1.5" and 2.0 gives "2".
    	DecimalFormat df = new DecimalFormat("#.##");
    	return df.format(num);
    }

	public static String getDateAndTime(String str){
		Calendar cal= Calendar.getInstance();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If parsing fails, the calendar keeps the current time, so the present moment is
			// formatted instead.
			cal.setTime(format.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Month is shifted by one because Calendar.MONTH is zero-based. Month and day are
		// unpadded, while hour and minute are padded to two digits, so hour 9 and minute 5 give
		// "09:05".
		return Integer.toString(cal.get(Calendar.MONTH)+1)+"月"
				+Integer.toString(cal.get(Calendar.DAY_OF_MONTH))
				+"日  "
				+(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)).length()==1?
				"0"+Integer.toString(cal.get(Calendar.HOUR_OF_DAY))
				:Integer.toString(cal.get(Calendar.HOUR_OF_DAY)))+":"
				+(Integer.toString(cal.get(Calendar.MINUTE)).length()==1?
				"0"+Integer.toString(cal.get(Calendar.MINUTE))
				:Integer.toString(cal.get(Calendar.MINUTE)));
	}
	
	
	public static String getDate(String str){
		Calendar cal= Calendar.getInstance();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			cal.setTime(format.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Same parsing and fallback as getDateAndTime, but it outputs year, month and day without
		// the time.
		return Integer.toString(cal.get(Calendar.YEAR))+"年"+Integer.toString(cal.get(Calendar.MONTH)+1)+"月"
				+Integer.toString(cal.get(Calendar.DAY_OF_MONTH))+"日";
	}
	
	/**
     * 比较两个日期的大小
     * @param date1 日期1
     * @param date2 日期2
     * @return date1 小于等于 date2 返回true, 否则返回false
     */
    public static boolean compareDate(String date1, String date2) {
        Date d1 = null;
		Date d2 = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
		try {
			d1 = sdf.parse(date1);
			d2 = sdf.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Returns true when d1 is on or before d2.
		return  d1.getTime() < d2.getTime() || d1.getTime()==d2.getTime();
    }
    
	public static String getShortUrl(String oldUrl) throws IOException, JSONException{  	
    	StringBuffer sb = new StringBuffer();
		
		// The long URL is encoded before it is appended, so its own query characters stay part of
		// the url_long value.
		URL getUrl = new URL(WEIBO_SHORT_URL_API+URLEncoder.encode(oldUrl, "UTF-8"));
		
		HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
		
		// 建立与服务器的连接，并未发送数据
		 connection.connect();
		 // 发送数据到服务器并使用Reader读取返回的数据

		 BufferedReader reader = new BufferedReader(new InputStreamReader( connection.getInputStream()));
		 String lines="";
		// Lines are joined without separators, which is enough for a single JSON body.
		while ((lines = reader.readLine()) != null) {
			sb.append(lines);
		}

		reader.close();
		// 断开连接
		connection.disconnect();
		
		// getJSONArray throws if "urls" is absent. An empty string is returned unless the array
		// holds exactly one entry.
		JSONObject json=new JSONObject(sb.toString());
		JSONArray array=json.getJSONArray("urls");
		String shortUrl="";
		if(array!=null && array.length()==1){
			JSONObject objshort=new JSONObject(array.get(0).toString());
			if(objshort!=null){
				shortUrl=objshort.getString("url_short");
			}
		}

	   return shortUrl;
    }
    
    public static BigDecimal getDoubleToBigDecimal(Double db) {
        if (db == null) {
            return BigDecimal.ZERO;
        }
        // Double.toString gives the shortest decimal form, such as "0.1", rather than the exact
        // binary expansion that new BigDecimal(double) would keep.
        BigDecimal bd = new BigDecimal(Double.toString(db));
        String str = bd.toString();
        // Trimming fixes the scale, so 10.0 becomes "10" with scale 0 and 1.50 becomes "1.5".
        str = trimStringTailZero(str);
        return new BigDecimal(str);
    }

    /**
     * 去除末尾的0, 包括 10.00 1.50等等的处理
     *
     * @param str 需要处理的字符串
     * @return 处理后的字符串
     */
    public static String trimStringTailZero(String str) {
        // Strips one trailing zero per call, but only when there is a dot, then removes a dangling
        // dot: "10.00" becomes "10.0", then "10.", then "10". "100" is unchanged, and an empty
        // string throws.
        if (str.indexOf(".") != -1 && str.charAt(str.length() - 1) == '0') {
            str = trimStringTailZero(str.substring(0, str.length() - 1));
        } else if (str.charAt(str.length() - 1) == '.') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
    
    public static Bitmap getBitmapFormSrc(String src)
	{
		Bitmap bit = null;
		try{
			// The resource path is resolved through the class, so a path without a leading "/" is
			// relative to this package. Any exception leaves the result null.
			bit = BitmapFactory.decodeStream(GeneralUtil.class.getResourceAsStream(src));
		}catch(Exception e){	}
		return bit;
	}
}
