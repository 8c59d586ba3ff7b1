/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as a string. The public
 * get, post, put and delete helpers build a URL from a scheme, host and sub-path, and every one of
 * them ends in the private request method. That method form-encodes the parameters through
 * buildQueryString and reads the reply through fromInputstream. For GET, DELETE and PUT it appends
 * the parameters to the URL; for POST it writes them as the body. Redirects and retries happen by
 * request calling itself. The static retryCount and headerListener are shared by all calls, so
 * calls on different threads share one retry count and one listener.
 */
package kr.co.d2.dominoskitchen.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kr.co.d2.dominoskitchen.util.Logger;

public class NetworkClient {

	public static final String TAG = "Network";
	
	/**
	 * Callback that receives the response header map of the next request that gets a 200, 201 or
	 * 202 response.
	 */
	public interface ResponseHeaderListener {
		
		void onReceiveHeader(Map<String, List<String>> headers);
		
	}

	/**
	 * Attempt counter for the current request chain, starting at 1. request raises it on each
	 * retry and resets it to 1 when the chain returns or throws. So attempts 1 and 2 may fail and
	 * retry, and a failing third attempt ends the chain.
	 */
	private static int retryCount = 1;
	/**
	 * Set by the listener overload of get and cleared by request right after it is called, so it
	 * fires for at most one response.
	 */
	private static ResponseHeaderListener headerListener;

	/**
	 * True for null or zero length; a string of only spaces counts as non-empty.
	 */
	public static boolean isEmpty(String string) {
		return !(string != null && string.length() != 0);
	}

	/**
	 * Returns a new array holding all of a (null counts as empty) followed by the first count
	 * bytes of b. For example, a of 1024 bytes plus count 300 gives 1324 bytes; every call copies
	 * everything gathered so far.
	 */
	private static byte[] appendBytes(byte[] a, byte[] b, int count) {
		int aLength = (a == null) ? 0 : a.length;

		byte[] c = new byte[aLength + count];

		if (a != null) {
			System.arraycopy(a, 0, c, 0, aLength);
		}

		System.arraycopy(b, 0, c, aLength, count);

		return c;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and decodes the bytes with the platform
	 * default charset. An empty stream gives "". Read errors are logged and rethrown, and the
	 * stream is not closed here.
	 */
	public static String fromInputstream(InputStream in_s) throws IOException {

		byte[] data = null;
		byte[] buffer = new byte[1024];
		int readBytes = -1;

		try {
			while ((readBytes = in_s.read(buffer)) != -1) {
				// readBytes, not buffer.length, is passed so a short final read does not copy
				// leftover bytes from the previous chunk.
				data = appendBytes(data, buffer, readBytes);
			}
		} catch (IOException e) {

			Logger.w(TAG, e.getLocalizedMessage());
			throw e;
		}

		return data == null ? "" : new String(data);
	}

	/**
	 * Joins params as key=value pairs separated by '&'. For example, {a=1, b=x y} gives a=1&b=x+y,
	 * in whatever order the Properties key set yields. It returns null when params is null and ""
	 * when it is empty.
	 */
	private static String buildQueryString(Properties params) throws UnsupportedEncodingException {

		StringBuilder sb = null;

		/**
		 * POST 방식에서 BODY의 인코딩 문제로 URLEncoder.encode(..) 처리를 안할경우가 발생함
		 * [{배열타입}] 데이터는 처리하지 않도록 한다.
		 */
		if (params != null) {
			sb = new StringBuilder();
			Iterator<Object> it = params.keySet().iterator();

			Logger.v(TAG, "request - body ; start");

			while (it.hasNext()) {
				// Keys are cast to String and never URL-encoded, so they must already be valid in
				// a query string.
				String key = (String) it.next();
				String value = params.getProperty(key);

				Logger.v(TAG, "request - body - key : " + key + ", value : " + value);

				// Values starting with '[' are passed through raw, following the note above; all
				// others are UTF-8 form-encoded.
				if (!value.startsWith("[")) {
					value = URLEncoder.encode(value, "UTF-8");
				}

				sb.append(key);
				sb.append('=');
				sb.append(value);

				if (it.hasNext()) {
					sb.append('&');
				}
			}

			Logger.v(TAG, "reqeust - body ; end");
		}

		return sb != null ? sb.toString() : null;

	}

	/**
	 * Makes one attempt and recurses for redirects and retries. A 300–302 response follows the
	 * Location header without params, and 200, 201 or 202 returns the body. A 204, 401, 403, 404
	 * or 405 response, or a failure on the third attempt, throws a NetworkException carrying the
	 * HTTP code. Any other status, and any IOException, retries the original URL with the same
	 * params. timeout is in milliseconds and applies to both connect and read.
	 */
	private static String request(String strUrl, String method, Properties header, Properties params, int timeout) throws NetworkException {
		String urlProcess = strUrl;
		String urlOriginal = strUrl;
		String bodyData = null;
		HttpURLConnection conn = null;

		try {
			if ((!isEmpty(bodyData = buildQueryString(params)) && (method.equals("GET") || method.equals("DELETE") || method.equals("PUT")))) {

				// if request method is POST, then body data occur to string
				// but other method(GET, DELETE, PUT), then appending to url data

				urlProcess += (urlProcess.contains("?")) ? "&" + bodyData : "?" + bodyData;
			}

			Logger.w(TAG, "request - endpoint : " + urlProcess);

			if (method.equals("POST")) {
				android.util.Log.d(TAG, "request - bodyString : " + bodyData);
			}

			URL url = null;

			try {
				url = new URL(urlProcess);
			} catch (MalformedURLException murle) {

				Logger.e(TAG, "request ; invalid url - " + urlProcess);

				// Resets the shared counter because this throw ends the request chain.
				retryCount = 1;
				throw new NetworkException(NetworkException.ERROR_URL, murle.getLocalizedMessage());
			}

			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoInput(true);

			// Only POST turns on output, so PUT and DELETE never send a body.
			if (method.equals("POST"))
				conn.setDoOutput(true);

			conn.setUseCaches(false);

			conn.setRequestMethod(method);
			// Set before the caller's headers, so a Content-Type in header replaces this one.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			if (header != null) {
				Iterator<Object> it = header.keySet().iterator();

				Logger.v(TAG, "request - header ; start");

				while (it.hasNext()) {
					String key = (String) it.next();
					String value = header.getProperty(key);
					conn.setRequestProperty(key, value);

					Logger.v(TAG, "request - header - key : " + key + ", value : " + value);

				}

				Logger.v(TAG, "request - header ; end");
			}

			// bodyData is non-null here because params is non-null. The fixed length is the byte
			// count in the platform charset, not the character count.
			if (method.equals("POST") && params != null) {

				byte[] bytesData = bodyData.getBytes();
				conn.setFixedLengthStreamingMode(bytesData.length);

				OutputStream out = conn.getOutputStream();
				out.write(bytesData);
				out.close();
			}

			int responseCode = conn.getResponseCode();
			String result = null;

			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED) {

				Logger.v(TAG, "request - response header ; start");

				Map<String, List<String>> responseHeader = conn.getHeaderFields();

				for (String key : responseHeader.keySet()) {
					for (String value : responseHeader.get(key)) {
						Logger.v(TAG, "request - response header - key : " + key + ", value : " + value);
					}
				}

				Logger.v(TAG, "request - response header ; end");

				// Called only on a success response and then cleared, so the listener fires once.
				if (headerListener != null) {

					headerListener.onReceiveHeader(responseHeader);
					headerListener = null;
				}

				result = fromInputstream(conn.getInputStream());

				Logger.v(TAG, "request - response body : " + result.trim());

			} else {

				Logger.e(TAG, "request - status : " + responseCode + ", conn.getResponseMessage() - " + conn.getResponseMessage());

				// Covers 300, 301 and 302. The Location target is fetched with the same method and
				// headers but no params, and retryCount is left unchanged. A missing Location
				// header gives a null URL and ends in ERROR_URL.
				if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode <= HttpURLConnection.HTTP_MOVED_TEMP) {

					result = request(conn.getHeaderField("Location"), method, header, null, timeout);

				} else if (retryCount >= 3 || 
						responseCode == HttpURLConnection.HTTP_NOT_FOUND ||
						responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || 
						responseCode == HttpURLConnection.HTTP_BAD_METHOD || 
						responseCode == HttpURLConnection.HTTP_NO_CONTENT || 
						responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
					retryCount = 1;
					throw new NetworkException(responseCode, conn.getResponseMessage());
				} else {
					// Retries with urlOriginal rather than urlProcess, because urlProcess already
					// carries the query string and re-appending params would duplicate it.
					retryCount++;
					result = request(urlOriginal, method, header, params, timeout);
				}
			}

			// Reached after a success or after a nested call has returned. This reset also covers
			// the outermost call.
			retryCount = 1;
			return result;
			
		} catch (IOException e) {

			Logger.e(TAG, "request ; " + (isEmpty(e.getLocalizedMessage()) ? "unknown ioexception" : e.getLocalizedMessage()));

			// The third consecutive IOException becomes ERROR_CLIENT, using the exception text or
			// a placeholder when it has none.
			if (retryCount >= 3) {
				retryCount = 1;
				throw new NetworkException(NetworkException.ERROR_CLIENT, 
						(!isEmpty(e.getLocalizedMessage()) ? e.getLocalizedMessage() : "unknown ioexception"));
			}

			retryCount++;

			return request(urlOriginal, method, header, params, timeout);

		} finally {

			// Runs after each attempt, including one whose nested retry has already returned, so
			// every connection opened in the chain is released.
			if (conn != null) {
				conn.disconnect();
			}

		}
	}

	/**
	 * Builds the URL by plain concatenation, so subPath must carry its own leading '/'. The
	 * timeout is 8000 ms.
	 */
	public static String get(String protcol, String strUrl, String subPath, Properties header, Properties params) throws NetworkException {

		Logger.v(TAG, "get url : " + protcol + "://" + strUrl + subPath);

		return request(protcol + "://" + strUrl + subPath, "GET", header, params, 8000);
	}

	/**
	 * Stores the listener in the shared static field before delegating. The next request to reach
	 * a success response receives it.
	 */
	public static String get(String protcol, String strUrl, String subPath, Properties header, Properties params, ResponseHeaderListener listener) throws NetworkException {

		headerListener = listener;

		return get(protcol, strUrl, subPath, header, params);
	}

	/**
	 * This overload inserts the '/' between strUrl and subPath itself and sends no headers.
	 */
	public static String get(String strUrl, String subPath, Properties params) throws NetworkException {

		Logger.v(TAG, "get url : " + strUrl + "/" + subPath);

		return request(strUrl + "/" + subPath, "GET", null, params, 8000);
	}

	public static String post(String protcol, String strUrl, String subPath, Properties header, Properties params) throws NetworkException {

		Logger.v(TAG, "post");

		return request(protcol + "://" + strUrl + subPath, "POST", header, params, 8000);
	}

	public static String put(String protcol, String strUrl, String subPath, Properties header, Properties params) throws NetworkException {

		Logger.v(TAG, "post");

		return request(protcol + "://" + strUrl + subPath, "PUT", header, params, 8000);
	}

	public static String delete(String schema, String url, String subPath, Properties header, Properties params) throws NetworkException {

		Logger.v(TAG, "delete");

		return request(schema + "://" + url + subPath, "DELETE", header, params, 8000);

	}

	/**
	 * Sends a POST with X-HTTP-Method-Override set to PUT, for servers that read that header. A
	 * header object passed in by the caller is modified in place.
	 */
	public static String put2(String schema, String url, String subPath, Properties header, Properties params) throws NetworkException {

		Logger.v(TAG, "post");

		if (header == null) {
			header = new Properties();
		}

		header.put("X-HTTP-Method-Override", "PUT");

		return request(schema + "://" + url + subPath, "POST", header, params, 8000);
	}

	public static String delete2(String schema, String url, String subPath, Properties header, Properties params) throws NetworkException {

		Logger.v(TAG, "delete2");

		if (header == null) {
			header = new Properties();
		}

		// HTTP header names are case-insensitive, so this spelling and the one in put2 name the
		// same header.
		header.put("X-HTTP-METHOD-OVERRIDE", "DELETE");

		return request(schema + "://" + url + subPath, "POST", header, params, 8000);
	}

}
