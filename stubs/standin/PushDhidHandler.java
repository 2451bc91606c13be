// Part of the game server stand-in (GameServer): the push report, GET
// /report/report_push_dhid/?player_id=..&dhid=.. keeps the device's push id (DHID) by player and
// answers OK.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushDhidHandler implements HttpHandler {
	/** DHID by player id, as reported. */
	public static final Map<String, String> dhids = new ConcurrentHashMap<String, String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = GameServer.fields(exchange.getRequestURI().getRawQuery());
		String dhid = fields.get("dhid");
		if (dhid == null) {
			GameServer.answer(exchange, 400, "no dhid");
			return;
		}
		dhids.put(String.valueOf(fields.get("player_id")), dhid);
		GameServer.answer(exchange, 200, "OK");
	}
}
