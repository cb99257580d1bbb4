/*
 * Keeps the local region table in step with the server and answers hierarchy queries on it. init
 * reads the stored version from regionVersion and sends it to the version-check endpoint. When the
 * reply says update, cache rewrites the version and replaces each listed region by delete and
 * insert inside one transaction. The static queries read rows through APPProxy.dbHelper into lists
 * of maps keyed by column name. Rows with parentId 0 are the top level, anArea groups them into
 * larger areas, and haveNode 1 marks a region that has children.
 */
package com.syvatix.aphone.baseapp.dao.common;

import android.database.Cursor;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Region
{
	
	/**
	 * 初始化：本地region与系统region同步
	 * @return
	 */
	public boolean init()
	{
		boolean isDone = false;

		try
		{
			// 查询本地区域版本
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			// Float.toString gives "0.0" when regionVersion has no row and "3.5" for a stored 3.5.
			data.add(new BasicNameValuePair("version", Float.toString(getCurrentVersion())));

			// 请求HTTP
			String result = HttpUtil.getString("/v2_0/client/region/version/check", data);
			JsonBag jsonBag = JsonParser.parseJson(result);

			// 解析数据
			if (jsonBag.isOk)
			{
				// 保存区域
				cache(jsonBag.dataJson);
			}

			// Reached whenever the request and parse did not throw, even if the reply was not ok
			// and nothing was cached.
			isDone = true;
		}
		catch (Exception e)
		{
			com.syvatix.aphone.baseapp.common.Log.write(e);
		}

		return isDone;
	}
	
	/**
	 * 得到本地版本号
	 * @return 本地版本号
	 * @throws Exception
	 */
	private float getCurrentVersion() throws Exception
	   {
	       float version = 0;
	       
	       String sql = "select version from regionVersion";
	       Cursor cursor =APPProxy.dbHelper.rawQuery(sql, null);
	       
	       try {
	           // If several rows exist, the last one read wins; with no rows the result stays 0.
	           while (cursor.moveToNext())
	           {
	               version=cursor.getFloat(0);
	           }
	       } catch (Exception e) {
	           throw e;
	       } finally {
	           // The cursor is closed in finally, so it is released on errors too.
	           cursor.close();
	       }
	       
	       return version;
	   }
	
	
	/**
	 * 保存到本地
	 * @param jsonBag
	 * @throws Exception
	 */
	private void cache(JSONObject jsonBag) throws Exception
	{
		
		boolean update;
		try
		{
			// A reply without "update" throws out of cache into init's catch, so init returns
			// false.
			update = jsonBag.getBoolean("update");
		}
		catch (Exception e)
		{
			throw e;
		}

		// 如果最新则直接跳过
		if (update)
		{
			// setTransactionSuccessful runs only after every row is written. If any step throws,
			// endTransaction closes the transaction without that mark, and Android's
			// SQLiteDatabase rolls it back.
			try
			{
				//事务开始
				APPProxy.db.beginTransaction();
				//更新数据版本
				String sql = "update regionVersion set version=" + Double.toString(jsonBag.getDouble("version"));         
				APPProxy.dbHelper.execSQL(sql);
                APPProxy.dbHelper.execSQL(sql);
                
				JSONArray ar = jsonBag.getJSONArray("list");
				// 添加区域
				for (int j = 0; j < ar.length(); j++)
					{
						JSONObject item = ar.getJSONObject(j);

						// 删除
						sql = "delete from region where id=" + item.getLong("id");
						APPProxy.dbHelper.execSQL(sql);
						
						// 添加（文本值中的双引号需转义）
						sql = new StringBuilder().append("insert into region(id,name,parentId,anArea,haveNode) values(")
								.append(item.getLong("id")).append(",")
								.append("\"").append(item.getString("name").replace("\"", "\"\"")).append("\",")
								.append(item.getLong("parentId")).append(",")
								.append("\"").append(item.optString("anArea").replace("\"", "\"\"")).append("\",")
								.append(item.getBoolean("haveNode") ? 1 : 0).append("); ").toString(); 
						APPProxy.dbHelper.execSQL(sql);
					}
				
				APPProxy.db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				//事务结束
				APPProxy.db.endTransaction();
			}
		}
	}

	/**
	 * 大区域列表（华北、华东等）
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> getRegion() throws Exception
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Grouping returns each anArea and haveNode pair once, sorted by anArea; top-level rows
		// with an empty anArea are left out. Only anArea is put into the map.
		Cursor cur = APPProxy.dbHelper
				.rawQuery(
						"select a.anArea,a.haveNode from region a where a.parentId =0 and a.anArea<>'' group by a.anArea, a.haveNode order by a.anArea ",
						null);

		try
		{
			while (cur.moveToNext())
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("anArea", cur.getString(0));
				list.add(map);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			cur.close();
		}
		return list;

	}

	/**
	 * 根据大区域（华北、华东等）获取州/省（河北、山东等）
	 * 
	 * @param anArea
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> getStateByanArea(String anArea)
			throws Exception
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Returns the top-level rows of one larger area in id order. anArea is bound as a
		// parameter, so it must match the stored text exactly.
		Cursor cur = APPProxy.dbHelper
				.rawQuery(
						"select a.id,a.name,a.haveNode from region a where a.parentId =0 and a.anArea=? order by a.id",
						new String[]
						{ anArea });

		try
		{
			while (cur.moveToNext())
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", cur.getInt(0));
				map.put("name", cur.getString(1));
				map.put("haveNode", cur.getInt(2));
				list.add(map);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			cur.close();
		}
		return list;

	}

	public static List<Map<String, Object>> getState(boolean isAddressRegion)
			throws Exception
	{
		try
		{
			List<Map<String, Object>> list;

			// Both branches load the top-level rows; when isAddressRegion is false, a nationwide
			// entry with id 0 and haveNode 0 is put first.
			if (!isAddressRegion)
			{
				list = getChild(0);
				Map<String, Object> nation = new HashMap<String, Object>();
				nation.put("id", 0);
				nation.put("name", "全国");
				nation.put("haveNode", 0);
				list.add(0, nation);
			}
			else
			{
				list = getChild(0);
			}

			return list;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * 获取下一级区域
	 * 
	 * @param stateId
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> getChild(Integer stateId)
			throws Exception
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// stateId is bound as its decimal text, so getChild(0) returns the top level.
		Cursor cur = APPProxy.dbHelper.rawQuery(
				"select id,name,haveNode  from region where parentId =? order by id",
				new String[]
				{ stateId.toString() });

		try
		{
			while (cur.moveToNext())
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", cur.getInt(0));
				map.put("name", cur.getString(1));
				map.put("haveNode", cur.getInt(2));
				list.add(map);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			cur.close();
		}
		return list;
	}

	/**
	 * 判断某区域是否有子级
	 * 
	 * @param Id
	 * @return
	 */
	public static boolean hasChild(int Id)
	{
		boolean hasChild = false;
		String sql = "select haveNode from region where id=?";

		Cursor cursor = APPProxy.dbHelper.rawQuery(sql,
				new String[]
				{ Integer.toString(Id) });

		try
		{
			// A missing id leaves false; if several rows matched, the last one read would decide.
			while (cursor.moveToNext())
			{
				if (cursor.getInt(0) == 1)
				{
					hasChild = true;
				}
				else
				{
					hasChild = false;
				}
			}
		}
		catch (Exception e)
		{
			// 出错时返回已读到的结果
		}
		finally
		{
			cursor.close();
		}

		return hasChild;
	}
}
