/*
 * Converts the Gregorian date in a Calendar to a lunar date through the lunar calendar library,
 * and prints it as a month and a day written in Chinese.
 */
package com.pritalix.laosiji.common;

import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * 农历日期，toString()为"腊月廿三"形式
 */
public class Lunar {

	private com.nlf.calendar.Lunar lunar;

	public Lunar(Calendar cal) {
		// Calendar months count from 0, so 1 is added, since Solar.fromYmd takes months 1 to 12.
		lunar = Solar.fromYmd(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH)).getLunar();
	}

	@Override
	public String toString() {
		return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
	}
}
