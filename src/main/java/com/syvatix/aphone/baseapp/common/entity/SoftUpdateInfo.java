/*
 * Keeps one app-update record in static fields shared across the whole process. valueOf copies
 * download, sequence, description and status from a JSON object, and the getters read them back.
 * Each valueOf call replaces all four values at once.
 */
package com.syvatix.aphone.baseapp.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftUpdateInfo {
	
	private static String download;
	private static int sequence;
	private static String description;
	private static int status;
	
	public static void valueOf(JSONObject softUpdateJson) throws JSONException {
		
		// The opt methods do not throw on a missing key: an absent string becomes "" and an absent
		// number becomes -1.
		setDownload(softUpdateJson.optString("download", ""));
		setSequence(softUpdateJson.optInt("sequence", -1));
		setDescription(softUpdateJson.optString("description", ""));
		setStatus(softUpdateJson.optInt("status", -1));
	}

	public static String getDownload() {
		return download;
	}

	public static void setDownload(String download) {
		SoftUpdateInfo.download = download;
	}

	public static int getSequence() {
		return sequence;
	}

	public static void setSequence(int sequence) {
		SoftUpdateInfo.sequence = sequence;
	}

	public static String getDescription() {
		return description;
	}

	public static void setDescription(String description) {
		SoftUpdateInfo.description = description;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		SoftUpdateInfo.status = status;
	}
	
}
