// Stand-in for the game's world ranking server, which can't be had: a small program on the JDK's
// HTTP server. It reads a text file of "name<TAB>score" lines and answers
// GET /ranking?level=L&count=N&reverse=true|false with the entries best first (worst first when
// reversed), at most N of them, in the same form. The level is accepted and not used.
// Run: java -cp target/test-classes rankserver.RankServer PORT FILE  (listens on 127.0.0.1 only)
package rankserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("ranking server on http://localhost:" + server.getAddress().getPort());
	}

	/** Starts on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port, Path file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ranking", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			List<String[]> entries = new ArrayList<>();
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				int tab = line.lastIndexOf('\t');
				if (tab > 0) {
					entries.add(new String[] {line.substring(0, tab), line.substring(tab + 1).trim()});
				}
			}
			Comparator<String[]> best = Comparator.comparingLong(e -> -Long.parseLong(e[1]));
			entries.sort(Boolean.parseBoolean(query.get("reverse")) ? best.reversed() : best);
			int count = Integer.parseInt(query.getOrDefault("count", "10"));
			StringBuilder reply = new StringBuilder();
			for (String[] e : entries.subList(0, Math.min(count, entries.size()))) {
				reply.append(e[0]).append('\t').append(e[1]).append('\n');
			}
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
