/*
 * Builds the city rows of one province from Region.getChild, each with a selection state taken
 * from a SalesRegionInfo tree: 0 not chosen, 1 whole, 2 partial. desc holds a summary text that is
 * only filled for rows whose haveNode is nonzero.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.dao.common.Region;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.Area;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.City;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesRegion_City {
	public int id;
	public String name;
	public int state=0;
	public int haveNode=0;
	public String desc="";

	/**
	 * First finds the province by name. With no cities listed the state is 1; with cities listed
	 * it is 2 and those cities are kept; if the province is not found it stays 0. Only state 2 is
	 * worked out per city, and 0 or 1 is copied to every row.
	 */
	public static List<SalesRegion_City> getCitys(int parentId,String proviceName,List<State> salesProvices) throws Exception
	{
		List<Map<String,Object>> ret=Region.getChild(parentId);
		List<SalesRegion_City> citys=new ArrayList<SalesRegion_City>();
		int proviceState=0;
		List<City> salesCitys=new ArrayList<City>();

		if(salesProvices!=null)
		{
			for(State sp:salesProvices)
			{
				if(sp.name.equals(proviceName))
				{
					if(sp.citys.size()==0)
					{
						proviceState=1;//完全选中
						break;
					}
					proviceState=2;//部分选中
					salesCitys=sp.citys;
					break;
				}
			}
		}
		//sales status 
		for(Map<String,Object> map:ret)
		{
			SalesRegion_City city=new SalesRegion_City();
			city.id=(Integer)map.get("id");
			city.name=map.get("name").toString();
			city.haveNode=(Integer)map.get("haveNode");
			if(proviceState==2)
			{
				// A matched city with no areas is whole (1). One with areas is partial (2), and
				// desc lists the area names, each followed by a space, for example "X Y ".
				// Unmatched rows keep 0.
				for(City sc:salesCitys)
				{
					if(sc.name.equals(city.name))
					{
						if(sc.regions.size()==0)
						{
							city.state=1;//完全选中
							if(city.haveNode!=0)
								city.desc=city.name+"整个城市";
						}
						else
						{
							city.state=2;//部分选中
							if(city.haveNode!=0)
							{
								for(Area area:sc.regions)
								{
									city.desc+=area.name+" ";
								}
							}
						}
						break;
					}
				}
			}
			else
				city.state=proviceState;
			citys.add(city);
		}
		return citys;
	}
	/**
	 * Gives every child row the same state, and the whole-city desc when that state is 1.
	 */
	public static List<SalesRegion_City> getCitys(int parentId,int proviceState) throws Exception
	{
		List<Map<String,Object>> ret=Region.getChild(parentId);
		List<SalesRegion_City> citys=new ArrayList<SalesRegion_City>();
		for(Map<String,Object> map:ret)
		{
			SalesRegion_City city=new SalesRegion_City();
			city.id=(Integer)map.get("id");
			city.name=map.get("name").toString();
			city.haveNode=(Integer)map.get("haveNode");
			city.state=proviceState;
			if(proviceState==1 && city.haveNode!=0)
				city.desc=city.name+"整个城市";
			citys.add(city);
		}
		return citys;
	}
	public static void setCitys(String proviceName,List<State> salesProvices,List<SalesRegion_City> citys)
	{
	}

	/**
	 * State 2 leaves desc as it was; 0 clears it.
	 */
	public void setState(int state)
	{
		this.state=state;
		if(state==1 && this.haveNode!=0)
			this.desc=this.name+"整个城市";
		else if(state==0)
			this.desc="";
	}	
}
