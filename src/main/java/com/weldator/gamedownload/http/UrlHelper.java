/*
 * Parses URLs by hand into host, port and path for HttpLoader. It also keeps cookies in a static
 * jar keyed by host: addCookie stores the name=value pairs of Set-Cookie values, and getCookies
 * joins them back for a request to the same host. The outer Hashtable and each host's map are
 * locked separately, so access to one host's cookies is serialised on that host's map.
 */
package com.weldator.gamedownload.http;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/** URL parts for HttpLoader, and its cookie jar: the cookies a host has set, sent back to that host. */
final class UrlHelper {
	/**
	 * Shared by all requests. The key is getHost, which drops the port, so example.com:80 and
	 * example.com:8080 share one map.
	 */
	private static final Hashtable<String, Map<String, String>> cookies = new Hashtable<String, Map<String, String>>();

	/** outUrl[0]: the URL the request really asks for (its embedded URL, else its URL). No rewrite is known here, so both flags stay false. */
	static void resolveTarget(HttpLoader.HttpRequest request, String[] outUrl, boolean[] changed, boolean[] viaMeta) {
		// An empty embeddedUrl counts as absent.
		outUrl[0] = request.embeddedUrl != null && request.embeddedUrl.length() > 0 ? request.embeddedUrl : request.url;
		changed[0] = false;
		viaMeta[0] = false;
	}

	/** "host:port" of "scheme://host:port/path?query". */
	private static String authority(String url) {
		// With no scheme the scan starts at 0, so "h:8080/x" gives "h:8080".
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return url.substring(start, end);
	}

	static String getHost(String url) {
		String authority = authority(url);
		int colon = authority.indexOf(':');
		return colon < 0 ? authority : authority.substring(0, colon);
	}

	/** The URL's port, 80 when it names none. */
	static int getPort(String url) {
		String authority = authority(url);
		int colon = authority.indexOf(':');
		try {
			// An empty or non-numeric port, such as "h:" or "h:x", also gives 80.
			return colon < 0 ? 80 : Integer.parseInt(authority.substring(colon + 1));
		} catch (NumberFormatException e) {
			return 80;
		}
	}

	/** The path without the query, "/" when there is none. */
	static String getPath(String url) {
		int start = url.indexOf("://");
		start = url.indexOf('/', start < 0 ? 0 : start + 3);
		if (start < 0) {
			return "/";
		}
		int end = start;
		while (end < url.length() && "?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return url.substring(start, end);
	}

	/** "a=b; c=d" for the request's host, or null when it has set none. */
	static String getCookies(HttpLoader.HttpRequest request) {
		// The lookup uses the request's url, not its embeddedUrl.
		Map<String, String> jar = cookies.get(getHost(request.url));
		if (jar == null || jar.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// The lock keeps a concurrent addCookie from changing the map mid-loop. Entries come out
		// in insertion order, and a replaced value keeps its place.
		synchronized (jar) {
			for (Map.Entry<String, String> cookie : jar.entrySet()) {
				sb.append(sb.length() > 0 ? "; " : "").append(cookie.getKey()).append('=').append(cookie.getValue());
			}
		}
		return sb.toString();
	}

	/** Keeps the name=value of one Set-Cookie value for the request's host. */
	static void addCookie(HttpLoader.HttpRequest request, String setCookie) {
		// Attributes after the first ';' are dropped, so "sid=ab; Path=/" keeps only sid=ab.
		String pair = setCookie.split(";", 2)[0].trim();
		int eq = pair.indexOf('=');
		// A value with no '=' or an empty name, such as "=x" where eq is 0, is ignored.
		if (eq <= 0) {
			return;
		}
		String host = getHost(request.url);
		// putIfAbsent on the Hashtable makes two first cookies for one host land in the same map.
		cookies.putIfAbsent(host, new LinkedHashMap<String, String>());
		Map<String, String> jar = cookies.get(host);
		synchronized (jar) {
			// A repeated name overwrites the earlier value.
			jar.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}
}
