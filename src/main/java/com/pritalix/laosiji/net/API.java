/*
 * Builds the JSON request envelopes the app sends for each server action, plus one flat parameter
 * list for an order payment request. Each public builder puts its arguments into a body object and
 * passes it, with an action code, to initData. initData wraps the body under "root" next to a
 * "head" that carries the action, a timestamp, app and device details read from the GlobalData
 * application object, and a DES-encrypted copy of the timestamp. The builders only assemble data
 * and do not send anything. The Context given to any builder must be a Service or an Activity
 * whose application object is GlobalData.
 */
package com.pritalix.laosiji.net;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.pritalix.laosiji.common.DES;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXOrderDataForELink;
import com.pritalix.laosiji.data.ReqParam;
import com.pritalix.laosiji.data.WZCarData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request builders; the only shared inputs are the action codes below
 * and the GlobalData reached through each call's Context.
 */
public class API {

	/**
	 * Endpoint constants kept here for callers; no method in this class reads them.
	 */
	public static final String PORT = "https://api.example/t/i.php";//正式地址
	public static final String PORTFORELINK = "https://api.example/pay/dna/pay.php";

	// 行车预测
	private static final int ACTION_WEATHER = 300;// 天气指数
	/**
	 * Action codes are written as head.action and pick the server operation; their values are not
	 * in order by feature, e.g. feedback is 218 next to 300-series codes, so always look a code up
	 * by name.
	 */
	private static final int ACTION_TOIL = 301;// 油耗预测
	private static final int ACTION_LIMITS = 302;// 车辆限制
	private static final int ACTION_DRIVERSALL = 303;// 路况预测
	
	// 初始化
	private static final int ACTION_INIT = 304;// 初始化
	private static final int ACTION_UPDATE = 305;// 更新
	private static final int ACTION_FEEDBACK = 218;// 用户反馈

	// 保险
	private static final int ACTION_GETBXCLASSLIST = 306;// 保险分类
	private static final int ACTION_GETBXLIST = 307;// 获取保险列表
	private static final int ACTION_GETBXDETAIL = 308;// 获取保险详细
	private static final int ACTION_SUBMITORDER = 309;// 提交保险订单
	private static final int ACTION_GETORDERLIST = 310;// 获取保险订单列表
	private static final int ACTION_GETORDERDETAIL = 311;// 获取保险订单详细信息
	private static final int ACTION_DELORDER = 312;// 删除保险订单
	
	
	/**
	 * The "free" order codes 327-329 pair with 309 and 311 but are separate server operations; the
	 * builders that use them send the same body layouts as their counterparts.
	 */
	private static final int ACTION_PRODUCTLIST = 327;// 获取保险产品
	private static final int ACTION_FREESUBMITORDER = 328;// 提交保险订单
	private static final int ACTION_GETRECOMMENDPRODUCT = 319;// 获取保险产品推荐
	private static final int ACTION_FREEGETORDERDETAIL = 329;// 获取保险订单详细
	
	// 新闻
	private static final int ACTION_GETNEWSLIST = 214;// 获取国内外新闻列表
	private static final int ACTION_JINGPINRECMD = 330;//精品推荐

	// -------------------------- 违章查询 --------------------//
	private static final int ACTION_GETWZCITY = 207;// 获取支持的城市列表
	private static final int ACTION_WZTEMPLATEREQUEST = 314;// 违章模板请求
	private static final int ACTION_WZTEMPLATEPARSE = 315;// 违章查询
	
	private static final int ACTION_WZEDITCAR = 316;// 修改车辆资料

	private static final int ACTION_WZEDELCAR = 317;// 删除车辆资料

	private static final int ACTION_WZGETUILIST = 322;// 获取城市查询需要填写页面的UI
	
	private static final int ACTION_WZTEMP = 323;// 获取违章信息
	
	private static final int ACTION_LOGIN = 202;// 登录
	private static final int ACTION_REG = 203;// 注册
	private static final int ACTION_CHANGEPWD = 217;// 修改密码
	
	private static final int ACTION_SENDLOG = 320;// 上传日志
	
	private static final int ACTION_ORDERTOTAL = 321;// 获取订单数量
	
	private static final int ACTION_DAIJIA = 324;// 代缴信息
	
	private static final int ACTION_DAIJIA_COUNT = 326;// 代缴订单
	
	/**
	 * Used only by getPortData.
	 */
	private static final int ACTION_GET_PORTDATA = 331;// 缓冲数据
	



	/**
	 * 初始化数据
	 */
	private static JSONObject initData(JSONObject body, int action, Context context) {
		// Outer object returned to every builder; the shape is {"root":{"head":{...},"body":...}},
		// and it is never null even when a put fails.
		JSONObject jsonObject = new JSONObject();
		DES des = new DES();
		String timestamp;
		JSONObject head;
		JSONObject root;

		// GlobalData is reached through the application of the Context; any Context that is not a
		// Service is cast to Activity, so another Context type, or an application of a different
		// class, throws ClassCastException here, outside the try.
		GlobalData globalPara ;
		if (context instanceof Service) {
			globalPara = (GlobalData) ((Service) context).getApplication();
		} else {
			globalPara = (GlobalData) ((Activity) context).getApplication();
		}
		try {
			// The timestamp is read once so that the plain "timestamp" field and the encrypted
			// "des" field always come from the same value.
			timestamp = Function.getCurrDate("");// 得到当前时间
			
			// 封装head包头
			head = new JSONObject();
			head.put("action", action);
			head.put("timestamp", timestamp);//时间戳
			head.put("softname", globalPara.softname);//软件名称
			head.put("softver", globalPara.softver);//软件版本
			head.put("clientid", globalPara.clientid);//移动终端号
			head.put("channelid", globalPara.channelid);//渠道号
			head.put("screen", globalPara.screen);//屏幕尺寸
			head.put("os", globalPara.os);//平台版本
			head.put("ua", globalPara.ua);//手机型号
			head.put("imsi", globalPara.imsi);//imsi
			head.put("deviceid", globalPara.deviceid);//设备id
			// Only the timestamp is encrypted in the head; the other head fields are copied as
			// they are from GlobalData.
			head.put("des", des.encrypt(timestamp));//Des加密
			
			// 封装包体
			root = new JSONObject();
			root.put("head", head);
			// A null body is replaced by an empty string because JSONObject.put with a null value
			// removes the key, so "body" is always present; builders with no parameters pass null
			// and get "body":"".
			root.put("body", body == null ? "" : body);
			jsonObject.put("root", root);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		

		return jsonObject;
	}

	/**
	 * 获取天气指数action:300
	 * @param cid 城市id
	 */
	public static JSONObject getWeatherJson(int cid, Context context) {
		// 内部body
		JSONObject body;
		// result stays null only if a put on body throws JSONException, because initData itself
		// never returns null; the same holds for every builder below with this pattern.
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("cid", cid);
			result = initData(body, ACTION_WEATHER, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取油耗预测action:301
	 */
	public static JSONObject getToilJson(int pid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("pid", pid);
			result = initData(body, ACTION_TOIL, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取车辆限制信息action:302
	 */
	public static JSONObject getLimitsJson(int cid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("cid", cid);
			result = initData(body, ACTION_LIMITS, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 路况预测 action:303
	 */
	public static JSONObject getDriversallJson(int pid, int cid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("pid", pid);
			body.put("cid", cid);
			result = initData(body, ACTION_DRIVERSALL, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 初始化 action:304
	 */
	public static JSONObject getInitJson(Context context) {
		// Passes a null body, so the envelope carries "body":"" (see initData).
		return initData(null, ACTION_INIT, context);
	}

	/**
	 * 更新 action:305
	 */
	public static JSONObject getUpdateJson(Context context) {
		// Same empty-body envelope as init, differing only in the action code.
		return initData(null, ACTION_UPDATE, context);
	}

	/**
	 * 用户反馈 action:218
	 */
	public static JSONObject getFeedbackJson(int type, String content, String contact, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// The type argument is sent under the key "code".
			body.put("code", type);
			body.put("content", content);
			body.put("contact", contact);
			result = initData(body, ACTION_FEEDBACK, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取保险分类 action:306
	 */
	public static JSONObject getBXClassListJson(Context context) {
		// No parameters, so the body is the empty string.
		return initData(null, ACTION_GETBXCLASSLIST, context);
	}

	/**
	 * 获取保险详细信息 action:308
	 */
	public static JSONObject getBXDetailJson(int id, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// The id argument is sent under the key "fid".
			body.put("fid", id);
			result = initData(body, ACTION_GETBXDETAIL, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取保险列表 action:307
	 */
	public static JSONObject getBXListJson(int pagesize, int currpage, String code, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// Paging values are passed through as given; no range checks are made on pagesize or
			// currpage.
			body.put("pagesize", pagesize);
			body.put("currpage", currpage);
			body.put("code", code);
			result = initData(body, ACTION_GETBXLIST, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用户登录 action:202
	 */
	public static JSONObject getLoginJson(String name, String passwd, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			DES des = new DES();

			body = new JSONObject();
			// The user name is DES-encrypted and the password is sent as an MD5 digest of its
			// bytes in the platform default charset; a null passwd throws NullPointerException,
			// which the JSONException catch does not handle.
			body.put("u", des.encrypt(name));
			body.put("p", Function.md5(passwd.getBytes()));
			result = initData(body, ACTION_LOGIN, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用户注册 action:203
	 */
	public static JSONObject getRegJson(String mail, String mobile, String passwd, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			DES des = new DES();

			body = new JSONObject();
			// Email and mobile are each DES-encrypted separately, and the password is digested the
			// same way as in login.
			body.put("email", des.encrypt(mail));
			body.put("mobile", des.encrypt(mobile));
			body.put("pwd", Function.md5(passwd.getBytes()));
			result = initData(body, ACTION_REG, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 提交保险订单 action:309
	 */
	public static JSONObject getSubmitBXOrderJson(BXOrderData bxquote, int uid, String sessionid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			// Copies the order fields from bxquote; a null bxquote throws NullPointerException,
			// which the JSONException catch does not handle.
			body = new JSONObject();
			body.put("uid", uid);
			body.put("sessionid", sessionid);
			body.put("oid", bxquote.id);//订单id
			body.put("pid", bxquote.pid);//保险公司id
			body.put("fid", bxquote.fid);//保险分类id
			body.put("num", bxquote.num);//购买份数
			body.put("sdate",bxquote.start_date);//开始时间
			body.put("edate", bxquote.end_date);//结束时间
			body.put("name", bxquote.name);//联系人
			body.put("card",bxquote.card);//身份证号
			body.put("birthday",bxquote.birthday);//生日
			body.put("sex",  bxquote.sex);//性别
			body.put("mobile", bxquote.mobile);//手机号
			body.put("mail", bxquote.mail);//邮箱
			// The channel value is fixed at 45 whatever the input.
			body.put("channel", 45);//渠道
			result = initData(body, ACTION_SUBMITORDER, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 提交保险订单 action:328
	 */
	public static JSONObject getFreeSubmitBXOrderJson(BXOrderData bxquote, int uid, String sessionid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			// Body is the same as in getSubmitBXOrderJson, with channel also fixed at 45, and only
			// the action code differs, so a field change in one layout needs the same change in
			// the other.
			body = new JSONObject();
			body.put("uid", uid);
			body.put("sessionid", sessionid);
			body.put("oid", bxquote.id);//订单id
			body.put("pid", bxquote.pid);//保险公司id
			body.put("fid", bxquote.fid);//保险分类id
			body.put("num", bxquote.num);//购买份数
			body.put("sdate",bxquote.start_date);//开始时间
			body.put("edate", bxquote.end_date);//结束时间
			body.put("name", bxquote.name);//联系人
			body.put("card",bxquote.card);//身份证号
			body.put("birthday",bxquote.birthday);//生日
			body.put("sex",  bxquote.sex);//性别
			body.put("mobile", bxquote.mobile);//手机号
			body.put("mail", bxquote.mail);//邮箱
			body.put("channel", 45);//渠道
			result = initData(body, ACTION_FREESUBMITORDER, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 保险订单支付请求参数
	 */
	public static List<ReqParam> getSubmitBXOrderList(BXOrderDataForELink bxquote) {
		// Builds name/value pairs instead of a JSON envelope, so there is no head, no timestamp
		// and no try block; numeric fields become strings by concatenation, e.g. an id of 12
		// becomes "12". Some keys differ from the field names: card goes out as icard, proname as
		// prodname and money as amount. The ArrayList keeps the insertion order shown.
		List<ReqParam> plist = new ArrayList<ReqParam>();
			plist.add(new ReqParam("orderid", bxquote.id +""));
			plist.add(new ReqParam("t", bxquote.t +""));
			plist.add(new ReqParam("bank", bxquote.bank));
			plist.add(new ReqParam("area", bxquote.area));
			plist.add(new ReqParam("name", bxquote.name));
			plist.add(new ReqParam("icard", bxquote.card));
			plist.add(new ReqParam("mobile", bxquote.mobile));
			plist.add(new ReqParam("k", bxquote.k));
			plist.add(new ReqParam("prodname", bxquote.proname));
			plist.add(new ReqParam("amount", bxquote.money +""));

		return plist;
	}

	/**
	 * 获取新闻列表 action:214
	 */
	public static JSONObject getNewsListJson(int maxid, int cid, int pagesize, int currpage, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("maxid", maxid);
			body.put("cid", cid);
			body.put("pagesize", pagesize);
			body.put("currpage", currpage);
			result = initData(body, ACTION_GETNEWSLIST, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Delegates to getNewsListJson, so the envelope is the same and still uses action 214.
	 */
	public static JSONObject getNewsInfoJson(int maxid, int cid, int pagesize, int currpage, Context context) {
		return getNewsListJson(maxid, cid, pagesize, currpage, context);
	}
	/**
	 * 获取推荐保险列表产品 action:319
	 */
	public static JSONObject getRecommendProductJson(Context context) {
		// 内部body
		JSONObject body = new JSONObject();
		// An empty JSONObject is passed instead of null, so the envelope carries "body":{} rather
		// than the "body":"" used by init and update.
		return initData(body, ACTION_GETRECOMMENDPRODUCT, context);
	}
	
	/**
	 * 获取保险产品 action:327
	 */
	public static JSONObject getProductListJson(Context context) {
		// 内部body
		JSONObject body = new JSONObject();
		// Same empty-object body as the recommended-products builder, with a different action
		// code.
		return initData(body, ACTION_PRODUCTLIST, context);
	}
	
	/**
	 * 修改密码 action:217
	 */
	public static JSONObject getChangePwdJson(int uid, String oldpwd, String newpwd, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("uid", uid);//uid
			body.put("oldpwd", oldpwd);//oldpwd
			body.put("newpwd", newpwd);//newpwd
			result = initData(body, ACTION_CHANGEPWD, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 获取订单数量  action:321
	 */
	public static JSONObject getOrderTotalJson(int uid,Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// Only uid is sent; unlike the order list and detail builders, no sessionid is
			// included.
			body.put("uid", uid);
			result = initData(body, ACTION_ORDERTOTAL, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * 获取保险订单列表  action:310
	 */
	public static JSONObject getBXOrderListJson(int uid, String sessionid, int status, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// uid, sessionid and status are passed through unchanged; status is an int whose
			// meaning is decided by the caller and the server.
			body.put("uid", uid);//uid
			body.put("sessionid", sessionid);//sessionid
			body.put("status", status);//status
			result = initData(body, ACTION_GETORDERLIST, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取保险订单详细  action:311
	 */
	public static JSONObject getBXOrderDetailJson(int uid, String sessionid, int oid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("uid", uid);//uid
			body.put("sessionid", sessionid);//sessionid
			// Detail lookup keys are the same as for delete and the free detail request; only the
			// action code differs.
			body.put("oid", oid);//oid
			result = initData(body, ACTION_GETORDERDETAIL, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取保险订单详细  action:329
	 */
	public static JSONObject getFreeBXOrderDetailJson(int uid, String sessionid, int oid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("uid", uid);//uid
			body.put("sessionid", sessionid);//sessionid
			// Same body as getBXOrderDetailJson, sent with the free-order detail code 329.
			body.put("oid", oid);//oid
			result = initData(body, ACTION_FREEGETORDERDETAIL, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 删除保险订单  action:312
	 */
	public static JSONObject getBXDelOrderJson(int uid, String sessionid, int oid,Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("uid", uid);//uid
			body.put("sessionid", sessionid);//sessionid
			// Same uid, sessionid and oid body as the detail requests, sent with the delete code
			// 312.
			body.put("oid", oid);//oid
			result = initData(body, ACTION_DELORDER, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 获取WZ城市列表 action:207
	 */
	public static JSONObject getWZCityListJson(Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// t is always sent as 1; no caller argument changes it.
			body.put("t", 1);
			result = initData(body, ACTION_GETWZCITY, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 违章模版请求 action:314
	 */
	public static JSONObject getWZTemplateRequestJson(int cid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("cid", cid);
			// The template request (314) and the template parse (315) below send the same body,
			// {"cid":cid}.
			result = initData(body, ACTION_WZTEMPLATEREQUEST, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 违章模版解析 action:315
	 */
	public static JSONObject getWZTemplateParseJson(int cid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("cid", cid);
			result = initData(body, ACTION_WZTEMPLATEPARSE, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取违章UI action:322
	 */
	public static JSONObject getWZUIListJson(Context context) {
		JSONObject body = new JSONObject();
		// Sends an empty object as body, like the product-list builders.
		return initData(body, ACTION_WZGETUILIST, context);
	}

	/**
	 * 修改车辆资料 action:316
	 */
	public static JSONObject getWZEditCartJson(WZCarData carData, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// The car's sourceid is sent under the key "id", matching the id key used by
			// getWZDeleteCartJson.
			body.put("id", carData.sourceid);//sourceid
			body.put("uid", carData.uid);
			body.put("pid", carData.pid);
			body.put("cid", carData.cid);
			body.put("carnum", carData.carnum);
			body.put("enginenum", carData.enginenum);
			body.put("ecartype", carData.ecartype);
			body.put("evin", carData.evin);
			body.put("ecarowner", carData.ecarowner);
			body.put("eusername", carData.eusername);
			body.put("epassword", carData.epassword);
			body.put("recordnumber", carData.recordnumber);
			result = initData(body, ACTION_WZEDITCAR, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除车辆资料 action:317
	 */
	public static JSONObject getWZDeleteCartJson(int id, int uid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// The id here is expected to be the same sourceid value that the edit builder sends as
			// "id".
			body.put("id", id);//sourceid
			body.put("uid", uid);
			result = initData(body, ACTION_WZEDELCAR, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 上传日志 action:320
	 */
	public static JSONObject getSendWZLogJson(int cid, int carid, String content, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			body.put("cid", cid);//cid
			// carid is sent under the key "aid".
			body.put("aid", carid);//aid
			body.put("content", content);//content
			result = initData(body, ACTION_SENDLOG, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * 获取违章信息 action:323
	 */
	public static JSONObject getWZTempJson(int cid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// Sends t fixed at 1 together with cid, the same t value as the city list request.
			body.put("t", 1);
			body.put("cid", cid);
			result = initData(body, ACTION_WZTEMP, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 获取代缴信息 action:324
	 */
	public static JSONObject getDaijiaJson(int cid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// Only the city id is sent.
			body.put("cid", cid);
			result = initData(body, ACTION_DAIJIA, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取缓存数据
	 */
	public static JSONObject getPortData(int cid, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// Sends only cid under action 331.
			body.put("cid", cid);
			result = initData(body, ACTION_GET_PORTDATA, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 代缴订单 action:326
	 */
	public static JSONObject getDaijiaCountJson(int nid, String to, Context context) {
		// 内部body
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// tid is always 1; the nid argument is sent as "aid" and to is passed through
			// unchanged.
			body.put("tid", 1);
			body.put("aid", nid);
			body.put("to", to);
			result = initData(body, ACTION_DAIJIA_COUNT, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	
	/**
	 * 获取精品推荐
	 */
	public static JSONObject getJingpinRecmdJson(Context context){
		JSONObject body;
		JSONObject result = null;
		try {
			body = new JSONObject();
			// t is fixed at 2 here, unlike the t of 1 in the city list and violation requests.
			body.put("t", 2);
			result = initData(body, ACTION_JINGPINRECMD, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
}
