/*
 * Builds the area rows under one city from Region.getChild and marks each one chosen (1) or not
 * (0) from the sales tree.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.dao.common.Region;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.Area;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.City;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesRegion_Region {
	public SalesRegion_Region(){}
	public SalesRegion_Region(String name){this.name=name;}
	public int id;
	public String name;
	public int state=0;

	/**
	 * cityState comes from finding the province and then the city by name. A city with no areas
	 * gives 1, a city with areas gives 2, and anything not found leaves 0. The search stops at the
	 * first province whose name matches, even if that province lacks the city.
	 */
	public static List<SalesRegion_Region> getRegions(int parentId,String proviceName,String cityName,List<State> salesProvices) throws Exception
	{
		List<Map<String,Object>> ret=Region.getChild(parentId);
		List<SalesRegion_Region> regions=new ArrayList<SalesRegion_Region>();
		int cityState=0;
		List<Area> salesRegions=new ArrayList<Area>();

		if(salesProvices!=null)
		{
			for(State sp:salesProvices)
			{
				if(sp.name.equals(proviceName))
				{
					for(City sc:sp.citys)
					{
						if(sc.name.equals(cityName))
						{
							if(sc.regions.size()==0)
							{
								cityState=1;//完全选中
								break;
							}
							cityState=2;//部分选中
							salesRegions=sc.regions;
							break;
						}
					}				
					break;
				}
			}
		}
		for(Map<String,Object> map:ret)
		{
			SalesRegion_Region region=new SalesRegion_Region();
			region.id=(Integer)map.get("id");
			region.name=map.get("name").toString();
			// In the partial case a row is 1 only when its name is among the city's areas;
			// otherwise it takes cityState, so rows end up 0 or 1 only.
			if(cityState==2)
			{
				for(Area sc:salesRegions)
				{
					if(sc.name.equals(region.name))
					{
						region.state=1;
						break;
					}
				}
			}
			else
				region.state=cityState;
			regions.add(region);
		}
		return regions;
	}	
	/**
	 * Copies one state to every row, for a city chosen or cleared as a whole.
	 */
	public static List<SalesRegion_Region> getRegions(int parentId,int cityState) throws Exception
	{
		List<Map<String,Object>> ret=Region.getChild(parentId);
		List<SalesRegion_Region> regions=new ArrayList<SalesRegion_Region>();
		for(Map<String,Object> map:ret)
		{
			SalesRegion_Region region=new SalesRegion_Region();
			region.id=(Integer)map.get("id");
			region.name=map.get("name").toString();
			region.state=cityState;
			regions.add(region);
		}
		return regions;
	}	
}
