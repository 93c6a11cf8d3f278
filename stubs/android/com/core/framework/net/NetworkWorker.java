// Stands in for com.core.framework.net.NetworkWorker of the maker's missing framework library:
// HTTP requests with HttpURLConnection on a small background pool; get/post deliver on the main
// thread, the *InBg calls on the worker thread, the *Sync calls block and return the body.
package com.core.framework.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.core.framework.app.MyApplication;
import com.core.framework.develop.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkWorker {

	/** Receives the reply of a request: the HTTP status code (0 when no reply came) and the body ("" when none). */
	public interface ICallback {
		void onResponse(int status, String result);
	}

	/** Implemented by an Activity that wants the text of each reply's {@link #stateWay} field. */
	public interface NetStatusListener {
		void listenerNetStatus(String status);
	}

	/** Name of the JSON field whose text is passed to the resumed NetStatusListener; null = none. */
	public static String stateWay;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";

	private static NetworkWorker instance;

	/** Sent by callers as the "token" parameter; the worker does not add it by itself. */
	public String ACCESS_TOKEN = "";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetworkWorker-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private NetworkWorker() {
	}

	public static synchronized NetworkWorker getInstance() {
		if (instance == null) {
			instance = new NetworkWorker();
		}
		return instance;
	}

	public void get(String url, ICallback callback, Object... params) {
		request(false, url, paramsOf(params), callback, true);
	}

	public void post(String url, ICallback callback, Object... params) {
		request(true, url, paramsOf(params), callback, true);
	}

	public void getCallbackInBg(String url, ICallback callback, Object... params) {
		request(false, url, paramsOf(params), callback, false);
	}

	public void postCallbackInBg(String url, ICallback callback, Object... params) {
		request(true, url, paramsOf(params), callback, false);
	}

	/** Blocking GET; returns the body, or null when no reply came. */
	public String getSync(String url) {
		Reply reply = execute(false, url, null);
		return reply.code == 0 ? null : reply.body;
	}

	/** Blocking POST of the requester's parameters; returns the body, or null when no reply came. */
	public String postSync(String url, HttpRequester requester) {
		Reply reply = execute(true, url, copy(requester));
		return reply.code == 0 ? null : reply.body;
	}

	/** The parameters of params[0] (an HttpRequester), copied now: callers reuse their requester. */
	private static Map<String, Object> paramsOf(Object[] params) {
		if (params != null && params.length > 0 && params[0] instanceof HttpRequester) {
			return copy((HttpRequester) params[0]);
		}
		return null;
	}

	private static Map<String, Object> copy(HttpRequester requester) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		if (requester != null) {
			for (Map.Entry<String, Object> e : requester.getParams().entrySet()) {
				if (e.getValue() != null) {
					copy.put(e.getKey(), e.getValue());
				}
			}
		}
		return copy;
	}

	private void request(final boolean post, final String url, final Map<String, Object> params,
			final ICallback callback, final boolean onMain) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Reply reply = execute(post, url, params);
				if (callback == null) {
					return;
				}
				if (onMain) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(reply.code, reply.body);
						}
					});
				} else {
					callback.onResponse(reply.code, reply.body);
				}
			}
		});
	}

	private static class Reply {
		final int code;
		final String body;

		Reply(int code, String body) {
			this.code = code;
			this.body = body == null ? "" : body;
		}
	}

	private Reply execute(boolean post, String url, Map<String, Object> params) {
		Reply reply;
		HttpURLConnection conn = null;
		try {
			if (!post && params != null && !params.isEmpty()) {
				url = url + (url.indexOf('?') >= 0 ? "&" : "?") + encodeForm(params);
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", CHARSET);
			// The session goes along as a cookie too, so a call without a token param (getCaptCha)
			// stays in the current session.
			if (ACCESS_TOKEN != null && ACCESS_TOKEN.length() > 0) {
				conn.setRequestProperty("Cookie", "token=" + ACCESS_TOKEN);
			}
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				writeBody(conn, params);
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			reply = new Reply(code, in == null ? "" : readAll(in));
		} catch (Exception e) {
			LogUtil.w(e);
			reply = new Reply(0, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		notifyStatus(reply.body);
		return reply;
	}

	/** Passes the reply's stateWay field to the resumed Activity if it listens, on the main thread. */
	private void notifyStatus(String body) {
		final String field = stateWay;
		if (field == null || body == null || !body.trim().startsWith("{")) {
			return;
		}
		final String text;
		try {
			JSONObject json = new JSONObject(body);
			if (!json.has(field) || json.isNull(field)) {
				return;
			}
			text = json.optString(field);
		} catch (Exception e) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				MyApplication app = MyApplication.getInstance();
				Activity current = app == null ? null : app.getCurrentActivity();
				if (current instanceof NetStatusListener && !current.isFinishing()) {
					((NetStatusListener) current).listenerNetStatus(text);
				}
			}
		});
	}

	private static boolean hasFiles(Map<String, Object> params) {
		for (Object value : params.values()) {
			if (value instanceof File) {
				return true;
			}
			if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					if (item instanceof File) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void writeBody(HttpURLConnection conn, Map<String, Object> params) throws IOException {
		if (params == null || params.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(0);
			conn.getOutputStream().close();
			return;
		}
		if (!hasFiles(params)) {
			byte[] body = encodeForm(params).getBytes(CHARSET);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----NetworkWorker" + Long.toHexString(System.nanoTime());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			List<Object> items = new ArrayList<Object>();
			if (value instanceof Collection && hasFileIn((Collection<?>) value)) {
				items.addAll((Collection<?>) value);
			} else {
				items.add(value);
			}
			for (Object item : items) {
				StringBuilder head = new StringBuilder();
				head.append("--").append(boundary).append("\r\n");
				head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
				if (item instanceof File) {
					File file = (File) item;
					head.append("; filename=\"").append(file.getName()).append("\"\r\n");
					String type = URLConnection.guessContentTypeFromName(file.getName());
					head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
					out.write(head.toString().getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					head.append("\r\n\r\n");
					out.write(head.toString().getBytes(CHARSET));
					out.write(String.valueOf(item).getBytes(CHARSET));
				}
				out.write("\r\n".getBytes(CHARSET));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	private static boolean hasFileIn(Collection<?> values) {
		for (Object item : values) {
			if (item instanceof File) {
				return true;
			}
		}
		return false;
	}

	private static String encodeForm(Map<String, Object> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return new String(bytes.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
