/*
 * Gathers device, app and network facts for the report header, each from its own system service,
 * package data or file. Every getter catches its own exceptions and logs them through the SDK Log,
 * so a missing permission or service gives a fallback value instead of stopping the caller. The
 * appkey and channel come from application meta-data. Everything is read fresh on each call, with
 * nothing cached.
 */
package com.ralbenia.playdata.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralbenia.playdata.object.GpuInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * 设备及应用信息。取不到的值（没有权限、没有该服务）返回 Unknown、空串或 null，不抛异常。
 */
public class CommonUtils {

	/**
	 * 应用在 AndroidManifest.xml 的 application 节点下用 meta-data 配置 appkey 和渠道。
	 */
	private static final String APPKEY_META_DATA = "ALLYES_APPKEY";
	private static final String CHANNEL_META_DATA = "ALLYES_CHANNEL";

	public static String createSessionId(String str) {
		// The id is the MD5Utils.getMD5 result for the given string.
		return MD5Utils.getMD5(str);
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, APPKEY_META_DATA);
	}

	public static String getChannel(Context context) {
		return getMetaData(context, CHANNEL_META_DATA);
	}

	private static String getMetaData(Context context, String name) {
		try {
			// Without GET_META_DATA the returned info carries no metaData bundle.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				// toString turns a value the manifest stored as a number back into text.
				return info.metaData.get(name).toString();
			}
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred when read meta-data " + name, e);
		}
		return null;
	}

	/**
	 * IMEI（需 READ_PHONE_STATE，Android 10 起普通应用取不到），否则 ANDROID_ID，都没有时为 Unknown。
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A SecurityException thrown without the permission is caught, and the code falls
			// through to ANDROID_ID.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			Log.info("AllyesAgent", "No IMEI: " + e);
		}
		try {
			if (TextUtils.isEmpty(deviceId)) {
				// Used both when the IMEI call threw and when it returned null or empty.
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			Log.info("AllyesAgent", "No ANDROID_ID: " + e);
		}
		return TextUtils.isEmpty(deviceId) ? Constants.UNKNOWN : deviceId;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getMacAdress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			// A null from the system becomes the empty string.
			return mac == null ? Constants.EMPTY_STRING : mac;
		} catch (Exception e) {
			Log.info("AllyesAgent", "No mac address: " + e);
			return Constants.EMPTY_STRING;
		}
	}

	/**
	 * Shared by both version getters; it returns null on failure so that each can fall back to
	 * UNKNOWN.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred in getPackageInfo", e);
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? Constants.UNKNOWN : info.versionName;
	}

	/**
	 * 字符串形式的 versionCode，与崩溃日志里保存的 "v" 用 equals 比较。
	 */
	public static String getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionCode 12, for example, becomes the string "12".
		return info == null ? Constants.UNKNOWN : String.valueOf(info.versionCode);
	}

	public static String getTimeZone(Context context) {
		// The context is not used; this is the JVM default time zone id, such as Asia/Shanghai.
		return TimeZone.getDefault().getID();
	}

	public static String getCountry(Context context) {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 宽*高，单位像素，如 "480*800"。
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * [0] 网络类型，WIFI 时为 "Wi-Fi"；[1] 子类型（如 "LTE"），两项都不为 null。无网络或取不到时返回 null。
	 */
	public static String[] getNetWorkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				// Wi-Fi has no subtype, so the second entry is the empty string rather than
				// UNKNOWN.
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return new String[] { "Wi-Fi", Constants.EMPTY_STRING };
				}
				String type = info.getTypeName();
				String subType = info.getSubtypeName();
				// Each null name is replaced with UNKNOWN so that neither entry is null.
				return new String[] { type == null ? Constants.UNKNOWN : type, subType == null ? Constants.UNKNOWN : subType };
			}
		} catch (Exception e) {
			Log.info("AllyesAgent", "No network info: " + e);
		}
		// Also null when there is no active network, not only on failure.
		return null;
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network can be active but not yet connected, for example while it is connecting,
			// and that counts as unavailable.
			return info != null && info.isConnected();
		} catch (Exception e) {
			Log.info("AllyesAgent", "No network info: " + e);
			return false;
		}
	}

	public static String getOperatorName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm.getNetworkOperatorName();
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		} catch (Exception e) {
			Log.info("AllyesAgent", "No operator name: " + e);
		}
		return Constants.UNKNOWN;
	}

	/**
	 * /proc/cpuinfo 中的处理器名（ARM 为 "Processor" 或 "Hardware"，x86 为 "model name"），读不到时为 CPU ABI。
	 */
	public static String getCupInfo() {
		String cpu = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			// Stops at the first matching line, so the order of lines in the file decides which
			// key wins.
			while (cpu == null && (line = reader.readLine()) != null) {
				// The limit of 2 keeps any colons inside the value. A line without a colon gives
				// one element and is skipped.
				String[] pair = line.split(":", 2);
				String key = pair[0].trim();
				if (pair.length == 2 && ("Processor".equals(key) || "model name".equals(key) || "Hardware".equals(key))) {
					cpu = pair[1].trim();
				}
			}
		} catch (Exception e) {
			Log.info("AllyesAgent", "Could not read cpuinfo: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Falls back to Build.CPU_ABI when the file cannot be read, has no matching line or gives
		// a blank value.
		return TextUtils.isEmpty(cpu) ? Build.CPU_ABI : cpu;
	}

	/**
	 * Call this on the GL thread with a current context, for example in onSurfaceCreated. A
	 * failure is logged, and the partly filled object is still returned.
	 */
	public static GpuInfo getGpuInfo(GL10 gl) {
		GpuInfo gpuInfo = new GpuInfo();
		try {
			gpuInfo.vendor = gl.glGetString(GL10.GL_VENDOR);
			gpuInfo.renderer = gl.glGetString(GL10.GL_RENDERER);
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred in getGpuInfo", e);
		}
		return gpuInfo;
	}

	/**
	 * 各个已开启定位源中最新的最后位置；没有权限或没有位置时为 null。
	 */
	public static Location getLocation(Context context) {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only providers that are switched on are asked.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				// Keeps the fix with the latest timestamp, not the most accurate one.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (Exception e) {
			Log.info("AllyesAgent", "No location: " + e);
		}
		return best;
	}

	/**
	 * 当前时间，单位秒。
	 */
	public static long getUnixTimestamp() {
		// Integer division drops the milliseconds, so 1999 ms gives 1 s.
		return System.currentTimeMillis() / 1000;
	}

}
