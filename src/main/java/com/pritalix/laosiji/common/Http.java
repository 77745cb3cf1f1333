/*
 * Sends single GET or POST requests through Apache HttpClient and turns each outcome into a new
 * HttpStatus. The HttpStatus holds the HTTP status code, plus the body bytes when the code is 200,
 * or a negative code when executing or reading throws. Every overload builds the request (a query
 * string, headers or a body), routes it through the fixed proxy when isCMWAP is true, executes it,
 * reads the body, aborts the request and returns. Overloads given only a String URL create a
 * client with getHttpClient and shut it down in finally. Overloads handed an HttpClient leave it
 * open for the caller to reuse and close.
 */
package com.pritalix.laosiji.common;

import com.pritalix.laosiji.data.HttpStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class Http {
	/**
	 * Host and port read only by the isCMWAP branches. There the proxy is set both as the
	 * request's default-proxy route parameter and as the host passed to execute.
	 */
	private final static String proxy_server = "10.0.0.172";
	private final static int proxy_port = 80;

	/**
	 * single request error code: -1 protocol error -2 IO
	 * error -3 exception
	 */

	/**
	 * 带参数的get
	 */
	public static HttpStatus doGet(String url, Map params,
			boolean isCMWAP) {
		// Runs a GET with query parameters on a client of its own. params must be non-null,
		// because entrySet is called on it before the try block.
		HttpStatus httpGetStatus = new HttpStatus();

		String p = "";
		Set<Map.Entry<String, String>> set = params.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();// 调取Key值
			Object val = entry.getValue();// 调取Value值
			// Only values are URL-encoded, using the single-argument URLEncoder.encode, which
			// applies the platform default charset. Keys are appended as they are, in the map's
			// iteration order.
			p += "&" + key + "=" + URLEncoder.encode(val.toString());// 对传给服务器的中文就行编码
																		
		}
		if (!p.equals("")) {
			if (url.indexOf("?") == -1) {
				p = p.replaceFirst("&", "?");
			}
			url += p;
		}
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = getHttpClient();
		try {
			HttpResponse httpResponse = null;
			if (isCMWAP) {
			// 使用HttpHost来设置代理
				HttpHost proxy = new HttpHost(proxy_server, proxy_port);
			// 为HttpRequest配置属性
				httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
			// 使用HttpHost来设置代理
				httpResponse = httpClient.execute(proxy,httpRequest);
			} else {
				httpResponse = httpClient.execute(httpRequest);
			}
			// Any status is recorded, but the body is read only for 200. For other statuses,
			// result keeps whatever value HttpStatus was created with.
			httpGetStatus.code = httpResponse.getStatusLine().getStatusCode();
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpGetStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			// After a non-200 response the entity has not been read, and abort ends the request so
			// its connection is not held for that unread body.
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpGetStatus.code = -1;	
			e.printStackTrace();
		} catch (IOException e) {
			httpGetStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpGetStatus.code = -3;
			e.printStackTrace();
		} finally {
			// The client was created by getHttpClient in this call, so shutting down its
			// connection manager here releases its connections on every path, success or failure.
			httpClient.getConnectionManager().shutdown();

		}
		return httpGetStatus;
	}

	
	/**
	 * 不带参数的get
	 * @param httpClient
	 * @param url
	 * @param isCMWAP
	 * @return
	 */
	
	public static HttpStatus doGet(HttpClient httpClient,String url,
			boolean isCMWAP) {
		// Runs a GET on the caller's client without shutting it down, so the caller keeps
		// ownership and can reuse it across calls. Executing and reading sit in separate try
		// blocks. A failing execute returns at once with its code, so httpResponse is never null
		// when the second block reads it.
		HttpStatus httpGetStatus = new HttpStatus();
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse = null;
		if (isCMWAP) {
			try {
				// 使用HttpHost来设置代理
					HttpHost proxy = new HttpHost(proxy_server, proxy_port);
				// 为HttpRequest配置属性
					
					httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
				// 使用HttpHost来设置代理
					httpResponse = httpClient.execute(proxy,httpRequest);
				
				
			} catch (ClientProtocolException e) {
				httpGetStatus.code = -1;	
				e.printStackTrace();
				return httpGetStatus;
			} catch (IOException e) {
				httpGetStatus.code = -2;
				e.printStackTrace();
				return httpGetStatus;
			} catch (Exception e) {
				httpGetStatus.code = -3;
				e.printStackTrace();
				return httpGetStatus;
			}
		} else {
			try {
				httpResponse = httpClient.execute(httpRequest);
			
			} catch (ClientProtocolException e) {
				httpGetStatus.code = -1;	
				e.printStackTrace();
				return httpGetStatus;
			} catch (IOException e) {
				httpGetStatus.code = -2;
				e.printStackTrace();
				return httpGetStatus;
			} catch (Exception e) {
				httpGetStatus.code = -3;
				e.printStackTrace();
				return httpGetStatus;
			}
		}
		try {
			// Reading the body can still throw an IOException, which then overwrites the status
			// code just stored with -2.
			httpGetStatus.code = httpResponse.getStatusLine().getStatusCode();
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpGetStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpGetStatus.code = -1;	
			e.printStackTrace();
		} catch (IOException e) {
			httpGetStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpGetStatus.code = -3;
			e.printStackTrace();
		} 
			
		return httpGetStatus;
	}
	
	/**
	 * 不带参数的get
	 * @param url
	 * @param isCMWAP
	 * @return
	 */
	public static HttpStatus doGet(String url, boolean isCMWAP) {
		// Same flow as the parameterized GET on its own client, except that the URL is used
		// exactly as given, with no query string appended.
		HttpStatus httpGetStatus = new HttpStatus();
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = getHttpClient();
		try {
			HttpResponse httpResponse = null;
			if (isCMWAP) {

				// 使用HttpHost来设置代理
				HttpHost proxy = new HttpHost(proxy_server, proxy_port);
				// 为HttpRequest配置属性
				httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
				// 使用HttpHost来设置代理
				httpResponse = httpClient.execute(proxy,httpRequest);
			} else {
				httpResponse = httpClient.execute(httpRequest);
			}

			httpGetStatus.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpGetStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpGetStatus.code = -1;	
			e.printStackTrace();
		} catch (IOException e) {
			httpGetStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpGetStatus.code = -3;
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();

		}
		return httpGetStatus;
	}

	/**
	 * 不带参数的post
	 * 
	 * @param url
	 * @param isCMWAP
	 * @return
	 */
	public static HttpStatus doPost(String url, boolean isCMWAP) {
		// Sends a POST with no entity to the URL as given, on a client it creates and shuts down
		// itself.
		HttpStatus httpPostStatus = new HttpStatus();
		HttpPost httpRequest = new HttpPost(url);
		HttpClient httpClient = getHttpClient();
		try {
			HttpResponse httpResponse = null;
			if (isCMWAP) {

				// 使用HttpHost来设置代理
				HttpHost proxy = new HttpHost(proxy_server, proxy_port);
				// 为HttpRequest配置属性
				httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
				// 使用HttpHost来设置代理
				httpResponse = httpClient.execute(proxy,httpRequest);
			} else {
				httpResponse = httpClient.execute(httpRequest);
			}

			httpPostStatus.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpPostStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpPostStatus.code = -1;	
			e.printStackTrace();
		} catch (IOException e) {
			httpPostStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpPostStatus.code = -3;
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return httpPostStatus;
	}

	
	
	
	
	/**
	 * Sends body as the POST entity, encoded as UTF-8 by StringEntity, on a client it creates and
	 * shuts down. The status code and body are mapped as in the GET overloads.
	 */
	public static HttpStatus doPost(String url, String body, boolean isCMWAP) {
		HttpStatus httpPostStatus = new HttpStatus();
		HttpPost httpRequest = new HttpPost(url);
		HttpClient httpClient = getHttpClient();
		try {
			httpRequest.setEntity(new StringEntity(body, "UTF-8"));

			HttpResponse httpResponse = null;

			if (isCMWAP) {

				// 使用HttpHost来设置代理
				HttpHost proxy = new HttpHost(proxy_server, proxy_port);
				// 为HttpRequest配置属性
				httpRequest.getParams().setParameter("http.route.default-proxy",proxy);
				// 使用HttpHost来设置代理
				httpResponse = httpClient.execute(proxy,httpRequest);
			} else {
				httpResponse = httpClient.execute(httpRequest);
			}

			httpPostStatus.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpPostStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpPostStatus.code = -1;
			e.printStackTrace();
		} catch (IOException e) {
			httpPostStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpPostStatus.code = -3;
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return httpPostStatus;
	}
	
	
	/**
	 * 带参数的get
	 * @param httpClient
	 * @param url
	 * @param params
	 * @param headers
	 * @param code
	 * @param isCMWAP
	 * @return
	 */
	
	public static HttpStatus doGet(HttpClient httpClient, String url, Map params,
			Map<String, String> headers,String code, boolean isCMWAP) {
		// Builds the query like the first GET, but encodes values in the charset named by code and
		// accepts null params or headers. It runs on the caller's client and does not shut it
		// down.
		HttpStatus httpGetStatus = new HttpStatus();
		String p = "";
		if(params!=null){
			Set<Map.Entry<String, String>> set = params.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				try {
					// If code names an unsupported charset, encode throws before the concatenation
					// is assigned. That pair is then left out of the query and the request still
					// goes ahead with the rest.
					p += "&" + key + "=" + URLEncoder.encode(val.toString(), code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}// 这是对中文的转义
			}
		}
		/**
		 * 判断用户传递过来的字符串,如果不是"",就将字符串拼在URL参数后
		 */
		if (!p.equals("")) {
			if (url.indexOf("?") == -1) {
				p = p.replaceFirst("&", "?");
			}
			url += p;
		}
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse = null;
		// setHeader replaces any header of the same name, so each key in headers ends up with
		// exactly one value on the request.
		if (headers != null) {
			Set<Map.Entry<String, String>> set = headers.entrySet();
			Iterator<Entry<String, String>> iterator = set.iterator();

			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				httpRequest.setHeader(key, value);
			}
		}
		try {
			if(isCMWAP) {
				// 使用HttpHost来设置代理
					HttpHost proxy = new HttpHost(proxy_server, proxy_port);
				// 为HttpRequest配置属性
					
					httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
				// 使用HttpHost来设置代理
					
					httpResponse = httpClient.execute(proxy,httpRequest);
				
				
			} else {
				httpResponse = httpClient.execute(httpRequest);
			}
			

			httpGetStatus.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpGetStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpGetStatus.code = -1;
			e.printStackTrace();
		} catch (IOException e) {
			httpGetStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpGetStatus.code = -3;
			e.printStackTrace();
		} 
		return httpGetStatus;
	}
	
	
	/**
	 * 带有参数的get
	 * @param url
	 * @param params
	 * @param headers
	 * @param code
	 * @param isCMWAP
	 * @return
	 */
	public static HttpStatus doGet(String url, Map params,
			Map<String, String> headers,String code, boolean isCMWAP) {
		// Same steps as the overload above, but on a client from getHttpClient, which is shut down
		// in finally.
		HttpStatus httpGetStatus = new HttpStatus();
		String p = "";
		if(params!=null){
			Set<Map.Entry<String, String>> set = params.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				try {
					// Values are URL-encoded in the code charset, as in the client-taking GET above.
					p += "&" + key + "=" + URLEncoder.encode(val.toString(), code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * 判断用户传递过来的字符串,如果不是"",就将字符串拼在URL参数后
		 */
		if (!p.equals("")) {
			if (url.indexOf("?") == -1) {
				p = p.replaceFirst("&", "?");
			}
			url += p;
		}
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = getHttpClient();
		HttpResponse httpResponse = null;
		if (headers != null) {
			Set<Map.Entry<String, String>> set = headers.entrySet();
			Iterator<Entry<String, String>> iterator = set.iterator();

			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				httpRequest.setHeader(key, value);
			}
		}
		try {
			if(isCMWAP) {
				// 使用HttpHost来设置代理
					HttpHost proxy = new HttpHost(proxy_server, proxy_port);
				// 为HttpRequest配置属性
					
					httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
				// 使用HttpHost来设置代理
					
					httpResponse = httpClient.execute(proxy,httpRequest);
				
				
			} else {
				httpResponse = httpClient.execute(httpRequest);
			}
			

			httpGetStatus.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpGetStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpGetStatus.code = -1;
			e.printStackTrace();
		} catch (IOException e) {
			httpGetStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpGetStatus.code = -3;
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return httpGetStatus;
	}

	/**
	 * 带有参数的post
	 * @param httpClient
	 * @param url
	 * @param params
	 * @param headers
	 * @param code
	 * @param isCMWAP
	 * @return
	 */
	public static HttpStatus doPost(HttpClient httpClient, String url, List<NameValuePair> params, Map<String, String> headers,String code, boolean isCMWAP) {
		// Posts params as a URL-encoded form in the charset named by code, with optional headers,
		// on the caller's client, which is left open.
		HttpStatus httpPostStatus = new HttpStatus();
		HttpPost httpRequest = new HttpPost(url);

		if (headers != null) {
			Set<Map.Entry<String, String>> set = headers.entrySet();
			Iterator<Entry<String, String>> iterator = set.iterator();

			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				httpRequest.setHeader(key, value);
			}
		}
		try {
			HttpEntity httpEntity = null;
			// With null params the entity stays null, so the POST is sent with no body.
			if(params!=null){
				// An unsupported charset name makes UrlEncodedFormEntity throw
				// UnsupportedEncodingException, which is an IOException. The method then returns
				// -2 without sending anything.
				httpEntity = new UrlEncodedFormEntity(params,code); 
			}
				
			
			
			httpRequest.setEntity(httpEntity);
	
			HttpResponse httpResponse=null;
			if(isCMWAP) {
			// 使用HttpHost来设置代理
				HttpHost proxy = new HttpHost(proxy_server, proxy_port);
			// 为HttpRequest配置属性
				
				httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
			// 使用HttpHost来设置代理
				
				httpResponse = httpClient.execute(proxy,httpRequest);
				
				
				
			}else{
				
			httpResponse = httpClient.execute(httpRequest);
			}

			httpPostStatus.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpPostStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpPostStatus.code = -1;
			e.printStackTrace();
		} catch (IOException e) {
			httpPostStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpPostStatus.code = -3;
			e.printStackTrace();
		} 
		return httpPostStatus;

	}
	
	/**
	 * 带有参数的post
	 * @param url
	 * @param params
	 * @param headers
	 * @param code
	 * @param isCMWAP
	 * @return
	 */
	public static HttpStatus doPost(String url, List<NameValuePair> params, Map<String, String> headers,String code, boolean isCMWAP) {
		// Same form POST as the overload above, but on a client from getHttpClient that is shut
		// down in finally.
		HttpStatus httpPostStatus = new HttpStatus();
		HttpPost httpRequest = new HttpPost(url);
		HttpClient httpClient = getHttpClient();

		if (headers != null) {
			Set<Map.Entry<String, String>> set = headers.entrySet();
			Iterator<Entry<String, String>> iterator = set.iterator();

			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				httpRequest.setHeader(key, value);
			}
		}
		try {
			HttpEntity httpEntity = null;
			if(params!=null){
				httpEntity = new UrlEncodedFormEntity(params,code); 
			}
				
			
			
			httpRequest.setEntity(httpEntity);
	
			HttpResponse httpResponse=null;
			if(isCMWAP) {
			// 使用HttpHost来设置代理
				HttpHost proxy = new HttpHost(proxy_server, proxy_port);
			// 为HttpRequest配置属性
				
				httpRequest.getParams().setParameter("http.route.default-proxy", proxy);
			// 使用HttpHost来设置代理
				
				httpResponse = httpClient.execute(proxy,httpRequest);
				
				
				
			}else{
				
			httpResponse = httpClient.execute(httpRequest);
			}

			httpPostStatus.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				httpPostStatus.result = EntityUtils.toByteArray(httpResponse .getEntity());
			}
			httpRequest.abort();
		} catch (ClientProtocolException e) {
			httpPostStatus.code = -1;
			e.printStackTrace();
		} catch (IOException e) {
			httpPostStatus.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			httpPostStatus.code = -3;
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return httpPostStatus;

	}

	/**
	 * Each call builds a new DefaultHttpClient with its own connection manager. Whoever calls it
	 * owns that client and must shut it down, as the String-URL overloads do in finally.
	 */
	public static HttpClient getHttpClient() {

		HttpParams httpParameters = new BasicHttpParams();
		// Both timeouts are 120 * 1000 = 120000 ms. A connect or a stalled read therefore waits up
		// to two minutes before the IOException that yields code -2.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 120 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 120 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClientParams.setRedirecting(httpParameters, true);
		// This fixed User-Agent is sent on every request made by clients built here, whichever
		// overload is used.
		String userAgent = "Opera/9.23 (Windows NT 5.1; U; en)";
		HttpProtocolParams.setUserAgent(httpParameters, userAgent);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		return httpClient;
	}
}
