/*
 * Stand-in for the shop's PHP back end (api.php), test code only. An HTTP server on 127.0.0.1
 * (a free port) that answers http://127.0.0.1:<port>/api.php?method=<name> from an in-memory
 * State seeded from stubs/server/seed/*.json; it also serves placeholder images (/img/..) and
 * the files uploaded to it (/upload/..). It opens no connection anywhere.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {

	/** A handler of one method: computes the reply from the request and the state. */
	public interface Handler {
		JsonObject handle(Request r, State s);
	}

	/** One area of the back end: puts its handlers into the route table by method name. */
	public interface Api {
		void register(Map<String, Handler> routes);
	}

	/** The areas served; an area joins with one line here. */
	private static final Api[] APIS = {
			new AccountApi(),
			new HomeApi(),
			new ShopApi(),
			new OrderApi(),
			new InfoApi(),
			new WalletApi(),
			new ForumApi(),
			// after OrderApi: it wraps the order area's payment calls for fee orders
			new PropertyApi(),
			// after OrderApi: it wraps order.list for the evaluation centre
			new MoreApi(),
	};

	public static final String PROPERTY = "cang.base_api";

	private static HttpServer server;
	private static String baseApi;
	private static String host;
	private static volatile State state;
	private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();

	private StubServer() {
	}

	/**
	 * Starts the server once per JVM, sets the system property cang.base_api to
	 * http://127.0.0.1:port/api.php and returns that address.
	 */
	/** The port that the setting names, when the run sets it before the app starts; else (or when it is taken) any free port. */
	private static int port() {
		String set = System.getProperty(PROPERTY);
		return set == null ? 0 : java.net.URI.create(set).getPort();
	}

	public static synchronized String start() {
		if (server == null) {
			for (Api api : APIS)
				api.register(ROUTES);
			final HttpServer[] made = new HttpServer[1];
			final IOException[] failed = new IOException[1];
			// Made on a daemon thread, so the server's own threads are daemons and never keep the
			// JVM alive.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpServer s;
						try {
							s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 50);
						} catch (java.net.BindException busy) {
							s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
						}
						s.createContext("/", StubServer::serve);
						s.setExecutor(Executors.newCachedThreadPool(r -> {
							Thread th = new Thread(r, "stub-server");
							th.setDaemon(true);
							return th;
						}));
						s.start();
						made[0] = s;
					} catch (IOException e) {
						failed[0] = e;
					}
				}
			});
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			if (failed[0] != null)
				throw new IllegalStateException("stub server did not start", failed[0]);
			server = made[0];
			host = "http://127.0.0.1:" + server.getAddress().getPort();
			baseApi = host + "/api.php";
			reset();
		}
		System.setProperty(PROPERTY, baseApi);
		return baseApi;
	}

	/** Re-seeds the state from the seed files (starting the server first when needed). */
	public static synchronized void reset() {
		if (server == null) {
			start();
			return;
		}
		try {
			state = new State(host);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server's state, for tests to read and arrange. */
	public static State state() {
		return state;
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/api.php")) {
				Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
						ex.getRequestHeaders().getFirst("Cookie"), ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestBody());
				JsonObject reply = call(r);
				if (reply.has("token") && State.str(reply, "token").length() > 0)
					ex.getResponseHeaders().add("Set-Cookie", "token=" + State.str(reply, "token") + "; Path=/");
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", placeholder(path));
			} else if (path.startsWith("/upload/") && state.uploads.containsKey(path.substring(8))) {
				send(ex, 200, "application/octet-stream", state.uploads.get(path.substring(8)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject call(Request r) {
		State s = state;
		synchronized (s) {
			JsonObject c = new JsonObject();
			c.addProperty("method", r.method);
			JsonObject p = new JsonObject();
			for (Map.Entry<String, List<String>> e : r.params.entrySet())
				p.addProperty(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
			c.add("params", p);
			JsonArray f = new JsonArray();
			for (String name : r.files.keySet())
				f.add(name);
			c.add("files", f);
			s.calls.add(c);
			Handler h = ROUTES.get(r.method);
			return h == null ? Reply.fail("unknown method") : h.handle(r, s);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A small solid PNG, its colour taken from the path, so different images look different. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
