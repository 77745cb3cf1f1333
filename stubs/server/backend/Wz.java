// Stands in for the backend's violation-lookup actions (207, 314-317, 320, 322, 323) and for the traffic-authority query pages they point at (host wzcx.jgj.example).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import static backend.Backend.map;
import static backend.Home.l;
import static backend.Home.m;

/**
 * 违章查询：城市列表(207)、表单UI(322)、查询模板(314)、解析规则(315)、四合一(323)取自 data/wz.json；
 * 车辆保存(316)/删除(317)/查询日志(320)记在下面的状态里。模板让应用去请求 wzcx.jgj.example 的
 * 交管局查询页：/bj/wzcx（POST，GBK）与 /sh/wzcx（GET，UTF-8，须先取 /sh/yzm.png 验证码），
 * 按 wz.json 的 plates 应答违法记录、"没有违法记录"或"车辆信息有误"。
 */
public class Wz {
	public static final String HOST = "wzcx.jgj.example";

	/** 服务器上的车辆(316)：id -> 请求body */
	public static final Map<Integer, Map<String, Object>> cars = Collections.synchronizedMap(new LinkedHashMap<Integer, Map<String, Object>>());
	/** 查询日志(320)：{cid, aid, content} */
	public static final List<Map<String, Object>> logs = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** 交管局查询页收到的每次查询：city(bj/sh) 加表单参数 */
	public static final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** 最近一次发出的验证码 */
	public static volatile String captcha;

	private static final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	private static final Random random = new Random();
	private static int nextId = 1001;

	static void register(final Backend b) {
		b.resets.add(() -> {
			cars.clear();
			logs.clear();
			queries.clear();
			sessions.clear();
			captcha = null;
		});
		b.action(207, r -> cities(b));
		b.action(322, r -> ui(b));
		b.action(314, r -> template(b, r.i("cid")));
		b.action(315, r -> parse(b, r.i("cid")));
		b.action(323, r -> Arrays.<Object>asList(cities(b), ui(b), template(b, r.i("cid")), parse(b, r.i("cid"))));
		b.action(316, r -> map("flag", save(r)));
		b.action(317, r -> {
			Map<String, Object> car = cars.get(r.i("id"));
			boolean own = car != null && Backend.num(car.get("uid")) == r.i("uid");
			if (own)
				cars.remove(r.i("id"));
			return map("flag", own ? 1 : 0);
		});
		b.action(320, r -> {
			logs.add(map("cid", r.i("cid"), "aid", r.i("aid"), "content", r.s("content")));
			return map();
		});
		b.path(HOST, "/bj/wzcx", ex -> {
			// 北京页：GBK表单
			String body = Backend.readBody(ex);
			page(b, ex, "bj", Backend.form(body, "GBK"), null, "GBK");
		});
		b.path(HOST, "/sh/wzcx", ex -> {
			Map<String, String> p = Backend.form(ex.getRequestURI().getRawQuery(), "UTF-8");
			// 上海页：验证码须与本会话最近一张图上的一致，用过即作废
			String code = sessions.remove(session(ex, false));
			String error = code != null && code.equalsIgnoreCase(p.get("yzm")) ? null : "验证码错误，请重新输入";
			page(b, ex, "sh", p, error, "UTF-8");
		});
		b.path(HOST, "/sh/yzm.png", ex -> {
			String id = session(ex, true);
			String code = String.valueOf(1000 + random.nextInt(9000));
			sessions.put(id, code);
			// A real captcha page reveals the code only in the image. This stub also keeps the
			// latest code in the public field captcha so that a test can read what the picture
			// shows.
			captcha = code;
			Backend.send(ex, 200, "image/png", image(code));
		});
	}

	private static Map<String, Object> data(Backend b) {
		return m(b.data("wz.json"));
	}

	static List<Object> cities(Backend b) {
		return l(data(b).get("cities"));
	}

	static Map<String, Object> ui(Backend b) {
		return map("cities", l(data(b).get("ui")));
	}

	/** 没有模板的城市 STATUS=1 */
	static Map<String, Object> template(Backend b, int cid) {
		Object t = m(data(b).get("templates")).get(String.valueOf(cid));
		if (t == null)
			return map("STATUS", 1);
		return map("STATUS", 0, "querytemplate", Arrays.asList(map("querycar", Arrays.asList(t))));
	}

	static Map<String, Object> parse(Backend b, int cid) {
		if (m(data(b).get("templates")).get(String.valueOf(cid)) == null)
			return map("STATUS", 1);
		return map("STATUS", 0, "WZCX", l(data(b).get("parse")));
	}

	/** 新车(id 0)取新编号，已有的车更新；返回车辆编号 */
	private static synchronized int save(Backend.Req r) {
		if (r.s("carnum").trim().isEmpty())
			throw new Backend.Fail("车牌号不能为空");
		int id = r.i("id");
		if (id == 0)
			id = nextId++;
		else if (!cars.containsKey(id))
			throw new Backend.Fail("车辆不存在");
		cars.put(id, new LinkedHashMap<String, Object>(r.body));
		return id;
	}

	/** 交管局查询结果页：车牌、车型与发动机号（可只给后几位，至少6位）对得上才列出记录 */
	private static void page(Backend b, HttpExchange ex, String city, Map<String, String> p, String error, String charset) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>(p);
		q.put("city", city);
		queries.add(q);
		String plate = p.getOrDefault("hphm", "").trim().toUpperCase();
		String engine = p.getOrDefault("fdjh", "").trim().toUpperCase();
		Map<String, Object> car = m(m(data(b).get("plates")).get(plate));
		StringBuilder h = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset
				+ "\"><title>机动车交通违法查询</title></head><body>\n");
		if (error == null && (car == null || !car.get("type").equals(p.get("hpzl")) || !((String) car.get("engine")).endsWith(engine)
				|| engine.length() < Math.min(6, ((String) car.get("engine")).length())))
			error = "车辆信息有误，请核对后重新输入";
		List<Object> records = car == null ? new ArrayList<Object>() : l(Backend.dated(car.get("records")));
		if (error != null)
			h.append("<div class=\"err\">").append(error).append("</div>\n");
		else if (records.isEmpty())
			h.append("<div class=\"msg\">").append(esc(plate)).append(" 没有违法记录</div>\n");
		else {
			h.append("<div class=\"msg\">").append(esc(plate)).append(" 共有").append(records.size()).append("条违法记录</div>\n<table id=\"wz\">\n");
			h.append("<tr><th>违法时间</th><th>违法地点</th><th>违法行为</th><th>记分</th><th>罚款</th><th>状态</th><th>代码</th></tr>\n");
			for (Object o : records) {
				Map<String, Object> r = m(o);
				h.append("<tr>");
				for (String[] c : new String[][] { { "t", "time" }, { "a", "area" }, { "c", "content" }, { "f", "score" }, { "m", "fine" },
						{ "s", "status" }, { "d", "code" } })
					h.append("<td class=\"").append(c[0]).append("\">").append(esc((String) r.get(c[1]))).append("</td>");
				h.append("</tr>\n");
			}
			h.append("</table>\n");
		}
		h.append("</body></html>");
		Backend.send(ex, 200, "text/html; charset=" + charset, h.toString().getBytes(Charset.forName(charset)));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 从 Cookie 取会话号；没有时（create 为真）发一个新的 */
	private static String session(HttpExchange ex, boolean create) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String c : cookie.split(";\\s*"))
				if (c.startsWith("JSESSIONID="))
					return c.substring(11);
		if (!create)
			return "";
		String id = UUID.randomUUID().toString().replace("-", "");
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return id;
	}

	/** 七段数码的笔画，位6..0为上、右上、右下、下、左下、左上、中 */
	private static final int[] SEGMENTS = { 0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B };
	private static final int[][] STROKES = { { 0, 0, 12, 3 }, { 9, 0, 3, 11 }, { 9, 9, 3, 11 }, { 0, 17, 12, 3 }, { 0, 9, 3, 11 }, { 0, 0, 3, 11 }, { 0, 8, 12, 3 } };

	/** 用七段笔画画出验证码数字的图片（不依赖系统字体） */
	private static byte[] image(String code) throws IOException {
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF0F0E0));
		g.fillRect(0, 0, 80, 30);
		g.setColor(new Color(0x203080));
		for (int i = 0; i < code.length(); i++)
			for (int s = 0; s < 7; s++)
				if ((SEGMENTS[code.charAt(i) - '0'] >> (6 - s) & 1) != 0)
					g.fillRect(8 + i * 18 + STROKES[s][0], 5 + STROKES[s][1], STROKES[s][2], STROKES[s][3]);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
