// Stand-in for the sign-in server that _MovieList.clientLoginUrl names (a ClientLogin-style
// service: a form POST answered with "Auth=<token>" lines). It is a plain HTTP server on
// 127.0.0.1 for tests and runs, which point clientLoginUrl at url(); nothing calls the real host.
// A form with both Email and Passwd signs in with a fresh token; anything else is refused with 403.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignInServer implements HttpHandler {
	private final HttpServer server;
	/** The fields of the last form posted. */
	public volatile Map<String, String> lastForm;

	public SignInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/accounts/ClientLogin", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/accounts/ClientLogin";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		lastForm = form;
		boolean signedIn = "POST".equals(exchange.getRequestMethod())
				&& form.containsKey("Email") && form.containsKey("Passwd");
		String body;
		if (signedIn) {
			String token = UUID.randomUUID().toString().replace("-", "");
			body = "SID=" + token.substring(0, 16) + "\nLSID=" + token.substring(16) + "\nAuth=" + token + "\n";
		} else {
			body = "Error=BadAuthentication\n";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(signedIn ? 200 : 403, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
