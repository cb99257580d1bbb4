/*
 * Builds province rows from Region.getState(false) and marks each by looking up its name in the
 * sales tree: 0 not listed, 1 listed with no cities, 2 listed with cities.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.dao.common.Region;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.City;
import com.syvatix.aphone.baseapp.model.seller.SalesRegionInfo.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesRegion_Province {
	public int id;
	public String name;
	public int state=0;
	public String desc="";
	public int haveNode=0;

	public static List<SalesRegion_Province> getProvinces(List<State> salesProvices) throws Exception
	{
		List<Map<String,Object>> ret=Region.getState(false);
		List<SalesRegion_Province> provices=new ArrayList<SalesRegion_Province>();
		//sales status 
		for(Map<String,Object> map:ret)
		{
			SalesRegion_Province province=new SalesRegion_Province();
			province.id=(Integer)map.get("id");
			province.name=map.get("name").toString();
			province.haveNode=(Integer)map.get("haveNode");
			if(salesProvices!=null)
			{
				for(State sp:salesProvices)
				{
					if(sp.name.equals(province.name))
					{
						if(sp.citys.size()==0)
						{
							province.state=1;//完全选中
							if(province.haveNode!=0)
								province.desc=province.name+"整个省市";
						}
						else
						{
							// For a partial province with nonzero haveNode, desc lists its city
							// names, each followed by a space.
							province.state=2;//部分选中
							if(province.haveNode!=0)
							{
								for(City city:sp.citys)
								{
									province.desc+=city.name+" ";
								}
							}
						}
						break;
					}
				}
			}
			provices.add(province);
		}
		return provices;
	}
	/**
	 * State 2 keeps the current desc; 0 clears it.
	 */
	public void setState(int state)
	{
		this.state=state;
		if(state==1 && this.haveNode!=0)
			this.desc=this.name+"整个省市";
		else if(state==0)
			this.desc="";
	}
}
