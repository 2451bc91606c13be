// Part of the game-server stand-in (GameServer): the STS path, which hands out a temporary OSS
// credential for the IM pictures and voice, as JSON {"Credentials":{AccessKeyId, AccessKeySecret,
// SecurityToken, Expiration}}. Each request gets fresh values, valid for an hour.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

class StsTokenHandler implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String expiration = format.format(new Date(System.currentTimeMillis() + 3600 * 1000L));
		GameServer.answer(exchange, 200, "{\"Credentials\":{\"AccessKeyId\":\"STS." + random(16) + "\",\"AccessKeySecret\":\"" + random(30)
				+ "\",\"SecurityToken\":\"" + random(60) + "\",\"Expiration\":\"" + expiration + "\"}}");
	}

	private static String random(int length) {
		StringBuilder s = new StringBuilder();
		while (s.length() < length) {
			s.append(UUID.randomUUID().toString().replace("-", ""));
		}
		return s.substring(0, length);
	}
}
