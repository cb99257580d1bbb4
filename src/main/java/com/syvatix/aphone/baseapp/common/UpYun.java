/*
 * Holds upload settings for five content categories (photo, dynamic, product, cert and ad), each
 * made of a domain, an API key and a bucket. The values are stored in the private
 * SharedPreferences file sp_upyun and copied into public static fields. The getters load every
 * field from preferences the first time they run, while sourceEx is -1, and after that read only
 * the fields. valueOf takes a JSON array and saves each recognised row through the setters, which
 * commit to preferences before updating the field. Because sp is created in the static
 * initializer, APPProxy.ctx must be set before this class is first used.
 */
package com.syvatix.aphone.baseapp.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvatix.aphone.baseapp.APPProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpYun {
	/**
	 * These names are matched both against the source argument of the getters and against the key
	 * field of each row passed to valueOf.
	 */
	public final static String PHOTO="photo";
	public final static String DYNAMIC = "dynamic";
	public final static String PRODUCT = "product";	
	public final static String CERT = "cert";
	public final static String AD = "ad";
	
	//缓存在静态变量中，避免每次都读取sharedpreferences
	public static int sourceEx=-1;
	
	//初始化值
	public static String DOMAIN_PHOTO="";
	public static String DOMAIN_DYNAMIC="";
	public static String DOMAIN_PRODUCT="";
	public static String DOMAIN_CERT="";
	public static String DOMAIN_AD="";
	
	public static String APIKEY_PHOTO="";
	public static String APIKEY_DYNAMIC="";
	public static String APIKEY_PRODUCT="";
	public static String APIKEY_CERT="";
	public static String APIKEY_AD="";
		
	public static String BUCKET_PHOTO="";
	public static String BUCKET_DYNAMIC="";
	public static String BUCKET_PRODUCT="";
	public static String BUCKET_CERT="";
	public static String BUCKET_AD="";

	/**
	 * Created when the class loads; if APPProxy.ctx is null at that moment, class initialization
	 * fails with an error.
	 */
	private static SharedPreferences sp= APPProxy.ctx.getSharedPreferences("sp_upyun", Context.MODE_PRIVATE);
	
	/**
	 * Reads all fifteen values, with any missing key becoming an empty string, then sets sourceEx
	 * to 0 so later getter calls skip the reload.
	 */
	private static void reload(){
		   DOMAIN_PHOTO=sp.getString("upyun_domain_photo", "");
		   DOMAIN_DYNAMIC=sp.getString("upyun_domain_dynamic", "");
		   DOMAIN_PRODUCT=sp.getString("upyun_domain_product", "");
		   DOMAIN_CERT=sp.getString("upyun_domain_cert", "");	
		   DOMAIN_AD=sp.getString("upyun_domain_ad", "");	   

		   APIKEY_PHOTO=sp.getString("upyun_apikey_photo", "");
		   APIKEY_DYNAMIC=sp.getString("upyun_apikey_dynamic", "");
		   APIKEY_PRODUCT=sp.getString("upyun_apikey_product", "");
		   APIKEY_CERT=sp.getString("upyun_apikey_cert","");	
		   APIKEY_AD=sp.getString("upyun_apikey_ad","");	   
			
		   BUCKET_PHOTO=sp.getString("upyun_bucket_photo", "");
		   BUCKET_DYNAMIC=sp.getString("upyun_bucket_dynamic", "");
		   BUCKET_PRODUCT=sp.getString("upyun_bucket_product", "");
		   BUCKET_CERT=sp.getString("upyun_bucket_cert", "");	
		   BUCKET_AD=sp.getString("upyun_bucket_ad", "");				
		   sourceEx=0;
	}
	
	public static String getApiKey(String source){
		if(sourceEx==-1) reload();  //第一次，或者缓存数据被清除后，需要重新reload
		// Any source that matches none of the first four constants falls through to the ad value,
		// so an unknown string returns APIKEY_AD; a null source throws NullPointerException.
		return source.equals(PHOTO)?APIKEY_PHOTO:source.equals(DYNAMIC)?APIKEY_DYNAMIC:source.equals(PRODUCT)?APIKEY_PRODUCT:source.equals(CERT)?APIKEY_CERT:APIKEY_AD;
	}
	
	public static String getBucket(String source) {
		if(sourceEx==-1) reload();
		// Uses the same test order as getApiKey; for example, "cert" fails the photo, dynamic and
		// product tests and returns BUCKET_CERT.
		return source.equals(PHOTO)?BUCKET_PHOTO:source.equals(DYNAMIC)?BUCKET_DYNAMIC:source.equals(PRODUCT)?BUCKET_PRODUCT:source.equals(CERT)?BUCKET_CERT:BUCKET_AD;
	}
	
	public static String getDomain(String source) {
		if(sourceEx==-1) reload();
		return source.equals(PHOTO)?DOMAIN_PHOTO:source.equals(DYNAMIC)?DOMAIN_DYNAMIC:source.equals(PRODUCT)?DOMAIN_PRODUCT:source.equals(CERT)?DOMAIN_CERT:DOMAIN_AD;
	}

	/**
	 * Each row must have the string fields key, domainName, formEncryption and bucket. If one is
	 * missing, a JSONException ends the loop, and the rows already handled stay saved. Rows with
	 * any other key are skipped, and when a key appears twice, the last row's values win.
	 */
	public static void valueOf(JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
        	JSONObject row = rows.getJSONObject(i);
        	String key = row.getString("key");
        	if (key.equals(PHOTO)) {
        		setDOMAIN_PHOTO(row.getString("domainName"));
        		// The row's formEncryption field becomes the API key for the category.
        		setAPIKEY_PHOTO(row.getString("formEncryption"));
        		setBUCKET_PHOTO(row.getString("bucket"));
			}
        	else if (key.equals(DYNAMIC)) {
        		setDOMAIN_DYNAMIC(row.getString("domainName"));
        		setAPIKEY_DYNAMIC(row.getString("formEncryption"));
        		setBUCKET_DYNAMIC(row.getString("bucket"));
	
			}
        	else if (key.equals(PRODUCT)) {
        		setDOMAIN_PRODUCT(row.getString("domainName"));
        		setAPIKEY_PRODUCT(row.getString("formEncryption"));
        		setBUCKET_PRODUCT(row.getString("bucket"));
			}        	
        	else if (key.equals(CERT)) {
        		setDOMAIN_CERT(row.getString("domainName"));
        		setAPIKEY_CERT(row.getString("formEncryption"));
        		setBUCKET_CERT(row.getString("bucket"));
			}
        	else if (key.equals(AD)) {
        		setDOMAIN_AD(row.getString("domainName"));
        		setAPIKEY_AD(row.getString("formEncryption"));
        		setBUCKET_AD(row.getString("bucket"));
			}
		}		
	}
	
	
	public static void setDOMAIN_PHOTO(String dOMAIN_PHOTO) {
		// commit writes synchronously before the field is set, so a later reload reads the same
		// value. The setters leave sourceEx as it is, so the first getter call can still reload
		// every value from preferences.
		sp.edit().putString("upyun_domain_photo", dOMAIN_PHOTO).commit();
		DOMAIN_PHOTO = dOMAIN_PHOTO;
	}
	public static void setDOMAIN_DYNAMIC(String dOMAIN_DYNAMIC) {
		sp.edit().putString("upyun_domain_dynamic", dOMAIN_DYNAMIC).commit();
		DOMAIN_DYNAMIC = dOMAIN_DYNAMIC;
	}
	public static void setDOMAIN_PRODUCT(String dOMAIN_PRODUCT) {
		sp.edit().putString("upyun_domain_product", dOMAIN_PRODUCT).commit();
		DOMAIN_PRODUCT = dOMAIN_PRODUCT;
	}
	public static void setDOMAIN_CERT(String dOMAIN_CERT) {
		sp.edit().putString("upyun_domain_cert", dOMAIN_CERT).commit();
		DOMAIN_CERT = dOMAIN_CERT;
	}
	public static void setDOMAIN_AD(String dOMAIN_AD) {
		sp.edit().putString("upyun_domain_ad", dOMAIN_AD).commit();
		DOMAIN_AD = dOMAIN_AD;
	}
	public static void setAPIKEY_PHOTO(String aPIKEY_PHOTO) {
		sp.edit().putString("upyun_apikey_photo", aPIKEY_PHOTO).commit();
		APIKEY_PHOTO = aPIKEY_PHOTO;
	}
	public static void setAPIKEY_DYNAMIC(String aPIKEY_DYNAMIC) {
		sp.edit().putString("upyun_apikey_dynamic", aPIKEY_DYNAMIC).commit();
		APIKEY_DYNAMIC = aPIKEY_DYNAMIC;
	}
	public static void setAPIKEY_PRODUCT(String aPIKEY_PRODUCT) {
		sp.edit().putString("upyun_apikey_product", aPIKEY_PRODUCT).commit();
		APIKEY_PRODUCT = aPIKEY_PRODUCT;
	}
	public static void setAPIKEY_CERT(String aPIKEY_CERT) {
		sp.edit().putString("upyun_apikey_cert", aPIKEY_CERT).commit();
		APIKEY_CERT = aPIKEY_CERT;
	}
	public static void setAPIKEY_AD(String aPIKEY_AD) {
		sp.edit().putString("upyun_apikey_ad", aPIKEY_AD).commit();
		APIKEY_AD = aPIKEY_AD;
	}	
	public static void setBUCKET_PHOTO(String bUCKET_PHOTO) {
		sp.edit().putString("upyun_bucket_photo", bUCKET_PHOTO).commit();
		BUCKET_PHOTO = bUCKET_PHOTO;
	}
	public static void setBUCKET_DYNAMIC(String bUCKET_DYNAMIC) {
		sp.edit().putString("upyun_bucket_dynamic", bUCKET_DYNAMIC).commit();
		BUCKET_DYNAMIC = bUCKET_DYNAMIC;
	}
	public static void setBUCKET_PRODUCT(String bUCKET_PRODUCT) {
		sp.edit().putString("upyun_bucket_product", bUCKET_PRODUCT).commit();
		BUCKET_PRODUCT = bUCKET_PRODUCT;
	}
	public static void setBUCKET_CERT(String bUCKET_CERT) {
		sp.edit().putString("upyun_bucket_cert", bUCKET_CERT).commit();
		BUCKET_CERT = bUCKET_CERT;
	}	
	public static void setBUCKET_AD(String bUCKET_AD) {
		sp.edit().putString("upyun_bucket_ad", bUCKET_AD).commit();
		BUCKET_AD = bUCKET_AD;
	}
}
