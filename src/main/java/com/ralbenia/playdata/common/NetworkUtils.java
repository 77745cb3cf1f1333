/*
 * Posts one report body and tells the caller whether the server accepted it. It is a single
 * blocking HTTP exchange, so it has to run off the main thread. The body is compressed up front,
 * so its length is known before the connection opens.
 */
package com.ralbenia.playdata.common;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetworkUtils {

	/**
	 * 以 gzip 压缩的 JSON 报文 POST 到 url（https 时为 HttpsURLConnection），HTTP 200 为成功。
	 * 成功后在 state 文件记下本次请求时间（秒），下一次报文头带 "rt"。
	 */
	public static boolean sendMessage(Context context, JSONObject data, String url) {
		HttpURLConnection connection = null;
		try {
			byte[] body = GzipUtils.gzip(data.toString());
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 20 s to read the reply; a timeout throws and ends in
			// false.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Content-Encoding", "gzip");
			// The compressed length is known, so the body streams with that fixed length instead
			// of being buffered by the connection.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Reading the code sends the request and waits for the reply.
			int code = connection.getResponseCode();
			Log.info("AllyesAgent", "send applog response code: " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				PreferencesUtils.getAgentStatePreferences(context).edit()
						.putLong("rt", CommonUtils.getUnixTimestamp()).commit();
				return true;
			}
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred in sendMessage.", e);
		} finally {
			if (connection != null) {
				// Runs on every path, including a non-200 reply and an exception.
				connection.disconnect();
			}
		}
		return false;
	}

}
