/*
 * Static helpers used across the app: date text (yyyy-MM-dd by default), input checks, network and
 * device queries, starting intents, notifications, bitmap and asset loading, and text cleanup. The
 * only shared state is the DATE_FORMAT constant. Each date method builds its own SimpleDateFormat,
 * so the date helpers can be called from any thread. The intent helpers all go through the private
 * startActivity, so calls from a non-Activity context get FLAG_ACTIVITY_NEW_TASK.
 */
package com.pritalix.laosiji.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.pritalix.laosiji.data.LocalData;
import com.pritalix.laosiji.elinked.CardPaySubmitActivity;
import com.pritalix.laosiji.template.Tools;
import com.pritalix.laosiji.version17.FileDeal;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

/**
 * 公用方法
 */
public class Function {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/*************** 日期 ***************/

	// 当前时间，pattern为空时为时间戳格式yyyyMMddHHmmss
	public static String getCurrDate(String pattern) {
		if (TextUtils.isEmpty(pattern))
			pattern = "yyyyMMddHHmmss";
		// Uses the device's default time zone, unlike getGMT8Time.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// 日期加减天数（yyyy-MM-dd）
	public static String addDate(String date, int days) {
		return addDate(date, days, Calendar.DATE);
	}

	// 日期加减，unit为Calendar的字段（1-年，2-月，5-日）；无法解析时原样返回
	public static String addDate(String date, int amount, int unit) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(date));
			// Calendar.add carries over. Adding 1 day to the last day of a month gives the 1st of
			// the next month, and adding 1 month to day 31 clamps to the shorter month's last day.
			c.add(unit, amount);
			return format.format(c.getTime());
		} catch (Exception e) {
			// A null date also lands here and comes back as null.
			return date;
		}
	}

	// a晚于b时大于0，pattern为空时为yyyy-MM-dd
	public static int compareDate(String a, String b, String pattern) {
		if (TextUtils.isEmpty(pattern))
			pattern = DATE_FORMAT;
		try {
			// Date.compareTo gives -1, 0 or 1.
			return stringToDate(a, pattern).compareTo(stringToDate(b, pattern));
		} catch (Exception e) {
			// If either string fails to parse, this falls back to plain string order, which still
			// orders zero-padded yyyy-MM-dd text correctly. A null argument then throws
			// NullPointerException.
			return a.compareTo(b);
		}
	}

	public static Date stringToDate(String str, String pattern) throws ParseException {
		// Builds a new formatter on each call and throws ParseException for text that does not
		// match the pattern.
		return new SimpleDateFormat(pattern).parse(str);
	}

	// type 1：显示用的星期（如"星期一"）；type 2：星期的键值
	public static String getWeek(String date, int type) {
		String week = Tools.getWeek(date);
		return type == 1 ? "星期" + week : week;
	}

	// 东八区当前时间
	public static String getGMT8Time() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Fixed to GMT+8 whatever the device's zone is.
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date());
	}

	// 夜间（18点至次日6点）
	public static boolean isNight() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Example: 17:59 is day, 18:00 and 05:59 are night, and 06:00 is day again.
		return hour >= 18 || hour < 6;
	}

	/*************** 校验 ***************/

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	// 手机号码：11位，1[3-9]开头
	public static boolean isMobile(String str) {
		// Any 11 digits whose second digit is 3 to 9 pass; a number starting 12, or one with 10
		// digits, fails.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	// 密码：6-16位
	public static boolean checkPwd(String str) {
		// Counts chars only; the content itself is not checked.
		return str != null && str.length() >= 6 && str.length() <= 16;
	}

	public static boolean hasDigit(String str) {
		// (?s) lets . match line breaks. The leading and trailing .* are needed because matches()
		// tests the whole string.
		return str != null && str.matches("(?s).*\\d.*");
	}

	// 32位小写十六进制
	public static String md5(byte[] bytes) {
		try {
			return CardPaySubmitActivity.toHexString(MessageDigest.getInstance("MD5").digest(bytes));
		} catch (Exception e) {
			return "";
		}
	}

	/*************** 网络/设备 ***************/

	public static boolean isNetAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both read as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 是否为中国移动cmwap接入点
	public static boolean isCMWAP(Context ctx) {
		if (ctx == null) // SyncImageLoader.loadImageFromUrl passes its static ctx, null before any loader is made
			return false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True only for a mobile connection whose extra info, the APN name, is cmwap in any letter
		// case.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isGPSOpen(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void OpenGpsSetting(Context ctx) {
		startActivity(ctx, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	public static String getSoftwareVersion(Context ctx) {
		return FileDeal.getVerName(ctx);
	}

	// 本机IP地址（第一个非回环的IPv4地址）
	public static String getIpAddress() throws Exception {
		Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
		// Returns the first match in enumeration order, so on a device with several networks the
		// result depends on that order.
		while (nis != null && nis.hasMoreElements()) {
			Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
			while (addrs.hasMoreElements()) {
				InetAddress addr = addrs.nextElement();
				// A 4-byte raw address is IPv4. IPv6 addresses are 16 bytes and are skipped.
				if (!addr.isLoopbackAddress() && addr.getAddress().length == 4)
					return addr.getHostAddress();
			}
		}
		// Returned when no interface has a non-loopback IPv4 address.
		return "127.0.0.1";
	}

	/*************** 意图/界面 ***************/

	private static void startActivity(Context ctx, Intent intent) {
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
		if (!(ctx instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	// 拨打电话：type 0 打开拨号界面，其他直接呼叫
	public static void Call(Context ctx, String tel, int type) {
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission; ACTION_DIAL
		// only fills in the dialer.
		String action = type == 0 ? Intent.ACTION_DIAL : Intent.ACTION_CALL;
		startActivity(ctx, new Intent(action, Uri.parse("tel:" + tel)));
	}

	public static void OpenUrl(Context ctx, String url) {
		startActivity(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void Share(String title, String text, Context ctx) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser goes through startActivity, so it gets the new-task flag as well.
		startActivity(ctx, Intent.createChooser(intent, title));
	}

	// 进入后台
	public static void HiddenApp(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// setFlags replaces any existing flags, so going home this way always uses a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	// 状态栏通知，点击打开本应用
	public static void sendNotification(String title, String content, Context ctx) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "laosiji";
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O every notification needs a channel. Creating a channel again with an
			// existing id does not reset its importance, so repeating this on every call is
			// allowed.
			nm.createNotificationChannel(new NotificationChannel(channelId,
					ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, channelId);
		} else {
			builder = new Notification.Builder(ctx);
		}
		int icon = ctx.getApplicationInfo().icon;
		// Falls back to a system icon when the app has no icon set.
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(content).setAutoCancel(true);
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (intent != null) {
			// FLAG_IMMUTABLE is required for PendingIntents from Android 12. FLAG_UPDATE_CURRENT
			// refreshes an existing one with request code 0.
			builder.setContentIntent(PendingIntent.getActivity(ctx, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// The id comes from the title plus the content. Repeating the same text, as AlertManager's
		// reminder does, replaces the earlier notification; different text adds a new one.
		nm.notify((title + content).hashCode(), builder.build());
	}

	// 重新设置平铺背景（解决layout布局中背景重复问题）
	public static void fixBackgroundRepeat(View view) {
		if (view == null)
			return;
		Drawable bg = view.getBackground();
		if (bg instanceof BitmapDrawable) {
			// mutate() keeps the tile-mode change from reaching other views that share the same
			// drawable resource.
			BitmapDrawable bmp = (BitmapDrawable) bg.mutate();
			bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}

	/*************** 图片/文件 ***************/

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable's bitmap is returned as it is.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
		// so each side is at least 1 pixel.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0)
			return null;
		// Returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public static String getFileName(String url) {
		return FileDeal.getFileName(url);
	}

	// 天气代码对应的assets图片（大图、小图同一张），未知代码返回null
	public static String getWeatherImg(String code, boolean night, boolean big) {
		int c;
		try {
			// A null or non-numeric code throws here and yields null.
			c = Integer.parseInt(code.trim());
		} catch (Exception e) {
			return null;
		}
		String name;
		// Snow is tested before rain, so code 6 is snow although 3–12 is otherwise rain. Examples:
		// 7 gives weather/rain.png, and 1 at night gives weather/cloudy_n.png. big does not change
		// the name.
		if (c == 0)
			name = night ? "sunny_n" : "sunny";
		else if (c == 1)
			name = night ? "cloudy_n" : "cloudy";
		else if (c == 2)
			name = "overcast";
		else if (c == 6 || (c >= 13 && c <= 17) || (c >= 26 && c <= 28))
			name = "snow";
		else if ((c >= 3 && c <= 12) || c == 19 || (c >= 21 && c <= 25))
			name = "rain";
		else if (c == 18 || c == 20 || (c >= 29 && c <= 31) || c == 53)
			name = "fog";
		else
			return null;
		return "weather/" + name + ".png";
	}

	// 读取assets中的图片，不存在时返回null
	public static Bitmap getImageFromAssetsFile(String fileName, Context ctx) {
		if (TextUtils.isEmpty(fileName))
			return null;
		try {
			InputStream is = ctx.getAssets().open(fileName);
			// decodeStream returns null for data that is not an image, and that null is passed on.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/*************** 其他 ***************/

	// 按距离由近到远排序
	public static List<LocalData> localDataSort(List<LocalData> list) {
		if (list != null) {
			// Sorts the caller's list in place and returns the same list; null comes back as null.
			Collections.sort(list, new Comparator<LocalData>() {
				public int compare(LocalData a, LocalData b) {
					// Equal distances compare as 0, and Collections.sort is stable, so ties keep
					// their input order.
					return a.distance < b.distance ? -1 : (a.distance == b.distance ? 0 : 1);
				}
			});
		}
		return list;
	}

	// 去掉html标签、空格实体，合并空白
	public static String getIsShowString(String str) {
		if (str == null)
			return "";
		// Example: "<b>A</b>&nbsp;&nbsp;B\n" becomes "A  B\n" after the first two replacements,
		// and "A B" once whitespace is merged and trimmed.
		return str.replaceAll("<[^>]*>", "").replaceAll("&nbsp;?", " ")
				.replaceAll("\\s+", " ").trim();
	}
}
