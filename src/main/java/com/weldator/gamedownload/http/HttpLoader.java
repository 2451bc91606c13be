/*
 * Fetches HTTP resources for the download code on Android through the Apache HTTP client and
 * returns each response body as a stream. openStream builds an HttpRequest. prepareAndExecute adds
 * query parameters, default headers, cookies and proxy settings and builds a fresh client, and
 * executeWithRetry sends the request with growing timeouts. readResponse records headers and
 * cookies, follows redirects itself and hands back the body. Each loader holds one client and one
 * entity at a time, so one response must be read before the next call on the same loader, and
 * release frees them; network availability and proxy settings are static and shared by every
 * loader.
 */
package com.weldator.gamedownload.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.weldator.game.config.GameConfig;
import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpLoader {
    /**
     * Name/value pair used both for query parameters and for request headers; an empty name is
     * rejected, but a null name or value is not checked here.
     */
    public static final class HttpHeader {
        final String name;
        
        final String value;

        public HttpHeader(String header_name, String header_value) {
            if ("".equals(header_name)) {
                throw new IllegalArgumentException("Invalid key");
            }
            name = header_name;
            value = header_value;
        }
    }

    /**
     * Mutable description of one request; prepareAndExecute rewrites url in place when it appends
     * query parameters, follows a redirect or swaps a mail host segment, so after a call url no
     * longer holds the caller's original value.
     */
    public static final class HttpRequest {
        public String url = "";

        public String embeddedUrl = "";

        public String method = "GET";

        public HttpHeader[] params = null;

        public HttpHeader[] headers = null;

        public HttpListener listener = null;

        public int maxRetries = -1; 

        public byte[] body = null;
    }    

    /**
     * Starts with no response, statusCode -1 and an empty header table; createdAt records the
     * construction time in milliseconds.
     */
    public HttpLoader() {
        responseStream = null;
        statusCode = -1;
        responseHeaders = null;
        
        responseHeaders = new Hashtable();
        
        cancelled = false;
        
        createdAt = System.currentTimeMillis();
        
        buffer = null;
    }
    
    /**
     * readResponse stores header keys in lower case, so the name is lower-cased before lookup. The
     * result is null when the header was absent, or when the last response was outside 200–399,
     * because the table is cleared on every readResponse call.
     */
    public final String getHeader(String name) {
        name = name.toLowerCase();
        Object value = responseHeaders.get(name);
        if (value != null)
            return value.toString();
        else
            return null;
    }
    /** 是否网络可用 */
    static boolean networkAvailable = false;
    
    /**
     * Kept so unregisterNetworkListener can pass the same instance back; each register call
     * replaces it, so only the latest registration is remembered.
     */
    private static BroadcastReceiver connectivityReceiver = null;
    /** Requested once before the first real request. */
    private static String probeUrl = GameConfig.downloadProbeUrl;

    /**
     * Process-wide flag: only the very first prepareAndExecute call across all loaders sends the
     * probe request before its own request.
     */
    private static boolean firstRequest = true;

    public static int proxyType = 0;

    public static int proxyMode = 0;

    /**
     * When non-empty, every client built afterwards routes through this proxy; an empty proxyPort
     * means port 80, and a non-numeric one makes building the client throw NumberFormatException.
     */
    public static String proxyHost = null; 
     
    public static String proxyPort = null;
    /**
     * 判断当前网络是否可用
     * @param ctx
     * @return
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
       
        boolean netavailable = false;
        
        // Wi-Fi is checked first and mobile data only as a fallback, and any other network type
        // counts as unavailable. The shared networkAvailable flag is set to match the returned
        // value, so openStream can read it without a Context.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected() && info.isAvailable()) {
            netavailable = true;
            networkAvailable = true;
        } else {    
        	info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected() && info.isAvailable()) {
                netavailable = true;
                networkAvailable = true;
            } else {
                networkAvailable = false;
            }
        }       
        return netavailable;
    }
    
    /**
     * 注册网络状态监听
     * @param ctx
     */
    public static void registerNetworkListener(Context ctx) {
    	// Registers a receiver for connectivity change broadcasts.
    	connectivityReceiver = new ConnectivityReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	ctx.registerReceiver(connectivityReceiver, filter);
    	// Primes the shared flag right away instead of waiting for the first broadcast.
    	isNetworkAvailable(ctx);
    }
    /**
     * 注销网络状态监听
     * @param ctx
     */
	public static void unregisterNetworkListener(Context ctx) {
		// Does nothing if no receiver was ever registered; the field keeps its value after
		// unregistering.
		if(connectivityReceiver != null) {
			ctx.unregisterReceiver(connectivityReceiver);
		}
	}
    
	/**
	 * Replaced on every prepareAndExecute after the old connection manager is shut down, which
	 * also ends any stream still open from the previous response.
	 */
	private HttpClient client;

	/**
	 * Body of the last non-redirect response, kept so release can consume it.
	 */
	private HttpEntity entity;
    private static final Uri preferredApnUri = Uri.parse(
            "content://telephony/carriers/preferapn");

    private static final Uri preferredApnUri2 = Uri.parse(
            "content://telephony/carriers/preferapn2");

    private static final Uri currentApnUri = Uri.parse(
            "content://telephony/carriers/current");

    private static final String[] apnProjection = {
        "_id", "apn", "proxy", "port"
    };
    
    /**
     * Set by readResponse from Content-Encoding or X_Enc; openStream uses it to decide whether to
     * wrap the body in a GZIPInputStream.
     */
    public boolean gzipEncoded;

    private CountingInputStream responseStream = null;

    /**
     * Status of the most recent response read, including redirect hops and error statuses for
     * which openStream returns null.
     */
    public int statusCode = -1;

    private Hashtable responseHeaders = null;

    /**
     * The URL after mail host rewriting but before GET query parameters are appended; each
     * redirect that is followed replaces it with the absolute target.
     */
    public String lastRequestUrl;

    private boolean cancelled = false;

    private long createdAt;
        
    private byte[] buffer;
	/**
	 * Builds and sends one request and returns the raw response, or null when every attempt fails.
	 */
	private HttpResponse prepareAndExecute(HttpRequest request, HttpListener listener) {
        // firstRequest is cleared before the recursive call, so the probe itself does not start
        // another probe. The probe's response is discarded, and its client is shut down a few
        // steps later when this call builds its own.
        if (firstRequest) {
            firstRequest = false;
            HttpRequest probeRequest = new HttpRequest();
            probeRequest.url = probeUrl;
            prepareAndExecute(probeRequest, listener);
        }
        // Single-element arrays act as out parameters filled by resolveTarget: the resolved target
        // URL, a changed flag and whether the target goes through a meta host.
        boolean[] changed = new boolean[1];
        String[] targetUrl = new String[1];
        boolean[] viaMeta = new boolean[1];
        UrlHelper.resolveTarget(request, targetUrl, changed, viaMeta);
        String googleMailEncodedUrl = null;
        if(targetUrl[0].startsWith("http://mail.google.com")) {
            googleMailEncodedUrl = "mail.google.com%2F";
        } else if(targetUrl[0].startsWith("http://www.gmail.com")) {
            googleMailEncodedUrl = "www.gmail.com%2F";
        } else if(targetUrl[0].startsWith("http://m.gmail.com")) {
            googleMailEncodedUrl = "m.gmail.com%2F";
        } else if(targetUrl[0].startsWith("http://gmail.google.com")) {
            googleMailEncodedUrl = "gmail.google.com%2F";
        }
        // For one of the four mail hosts above reached through a meta host, a convert.cgi request
        // on the original URL's host is built only to look up stored cookies and is never sent. If
        // cookies exist, the encoded host segment in request.url is replaced with the longer
        // encoded mail path.
        if (googleMailEncodedUrl != null && viaMeta[0]) {
            String metaUrl = UrlHelper.getHost(request.url);
            HttpRequest metaRequest = new HttpRequest();
            metaRequest.url = "http://" + metaUrl + "/cgi-bin/convert.cgi?url=https%3a%2f%2fmail.google.com%2fmail%2fh";
            String cookie = UrlHelper.getCookies(metaRequest);
            if (cookie != null) {
                request.url = request.url.replace(googleMailEncodedUrl,  
                        "mail.google.com%2fmail%2fh");
            }
        }
        lastRequestUrl = request.url;
        // GET parameters are URL-encoded as UTF-8 name=value pairs. Null entries are skipped, and
        // an ampersand is written only when the next entry is non-null; an encoding failure, such
        // as a null value, stops the loop and keeps what was built so far.
        if (request.method.equals("GET")) {
            StringBuilder sb = new StringBuilder();
            try {
                if (request.params != null && request.params.length > 0) {
                    for (int i = 0; i < request.params.length; i++) {
                        if (request.params[i] != null) {
                            sb.append(
                                    URLEncoder.encode(request.params[i].name, "utf-8")
                                    );
                            sb.append("=");
                            sb.append(
                                    URLEncoder.encode(request.params[i].value, "utf-8")
                                    );
                            if ((i + 1) < request.params.length && request.params[i + 1] != null) {
                                sb.append("&");
                            }
                        }
                    }
                }
            } catch (Exception e) { }
            StringBuilder url = new StringBuilder(request.url);
            if (sb.length() > 0) {
                if (!request.url.contains("?")) 
                    url.append("?");
                else
                    url.append("&");
                url.append(sb.toString());
                request.url = url.toString();
            }
        }
        HttpRequestBase httpRequest = null;
        if (request.method.equals("GET")) {
            // If HttpGet rejects the URL, the whole URL is percent-encoded and tried once more; a
            // second failure propagates to the caller.
            try {
                httpRequest = new HttpGet(request.url);
            } catch(Exception e) {
                request.url = URLEncoder.encode(request.url);
                httpRequest = new HttpGet(request.url);
            }
        } else if (request.method.equals("POST")) {
            httpRequest = new HttpPost(request.url);
        } else if (request.method.equals("HEAD")) {
            httpRequest = new HttpHead(request.url);
        }
        // These flags record which headers the caller already supplied, compared
        // case-insensitively, so the defaults below never duplicate them; Content-Type is tracked
        // only for POST.
        boolean accept_encoding = false;
        boolean user_agent = false;
        boolean accept = false;
        boolean accept_language = false;
        boolean content_type = false;
        boolean connection = false;
        if (request.headers != null) {
            for (int i=0; i<request.headers.length; i++) {
                String p_name = request.headers[i].name;
                if (p_name.equalsIgnoreCase("Accept-Encoding"))
                    accept_encoding = true;
                else if (p_name.equalsIgnoreCase("User-Agent"))
                    user_agent = true;
                else if (p_name.equalsIgnoreCase("Accept"))
                    accept = true;
                else if (p_name.equalsIgnoreCase("Accept-Language"))
                    accept_language = true;
                else if (p_name.equalsIgnoreCase("Connection"))
                    connection = true;
                if (request.method.equalsIgnoreCase("POST") &&
                        p_name.equalsIgnoreCase("Content-Type"))
                    content_type = true;
                httpRequest.addHeader(request.headers[i].name, request.headers[i].value);
            }
        }
        // Gzip is requested by default; readResponse detects the matching Content-Encoding and
        // openStream unwraps it.
        if (!accept_encoding) {
            httpRequest.addHeader("Accept-Encoding", "gzip");
        }
        if (!user_agent) {
            httpRequest.addHeader("User-Agent", "KuGame");
        }
        if (!accept) {
            httpRequest.addHeader("Accept", "application/vnd.wap.xhtml+xml, application/xml, "
            		+ "text/vnd.wap.wml, text/html, application/xhtml+xml, image/jpeg;q=0.5, "
            		+ "image/png;q=0.5, image/gif;q=0.5, image/*;q=0.6, video/*, audio/*, */*;q=0.6");
        }
        if (!accept_language) {
            httpRequest.addHeader("Accept-Language", "zh-cn,en-us,en;q=0.5");
        }
        // POST bodies default to form encoding, and a POST with a null body is sent without an
        // entity.
        if (request.method.equalsIgnoreCase("POST")) {
            if (!content_type) {
                httpRequest.addHeader("Content-Type",  
                        "application/x-www-form-urlencoded");
            }
            if (request.body != null) {
                ByteArrayEntity bae = new ByteArrayEntity(request.body);
                ((HttpPost)httpRequest).setEntity(bae);
            }
        }
        if (!connection) {
            httpRequest.addHeader("Connection", "Keep-Alive");
        }
        // Cookies that readResponse stored through UrlHelper are attached here, so cookies set
        // during a redirect chain reach the next hop.
        String cookies = UrlHelper.getCookies(request);
        if (cookies != null && cookies.length() > 0) {
            httpRequest.addHeader("Cookie", cookies);
        }
        
        // Shutting down the previous client closes its pooled connections, so a loader can have
        // only one response in flight.
        if(client != null) {
        	client.getConnectionManager().shutdown();
        }
        // HTTP/1.1 without Expect: 100-continue, so POST bodies are sent without waiting for an
        // interim reply.
        HttpParams params = new BasicHttpParams();
    	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    	params.setBooleanParameter("http.protocol.expect-continue", false);
    	SchemeRegistry schemeRegistry = new SchemeRegistry();
    	schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    	schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    	// The timeouts below are written into the same params object before the client is built
    	// from it, so they take effect.
    	ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
    	
		// Both timeouts start at 20 seconds; executeWithRetry raises them after each I/O failure.
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		// Automatic redirects are off so readResponse can follow them itself and collect cookies
		// from every hop.
		HttpClientParams.setRedirecting(params, false);
    	HttpConnectionParams.setSocketBufferSize(params, 2048);
    	HttpConnectionParams.setTcpNoDelay(params, true);
    	HttpConnectionParams.setStaleCheckingEnabled(params, false);
        DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);
        
        // A non-empty static proxyHost routes the client through that proxy; otherwise any default
        // proxy is cleared explicitly.
        if(proxyHost != null && proxyHost.length() > 0) {
        	HttpHost proxy = new HttpHost(proxyHost, 
        			proxyPort != null && proxyPort.length() > 0? Integer.parseInt(proxyPort): 80);
        	httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
        	httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
        }
        client = httpClient;
        return executeWithRetry(request, httpRequest, 0, 0);
    }

	/**
	 * Sends the request, retrying up to five times after I/O errors and up to three times after
	 * other exceptions, with a separate counter for each.
	 */
	private HttpResponse executeWithRetry(HttpRequest request,
			HttpRequestBase httpRequest, int ioerr_retries, int other_retries) {
		HttpResponse response = null;
		while(true) {
			try {
				// A method other than GET, POST or HEAD sends nothing and leaves the response
				// null.
				if(request.method.equalsIgnoreCase("GET")) {
					response = client.execute(httpRequest);
				} else if(request.method.equalsIgnoreCase("POST") || request.method.equalsIgnoreCase("HEAD")) {
					response = client.execute(httpRequest);
				}
			} catch (ClientProtocolException e) {
				// Protocol errors are not retried: control falls through to the break after the
				// try, and the method returns null.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Five I/O retries are allowed, so the sixth failure breaks out and returns null.
				ioerr_retries++;
				if(5 < ioerr_retries) {
					break;
				}
				// Timeouts grow with each failure: ioerr_retries 1 gives 40 s, 2 gives 60 s and 5
				// gives 120 s, for both connect and read. They stay in this client's params until
				// prepareAndExecute builds the next client.
				HttpParams params = client.getParams();
				new StringBuilder("HttpConn error thread: ").append(Thread.currentThread().getId())
						.append(" retry: ").append(ioerr_retries).append(" conn timeout: ")
						.append(params.getIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 0)).append(" socket timeout: ")
						.append(params.getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 0));
				DownloadServiceAppStyle.logDebug();
				// each retry waits 20 seconds longer
				params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, ioerr_retries * 20 * 1000 + 20 * 1000);
				params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, ioerr_retries * 20 * 1000 + 20 * 1000);
				continue;
			} catch(Exception e) {
				e.printStackTrace();
				// Other exceptions get three retries with no timeout change; the fourth failure
				// returns null.
				other_retries++;
				if(3 < other_retries) {
					break;
				} else {
					continue;
				}
			} 
			// Reached after a response or a protocol error; either way the loop ends.
			break;
		}
		
		return response;
	}
	
    
    /**
     * Returns the body stream for 2xx, follows 3xx with a Location, and returns null for other
     * statuses. retries counts hops: the first call sees 1 and a sixth nested call returns null,
     * so a chain of five redirects ends in null.
     */
    private InputStream readResponse(HttpRequest request, HttpResponse response, int retries) {
        if (++retries > 5) return null;
        // Headers from the previous response are dropped even when this one ends up returning
        // null.
        responseHeaders.clear();
        String location = null;
        statusCode = response.getStatusLine().getStatusCode();
        if (statusCode >= 200 && statusCode < 400) {
            gzipEncoded = false;
            for (HeaderIterator iter = response.headerIterator(); iter.hasNext();) {
                Header header = iter.nextHeader();
                String key = header.getName().toLowerCase();
                String value = header.getValue();
                // In the table the first value of a repeated header wins, but every Set-Cookie
                // value is still parsed below.
                if (responseHeaders.get(key) == null) {
                    responseHeaders.put(key, value);
                }
                // Header names X_Enc and X_Sck are handled like Content-Encoding and Set-Cookie.
                if (key.equalsIgnoreCase("Content-Encoding") || 
                        key.equalsIgnoreCase("X_Enc")) {
                    if (value.contains("gzip") || value.contains("x-gzip"))
                        gzipEncoded = true;
                }
                else if (key.equalsIgnoreCase("Location")) {
                    location = value;
                }
                else if (key.equalsIgnoreCase("Set-Cookie") ||
                        key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("X_Sck")) {
                    // split on commas, except those following a weekday name inside an expiry date
                    String comma = ",";
                    String[] weekdays = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
                    StringBuilder buffer = new StringBuilder();
                    char[] chars = value.toCharArray();
                    // A comma ends a cookie unless the three characters before it name a weekday,
                    // and the last character always closes the final cookie. So a=1; expires=Wed,
                    // x GMT, b=2 yields two cookies: a=1; expires=Wed, x GMT and b=2.
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == comma.toCharArray()[0] || (i == (chars.length - 1))) {
                            // A comma within the first three characters neither splits nor is
                            // kept, unless it is also the last character.
                            if (chars[i] == comma.toCharArray()[0] && i >= 3) {
                                String str = String.valueOf(new char[] {chars[i-3], chars[i-2], chars[i-1]});
                                boolean isWeekday = false;
                                for (int j=0; j<7; j++) {
                                    if (str.equalsIgnoreCase(weekdays[j])) {
                                        isWeekday = true;
                                        break;
                                    }
                                }
                                if (isWeekday) {
                                    buffer.append(chars[i]);
                                } else {
                                    UrlHelper.addCookie(request, buffer.toString().trim());
                                    buffer.setLength(0);
                                }
                            } else if (i == (chars.length - 1)) {
                                buffer.append(chars[i]);
                                UrlHelper.addCookie(request, buffer.toString().trim());
                                buffer.setLength(0);
                            }
                        } else {
                            buffer.append(chars[i]);
                        }
                    }
                }
            }
            // Only a 3xx with a Location header is followed; a 3xx without one falls through and
            // its body is returned.
            if (statusCode >= 300 && statusCode < 400 && location != null) {
                if (location.contains("://") == false) {
                    String host = UrlHelper.getHost(request.url);
                    int port = UrlHelper.getPort(request.url);
                    if (location.startsWith("/")) {
                        if (port == 80)
                            location = "http://" + host + location;
                        else
                            location = "http://" + host + ":" + Integer.toString(port) + location;
                    } else {
                        String path = UrlHelper.getPath(request.url);
                        int slash = path.lastIndexOf('/');
                        if (slash >= 0) {
                            path = path.substring(0, slash + 1);
                        }
                        if (port == 80)
                            location = "http://" + host + path + location;
                        else
                            location = "http://" + host + ":" + Integer.toString(port) + path + location;
                    }
                }
                // Backslashes become forward slashes, and request.url keeps the redirect target
                // for the caller.
                request.url = location.replace('\\', '/');
                lastRequestUrl = request.url;
                // Sending again rebuilds the client, which shuts down the one that produced the
                // redirect.
                response = prepareAndExecute(request, null);
                if (response == null) {
                    return null;
                }
                return readResponse(request, response, retries);
            }            
            // Kept in the field so release can consume it later.
            entity = response.getEntity();
            InputStream in = null;
	        try {
				// a HEAD answer has no body
				in = entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]);
			} catch (IllegalStateException e) {
				// If the content cannot be opened, the stack trace is printed and null is
				// returned.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            return in;
        }
        return null;
    }

    public final InputStream openStream(String url, String method, HttpHeader[] params) {
        if (url == null || (url.startsWith("http://") == false))
            return null;

	    // Waits up to about three seconds, polling the shared flag once a second, for a network to
	    // be reported; an interrupt only cuts one sleep short.
	    int retry = 3;
	    while(!networkAvailable && retry-- > 0) {
	        try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    }
	    
	    if(!networkAvailable) {
	        return null;
	    }
	    
        HttpRequest httpRequest = new HttpRequest();
        // HEAD and POST are kept in any case, and an empty or any other method becomes GET.
        httpRequest.method = !"".equals(method) ? method.equalsIgnoreCase("HEAD") ? "HEAD" : method.equalsIgnoreCase("POST") ? "POST" : "GET" : "GET";
        httpRequest.url = url;
        httpRequest.params = null;
        httpRequest.body = null;
        httpRequest.headers = params;
        if (httpRequest.url.contains("submit.cgi") || httpRequest.url.contains("jsevent.cgi")) {
            if (httpRequest.method.equalsIgnoreCase("POST")) {
                if (buffer != null && buffer.length > 19) {
                    if (buffer[0] == 'u' && buffer[1] == 'r' && buffer[2] == 'l' 
                            && buffer[3] == '=' && buffer[4] == 'h' && buffer[5] == 't' &&
                            buffer[6] == 't' && buffer[7] == 'p') {
                        StringBuilder sb = new StringBuilder();
                        int start = 17;
                        start = (buffer[8] == 's') ? 18 : 17; 
                        for ( ; start < buffer.length; start++) {
                            if (buffer[start] == '&' || start >= 1024) {
                                break;
                            }
                            else {
                                sb.append((char)buffer[start]);
                            }
                        }
                        httpRequest.embeddedUrl = "http://" + sb.toString();
                    }
                }
            }
        }
        
        // prepareAndExecute may rewrite httpRequest.url for query parameters or redirects, so what
        // is finally fetched can differ from the url argument.
        HttpResponse response = prepareAndExecute(httpRequest, null);
		
        if (response == null)
            return null;
        
        InputStream in = readResponse(httpRequest, response, 0);
        if (in != null)
            try {
                // GZIPInputStream reads the gzip header when it is constructed, so a body that is
                // not valid gzip fails here and null is returned.
                return gzipEncoded ? new GZIPInputStream(in) : in;
            } catch (IOException e) {
                e.printStackTrace();
            }
        return null;
        
    }
    
    /**
     * Wraps a source stream, counting the bytes actually read and copying them to copyTarget when
     * it is set.
     */
    final class CountingInputStream extends InputStream {

        private InputStream source;

        private OutputStream copyTarget;

        private int bytesRead;

        HttpLoader owner;

        

        /**
         * Only positive results are counted and copied, and exactly the bytes just filled at
         * offset are written, so the copy mirrors what the caller received.
         */
        public final int read(byte[] buffer, int offset, int length) throws IOException {
            int res;
            if ((res = source.read(buffer, offset, length)) > 0) {
                bytesRead += res;
                if (copyTarget != null) {                                 	
                	copyTarget.write(buffer, offset, res);
                }
            } 
            return res;
        }

        public final int read() throws IOException {
            int data;
            data = source.read();
            // End of stream (-1) passes through without being counted or copied.
            if (data < 0 || data > 255) {
                return data;
            }
            bytesRead++;
            if (copyTarget != null) {
                copyTarget.write(data);
            }
            return data;
        }

        public final int read(byte[] buf) throws IOException {
            return read(buf, 0, buf.length);
        }

        /**
         * Also shuts down the owner's current client, so owner must be set before close; the
         * owner's next request builds a new client.
         */
        public final void close() throws IOException {
            source.close();
            if(owner.client != null) {
            	owner.client.getConnectionManager().shutdown();
            }
        }

        /**
         * Skipped bytes go to neither the count nor copyTarget.
         */
        public final long skip(long n) throws IOException {
            return source.skip(n);
        }

        public final int available() throws IOException {
            return source.available();
        }

        /**
         * Passed through to the source, so bytes read again after reset are counted and copied a
         * second time.
         */
        public final synchronized void mark(int readlimit) {
            source.mark(readlimit);
        }

        public final synchronized void reset() throws IOException {
            source.reset();
        }

        public final boolean markSupported() {
            return source.markSupported();
        }
    }
    
    /**
     * Consumes what is left of the last entity's body, then shuts down the client and requests a
     * garbage collection. Errors are printed or ignored, so a second call does no harm.
     */
    public final void release() {
       try {
    	   if(entity != null) {
        		entity.consumeContent();
        		entity = null;
        	}
       } catch(Exception e) {
    	   e.printStackTrace();
       }
       try {
           if(client != null) {
        	   client.getConnectionManager().shutdown();
           }
    	   System.gc();
       } catch(Exception e) {
    	   
       }
        
    }

}
