/*
 * Keeps the local school table in step with the server and looks schools up by region. init sends
 * the version stored in schoolVersion to the school-list endpoint. When the reply says update,
 * cache rewrites that version and replaces each listed school by delete and insert inside one
 * transaction. getSchoolByRegion reads the cached rows back as maps.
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

public class School
{
	
	/**
	 * 初始化：本地和系统学校同步
	 * 
	 * @return 同步是否成功
	 */
	public boolean init()
	{
		boolean isDown = false;

		try
		{
			// 查询本地学校版本
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			// Float.toString sends "0.0" when schoolVersion has no row.
			data.add(new BasicNameValuePair("version", Float.toString(getCurrentVersion())));

			// 请求HTTP
			String result = HttpUtil.getString("/v2_0/client/school/list", data);
			JsonBag jsonBag = JsonParser.parseJson(result);

			// 解析数据
			if (jsonBag.isOk)
			{
				// 保存学校
				cache(jsonBag.dataJson);
			}

			// Set whenever no exception occurred, even if the reply was not ok and nothing was
			// cached.
			isDown = true;
		}
		catch (Exception e)
		{
			com.syvatix.aphone.baseapp.common.Log.write(e);
		}

		return isDown;
	}
	/**
	 * 获取本地学校版本
	 * @return
	 * @throws Exception
	 */
	private float getCurrentVersion() throws Exception {
        float version = 0;
        
        String sql = "select version from schoolVersion";
        Cursor cursor =APPProxy.dbHelper.rawQuery(sql, null);
        
        try {
            // The last row read wins; with no rows the version stays 0.
            while (cursor.moveToNext())
            {
                version=cursor.getFloat(0);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            cursor.close();
        }
        
        return version;
    }
	/**
	 * 更新本地学校
	 * @param jsonBag
	 * @throws Exception
	 */
	private void cache(JSONObject jsonBag) throws Exception {
		
		boolean update;
		try
		{
			// A reply without "update" throws, and init then returns false.
			update = jsonBag.getBoolean("update");
		}
		catch (Exception e)
		{
			throw e;
		}

		if (update)
		{
			try
			{
				// setTransactionSuccessful is reached only after all rows are written; an
				// exception skips it, so endTransaction rolls the work back.
				APPProxy.db.beginTransaction();
				//更新版本
				String sql = "update schoolVersion set version=" + Double.toString(jsonBag.getDouble("version"));
				APPProxy.dbHelper.execSQL(sql);
				APPProxy.dbHelper.execSQL(sql); 
                
                // 添加学校
				JSONArray ar = jsonBag.getJSONArray("list");
				for (int j = 0; j < ar.length(); j++)
				{
					JSONObject item = ar.getJSONObject(j);

					// 删除学校
					sql = "delete from school where id=" + item.getLong("id");
					APPProxy.dbHelper.execSQL(sql);

					// 添加学校（文本值中的双引号需转义）
					sql = "insert into school(id,name,region) values("
							+ item.getLong("id") + ",\"" + item.getString("name").replace("\"", "\"\"")
							+ "\",\"" + item.optString("region").replace("\"", "\"\"") + "\"); ";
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
				APPProxy.db.endTransaction();
			}
		}
	}

	/**
	 * 根据区域获取学校
	 * 
	 * @param region
	 *            区域
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> getSchoolByRegion(String region)
			throws Exception
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// region is bound as a parameter and must match the stored text exactly; each map holds
		// the region and name keys in id order.
		Cursor cur = APPProxy.dbHelper.rawQuery(
				"select region,name from school where region=? order by id ",
				new String[]
				{ region });

		try
		{
			while (cur.moveToNext())
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("region", cur.getString(0));
				map.put("name", cur.getString(1));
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
}
