/*
 * Routes a WebView's URL loads through an inner client so that links with the playdata scheme
 * become analytics events instead of navigation. The constructors turn on script in the given
 * WebView and install MyWebViewClient, which wraps the caller's client or a plain WebViewClient.
 * Playdata URLs with authority "event" or "ekv" carry a JSON object in the last path segment,
 * which is parsed and passed to AllyesAgent's controller. Other URLs, and the other callbacks
 * overridden here, go on to the wrapped client.
 */
package com.ralbenia.playdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 为Android提供与網頁hybrid开发JS调用平台类。<br/>
 * 目前提供的JS调用方式是通过WebView的shouldOverrideUrlLoading()覆写方法实现，因此与用户自己设置给该WebView的WebViewClient存在冲突。
 * 对于这种情况，有以下解决方案：<br/>
 * 一、使用含用户定制WebViewClient的构造函数。未被拦截的回调会转交给用户的WebViewClient<br/>
 * 二、使用不含用户定制WebViewClient的构造函数，此时使用WebViewClient的默认实现<br/>
 * 三、不使用提供的平台JS调用方式，仍然采用与点击事件相关的提供的API接口<br/>
 * 
 */
public class AllyesAgentJSInterface {
	/** 一定要在构造函数类指定context */
	private Context context;
	
	
	/**
	 * 构造函数，带有用户自定义的WebViewClient参数
	 * @param webview 适配对应的hybrid开发要使用的WebView控件，不能为null
	 * @param mywebviewclient 用户定制的WebViewClient对象，如果为null，则使用WebViewClient默认实现
	 */
	public AllyesAgentJSInterface(Context context, WebView webview, WebViewClient mywebviewclient) {
		super();
		// Kept so that events sent from URL interception can pass it to the controller's onEvent.
		this.context = context;
		WebSettings settings = webview.getSettings();
		// Script is switched on in the caller's WebView settings, and it stays on after
		// construction.
		settings.setJavaScriptEnabled(true);
		// Replaces any client already set on the WebView, so a caller's client only gets callbacks
		// if it is passed in here.
		webview.setWebViewClient(new MyWebViewClient(mywebviewclient));
	}
	
	
	/**
	 * 构造函数，不带有用户自定义的WebViewClient参数，使用WebViewClient的默认实现
	 * @param webview 适配对应hybrid开发要使用的WebView控件，不能为null
	 */
	public AllyesAgentJSInterface(Context context, WebView webview) {
		this(context, webview, null);
	}
	
	/**
	 * Forwards each callback it overrides to the wrapped client; only shouldOverrideUrlLoading
	 * adds its own handling.
	 */
	final class MyWebViewClient extends WebViewClient {
		WebViewClient mywebviewclient;
		
		MyWebViewClient(WebViewClient mywebviewclient) {
			// A null argument falls back to a default WebViewClient, so none of the forwarding
			// methods needs a null check.
			if(mywebviewclient == null) {
				this.mywebviewclient = new WebViewClient();
			}
			else {
				this.mywebviewclient = mywebviewclient;
			}
		}
		/**
		 * Callbacks not overridden in this class keep the base WebViewClient behaviour and never
		 * reach the wrapped client.
		 */
		@Override
		public void doUpdateVisitedHistory(WebView webview, String arg1,
				boolean arg2) {
			mywebviewclient.doUpdateVisitedHistory(webview, arg1, arg2);
		}
		
		@Override
		public void onFormResubmission(WebView webview, Message arg1, Message arg2) {
			mywebviewclient.onFormResubmission(webview, arg1, arg2);
		}
		
		@Override
		public void onLoadResource(WebView webview, String arg1) {
			mywebviewclient.onLoadResource(webview, arg1);
		}
		
		@Override
		public void onPageFinished(WebView webview, String arg1) {
			mywebviewclient.onPageFinished(webview, arg1);
		}
		
		@Override
		public void onPageStarted(WebView webview, String arg1, Bitmap arg2) {
			mywebviewclient.onPageStarted(webview, arg1, arg2);
		}
		
		@Override
		public void onReceivedError(WebView webview, int arg1, String arg2,
				String arg3) {
			mywebviewclient.onReceivedError(webview, arg1, arg2, arg3);
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView webview,
				HttpAuthHandler arg1, String arg2, String arg3) {
			mywebviewclient.onReceivedHttpAuthRequest(webview, arg1, arg2, arg3);
		}
		
		@Override
		public void onReceivedLoginRequest(WebView webview, String arg1,
				String arg2, String arg3) {
			mywebviewclient.onReceivedLoginRequest(webview, arg1, arg2, arg3);
		}
		
		@Override
		public void onReceivedSslError(WebView webview, SslErrorHandler arg1,
				SslError arg2) {
			mywebviewclient.onReceivedSslError(webview, arg1, arg2);
		}
		
		@Override
		public void onScaleChanged(WebView webview, float arg1, float arg2) {
			mywebviewclient.onScaleChanged(webview, arg1, arg2);
		}
		
		@Override
		public void onTooManyRedirects(WebView webview, Message arg1, Message arg2) {
			mywebviewclient.onTooManyRedirects(webview, arg1, arg2);
		}
		
		@Override
		public void onUnhandledKeyEvent(WebView webview, KeyEvent arg1) {
			mywebviewclient.onUnhandledKeyEvent(webview, arg1);
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webview, String arg1) {
			// The wrapped client's result is returned as is; a null result lets the WebView load
			// the resource itself.
			return mywebviewclient.shouldInterceptRequest(webview, arg1);
		}
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView webview, KeyEvent arg1) {
			return mywebviewclient.shouldOverrideKeyEvent(webview, arg1);
		}
		/**
		 * 拦截網頁加载时的请求地址，判断是否是PlayData要拦截的特殊hybrid开发调用接口<br/>
		 * 相關的Uri格式：<br/>
		 * 事件点击：playdata://event/{"e":"cta", "l":"myfirstbutton", "d":155}<br/>
		 * 键值式事件点击：<br/>
		 * playdata://ekv/{"e":"cta", "l":"myfirstbutton", d: 155}<br/>
		 * playdata://ekv/{"e":"cta",   k:{key1:value1, key2:value2}, "l":"猫 狗", "d":155}<br/>
		 */
        @Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        	// Null or empty URLs skip parsing and go straight to the wrapped client.
        	if(!TextUtils.isEmpty(url)) {
	        	Uri uri = Uri.parse(url);
	        	// Any playdata URL is consumed from here on, even with an unknown authority or a
	        	// JSON parse failure, because the method returns true after both branches.
	        	if("playdata".equals(uri.getScheme())) {
	        		if("event".equals(uri.getAuthority())) {
	        			try {
		        			// Only the text after the last slash is parsed, so the JSON must not
		        			// itself contain a slash.
		        			String _param = uri.getLastPathSegment();
		        			// A parse failure or a missing "e" throws and is caught below; no
		        			// event is sent.
		        			JSONObject _param_json_obj = new JSONObject(_param);
		        			String _event_name = _param_json_obj.getString("e");
		        			String _event_label = _param_json_obj.optString("l");
		        			// A missing "d" gives 0 and a missing "l" gives an empty string, so
		        			// only "e" is required; the call passes 1 as the last argument.
		        			int _event_duration = _param_json_obj.optInt("d");
		        			AllyesAgent.getAgentController().onEvent(context, _event_name, _event_label, _event_duration, 1);
	        			}
	        			catch(Exception e) {
	        				e.printStackTrace();
	        			}
	        		}
	        		else if("ekv".equals(uri.getAuthority())) {
	        			try {
	        				String _param = uri.getLastPathSegment();
		        			JSONObject _param_json_obj = new JSONObject(_param);
		        			// In this branch "e" and "d" are removed as they are read, and "l" is
		        			// not read at all.
		        			String _event_name = (String)_param_json_obj.remove("e");
		        			// isNull is true both when "d" is absent and when it is JSON null;
		        			// either way the duration is 0.
		        			int _event_duration = _param_json_obj.isNull("d") ? 0 : (int)_param_json_obj.remove("d");
		        			Map<String, String> _ekv_map = null;
		        			// "k" must be a JSON object; if it is absent or of another type, the
		        			// map stays null and onEvent receives null.
		        			JSONObject _k_json_obj = _param_json_obj.optJSONObject("k");
		        			if(_k_json_obj != null) {
		        				_ekv_map = new HashMap<String, String>();
		        				Iterator<String> _ekv_iter = _k_json_obj.keys();
		        				while(_ekv_iter.hasNext()) {
		        					String _key = _ekv_iter.next();
		        					// getString coerces non-string values, so k:{"n":3} is stored
		        					// as "n" → "3".
		        					String _value = _k_json_obj.getString(_key);
		        					_ekv_map.put(_key, _value);
		        				}
		        			}
		        			AllyesAgent.getAgentController().onEvent(context, _event_name, _ekv_map, _event_duration);
	        			}
	        			catch(Exception e) {
	        				e.printStackTrace();
	        			}
	        		}
	        		// Returning true stops the WebView from navigating to the playdata URL.
	        		return true;
	        	}
        	}
        	return mywebviewclient.shouldOverrideUrlLoading(webview, url);
		}
	}
}
