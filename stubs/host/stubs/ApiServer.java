// Stand-in (stubs/) for the comic API that the app reads, which can't be had here: a small HTTP server
// on this machine. Its data file is a JSON object whose keys are request paths (with their query, if
// any) and whose values are the JSON bodies to answer; a path that it doesn't hold is looked up as a
// file beside the data file (the placeholder images), else answered 404.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ApiServer {
	private final HttpServer server;
	/** The paths asked for, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public ApiServer(int port, final File data) throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			String key = query == null ? path : path + "?" + query;
			requests.add(key);
			byte[] body;
			int status = 200;
			try {
				JSONObject answers = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
				File file = new File(data.getParentFile(), path);
				if (answers.has(key)) {
					body = answers.get(key).toString().getBytes(StandardCharsets.UTF_8);
				} else if (file.isFile() && !file.equals(data)) {
					body = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					body = new JSONObject().put("error", "no such path: " + key).toString().getBytes(StandardCharsets.UTF_8);
				}
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
