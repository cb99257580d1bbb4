package com.syvatix.aphone.baseapp.dao.common;

import com.syvatix.aphone.baseapp.common.UpYun;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 上传文件到又拍云: posts a local file, as a form upload signed with the source's API key, to
 * "/upyun/<bucket>" of the server that HttpUtil talks to. The answer is the storage's JSON
 * {"code":200,"message":"ok","url":"/saved/path.jpg"}; the result is the source's domain plus
 * that path. Any failure throws, which aborts the caller's request.
 */
public class UpYunUploader {

	/** Seconds that a signed upload stays valid. */
	private static final long EXPIRATION = 600;

	/**
	 * @param source UpYun.PHOTO, DYNAMIC, PRODUCT, CERT or AD
	 * @param path   local file
	 * @return URL of the stored file
	 */
	public static String upload(String source, String path) throws Exception {
		// The bucket, the API key and the domain all come from the same source, so one upload
		// stays within one UpYun account.
		String bucket = UpYun.getBucket(source);
		JSONObject policy = new JSONObject();
		policy.put("bucket", bucket);
		// The expiration is an absolute time in Unix seconds, not a duration. For example,
		// 1000000000 plus 600 gives 1000000600.
		policy.put("expiration", System.currentTimeMillis() / 1000 + EXPIRATION);
		policy.put("save-key", "/{year}{mon}{day}/{filemd5}{.suffix}");
		String policyText = Security.base64Encode(policy.toString());

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("policy", policyText));
		// The signature covers the base64 text exactly as it is sent in "policy", then "&", then
		// the source's API key.
		params.add(new BasicNameValuePair("signature", Security.GetMD5Code(policyText + "&" + UpYun.getApiKey(source))));
		Map<String, Object> files = new HashMap<String, Object>();
		files.put("file", new File(path));

		String result = HttpUtil.getStringWithFile("/upyun/" + bucket, params, files);
		// A reply that starts with "<@>" is treated as a failure before any JSON parsing is tried.
		if (result.startsWith("<@>")) throw new Exception("upload of " + path + " failed: " + result);
		JSONObject json = new JSONObject(result);
		if (json.optInt("code") != 200) throw new Exception("upload of " + path + " refused: " + json.optString("message"));
		return UpYun.getDomain(source) + json.getString("url");
	}

	/**
	 * Uploads each non-empty path in order; the result has one URL per uploaded file, so null or
	 * empty slots are left out.
	 */
	public static String[] upload(String source, String[] paths) throws Exception {
		List<String> urls = new ArrayList<String>();
		for (String path : paths) {
			// URLs come out in path order with blank paths skipped, so result[i] need not belong
			// to paths[i]. The first upload that fails throws, and the URLs already gathered are
			// lost.
			if (!StrUtil.isEmpty(path)) urls.add(upload(source, path));
		}
		return urls.toArray(new String[urls.size()]);
	}
}
