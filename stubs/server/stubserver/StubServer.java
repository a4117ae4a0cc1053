// Stands in for the app's backend servers: the JVM's HTTP proxy target, routing each request on its path to Backend.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves requests on a loopback HttpServer whose daemon threads share one Backend, locked per
 * request so that route calls and the old flag set for /app/ and /old/ paths don't interleave.
 * Bodies starting with a brace are parsed as JSON, others as form fields. A null result gives 404,
 * byte arrays go out as PNG, strings as HTML and other objects as JSON, while any thrown exception
 * or error gives 500.
 */
public class StubServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Backend be;

	private StubServer(HttpServer http, ExecutorService pool, Backend be) {
		this.http = http;
		this.pool = pool;
		this.be = be;
	}

	public static StubServer start(int port) throws IOException {
		Backend be = new Backend(Files.readString(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		StubServer s = new StubServer(http, pool, be);
		http.createContext("/", s::handle);
		http.setExecutor(pool);
		http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("stub server on 127.0.0.1:" + s.port());
	}

	static JSONObject form(String b) {
		JSONObject o = new JSONObject();
		if (b == null) return o;
		for (String p : b.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) o.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
		}
		return o;
	}

	static JSONObject body(String b) {
		return b.trim().startsWith("{") ? JSON.parseObject(b) : form(b);
	}

	private void handle(HttpExchange x) throws IOException {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			URI u = x.getRequestURI();
			String path = u.getPath() == null ? "/" : u.getPath(), b = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject q = form(u.getRawQuery());
			boolean get = "GET".equals(x.getRequestMethod());
			Object r;
			synchronized (be) {
				if (path.startsWith("/app/") || path.startsWith("/old/")) {
					be.old = path.startsWith("/old/");
					JSONObject f = body(b), env = f.containsKey("content") ? JSON.parseObject(f.getString("content")) : f;
					JSONArray ds = env.getJSONArray("datas");
					r = be.base(Integer.parseInt(path.substring(5)), ds != null && !ds.isEmpty() ? ds.getJSONObject(0) : env);
				} else if (path.equals("/service.shtml")) r = be.allUrl(body(b));
				else if (path.equals("/svc")) r = be.train(q.getString("method") == null ? "" : q.getString("method"), body(b).fluentPutAll(q));
				else if (path.startsWith("/video/")) r = be.video(path.substring(6), body(b));
				else if (path.startsWith("/kemu/")) r = be.kemu(path.substring(5), body(b));
				else if (path.startsWith("/pay/")) r = be.pay(path.substring(4), get, body(b).fluentPutAll(q));
				else if (path.equals("/pixiu/sign/appStundentSignpara.shtml")) r = be.sign(body(b).getString("out_trade_no"));
				else if (path.startsWith("/img/") && path.endsWith(".png") && be.images().contains(path.substring(5, path.length() - 4))) r = png(path.substring(5, path.length() - 4));
				else r = be.page(path, q);
			}
			if (r == null) {
				status = 404;
				type = "text/plain;charset=UTF-8";
				out = ("not found: " + u).getBytes(StandardCharsets.UTF_8);
			} else if (r instanceof byte[]) {
				type = "image/png";
				out = (byte[]) r;
			} else {
				if (r instanceof String) type = "text/html;charset=UTF-8";
				out = (r instanceof String ? (String) r : JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain;charset=UTF-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(out);
		}
	}

	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
