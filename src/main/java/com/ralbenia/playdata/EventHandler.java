/*
 * Collects custom analytics events as JSON and passes them to the cache file. Public calls copy
 * their arguments and, for timed events, read the clock on the caller's thread. They then post the
 * work to the given Handler, so beginMillis, beginParams and eventBuffer are only touched from
 * that handler's thread. A begin and an end pair up through the same key, and the end adds one
 * event with the measured duration. flushEventBuffer and getEventBufferAndCache are not posted
 * themselves, so callers must run them on that same thread.
 */
package com.ralbenia.playdata;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralbenia.playdata.common.CachedFileUtils;
import com.ralbenia.playdata.common.CommonUtils;
import com.ralbenia.playdata.common.Constants;
import com.ralbenia.playdata.common.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件。结束的事件（{"e":id,"l":标签,"k":参数,"d":时长毫秒,"a":次数,"t":秒}）先放在内存缓冲里；
 * 会话结束时 flushEventBuffer 把它们并入缓存文件的 "e"，随下一次上报发送。
 * 进行中的事件按 e_/el_/kv_ 前缀加事件名（及标签）记开始时间。
 * 所有读写都 post 到 SDK 的 HandlerThread 上，与报文的编辑、发送和缓存依次执行。
 */
class EventHandler {
	private Handler handler;
	private JSONArray eventBuffer = new JSONArray();
	private Map<String, Long> beginMillis = new HashMap<String, Long>();
	private Map<String, Map<String, String>> beginParams = new HashMap<String, Map<String, String>>();

	EventHandler(Handler handler) {
		this.handler = handler;
	}

	void onEvent(Context context, final String eventId, final String label, final long duration, final int count) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				addEvent(eventId, label, null, duration, count);
			}
		});
	}

	/**
	 * AllyesAgent 在第四个参数里传的是时长（-1 表示没有）。
	 */
	void onEvent(Context context, final String eventId, Map<String, String> params, final long duration) {
		// Copying before posting means later changes the caller makes to its map do not reach the
		// queued event.
		final Map<String, String> copy = params == null ? null : new HashMap<String, String>(params);
		handler.post(new Runnable() {
			@Override
			public void run() {
				addEvent(eventId, null, copy, duration, 1);
			}
		});
	}

	void onEventBegin(Context context, String eventId) {
		begin(Constants.PREFIX_E + eventId, null);
	}

	void onEventBegin(Context context, String eventId, String label) {
		// The label is part of the key, so one event with different labels is timed separately,
		// and the end call must pass the same label.
		begin(Constants.PREFIX_EL + eventId + "_" + label, null);
	}

	void onKVEventBegin(Context context, String eventId, Map<String, String> params, String label) {
		begin(Constants.PREFIX_KV + eventId + "_" + label, params);
	}

	void onEventEnd(Context context, String eventId) {
		end(Constants.PREFIX_E + eventId, eventId, null);
	}

	void onEventEnd(Context context, String eventId, String label) {
		end(Constants.PREFIX_EL + eventId + "_" + label, eventId, label);
	}

	void onKVEventEnd(Context context, String eventId, String label) {
		end(Constants.PREFIX_KV + eventId + "_" + label, eventId, label);
	}

	private void begin(final String key, Map<String, String> params) {
		// The time is read here, not in the posted task, so delay in the queue does not shift it.
		final long now = System.currentTimeMillis();
		final Map<String, String> copy = params == null ? null : new HashMap<String, String>(params);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 同一事件再次开始时以最后一次为准
				beginMillis.put(key, now);
				beginParams.put(key, copy);
			}
		});
	}

	private void end(final String key, final String eventId, final String label) {
		final long now = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Both entries are removed before the check, so one begin serves only one end; a
				// second end only logs.
				Long start = beginMillis.remove(key);
				Map<String, String> params = beginParams.remove(key);
				if (start == null) {
					Log.info("AllyesAgent", "event end without begin: " + key);
					return;
				}
				// A begin at 1000 ms and an end at 4500 ms, for example, give a duration of 3500
				// ms with count 1.
				addEvent(eventId, label, params, now - start, 1);
			}
		});
	}

	private void addEvent(String eventId, String label, Map<String, String> params, long duration, int count) {
		if (TextUtils.isEmpty(eventId)) {
			Log.info("AllyesAgent", "invalid params in onEvent");
			return;
		}
		try {
			JSONObject event = new JSONObject();
			event.put(Constants.EVENT_ID_LABLE, eventId);
			if (!TextUtils.isEmpty(label)) {
				event.put(Constants.LABLE_LABLE, label);
			}
			if (params != null) {
				// new JSONObject(map) copies the pairs in as string members.
				event.put(Constants.EVENT_MAP_DATA_LABLE, new JSONObject(params));
			}
			// 没有时长时传入的是 -1 或 0
			if (duration > 0) {
				event.put(Constants.DU_LABLE, duration);
			}
			event.put(Constants.ACC_LABLE, count);
			// The timestamp is when the event is recorded, in seconds, not when a timed event
			// began.
			event.put(Constants.TS_LABLE, CommonUtils.getUnixTimestamp());
			eventBuffer.put(event);
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred in addEvent.", e);
		}
	}

	/**
	 * 把缓冲的事件并入缓存文件。
	 */
	void flushEventBuffer(Context context) {
		// With nothing buffered, the cache file is neither read nor rewritten.
		if (eventBuffer.length() == 0) {
			return;
		}
		try {
			// If the cached text is not valid JSON, getEventBufferAndCache throws before clearing
			// the buffer, so the events stay buffered for a later flush.
			CachedFileUtils.saveMessageToCacheFile(context, getEventBufferAndCache(context));
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred in flushEventBuffer.", e);
		}
	}

	/**
	 * 缓存文件中的报文体加上缓冲的事件（并入 "e"），缓冲随之清空；都没有时为 null。
	 * 缓存文件不是合法 JSON 时抛 JSONException，缓冲保持不变。
	 */
	JSONObject getEventBufferAndCache(Context context) throws JSONException {
		String cached = CachedFileUtils.getCachedMessage(context);
		JSONObject body = TextUtils.isEmpty(cached) ? null : new JSONObject(cached);
		if (eventBuffer.length() > 0) {
			if (body == null) {
				body = new JSONObject();
			}
			// optJSONArray returns the array held inside body, so events appended to it below end
			// up in body without another put.
			JSONArray events = body.optJSONArray(Constants.EVENT_TYPE_CUSTOM_EVENT);
			if (events == null) {
				events = new JSONArray();
				body.put(Constants.EVENT_TYPE_CUSTOM_EVENT, events);
			}
			for (int i = 0; i < eventBuffer.length(); i++) {
				events.put(eventBuffer.get(i));
			}
			// The buffer is replaced only after every event has been copied.
			eventBuffer = new JSONArray();
		}
		return body;
	}

}
