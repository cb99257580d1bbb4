/*
 * Holds one contact with a pinyin sort key and a list of phone numbers, of which at most one is
 * marked selected by index. Sorting compares pinyin with a Chinese-locale Collator; setSelected,
 * setNotSelected and setXorSelected change selected and isCheck together.
 */
package com.syvatix.aphone.baseapp.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SortData implements Comparable<SortData> {

	public String name; // 姓名
	public String pinyin; // 拼音
	public String mobile; // 电话
	public String url;
	public boolean isLogin = false;
	public boolean isCheck = false;

	public int selected = -1;
	public List<String> mobiles = new ArrayList<String>();

	SortData() {
	}
	
    @Override  
    public int compareTo(SortData another){  
        return Collator.getInstance(Locale.CHINESE).compare(pinyin, another.pinyin);  
    }  
    
    public void add(String dat) {
    	mobiles.add(dat);
    }
    public int getCount() {
    	return mobiles.size();
    }
    /**
     * An idx at or past the end of the list yields an empty string instead of an exception.
     */
    public String getMobile(int idx) {
    	return mobiles.size() > idx ? mobiles.get(idx) : "";
    }
    public String getSelected() {
    	// Gives an empty string while nothing is selected (selected is -1) or when selected is
    	// past the end, for example selected 2 with only two numbers.
    	return mobiles.size() > selected && selected >= 0 ? mobiles.get(selected) : "";
    }
    public void setSelected(int select) {
    	selected = select;
    	isCheck = true;
    }
    public void setNotSelected() {
    	selected = -1;
    	isCheck = false;
    }
    public boolean isSelected() {
    	return isCheck;
    }
    /**
     * Toggling on always picks the first number, index 0.
     */
    public void setXorSelected() {
    	if (isCheck) {
        	selected = -1;
    		isCheck = false;
    	} else {
        	selected = 0;
    		isCheck = true;
    	}
    }
    public List<String> getMobiles() {
    	return mobiles;
    }
    public boolean hasMobile(String mb) {
    	boolean vb = false;
    	for(int i = 0;i<getCount();i++) {
    		if (mb.equals(getMobile(i))) {
    			vb = true;
    			break;
    		}
    	}
    	return vb;
    }
}
