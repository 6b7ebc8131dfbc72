/*
 * Sends GET requests to the server through one shared HTTP client and turns the replies into text,
 * a company list or a bitmap. Every request goes through get, which quotes the URL, requires
 * status 200 with a body, and reads the whole body. In getJsonData and getJsonIMEI, connection
 * refusals and timeouts reach the caller as exceptions, while other failures return null.
 */
package tiansou.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tsou.info.CompanyInfo;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import tiansou.protocol.constant.Constants;

/** 与服务器通信; the client follows the system's proxy settings. */
public class Protocol {
	private static Protocol instance;
	/**
	 * The connect timeout is 10 s and the read timeout 20 s; the one instance holds the client, so
	 * every caller shares its connections.
	 */
	private final CloseableHttpClient client = HttpClients.custom().useSystemProperties()
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(10000)
					.setSocketTimeout(20000).build()).build();

	/**
	 * Synchronized so two threads can't each build a client.
	 */
	public static synchronized Protocol getInstance(Context context) {
		if (instance == null) {
			instance = new Protocol();
		}
		return instance;
	}

	/** @param nameAndQuery e.g. "Adv_List?cid=72", under the server's root */
	public String getJsonData(String nameAndQuery) throws HttpHostConnectException,
			ConnectTimeoutException {
		return getJsonIMEI(Constants.HOST + nameAndQuery);
	}

	/** @return the reply's text, or null when the request failed otherwise */
	public String getJsonIMEI(String url) throws HttpHostConnectException,
			ConnectTimeoutException {
		try {
			// The reply is decoded as UTF-8 whatever charset it declares.
			return new String(get(url), "UTF-8");
		} catch (HttpHostConnectException e) {
			// Rethrown so callers can tell a missing connection apart from a bad reply, which
			// returns null below.
			throw e;
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** @param query "id=72&km=…&lng=…&lat=…&str=…" */
	public List<CompanyInfo> getCompanylist(String query) throws IOException {
		List<CompanyInfo> list = new Gson().fromJson(
				new String(get(Constants.HOST + "Company_List?" + query), "UTF-8"),
				new TypeToken<ArrayList<CompanyInfo>>() {
				}.getType());
		// Gson returns null for an empty body, so callers get an empty list instead of null.
		return list == null ? new ArrayList<CompanyInfo>() : list;
	}

	/** @param key a picture's name on the server, e.g. a logo */
	public Bitmap downLoadBitmap(String key) {
		return downLoadBitmapFormURL(Constants.HOST + key);
	}

	public Bitmap downLoadBitmapFormURL(String url) {
		try {
			byte[] data = get(url);
			// decodeByteArray returns null for bytes that are not an image, so a bad picture also
			// gives null.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private byte[] get(String url) throws IOException {
		CloseableHttpResponse response = client.execute(new HttpGet(toUri(url)));
		try {
			HttpEntity entity = response.getEntity();
			// Any status but 200, or a reply with no body, becomes an IOException that names the
			// URL and the status line.
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				throw new IOException(url + ": " + response.getStatusLine());
			}
			return EntityUtils.toByteArray(entity);
		} finally {
			// Closed in finally, so the connection is released even when the status check throws.
			response.close();
		}
	}

	/** Quotes what a URL may not hold as it is, such as Chinese text or spaces in the query. */
	private static URI toUri(String url) throws IOException {
		try {
			URL u = new URL(url);
			// The multi-argument URI constructor percent-encodes the characters a URI can't hold,
			// such as a space in "str=a b", as UTF-8, while & and = in the query stay as they are;
			// no fragment is kept.
			return new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null);
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}
}
