// Stand-in for the app's API server (the real one can't be had): answers each /v2_0 path from a JSON file under stubs/api, serves a placeholder image, takes uploads and prints each request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Path "/v2_0/a/b" is answered with the file "v2_0/a/b.json" of the data folder (system property
 * "api.data", default "stubs/api" in the working directory), or with {"status":1,"message":"","data":{}}
 * when there is no such file; "v2_0/a/b/NAME=VALUE.json" answers in its place a request with that
 * parameter. "${server}" in a file is replaced by url(). Paths under /img/ or
 * ending with an image suffix get a 32x32 grey PNG.
 */
public class ApiServer {

	private static final String DEFAULT_JSON = "{\"status\":1,\"message\":\"\",\"data\":{}}";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAJ0lEQVR42u3NMQ0AAAwDoPrXVlFVsWMJGCA9FoFAIBAIBAKBQPAlGHHkkIi20+F6AAAAAElFTkSuQmCC");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final HttpServer server;
	/** Answers a caller (a test) sets for a path, in place of the path's file. */
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	/** Each request as "PATH {params}", in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File dir = new File(System.getProperty("api.data", "stubs/api"));

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
	}

	/** Starts the server on the port (0 = a free one); all its threads are daemons. */
	public static ApiServer start(int port) {
		try {
			ApiServer api = new ApiServer(port);
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(api.server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return api;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers the path with this JSON from now on; null goes back to the path's file. */
	public void answer(String path, String json) {
		if (json == null) {
			answers.remove(path);
		} else {
			answers.put(path, json);
		}
	}

	/** Forgets the answers set and the requests seen. */
	public void reset() {
		answers.clear();
		requests.clear();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), params);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		System.out.println("[api] " + ex.getRequestMethod() + " " + path + " " + params);
		requests.add(path + " " + params);

		byte[] out;
		if (path.startsWith("/img/") || path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
			ex.getResponseHeaders().set("Content-Type", "image/png");
			out = PNG;
		} else {
			File f = new File(dir, path + ".json");
			// A file for one of the request's parameters, "<path>/<name>=<value>.json", comes first.
			for (Map.Entry<String, String> p : params.entrySet()) {
				File one = new File(dir, path + "/" + p.getKey() + "=" + p.getValue() + ".json");
				if (one.isFile()) f = one;
			}
			String json = answers.containsKey(path) ? answers.get(path) : !path.contains("..") && f.isFile()
					? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : DEFAULT_JSON;
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			out = json.replace("${server}", url()).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void form(String s, Map<String, String> params) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Field names with their values; file parts as "file:NAME (N bytes)". */
	private static void multipart(byte[] body, String boundary, Map<String, String> params) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			Matcher name = NAME.matcher(headers);
			if (!name.find()) continue;
			Matcher file = FILENAME.matcher(headers);
			params.put(name.group(1), file.find() ? "file:" + file.group(1) + " (" + value.length() + " bytes)"
					: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	/** Runs on the port of the first argument (default 8080) until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[api] serving " + api.dir.getAbsolutePath() + " at " + api.url());
		Thread.currentThread().join();
	}
}
