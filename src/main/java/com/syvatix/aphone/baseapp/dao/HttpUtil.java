package com.syvatix.aphone.baseapp.dao;

import android.graphics.BitmapFactory;

import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.constant.HttpError;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.util.NetworkDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP client of the API server: form POSTs (UTF-8), multipart uploads and image downloads.
 * Paths "/v2_0/..." go to the root server URL, "https@/v2_0/..." to the same host over HTTPS;
 * the user's token, when there is one, is added as the form field "token". Failures come back
 * as the HttpError markers. The system property "api.server" (e.g. http://127.0.0.1:8080)
 * sends every path over plain HTTP to that server instead.
 */
public class HttpUtil {

	private static final int TIMEOUT = 15000;
	private static final String BOUNDARY = "----HttpUtilFormBoundary";

	private static HttpURLConnection open(String path) throws IOException {
		boolean https = path.startsWith("https@");
		// The prefix is dropped before the URL is built; only the default root is then switched to
		// HTTPS.
		if (https) path = path.substring("https@".length());
		String root = System.getProperty("api.server");
		if (root == null || root.length() == 0) {
			root = BaseConfig.isTest() ? BaseConfig.TestRootServerUrl() : BaseConfig.RootServerUrl();
			if (https) root = root.replaceFirst("^http:", "https:");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(root + path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Every request made through open() is a POST.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		return conn;
	}

	/** The caller's parameters plus the user's token, if any. */
	private static List<BasicNameValuePair> withToken(List<BasicNameValuePair> params) {
		// A copy, so the caller's list is not changed. A null list throws here and comes back as
		// ERROR_REQUESTERROR.
		List<BasicNameValuePair> all = new ArrayList<BasicNameValuePair>(params);
		String token = UserInfo.getTOKEN();
		if (token != null && token.length() > 0) {
			all.add(new BasicNameValuePair("token", token));
		}
		return all;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status but 200 gives ERROR_REPONSEERROR without reading the body; the connection
			// is closed either way.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return HttpError.ERROR_REPONSEERROR;
			return new String(bytes(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] bytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * SocketTimeoutException and UnknownHostException are both IOExceptions, so they must be
	 * tested before the IOException case.
	 */
	private static String error(Exception e) {
		if (e instanceof SocketTimeoutException) return HttpError.ERROR_TIMEOUT;
		if (e instanceof UnknownHostException) return HttpError.ERROR_UNKNOWNHOSTERROR;
		if (e instanceof IOException) return HttpError.ERROR_IO;
		return HttpError.ERROR_REQUESTERROR;
	}

	/**
	 * Posts the parameters as a UTF-8 form and returns the response body, or an HttpError marker.
	 */
	public static String getString(String path, List<BasicNameValuePair> params) {
		// With no network, no connection is tried.
		if (!NetworkDetector.detect()) return HttpError.ERROR_NOINERNET;
		try {
			StringBuilder form = new StringBuilder();
			for (BasicNameValuePair p : withToken(params)) {
				// A null value is sent as an empty one.
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(path);
			// Headers must be set before getOutputStream(), which opens the connection.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return error(e);
		}
	}

	/**
	 * Posts the parameters and files as multipart/form-data; each File value of the map is sent
	 * as a file part under its key, any other value as a text field.
	 */
	public static String getStringWithFile(String path, List<BasicNameValuePair> params, Map<String, Object> files) {
		if (!NetworkDetector.detect()) return HttpError.ERROR_NOINERNET;
		try {
			HttpURLConnection conn = open(path);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (BasicNameValuePair p : withToken(params)) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
						+ "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			// A null files map throws and is returned as ERROR_REQUESTERROR.
			for (Map.Entry<String, Object> f : files.entrySet()) {
				if (f.getValue() instanceof File) {
					File file = (File) f.getValue();
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// Each file is read whole into memory before it is written.
					out.write(bytes(new FileInputStream(file)));
					out.write("\r\n".getBytes("UTF-8"));
				} else {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
							+ "\"\r\n\r\n" + f.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			// The boundary followed by "--" ends the multipart body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return error(e);
		}
	}

	/**
	 * Downloads an image from an absolute URL. On success the bitmap is set and errorCode keeps
	 * its default; otherwise errorCode holds the HttpError marker.
	 */
	public static ImageBag getImage(String url) {
		ImageBag bag = new ImageBag();
		try {
			// Goes to the URL as given, without the API root or the token, and uses the default
			// GET.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					bag.errorCode = HttpError.ERROR_REPONSEERROR;
					return bag;
				}
				byte[] data = bytes(conn.getInputStream());
				bag.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Bytes that BitmapFactory cannot decode also count as a response error.
				if (bag.bitmap == null) bag.errorCode = HttpError.ERROR_REPONSEERROR;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// Base.getImage reads only 100 to 102, so an unknown host counts as an IO error here.
			bag.errorCode = e instanceof UnknownHostException ? HttpError.ERROR_IO : error(e);
		}
		return bag;
	}
}
