// Stand-in for the game's own servers (login, STS token, pay, ad and pay reports), which can't be
// had here: a plain HTTP server on 127.0.0.1 that serves the paths the code requests. Runs and
// tests start it and point GameConfig's hosts and ports at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
	private final HttpServer server;
	private final PayDesk pay = new PayDesk();

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// ---- login ----
		server.createContext("/user/login/", new LoginHandler());

		// ---- IM media: STS token ----
		server.createContext("/aliyun/msg-sts-readonly-token/", new StsTokenHandler());

		// ---- pay ----
		server.createContext("/xpay/get_wifi_platform_pay_token/", pay::token);
		server.createContext("/xpay/get_wifi_sign_params/", pay::signParams);
		server.createContext("/pai/", pay::pai);

		// ---- reports: pay ----
		server.createContext("/xpay/report_wifi_pay/", pay::report);

		// ---- reports: ads ----
		server.createContext("/report/report_ads_info/", new AdReportHandler());

		// ---- push ----
		server.createContext("/report/report_push_dhid/", new PushDhidHandler());

		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Tests only: the pay paths answer paid (SUCCESS) or, by default, unpaid. */
	public void setPayPaid(boolean paid) {
		pay.paid = paid;
	}

	/** The requests the pay and pay-report paths got, oldest first: "METHOD path?query body". */
	public java.util.List<String> payRequests() {
		synchronized (pay.requests) {
			return new java.util.ArrayList<String>(pay.requests);
		}
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** The fields of a query string or a form body. */
	static Map<String, String> fields(String form) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (form == null) {
			return fields;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
