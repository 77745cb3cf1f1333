/*
 * Reads, overwrites and deletes a single private file that holds the unsent report body as UTF-8
 * JSON text. getCachedMessage returns the raw text for the caller to parse and merge, and
 * saveMessageToCacheFile writes the merged body back whole. A read, merge and write sequence
 * therefore must not interleave with another write, or one side's data is lost.
 */
package com.ralbenia.playdata.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 未发送成功的报文体（{"l":[...],"t":[...],"e":[...]}）缓存在应用私有文件里，随下一次上报一起发送。
 * 文件名为前缀加包名，与 PreferencesUtils 相同。
 */
public class CachedFileUtils {

	private static String getCacheFileName(Context context) {
		return Constants.CACHED_FILE_NAME_PREFIX + context.getPackageName();
	}

	public static void deleteCacheFile(Context context) {
		// getFilesDir is the folder openFileInput and openFileOutput use, so this names the same
		// file.
		File file = new File(context.getFilesDir(), getCacheFileName(context));
		if (file.exists() && !file.delete()) {
			Log.error("AllyesAgent", "Could not delete cache file.");
		}
	}

	/**
	 * 读出缓存的报文体；没有缓存或读取失败时为 null。
	 */
	public static String getCachedMessage(Context context) {
		String message = null;
		File file = new File(context.getFilesDir(), getCacheFileName(context));
		// With no file there is no cache, and null is returned without logging.
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput(getCacheFileName(context));
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					content.write(buffer, 0, len);
				}
				// The bytes are collected whole before decoding, so a multi-byte character split
				// across two reads is not broken.
				message = content.toString("utf-8");
			} catch (Exception e) {
				Log.warn("AllyesAgent", "Exception occurred when read cache file.", e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return message;
	}

	/**
	 * 整体覆盖缓存文件：body 已包含之前缓存的内容（见 EventHandler.getEventBufferAndCache）。
	 */
	public static void saveMessageToCacheFile(Context context, JSONObject body) {
		if (body == null) {
			// A null body writes nothing and leaves any existing file as it was.
			return;
		}
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces the file's contents rather than appending to them.
			fos = context.openFileOutput(getCacheFileName(context), Context.MODE_PRIVATE);
			fos.write(body.toString().getBytes("utf-8"));
			fos.flush();
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred when write cache file.", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
