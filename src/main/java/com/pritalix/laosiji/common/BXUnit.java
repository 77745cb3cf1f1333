/*
 * Maps numeric insurance codes to Chinese display text. Each method is a pure lookup with a
 * fallback for codes it does not list.
 */
package com.pritalix.laosiji.common;

/**
 * 保险相关代码转文字
 */
public class BXUnit {

	// 保险期限单位，与Function.addDate的单位相同（Calendar字段：1-年，2-月，3-周，5-日）
	public static String getTimeUnit(int unit) {
		switch (unit) {
		case 1:
			return "年";
		case 2:
			return "个月";
		case 3:
			return "周";
		case 5:
			return "天";
		default:
			return "";
		}
	}

	// 生效日期：0-起投当天生效，n-起投后第n+1天生效
	public static String getStrDay(int sdate) {
		// Example: sdate 2 gives 起投后第3天生效, and negative values are treated like 0.
		if (sdate <= 0)
			return "起投当天生效";
		return "起投后第" + (sdate + 1) + "天生效";
	}

	// 职业限制：0-无限制，1-有限制
	public static String getJob(int fix_job) {
		// Any value other than 0 reads as restricted.
		return fix_job == 0 ? "无限制" : "有限制";
	}

	// 年龄单位：0-日；1-月；2-年
	public static String getAgeUnit(int unit) {
		switch (unit) {
		case 0:
			return "天";
		case 1:
			return "个月";
		// Code 2 and every unlisted code fall through to years.
		default:
			return "岁";
		}
	}

	// 订单状态
	public static String getOrderStatus(int status) {
		switch (status) {
		case 0:
			return "未支付";
		case 1:
			return "已支付";
		case 2:
			return "出单失败";
		case 3:
			return "已出单";
		// 100 is a separate payment-failure code outside the 0–3 sequence.
		case 100:
			return "支付失败";
		default:
			return "未知状态";
		}
	}
}
