// Stands in for the backend's user accounts: registration (203), login (202) with the DES/md5 contract, sessions, change password (217).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.map;
import static backend.Backend.num;

/**
 * 用户：账号为邮箱或手机号（请求里DES加密），密码存32位小写md5（登录、注册传来的就是md5，
 * 修改密码传明文，由这里算md5）。登录和注册都发新的sessionid，订单接口凭 uid+sessionid。
 */
public class Users {

	/** 全部用户 {uid, email, mobile, pwd(md5), sessionid, 资料…}；测试可直接读 */
	public static final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();

	static void register(Backend b) {
		b.resets.add(Users::clear);
		b.action(202, r -> login(Backend.undes(r.s("u")).trim(), r.s("p")));
		b.action(203, r -> signIn(add(Backend.undes(r.s("email")).trim(), Backend.undes(r.s("mobile")).trim(), r.s("pwd"))));
		b.action(217, r -> map("flag", changePwd(r.i("uid"), r.s("oldpwd"), r.s("newpwd"))));
	}

	static synchronized void clear() {
		users.clear();
	}

	private static Map<String, Object> find(String account) {
		for (Map<String, Object> u : users) {
			if (account.equalsIgnoreCase((String) u.get("email")) || account.equals(u.get("mobile")))
				return u;
		}
		return null;
	}

	/** 新账号：邮箱和手机号至少一个，格式正确且都未注册过；pwd为md5 */
	public static synchronized Map<String, Object> add(String email, String mobile, String pwd) {
		if (email.isEmpty() && mobile.isEmpty())
			throw new Backend.Fail("请输入邮箱或手机号码");
		if (!email.isEmpty() && !email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$") || !mobile.isEmpty() && !mobile.matches("^1[3-9]\\d{9}$"))
			throw new Backend.Fail("邮箱或手机号码格式不正确");
		if (!pwd.matches("[0-9a-f]{32}"))
			throw new Backend.Fail("密码格式不正确");
		if (!email.isEmpty() && find(email) != null || !mobile.isEmpty() && find(mobile) != null)
			throw new Backend.Fail("该账号已注册");
		Map<String, Object> u = map("uid", users.size() + 1, "email", email, "mobile", mobile, "pwd", pwd, "sessionid", "",
				"name", "", "card", "", "birthday", "", "sex", 1, "address", "", "postcode", "", "nickname", "",
				"email1", "", "mobile1", "");
		users.add(u);
		return u;
	}

	/** 发新的sessionid，返回给客户端的用户资料（不含密码） */
	public static synchronized Map<String, Object> signIn(Map<String, Object> u) {
		u.put("sessionid", UUID.randomUUID().toString().replace("-", ""));
		Map<String, Object> v = new LinkedHashMap<String, Object>(u);
		v.remove("pwd");
		return v;
	}

	static synchronized Map<String, Object> login(String account, String pwd) {
		Map<String, Object> u = find(account);
		if (u == null)
			throw new Backend.Fail("用户不存在");
		if (!u.get("pwd").equals(pwd))
			throw new Backend.Fail("用户名或密码错误");
		return signIn(u);
	}

	static synchronized boolean changePwd(int uid, String oldpwd, String newpwd) {
		Map<String, Object> u = user(uid);
		if (!u.get("pwd").equals(Backend.md5(oldpwd)) || newpwd.length() < 6 || newpwd.length() > 16)
			return false;
		u.put("pwd", Backend.md5(newpwd));
		return true;
	}

	static synchronized Map<String, Object> user(int uid) {
		if (uid < 1 || uid > users.size())
			throw new Backend.Fail("用户不存在");
		return users.get(uid - 1);
	}

	/** 订单接口的登录检查：uid和sessionid须与最近一次登录相符 */
	static synchronized Map<String, Object> session(Backend.Req r) {
		int uid = r.i("uid");
		String sid = r.s("sessionid");
		if (uid < 1 || uid > users.size() || sid.isEmpty() || !sid.equals(users.get(uid - 1).get("sessionid")))
			throw new Backend.Fail("登录已过期，请重新登录");
		return users.get(uid - 1);
	}

	static int uid(Map<String, Object> u) {
		return num(u.get("uid"));
	}
}
