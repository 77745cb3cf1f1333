// Stands in for the analytics SDK's gateway https://gw.stats.example, keeping each report; its HTTPS server on 443 (self-signed key store stubs/stats.p12) hands every other host to Backend's router.
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/**
 * 统计网关：与 Backend 同一地址的 443 端口，此端口上其他主机（api.service.example 等）的请求交给 Backend 的路由。POST 的报文（Content-Encoding: gzip 的 JSON {"h":报文头,"b":{类型:[记录]}}）
 * 解开后存入 reports，应答200；Backend.httpError 非0时以此状态码应答、不存报文。
 * 密钥库 stubs/stats.p12（CN gw.stats.example，SAN 另有 api.service.example、tapi.service.example、api.example）也是测试JVM的信任库（pom 的 argLine）。
 */
public class Stats {
	private static final char[] PASSWORD = "changeit".toCharArray();
	/** 收到的报文，按顺序 */
	public static final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	@SuppressWarnings("unchecked")
	static void register(final Backend b) {
		b.resets.add(reports::clear);
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(Paths.get("stubs/stats.p12"))) {
				ks.load(in, PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, PASSWORD);
			// 与沙箱里的应用一样用Conscrypt：Robolectric把它装为JVM的首位提供者后，JDK自带的TLS取到它的EC/XDH实现而握手失败
			SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
			ssl.init(kmf.getKeyManagers(), null, null);
			final HttpsServer server = HttpsServer.create(new InetSocketAddress(Backend.address(), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", b::route);
			b.path("gw.stats.example", "/", ex -> {
				try {
					if (b.httpError != 0) {
						Backend.send(ex, b.httpError, "text/plain", new byte[0]);
						return;
					}
					InputStream in = ex.getRequestBody();
					if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
						in = new GZIPInputStream(in);
					reports.add((Map<String, Object>) Backend.GSON.fromJson(Backend.read(in), Object.class));
					Backend.send(ex, 200, "text/plain", new byte[0]);
				} catch (RuntimeException e) {
					e.printStackTrace();
					Backend.send(ex, 400, "text/plain", new byte[0]);
				} finally {
					ex.close();
				}
			});
			// 在守护线程里启动，分发线程随之为守护线程
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (Exception e) {
			throw new IllegalStateException("统计网关无法在443端口启动", e);
		}
	}
}
