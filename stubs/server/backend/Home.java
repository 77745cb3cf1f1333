// Stands in for the backend's home-screen actions (weather, limits, oil, AQI, daijia, news/help, update, apps, feedback) and its image/download hosts.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static backend.Backend.date;
import static backend.Backend.map;
import static backend.Backend.num;

/**
 * 首页相关接口：303、305、214、218、324、326、330、331，以及 img.service.example 的图片和
 * down.service.example 的下载文件。数据取自 data/cities.json、oil.json、news.json、update.json、apps.json，
 * 日期都从今天算起。
 */
public class Home {

	public static final String IMG = "http://img.service.example/";
	public static final String DOWN = "http://down.service.example/";

	public static void register(final Backend b) {
		b.version = (String) m(b.data("update.json")).get("version");
		b.resets.add(() -> {
			b.feedbacks.clear();
			b.daijiaCalls.clear();
			b.version = (String) m(b.data("update.json")).get("version");
		});
		b.action(303, r -> Arrays.<Object>asList(weather(b, r.i("cid")), toil(b, r.i("pid")), limits(b, r.i("cid"))));
		b.action(305, r -> update(b, String.valueOf(r.head.get("softver"))));
		b.action(214, r -> news(b, r.i("cid"), r.i("pagesize"), r.i("currpage")));
		b.action(218, r -> {
			String content = r.s("content").trim();
			if (content.isEmpty())
				throw new Backend.Fail("反馈内容不能为空");
			b.feedbacks.add(map("type", r.i("code"), "content", content, "contact", r.s("contact"), "time", date(0)));
			return map("flag", 0);
		});
		b.action(324, r -> daijia(b, r.i("cid")));
		b.action(326, r -> {
			b.daijiaCalls.add(map("aid", r.i("aid"), "to", r.s("to")));
			return map();
		});
		b.action(330, r -> apps(b));
		b.action(331, r -> daijia(b, r.i("cid")).isEmpty() ? Arrays.asList(Arrays.asList(2, "保险"))
				: Arrays.asList(Arrays.asList(1, "代驾"), Arrays.asList(2, "保险")));
		b.path("img.service.example", "/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".png"))
				Backend.send(ex, 200, "image/png", png(path));
			else
				Backend.send(ex, 404, "text/plain", new byte[0]);
		});
		b.path("down.service.example", "/", ex -> {
			String path = ex.getRequestURI().getPath();
			boolean known = path.equals("/laosiji_" + b.version + ".apk");
			for (Object a : l(b.data("apps.json")))
				known |= path.equals("/app/" + m(a).get("sign") + ".apk");
			if (known)
				Backend.send(ex, 200, "application/vnd.android.package-archive", apk(path));
			else
				Backend.send(ex, 404, "text/plain", new byte[0]);
		});
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> m(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> l(Object o) {
		return o == null ? new ArrayList<Object>() : (List<Object>) o;
	}

	/** 城市数据，没有的城市用 default */
	private static Map<String, Object> city(Backend b, int cid) {
		Map<String, Object> all = m(b.data("cities.json"));
		Object c = all.get(String.valueOf(cid));
		return m(c == null ? all.get("default") : c);
	}

	/** 由城市、日期和用途算出的稳定伪随机数 */
	private static int hash(int cid, LocalDate d, int salt) {
		long x = d.toEpochDay() * 2654435761L + cid * 40503L + salt * 977L;
		x ^= x >>> 13;
		x *= 0x5bd1e995L;
		x ^= x >>> 15;
		return (int) Math.floorMod(x, 1000003L);
	}

	private static Map<String, Object> sky(Backend b, int cid, LocalDate d) {
		List<Object> sky = l(m(b.data("cities.json")).get("sky"));
		return m(sky.get(hash(cid, d, 1) % sky.size()));
	}

	private static boolean wet(Backend b, int cid, LocalDate d) {
		return Boolean.TRUE.equals(sky(b, cid, d).get("wet"));
	}

	public static Map<String, Object> weather(Backend b, int cid) {
		Map<String, Object> c = city(b, cid);
		List<Object> winds = l(m(b.data("cities.json")).get("winds"));
		LocalDate today = LocalDate.now();
		Map<String, Object> w = map("date", date(0));
		for (int n = 1; n <= 6; n++) {
			LocalDate d = today.plusDays(n - 1);
			Map<String, Object> sky = sky(b, cid, d);
			List<Object> t = l(l(c.get("temps")).get(d.getMonthValue() - 1));
			int shift = num(sky.get("dt")) + hash(cid, d, 2) % 3 - 1;
			int low = num(t.get(0)) + shift, high = num(t.get(1)) + shift;
			if (high <= 2 && sky.get("snow") != null)
				sky = m(sky.get("snow"));
			String text = (String) sky.get("w");
			String[] titles = text.split("转");
			List<Object> img = l(sky.get("img"));
			w.put("temp" + n, low + "℃~" + high + "℃");
			w.put("w" + n, text);
			w.put("img" + (2 * n - 1), img.get(0));
			w.put("img" + (2 * n), img.get(1));
			w.put("img_title" + (2 * n - 1), titles[0]);
			w.put("img_title" + (2 * n), titles[titles.length - 1]);
			List<Object> wind = l(winds.get(hash(cid, d, 3) % winds.size()));
			w.put(n <= 2 ? "fx" + n : "wind" + n, n <= 2 ? wind.get(0) : "" + wind.get(0) + wind.get(1));
			w.put("fl" + n, wind.get(1));
		}
		// 洗车指数：当天或次日有雨不宜，后天有雨较适宜
		w.put("index_xc", washIndex(b, cid, today));
		w.put("index48_xc", washIndex(b, cid, today.plusDays(1)));
		if (c.get("pm25") != null) {
			double air = ((Number) sky(b, cid, today).get("air")).doubleValue();
			int pm25 = (int) Math.round(num(c.get("pm25")) * air * (0.9 + hash(cid, today, 4) % 5 * 0.05));
			w.put("pm25", pm25);
			w.put("aqi", aqi(pm25));
			w.put("air", airLevel(aqi(pm25)));
			if (c.get("ratio") != null) {
				int apm25 = (int) Math.round(pm25 * ((Number) c.get("ratio")).doubleValue());
				w.put("apm25", apm25);
				w.put("aaqi", aqi(apm25));
				w.put("aair", airLevel(aqi(apm25)));
			}
		}
		return w;
	}

	private static String washIndex(Backend b, int cid, LocalDate d) {
		if (wet(b, cid, d) || wet(b, cid, d.plusDays(1)))
			return "不宜";
		return wet(b, cid, d.plusDays(2)) ? "较适宜" : "适宜";
	}

	private static final int[] PM = { 0, 35, 75, 115, 150, 250, 350, 500 };
	private static final int[] IAQI = { 0, 50, 100, 150, 200, 300, 400, 500 };

	/** PM2.5(μg/m³)的空气质量分指数，按HJ 633分段线性计算 */
	static int aqi(int pm25) {
		for (int i = 1; i < PM.length; i++) {
			if (pm25 <= PM[i])
				return IAQI[i - 1] + (int) Math.ceil((double) (IAQI[i] - IAQI[i - 1]) * (pm25 - PM[i - 1]) / (PM[i] - PM[i - 1]));
		}
		return 500;
	}

	static String airLevel(int aqi) {
		String[] names = { "优", "良", "轻度污染", "中度污染", "重度污染" };
		for (int i = 0; i < names.length; i++) {
			if (aqi <= IAQI[i + 1])
				return names[i];
		}
		return "严重污染";
	}

	/** 尾号限行：今天起7天，周末和不限行城市为空串；号码组合每 weeks 周轮换一次 */
	public static Map<String, Object> limits(Backend b, int cid) {
		Map<String, Object> lim = m(city(b, cid).get("limit"));
		Map<String, Object> v = map();
		for (int n = 1; n <= 7; n++) {
			LocalDate d = LocalDate.now().plusDays(n - 1);
			int dow = d.getDayOfWeek().getValue() - 1;
			String value = "";
			if (lim != null && dow < 5) {
				List<Object> pairs = l(lim.get("pairs"));
				long round = ChronoUnit.WEEKS.between(LocalDate.parse((String) lim.get("since")), d) / num(lim.get("weeks"));
				value = (String) pairs.get((int) Math.floorMod(dow - round, (long) pairs.size()));
			}
			v.put("d" + n, d.toString());
			v.put("v" + n, value);
		}
		return v;
	}

	/** 油价按省，日期为今天（客户端取与天气"今天"同日的油价） */
	static Map<String, Object> toil(Backend b, int pid) {
		Map<String, Object> oil = m(b.data("oil.json"));
		Map<String, Object> p = m(oil.containsKey(String.valueOf(pid)) ? oil.get(String.valueOf(pid)) : oil.get("default"));
		return map("date", date(0), "o90", p.get("o90"), "o93", p.get("o93"), "o97", p.get("o97"), "o0", p.get("o0"));
	}

	/** 代驾列表，推荐的排在前面 */
	static List<Object> daijia(Backend b, int cid) {
		List<Object> list = new ArrayList<Object>(l(city(b, cid).get("daijia")));
		list.sort((x, y) -> num(m(y).get("isrecommend")) - num(m(x).get("isrecommend")));
		return list;
	}

	/** 新闻、通知、帮助：按 pagesize/currpage 分页（currpage小于1按1算，maxid不用） */
	public static Map<String, Object> news(Backend b, int cid, int pagesize, int currpage) {
		List<Object> all = l(m(b.data("news.json")).get(String.valueOf(cid)));
		int size = pagesize > 0 ? pagesize : 10, page = Math.max(currpage, 1);
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			Map<String, Object> item = m(Backend.dated(all.get(i)));
			item.put("nid", cid * 100 + i + 1);
			data.add(item);
		}
		return map("total_page", (all.size() + size - 1) / size, "curr_page", page, "page_size", size,
				"total_row", all.size(), "data", data);
	}

	/** 比较"2.1.0"式的版本号，缺的段按0 */
	static int compare(String a, String b) {
		String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	/** 305：客户端版本低于最低版本强制升级(2)，低于当前版本可选升级(1)，否则0 */
	public static Map<String, Object> update(Backend b, String softver) {
		Map<String, Object> u = m(b.data("update.json"));
		String version = b.version;
		if (compare(softver, version) >= 0)
			return map("flag", 0, "version", version, "url", "", "text", "当前已是最新版本");
		int flag = compare(softver, (String) u.get("min")) < 0 ? 2 : 1;
		String text = ((String) u.get("text")).replace((String) u.get("version"), version);
		return map("flag", flag, "version", version, "url", DOWN + "laosiji_" + version + ".apk", "text", text);
	}

	static List<Object> apps(Backend b) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : l(b.data("apps.json"))) {
			Map<String, Object> a = m(o);
			list.add(map("id", a.get("id"), "name", a.get("name"), "info", a.get("info"),
					"logo", IMG + "app/" + a.get("id") + ".png", "android", DOWN + "app/" + a.get("sign") + ".apk",
					"sign", a.get("sign")));
		}
		return list;
	}

	/** 一张纯色小PNG，颜色由路径决定 */
	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(Integer.parseInt(Backend.md5(path).substring(0, 6), 16));
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 占位安装包：只含一个说明文件的zip */
	static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("README.txt"));
		zip.write(("占位安装包 " + path).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
