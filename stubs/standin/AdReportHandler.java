// Stand-in for the game server's ad report path (/report/report_ads_info/), part of the game's
// own servers (see GameServer): it keeps each report's query fields, in order, and answers OK.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdReportHandler implements HttpHandler {
	/** The reports received so far, oldest first. */
	public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> report = GameServer.fields(exchange.getRequestURI().getRawQuery());
		GameServer.answer(exchange, 200, "OK");
		reports.add(report);
	}
}
