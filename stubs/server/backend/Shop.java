// Stands in for the backend's insurance shop: classes and products (306-308, 319, 327), orders (309-312, 321, 328, 329), the bank-card payment form (pay.php) and the Alipay signing address (trade.php).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.map;
import static backend.Backend.num;
import static backend.Home.l;
import static backend.Home.m;

/**
 * 保险商城。data/shop.json 的每个产品按方案（期限、单位、单价）展开成一行可售产品，行id=产品id*100+方案序号，
 * fid与id相同。订单状态：0 未支付（赠险为正在出单），3 已出单；银行卡和支付宝都只受理、不确认付款，
 * 订单保持未支付（付款确认来自银联来电和支付宝通知，这里没有）。
 */
public class Shop {

	/** 订单，按id；测试可直接读写 */
	public static final Map<Integer, Map<String, Object>> orders = new LinkedHashMap<Integer, Map<String, Object>>();
	/** 收到的银行卡支付表单（pay.php），及其受理结果 reply */
	public static final List<Map<String, String>> cardPays = new ArrayList<Map<String, String>>();
	private static int lastId;
	private static final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private static KeyPair signKey;

	static void register(Backend b) {
		Users.register(b);
		Map<String, Object> data = m(b.data("shop.json"));
		expand(data);
		b.resets.add(Shop::clear);
		List<Object> classes = new ArrayList<Object>();
		for (Object o : l(data.get("classes"))) {
			Map<String, Object> c = m(o);
			classes.add(map("cid", c.get("cid"), "parentid", 0, "code", c.get("code"), "cname", c.get("cname"), "level", 1,
					"url", "", "seq", c.get("cid"), "desc", c.get("desc")));
		}
		b.action(306, r -> map("data", classes));
		b.action(307, r -> page(r.s("code"), r.i("pagesize"), r.i("currpage")));
		b.action(308, r -> view(product(r.i("fid"))));
		b.action(319, r -> {
			List<Object> list = new ArrayList<Object>();
			for (Object id : l(data.get("recommend")))
				list.add(view(product(num(id))));
			return list;
		});
		b.action(327, r -> {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> p : rows) {
				if (num(p.get("free")) == 1 && num(p.get("status")) != 0)
					list.add(view(p));
			}
			return list;
		});
		b.action(309, r -> submit(Users.session(r), r, false));
		b.action(328, r -> submit(Users.session(r), r, true));
		b.action(310, r -> list(Users.uid(Users.session(r)), r.i("status")));
		b.action(311, r -> order(Users.uid(Users.session(r)), r.i("oid")));
		b.action(312, r -> map("flag", delete(Users.uid(Users.session(r)), r.i("oid"))));
		b.action(321, r -> {
			int uid = Users.uid(Users.user(r.i("uid")));
			return map("unpaidtotal", list(uid, 0).size(), "paidtotal", list(uid, 1).size());
		});
		b.action(329, r -> freeOrder(Users.uid(Users.session(r))));
		b.path("api.service.example", "/pay/dna/pay.php", ex -> text(ex, 200, cardPay(Backend.form(Backend.readBody(ex), "UTF-8"))));
		b.path("pay.example", "/pay/alipay/client/trade.php", ex -> {
			String sign = sign(Backend.form(Backend.readBody(ex), "UTF-8").get("orderinfo"));
			text(ex, sign == null ? 403 : 200, sign == null ? "" : sign);
		});
	}

	/** 把产品按方案展开成 rows */
	private static synchronized void expand(Map<String, Object> data) {
		rows.clear();
		Map<String, Object> units = m(data.get("units"));
		for (Object o : l(data.get("products"))) {
			Map<String, Object> p = m(o);
			Map<String, Object> c = m(m(data.get("companies")).get(p.get("company")));
			Map<String, Object> cls = null;
			for (Object x : l(data.get("classes")))
				if (num(m(x).get("cid")) == num(p.get("cid")))
					cls = m(x);
			List<Object> plans = l(p.get("plans")), age = l(p.get("age"));
			for (int k = 0; k < plans.size(); k++) {
				List<Object> plan = l(plans.get(k));
				int id = num(p.get("id")) * 100 + k + 1;
				String fixName = plan.get(0) + "" + units.get(String.valueOf(plan.get(1)));
				List<Object> indemnity = new ArrayList<Object>(), ext = new ArrayList<Object>();
				for (Object i : l(p.get("indemnity")))
					indemnity.add(map("name", l(i).get(0), "value", l(i).get(1), "desc", l(i).get(2)));
				for (Object e : l(p.get("ext")))
					ext.add(map("name", l(e).get(0), "desc", l(e).get(1)));
				Map<String, Object> row = map("id", id, "status", p.containsKey("status") ? p.get("status") : 1,
						"proname", p.get("proname") + (plans.size() > 1 ? "（" + fixName + "）" : ""), "desc", p.get("desc"),
						"cateid", p.get("cid"), "type", 1, "sdate", p.get("sdate"), "crowd", p.get("crowd"),
						"pics", Home.IMG + "bx/" + id + ".png", "flag", 0, "fid", id, "fix_name", fixName,
						"fix_no_age", age.isEmpty() ? 1 : 0, "fix_age_start", age.isEmpty() ? 0 : age.get(0),
						"fix_age_start_unit", age.isEmpty() ? 2 : age.get(1), "fix_age_end", age.isEmpty() ? 0 : age.get(2),
						"fix_age_end_unit", age.isEmpty() ? 2 : age.get(3), "fix_job", p.get("job"),
						"fix_indemnify_value", plan.get(0), "fix_indemnify_unit", plan.get(1), "fix_maxnum", p.get("maxnum"),
						"fix_money", ((Number) plan.get(2)).doubleValue(), "catename", cls.get("cname"), "catecode", cls.get("code"),
						"company_name", c.get("name"), "company_tel", c.get("tel"), "company_bricfname", c.get("bricfname"),
						"company_logo", Home.IMG + "company/" + p.get("company") + ".png", "sold", p.get("sold"),
						"free", p.containsKey("free") ? p.get("free") : 0, "indemnity", indemnity, "extlist", ext);
				rows.add(row);
			}
		}
	}

	static synchronized void clear() {
		orders.clear();
		cardPays.clear();
		lastId = 0;
	}

	private static Map<String, Object> product(int fid) {
		for (Map<String, Object> p : rows) {
			if (num(p.get("fid")) == fid)
				return p;
		}
		return null;
	}

	/** 给客户端的产品：count=基数+已出单的份数 */
	private static synchronized Map<String, Object> view(Map<String, Object> p) {
		if (p == null)
			throw new Backend.Fail("没有找到该产品");
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		int count = num(v.remove("sold"));
		v.remove("catecode");
		for (Map<String, Object> o : orders.values()) {
			if (num(o.get("pid")) == num(p.get("id")) && num(o.get("status")) == 3)
				count += num(o.get("num"));
		}
		v.put("count", count);
		return v;
	}

	/** 307：一个分类的产品，按页 */
	private static Map<String, Object> page(String code, int pagesize, int currpage) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : rows) {
			if (code.equals(p.get("catecode")))
				all.add(p);
		}
		int size = pagesize > 0 ? pagesize : 10, pageNo = Math.max(currpage, 1);
		List<Object> data = new ArrayList<Object>();
		for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++)
			data.add(view(all.get(i)));
		return map("page_size", size, "total_page", (all.size() + size - 1) / size, "total_row", all.size(),
				"curr_page", pageNo, "data", data);
	}

	/** 309/328：新订单或改自己的未付订单（oid>0），校验产品、份数、生效日期和投保人 */
	private static synchronized Map<String, Object> submit(Map<String, Object> user, Backend.Req r, boolean free) {
		Map<String, Object> p = product(r.i("pid"));
		if (p == null)
			p = product(r.i("fid"));
		if (p == null)
			throw new Backend.Fail("没有找到该产品");
		if (num(p.get("status")) == 0)
			throw new Backend.Fail("该产品已停售");
		if (num(p.get("free")) != (free ? 1 : 0))
			throw new Backend.Fail(free ? "该产品不是赠险" : "赠险无需支付，请直接领取");
		int n = r.i("num"), max = num(p.get("fix_maxnum"));
		if (n < 1 || n > max)
			throw new Backend.Fail("购买份数应为1至" + max + "份");
		LocalDate start, min = LocalDate.now().plusDays(num(p.get("sdate")));
		try {
			start = LocalDate.parse(r.s("sdate"));
		} catch (RuntimeException e) {
			throw new Backend.Fail("生效日期格式不正确");
		}
		if (start.isBefore(min))
			throw new Backend.Fail("生效日期不能小于" + min);
		if (r.s("name").trim().isEmpty() || r.s("card").trim().isEmpty() || r.s("mobile").trim().isEmpty())
			throw new Backend.Fail("请填写完整的投保人信息");
		int uid = Users.uid(user), value = num(p.get("fix_indemnify_value"));
		if (free && findFree(uid) != null)
			throw new Backend.Fail("您已领取过免费保险");
		Map<String, Object> o;
		if (r.i("oid") > 0) {
			o = orders.get(r.i("oid"));
			if (o == null || num(o.get("uid")) != uid || num(o.get("status")) != 0 || free || num(o.get("free")) == 1)
				throw new Backend.Fail("订单不存在或不能修改");
		} else {
			o = map("id", ++lastId, "uid", uid, "status", 0, "insu_number", "", "errmsg", "", "paymoney", 0.0,
					"addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			orders.put(lastId, o);
		}
		int unit = num(p.get("fix_indemnify_unit"));
		LocalDate end = unit == 1 ? start.plusYears(value) : unit == 2 ? start.plusMonths(value) : unit == 3 ? start.plusWeeks(value) : start.plusDays(value);
		o.putAll(map("pid", p.get("id"), "fid", p.get("fid"), "num", n, "start_date", start.toString(), "end_date", end.toString(),
				"name", r.s("name").trim(), "card", r.s("card").trim(), "birthday", r.s("birthday"), "sex", r.i("sex"),
				"mobile", r.s("mobile").trim(), "mail", r.s("mail").trim(),
				"money", Math.round(((Number) p.get("fix_money")).doubleValue() * n * 100) / 100.0,
				"proname", p.get("proname"), "free", free ? 1 : 0));
		// 投保人资料记入用户资料，与客户端提交成功后的做法一致
		user.putAll(map("name", o.get("name"), "card", o.get("card"), "birthday", o.get("birthday"), "sex", o.get("sex"),
				"email1", o.get("mail"), "mobile1", o.get("mobile")));
		return new LinkedHashMap<String, Object>(o);
	}

	/** 310：status 0 为未支付订单，1 为其余（已支付、已出单、失败），不含赠险；新的在前 */
	public static synchronized List<Object> list(int uid, int status) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> o : orders.values()) {
			if (num(o.get("uid")) == uid && num(o.get("free")) == 0 && (num(o.get("status")) == 0) == (status == 0))
				list.add(0, new LinkedHashMap<String, Object>(o));
		}
		return list;
	}

	private static synchronized Map<String, Object> order(int uid, int oid) {
		Map<String, Object> o = orders.get(oid);
		if (o == null || num(o.get("uid")) != uid)
			throw new Backend.Fail("订单不存在");
		return new LinkedHashMap<String, Object>(o);
	}

	/** 312：只能删自己的未支付订单 */
	private static synchronized boolean delete(int uid, int oid) {
		Map<String, Object> o = orders.get(oid);
		if (o == null || num(o.get("uid")) != uid || num(o.get("status")) != 0 || num(o.get("free")) == 1)
			return false;
		orders.remove(oid);
		return true;
	}

	private static Map<String, Object> findFree(int uid) {
		for (Map<String, Object> o : orders.values()) {
			if (num(o.get("uid")) == uid && num(o.get("free")) == 1)
				return o;
		}
		return null;
	}

	/** 329：用户的赠险订单（不看oid），附产品名和保险公司 */
	private static synchronized Map<String, Object> freeOrder(int uid) {
		Map<String, Object> o = findFree(uid);
		if (o == null)
			throw new Backend.Fail("您还没有免费保单");
		Map<String, Object> v = new LinkedHashMap<String, Object>(o);
		Map<String, Object> p = product(num(o.get("fid")));
		v.put("company_name", p.get("company_name"));
		v.put("company_tel", p.get("company_tel"));
		return v;
	}

	/**
	 * pay.php：银行卡支付表单。校验k=md5(t+mobile+"wy")、卡类型、订单与金额、卡号和开户地区后受理，
	 * 付款要等持卡人接银联来电确认，这里不会来：订单仍为未支付。
	 */
	private static synchronized String cardPay(Map<String, String> f) {
		String t = f.getOrDefault("t", ""), mobile = f.getOrDefault("mobile", ""), reply;
		Map<String, Object> o = orders.get(num(f.get("orderid")));
		if (!t.equals("14") && !t.equals("21"))
			reply = "ERR:支付方式不正确";
		else if (!Backend.md5(t + mobile + "wy").equals(f.get("k")))
			reply = "ERR:校验失败";
		else if (o == null || num(o.get("status")) != 0 || num(o.get("free")) == 1)
			reply = "ERR:订单不存在或已支付";
		else if (Math.abs(parseMoney(f.get("amount")) - ((Number) o.get("money")).doubleValue()) > 0.005)
			reply = "ERR:支付金额与订单不符";
		else if (!f.getOrDefault("bank", "").matches("\\d{16,19}") || t.equals("14") && f.getOrDefault("area", "").trim().isEmpty())
			reply = "ERR:卡号或开户地区不正确";
		else
			reply = "OK:等待银联来电确认";
		Map<String, String> rec = new HashMap<String, String>(f);
		rec.put("reply", reply);
		cardPays.add(rec);
		return reply;
	}

	private static double parseMoney(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static final Pattern PAIR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** trade.php：订单信息属于一笔金额相符的未付订单时，返回RSA（SHA1withRSA）签名，Base64后URL编码；否则null */
	private static synchronized String sign(String orderinfo) throws IOException {
		if (orderinfo == null)
			return null;
		String info = URLDecoder.decode(orderinfo, "UTF-8");
		Map<String, String> kv = new HashMap<String, String>();
		Matcher m = PAIR.matcher(info);
		while (m.find())
			kv.put(m.group(1), m.group(2));
		Map<String, Object> o = orders.get(num(kv.get("out_trade_no")));
		if (o == null || num(o.get("status")) != 0 || Math.abs(parseMoney(kv.get("total_fee")) - ((Number) o.get("money")).doubleValue()) > 0.005)
			return null;
		try {
			// The RSA key pair is made once, on the first request that passes the checks, and kept
			// for the life of the JVM, because clear does not reset signKey. Every signature here
			// therefore comes from a throwaway 1024-bit key, unlike a real merchant signing
			// service, which signs with its fixed registered key so that the payment side can
			// verify the result.
			if (signKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				signKey = g.generateKeyPair();
			}
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(signKey.getPrivate());
			s.update(info.getBytes(StandardCharsets.UTF_8));
			return URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void text(HttpExchange ex, int status, String text) throws IOException {
		Backend.send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
