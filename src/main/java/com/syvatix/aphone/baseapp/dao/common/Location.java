/*
 * Turns stored place names into String arrays for pickers. addrBook maps a name to a LocBook
 * listing its children, and list holds the top-level names. getStates can put a nationwide entry
 * first. getCities and getRegions copy the entries of the book stored under the given name.
 */
package com.syvatix.aphone.baseapp.dao.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Location 
{
	/**
	 * Looked up by state name in getCities and by city name in getRegions and hasChild.
	 */
	Map<String,LocBook > addrBook;
	
	Context context;
	List<String> list;
	String curState;
	LocBook book1;
	LocBook book2;
	
	public Location(Context context)
	{
		this.context=context;
		this.addrBook = new HashMap<String, LocBook>();
		this.list=new ArrayList<String>();
	}
	
	public boolean hasChild(String city)
	{
		LocBook book= this.addrBook.get(city);
		// city must be a key of addrBook, otherwise get returns null and getSize cannot be called.
		return book.getSize() > 0;
	}
	
	public String[] getStates( boolean isAddressRegion)
	{
		
		int size = this.list.size();
		if (!isAddressRegion)
		{
			// Example: with three names and isAddressRegion false, the array has four slots; slot
			// 0 is the nationwide entry and the names go in slots 1 to 3.
			size++;
		}
		String[] arrSates = new String[size];

		if (!isAddressRegion)
		{
			arrSates[0] = "全国";
		}
		
		if (!isAddressRegion)
        {
            // Brings size back to list.size() so the loop copies each name once, shifted by one
            // slot.
            size--;
        }
		
		for (int i = 0; i < size; i++)
		{
			if (!isAddressRegion)
			{
				arrSates[i + 1] = this.list.get(i);
			}
			else
			{
				arrSates[i] = this.list.get(i);
			}
		}

		return arrSates;
	}
	
	public String[] getCities(String state)
	{
		// state must be a key of addrBook; the result keeps the book's order.
		LocBook stateBook = this.addrBook.get(state);

		int size = stateBook.getSize();
		String[] arrCities = new String[size];

		for (int i = 0; i < size; i++)
		{
			arrCities[i] = stateBook.list.get(i);
		}

		return arrCities;
	}
	
	public  String[] getRegions( String city)
	{
		LocBook cityBook = this.addrBook.get(city);
        int size = cityBook.getSize();
        String[] arrRegions = new String[size];
        
        for(int i=0;i<size;i++){
        	arrRegions[i]=cityBook.list.get(i);
        }

		return arrRegions;
	}
	
	
	 public class LocBook
	    {
	        List<String> list = new ArrayList<String>();

	        LocBook()
	        {
	        }

	        /// <summary>
	        /// 列表大小
	        /// </summary>
	        int getSize()
	        {
	            return list.size();
	        }

	        /// <summary>
	        /// 得到列表
	        /// </summary>
	        List<String> getList()
	        {
	            return list;
	        }

	        /// <summary>
	        /// 添加地点
	        /// </summary>
	        void add(String value)
	        {
	            list.add(value);
	        }

	        /// <summary>
	        /// 复制到给定列表
	        /// </summary>
	        void setList(List<String> data)
	        {
	            // Appends this book's entries to data and leaves entries already in data in place;
	            // this book's own list is not changed.
	            int size = list.size();
	            for (int i = 0; i < size; i++)
	            {
	                String value = list.get(i);
	                data.add(value);
	            }
	        }
	    }
	
	

		
}
