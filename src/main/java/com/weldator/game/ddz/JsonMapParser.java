/*
 * Turns a JSON object's top-level members into a map keyed by member name; a JSON null becomes a
 * Java null value, so that key stays present.
 */
package com.weldator.game.ddz;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** Parses a JSON object into a map: scalar values as Strings, nested objects and arrays as their JSON text. */
public class JsonMapParser {

	/** Never null: bad JSON gives an empty map. */
	public HashMap<String, Object> parse(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				// String.valueOf gives a nested object or array as its JSON text, e.g.
				// {"a":1,"b":[2]} maps a to "1" and b to "[2]".
				map.put(key, obj.isNull(key) ? null : String.valueOf(obj.get(key)));
			}
		} catch (Exception e) {
			// Cleared so a failure partway through returns an empty map, never a partial one.
			map.clear();
		}
		return map;
	}
}
