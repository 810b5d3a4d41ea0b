/*
 * Holds one day of the plan: a short label, the day's hourly AmPmTime entries, and the map of
 * range strings under "home" and "school" that the activity joins into its two texts. The
 * three-argument constructor, which TimePlanModel uses, leaves weekDay at 0. The two-argument one
 * leaves week and textMap null, and isSelect is a plain flag that starts false.
 */
package com.briteto.p4bu.timeplan.bean;

import java.util.ArrayList;
import java.util.Map;

public class TimePlanBean {
	int weekDay;//星期几
	String week;//一、二……
	ArrayList<AmPmTime> amPmTimes;//此数据将用于设置用于显示上下午12小时的24个item
	Map<String, ArrayList<String>> textMap;//此数据将用于设置在家和在校时间段
	//比如 "home" -> ["0:00-7:00", "16:00-24:00"]，即在家的不同时段
	//   "school" -> ["7:00-16:00"]，即在校的不同时段
	//将用于在家、在校两个TextView的setText
	boolean isSelect;//是否被选中  周几

	public TimePlanBean(int weekDay, ArrayList<AmPmTime> amPmTimes) {
		this.weekDay = weekDay;
		this.amPmTimes = amPmTimes;
	}

	public ArrayList<AmPmTime> getAmPmTimes() {
		return amPmTimes;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public TimePlanBean(String week, ArrayList<AmPmTime> amPmTimes, Map<String, ArrayList<String>> textMap) {
		this.amPmTimes = amPmTimes;
		this.week = week;
		this.textMap = textMap;
	}

	public TimePlanBean() {//空构造
	}

	public Map<String, ArrayList<String>> getTextMap() {
		return textMap;
	}

	public void setAmPmTimes(ArrayList<AmPmTime> amPmTimes) {
		this.amPmTimes = amPmTimes;
	}

	public void setTextMap(Map<String, ArrayList<String>> textMap) {
		this.textMap = textMap;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWeek() {
		return week;
	}

	public int getWeekDay() {
		return weekDay;
	}
}
