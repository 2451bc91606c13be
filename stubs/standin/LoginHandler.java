// Part of the stand-in for the game's own servers (GameServer): the account login. It answers an
// account JSON made from the posted form, with one player id for each open_id, and an errorcode
// JSON for a form it refuses (no open_id, or only the "|" between sign-in data and open id).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class LoginHandler implements HttpHandler {
	private final Map<String, Integer> players = new HashMap<String, Integer>();

	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = GameServer.fields(GameServer.body(exchange));
		String openId = form.get("open_id");
		try {
			if (openId == null || openId.replace("|", "").trim().isEmpty()) {
				GameServer.answer(exchange, 200, new JSONObject().put("errorcode", "1001").put("msg", "no open_id").toString());
				return;
			}
			if (!players.containsKey(openId)) {
				players.put(openId, 10001 + players.size());
			}
			JSONObject account = new JSONObject(form);
			account.put("player_id", String.valueOf(players.get(openId)));
			GameServer.answer(exchange, 200, account.toString());
		} catch (org.json.JSONException e) {
			GameServer.answer(exchange, 500, e.toString());
		}
	}
}
