/*
 * Error codes and builders of Status objects, plus regex helpers that read input fields from HTML.
 * getErrStatus either wraps a code and message the caller gives, or maps an HTTP status or one of
 * these internal codes to a Status with localized text. getAllInputNames scans each <input ...>
 * tag and uses getInputProperty to pull its name and value attributes.
 */
package com.pritalix.laosiji.template;

import android.content.Context;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class init {
	// 无效的返回数据
	public static final int ERRDATA = -10000;
	// 无法连接网络
	public static final int ERRNET = -10001;
	// 车号无效
	public static final int ERRCARNO = -51;
	// 发动机编号无效
	public static final int ERRFDJH = -52;
	// 设备号无效
	public static final int ERRSBH = -53;
	// 车号或发动机编号无效
	public static final int ERRCARNO_OR_FDJH = -54;
	// 车号或设备号无效
	public static final int ERRCARNO_OR_SBH = -55;
	// 车架号无效
	public static final int ERRJGJ = -56;
	// 验证码错误
	public static final int ERRCAPTCHA = -100;
	// 其它错误
	public static final int ERROTHER = -99;
	public static final int ERRCITYTEMP = -188;

	public static Status getErrStatus(int code, String errmsg) {
		Status status = new Status();
		status.code = code;
		status.text = errmsg;
		return status;
	}

	/**
	 * httpCode is stored as given. 200 means the request got through but the content was invalid.
	 * Each listed internal code maps to itself with its message, and any other value, such as 404,
	 * 500, ERRDATA or ERRCITYTEMP, is reported as ERRNET.
	 */
	public static Status getErrStatus(int httpCode, Context ctx) {
		Status status = new Status();
		status.httpCode = httpCode;
		switch (httpCode) {
		// HTTP 200 但返回内容无效
		case 200:
			status.code = ERRDATA;
			status.text = ctx.getString(R.string.client_err_data);
			break;
		case ERRCAPTCHA:
			status.code = ERRCAPTCHA;
			status.text = ctx.getString(R.string.wz_err_captcha);
			break;
		case ERRCARNO:
			status.code = ERRCARNO;
			status.text = ctx.getString(R.string.wz_err_carno);
			break;
		case ERRFDJH:
			status.code = ERRFDJH;
			status.text = ctx.getString(R.string.wz_err_fdjh);
			break;
		case ERRSBH:
			status.code = ERRSBH;
			status.text = ctx.getString(R.string.wz_err_sbh);
			break;
		case ERRCARNO_OR_FDJH:
			status.code = ERRCARNO_OR_FDJH;
			status.text = ctx.getString(R.string.wz_err_carno_or_fdjh);
			break;
		case ERRCARNO_OR_SBH:
			status.code = ERRCARNO_OR_SBH;
			status.text = ctx.getString(R.string.wz_err_carno_or_sbh);
			break;
		case ERRJGJ:
			status.code = ERRJGJ;
			status.text = ctx.getString(R.string.wz_err_jgj);
			break;
		case ERROTHER:
			status.code = ERROTHER;
			status.text = ctx.getString(R.string.wz_err_other);
			break;
		default:
			status.code = ERRNET;
			status.text = ctx.getString(R.string.client_err_net);
			break;
		}
		return status;
	}
	public String getInputProperty(String input, String property) {
        String s = "";
        // property goes into the regex unescaped. Only double-quoted values match, whitespace
        // around "=" is allowed, and only the first occurrence is used: name = "user" gives
        // "user".
        Matcher m = Pattern
                .compile(property + "[\\s]*=[\\s]*\"[^\"]*\"")
                .matcher(input);
        if (m.find()) {
            String v = m.group();
            s = v.substring(v.indexOf("\"") + 1, v.length() - 1);
        }
        return s;
    }
    public Map<String, String> getAllInputNames(String body) {
        Map<String, String> parameters = new HashMap<String, String>();
        String _name = "";
        Pattern pattern = Pattern.compile("<input[^<]*>");
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            String input = matcher.group();
            // contains is a plain substring test. An input with "name" only inside other text is
            // stored under "", and a repeated name overwrites the earlier value.
            if (input.contains("name")) {
                _name = getInputProperty(input, "name");
                String _value = getInputProperty(input, "value");
                parameters.put(_name, _value);
            }
        }
        return parameters;
    }

}
