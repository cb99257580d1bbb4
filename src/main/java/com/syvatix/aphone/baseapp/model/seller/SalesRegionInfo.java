/*
 * Models the chosen sales area as a tree of provinces (State), cities (City) and areas (Area). The
 * tree is built from JSON and written back out as JSON text and as a display string. An empty city
 * list on a State means the whole province, and an empty region list on a City means the whole
 * city. Each level's valueOf ignores its receiver and returns new nodes, which parseJson and
 * setStates append to states.
 */
package com.syvatix.aphone.baseapp.model.seller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesRegionInfo {
	public List<State> states;
	
	
	public void parseJson(JSONArray jsonArray) throws Exception {
		if(jsonArray != null)
			this.states.addAll(new State().valueOf(jsonArray));
	}
	
	/**
	 * Concatenates each State's pieces, each ending in "、", then cuts the final one. State A
	 * holding City B with areas X and Y gives "ABX、ABY、", so the result is "ABX、ABY".
	 */
	public String getDisplayName()
	{
		String retNameString="";
		for(State s:states)
		{
			retNameString +=s.getName();
		}
		if(retNameString.length()>0)
		{
			retNameString=retNameString.substring(0,retNameString.length()-1);
		}
		return retNameString;
	}	
	
	/**
	 * One province A with no cities gives [{"province":"A"}], and an empty list gives [].
	 */
	public String getJsonString()
	{
		String retJsonString="[";
		for(State s:states)
		{
			retJsonString+="{"+s.getJsonString()+"},";
		}
		// strip the trailing comma, but keep the opening bracket
		if(retJsonString.length()>1)
		{
			retJsonString=retJsonString.substring(0,retJsonString.length()-1);
		}
		retJsonString+="]";
		return retJsonString;
	}
	
	public State getByName(String name)
	{
		for(State s:this.states)
		{
			if(name.equals(s.name))
			{
				return s;
			}
		}
		return null;
	}
	public State createState(String name)
	{
		return new State(name);
	}	
	public City createCity(String name)
	{
		return new City(name);
	}	
	/**
	 * Any State of the same name is swapped for a fresh one with no cities at the end of the list,
	 * so adding a province again drops its city choices and marks it whole.
	 */
	public void add(String name)
	{
		State city=null;
		for(State s:this.states)
		{
			if(name.equals(s.name))
			{
				city=s;
				break;
			}
		}
		if(city!=null){ this.states.remove(city); }
		this.states.add(new State(name));
		return;
	}	
	/**
	 * The break right after remove leaves the loop before the iterator's next step, which would
	 * throw ConcurrentModificationException; only the first match is removed.
	 */
	public void remove(String name)
	{
		for(State s:this.states)
		{
			if(name.equals(s.name))
			{
				this.states.remove(s);
				break;
			}
		}
	}
	public SalesRegionInfo()
	{
		states = new ArrayList<State>();
	}
	public void setStates(JSONArray jsonArray) throws Exception 
	{
		if(jsonArray == null)
		{
			return;
		}
		this.states.addAll(new State().valueOf(jsonArray));
	}
	public class State
	{
		/**
		 * Leaves name and citys null; it only serves as a receiver for valueOf.
		 */
		State(){ }
		public State(String name)
		{
			this.name=name;
			this.citys=new ArrayList<City>();
		}
		public String name;
		public List<City> citys;
		/**
		 * Takes "province" as the name and reads the "city" array only when present; a missing
		 * "province" or a non-object element throws.
		 */
		public List<State> valueOf(JSONArray jsons) throws Exception
		{
			List<State> ret=new ArrayList<State>();
			for(int i=0;i<jsons.length();i++)
			{
				JSONObject json=jsons.getJSONObject(i);
				State citysRegion=new State(json.getString("province"));
				if(json.optJSONArray("city")!=null)
				{
					JSONArray reg=json.getJSONArray("city");
					citysRegion.citys.addAll(new City().valueOf(reg));
				}
				ret.add(citysRegion);
			}
			return ret;
		}
		/**
		 * Gives one piece per city, prefixed by the province name, or just the province name and
		 * separator when no cities are listed.
		 */
		public String getName()
		{
			String retNameString="";
			for(City c:this.citys)
			{
				retNameString +=c.getName(this.name+c.name);
			}
			if(this.citys.size()==0)
			{
				retNameString=this.name+"、";
			}
			return retNameString;
		}
		/**
		 * Returns an object body without braces. The "city" key appears only when cities exist,
		 * and the last comma is cut before the array closes: A with city B gives
		 * "province":"A","city":[{"name":"B"}].
		 */
		public String getJsonString()
		{
			String retJsonString="";
			retJsonString+="\"province\":\""+this.name+"\"";
			if(this.citys.size()>0)
			{
				retJsonString+=",\"city\":[";
			}
			for(City c:this.citys)
			{
				retJsonString+="{"+c.getJsonString()+"},";
			}
			if(this.citys.size()>0)
			{
				retJsonString=retJsonString.substring(0,retJsonString.length()-1);
				retJsonString+="]";
			}
			return retJsonString;
		}
		public void add(String name)
		{
			City city=null;
			for(City s:this.citys)
			{
				if(name.equals(s.name))
				{
					city=s;
					break;
				}
			}
			if(city!=null){ this.citys.remove(city); }
			this.citys.add(new City(name));
			return;
		}
		public void remove(String name)
		{
			for(City city:this.citys)
			{
				if(name.equals(city.name))
				{
					this.citys.remove(city);
					break;
				}
			}
		}
		public City getByName(String name)
		{
			for(City c:this.citys)
			{
				if(name.equals(c.name))
				{
					return c;
				}
			}
			return null;
		}
	}
	public class City
	{
		City(){ }
		public City(String name)
		{
			this.name=name;
			this.regions=new ArrayList<Area>();
		}
		public String name;
		public List<Area> regions;
		public List<City> valueOf(JSONArray jsons) throws Exception
		{
			List<City> ret=new ArrayList<City>();
			for(int i=0;i<jsons.length();i++)
			{
				JSONObject json=jsons.getJSONObject(i);
				City jsonCitys=new City(json.getString("name"));
				if(json.optJSONArray("region")!=null)
				{
					JSONArray reg=json.getJSONArray("region");
					jsonCitys.regions.addAll(new Area().valueOf(reg));
				}
				ret.add(jsonCitys);
			}
			return ret;
		}
		/**
		 * With areas, each piece is prefix, area name and separator; with none, the prefix alone
		 * stands for the whole city.
		 */
		public String getName(String prefix)
		{
			String retNameString="";
			for(Area a:this.regions)
			{
				retNameString +=prefix+a.name+"、";
			}
			if(this.regions.size()==0)
			{
				retNameString=prefix+"、";
			}
			return retNameString;
		}
		public String getJsonString()
		{
			String retJsonString="";
			retJsonString+="\"name\":\""+this.name+"\"";
			if(this.regions.size()>0)
			{
				retJsonString+=",\"region\":[";
			}
			for(Area a:this.regions)
			{
				retJsonString+="{\"name\":\""+a.name+"\"},";
			}
			if(this.regions.size()>0)
			{
				retJsonString=retJsonString.substring(0,retJsonString.length()-1);
				retJsonString+="]";
			}
			return retJsonString;
		}
		public void add(String area)
		{
			Area reg=null;
			for(Area a:this.regions)
			{
				if(area.equals(a.name))
				{
					reg=a;
					break;
				}
			}
			if(reg!=null){ this.regions.remove(reg); }
			this.regions.add(new Area(area));
			return;
		}
		public void remove(String name)
		{
			for(Area area:this.regions)
			{
				if(name.equals(area.name))
				{
					this.regions.remove(area);
					break;
				}
			}
		}
	}

	public class Area
	{
		Area(){};
		public Area(String name)
		{
			this.name=name;
		}
		public String name;

		public List<Area> valueOf(JSONArray jsons) throws Exception
		{
			List<Area> ret=new ArrayList<Area>();
			for(int i=0;i<jsons.length();i++)
			{
				JSONObject json=jsons.getJSONObject(i);
				Area jsonArea=new Area(json.getString("name"));

				ret.add(jsonArea);
			}
			return ret;
		}

	}
}
