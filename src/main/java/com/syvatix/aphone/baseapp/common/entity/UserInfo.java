/*
 * Holds the signed-in user's profile as static fields mirrored in a private SharedPreferences
 * file. Each setter writes its key with a synchronous commit() and then updates the field. Most
 * getters first call reload() while sourceEx is -1, so the first read pulls every stored value
 * into memory and sets sourceEx to 0. valueOfLogin and valueOf copy server JSON in through the
 * setters, and clear() overwrites the stored keys with blank values. certStatus and certInfo live
 * only in memory.
 */
package com.syvatix.aphone.baseapp.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.model.seller.Freight_TemplateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public static Freight_TemplateInfo template;
	/**
	 * -1 means the stored values have not been loaded yet, and reload() sets it to 0. Because the
	 * field is public, setting it back to -1 makes the next checking getter reload from storage.
	 */
	public static int sourceEx = -1;

	private static String TOKEN = "";
	private static long userId;
	private static String birthday;

    private static boolean sex;
    /**
     * getMobile does not call reload(), so it returns this initial value until setMobile runs or
     * another getter triggers reload().
     */
    private static String mobile = "00000000000";
    private static String location = "";

	private static String realName = "";
	private static String previewAvatar;
	private static String avatar;

	private static String signature;
	
	private static String school = "";

	private static double balance = 0;
	private static long validScore = 0;
	
	private static String email = "";
	private static int certStatus = -1;
	private static String certInfo = "";

	private static int noud = 0;
	private static int noun = 0;

	/**
	 * Created while the class initializes, so APPProxy.ctx must already be non-null by then;
	 * otherwise the static initializer throws and the class cannot be used.
	 */
	private static SharedPreferences sp = APPProxy.ctx.getSharedPreferences(
			"sp_userInfo", Context.MODE_PRIVATE);

	/**
	 * Loads the persisted fields into memory and marks the cache as loaded. certStatus and
	 * certInfo are not read here.
	 */
	private static void reload() {
		TOKEN = sp.getString("TOKEN", "");
        userId = sp.getLong("userId", 0);
		birthday = sp.getString("birthday", "");
	    mobile = sp.getString("mobile", "");
        realName = sp.getString("realName", "");
        location = sp.getString("location", "");
		previewAvatar = sp.getString("previewAvatar", "");
		avatar = sp.getString("avatar", "");
        signature = sp.getString("signature", "");

		sex = sp.getBoolean("sex", true);
		school = sp.getString("school", "");
		// The stored float is rounded to two decimals: for example 12.345f becomes 1234.5 after
		// multiplying by 100, Math.round gives 1235, and dividing by 100 gives 12.35.
		balance = (float)Math.round(sp.getFloat("balance", 0)*100)/100;
		validScore = sp.getLong("validScore", 0);
		noun = sp.getInt("noun", 0);	
		email = sp.getString("email", "");
		noud = sp.getInt("noud", 0);
		// Marks the cache as loaded so that later getters skip this method.
		sourceEx = 0;
	}

	/**
	 * Works through the setters, so both storage and memory are blanked. sourceEx is left
	 * unchanged, so the cache stays marked as loaded. mobile goes back to the eleven-zero value
	 * rather than the empty default that reload() uses. noud, certStatus and certInfo are not
	 * touched.
	 */
	public static void clear() {
 		setTOKEN("");
         setUserID(0);
		setBirthday("");
        setMobile("00000000000");
         setRealName("");
        setLocation("" );
        setAvatar("");
		setPreviewAvatar("");
        setSignature("");
        setSex(false);
		setSchool("");
		setEmail("");
		setBalance(0 );
		setValidScore(0);
		setNoun(0 );
		
	}


	/**
	 * getString, getLong and getDouble throw JSONException when a key is missing or has the wrong
	 * type. Any fields set before the failing key stay written, both in memory and in storage.
	 * school is the only optional key here and defaults to "".
	 */
	public static void valueOfLogin(JSONObject loginJson,boolean isUserRefresh) throws JSONException {
		setTOKEN( loginJson.getString("token" ));
		setUserID( loginJson.getLong("id"));
		setRealName( loginJson.getString("realName"));
		setSignature(loginJson.getString("signature"));
		
		// avatar and previewAvatar both take the same upyunPhotoUrl value.
		setAvatar( loginJson.getString("upyunPhotoUrl"));
		setPreviewAvatar( loginJson.getString("upyunPhotoUrl"));
		
		setBalance( loginJson.getDouble("balance"));
		setValidScore(loginJson.getLong("validScore"));
		setSchool(loginJson.optString("school",""));
	}

	/**
	 * id, realName, birthday, signature and location are required, and sex must be a JSON boolean.
	 * A missing key throws after the earlier fields have already been saved.
	 */
	public static void valueOf(JSONObject infoJson) throws JSONException {
		
		setUserID(infoJson.getLong("id"));
		setRealName(infoJson.getString("realName"));
		setSex( infoJson.getBoolean("sex" ) );
		setBirthday( infoJson.getString("birthday"));
		setSignature( infoJson.getString("signature") );
		setLocation( infoJson.getString("location") );
		
		setAvatar( infoJson.getString("upyunPhotoUrl"));
		setPreviewAvatar( infoJson.getString("upyunPhotoUrl"));

		setSchool( infoJson.optString("school", "" ));
		setEmail(infoJson.optString("email",""));
		// optInt gives 0 and optString gives "" when the key is absent. These two values go only
		// to memory, not to SharedPreferences.
		setCertStatus(infoJson.optInt("certStatus"));
		setCertInfo(infoJson.optString("certInfo"));
	}

	public static void setTOKEN( String _TOKEN ) {

		// commit() blocks until the value is written to disk, so each setter does disk I/O on the
		// calling thread.
		sp.edit().putString("TOKEN", _TOKEN).commit();
		TOKEN = _TOKEN;
	}

	public static String getTOKEN() {
		// Loads all stored fields on first access; the same check guards the other reloading
		// getters.
		if (sourceEx == -1 )
			reload();
		return TOKEN;
	}

	public static void setUserID( long _userId) {

		sp.edit().putLong("userId", _userId).commit();
		userId = _userId;
	}

	public static long getUserID() {
		if (sourceEx == -1 )
			reload();
		return userId;
	}

	public static void setBirthday(String _birthday) {

        sp.edit().putString("birthday", _birthday).commit();
        birthday = _birthday;
	}

	public static String getBirthday()
	{
		if (sourceEx == -1 )
			reload();
		return birthday;
	}

	public static void setMobile(String _mobile) {
        sp.edit().putString("mobile", _mobile).commit();
        mobile = _mobile;
	}

	public static String getMobile() {
		return mobile;
	}

	public static void setLocation(String _location) {

        sp.edit().putString("location", _location).commit();
        location = _location;
	}

	public static String getLocation()
	{
		if (sourceEx == -1 )
			reload();
		return location;
	}

	public static void setRealName(String _realName) {

		sp.edit().putString("realName", _realName).commit();
		realName = _realName;
	}

	public static String getRealName()
	{
		if (sourceEx == -1 )
			reload();
		return realName;
	}

	public static void setPreviewAvatar( String _previewAvatar ) {
		sp.edit().putString("previewAvatar", _previewAvatar ).commit();
		previewAvatar = _previewAvatar ;
	}

	public static String getPreviewAvatar() {
		if (sourceEx == -1 ) {
			reload();
		}
		return previewAvatar;
	}

	public static void setAvatar( String _avatar ) {
		sp.edit().putString("avatar", _avatar ).commit();
		avatar = _avatar ;
	}

	public static String getAvatar() {
		if (sourceEx == -1 ) {
			reload();
		}
		return avatar;
	}

	public static void setSignature(String _signature) {

		sp.edit().putString("signature", _signature).commit();
		signature = _signature;
	}

	public static String getSignature()
	{
		if (sourceEx == -1 )
			reload();
		return signature;
	}
	
	public static String getSchool() {
		if (sourceEx == -1 )
			reload();
		return school;
	}

	public static void setSchool(String _school) {

		sp.edit().putString("school", _school).commit();
		school = _school;
	}

    public static void setBalance( double _balance) {		
		
		// SharedPreferences has no double type, so the value is narrowed to float through its
		// string form. reload() later rounds what it reads back to two decimals.
		sp.edit().putFloat("balance", Float.parseFloat(String.valueOf(_balance))).commit();
		balance = _balance;
	}

	public static double getBalance()
	{
		if (sourceEx == -1 )
			reload();
		return balance;
	}

    public static void setValidScore( long _validScore) {

		sp.edit().putLong("validScore",  _validScore).commit();
		validScore = _validScore;
	}
    
	/**
	 * The stored long is widened to double on return.
	 */
	public static double getValidScore()
	{
		if (sourceEx == -1 )
			reload();
		return validScore;
	}

	public static void setSex( boolean _sex) {

		sp.edit().putBoolean("sex", _sex).commit();
		sex = _sex;
	}
	
    public static boolean getSex() {
        if (sourceEx == -1 )
            reload();
        return sex;
    }

	
	public static String getEmail()
	{
		if (sourceEx == -1 )
			reload();
		return email;
	}
	
	public static void setEmail(String _email) {

		sp.edit().putString("email", _email).commit();
		email = _email;
	}

	public static void setNoud( int _noud) {

		sp.edit().putInt("noud", _noud).commit();
		noud = _noud;
	}

	public static int getNoud()
	{
		if (sourceEx == -1 )
			reload();
		return noud;
	}

	public static void setNoun(int _noun) {

		sp.edit().putInt("noun", _noun).commit();
		noun = _noun;
	}

	public static int getNoun()
	{
		if (sourceEx == -1 )
			reload();
		return noun;
	}

	public static int getCertStatus() {
		return certStatus;
	}

	public static void setCertStatus(int certStatus) {
		UserInfo.certStatus = certStatus;
	}
	public static String getCertInfo() {
		return certInfo;
	}
	public static void setCertInfo(String certInfo) {
		UserInfo.certInfo = certInfo;
	}
}
