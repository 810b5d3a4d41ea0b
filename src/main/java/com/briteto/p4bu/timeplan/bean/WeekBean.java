/*
 * Pairs a day label with a selected flag, both plain fields with getters and setters; select
 * defaults to false.
 */
package com.briteto.p4bu.timeplan.bean;

public class WeekBean {
	String week;
	boolean select;//是否被选中

	public WeekBean() {
	}

	public WeekBean(String week, boolean select) {
		this.week = week;
		this.select = select;
	}

	public boolean isSelect() {
		return select;
	}

	public String getWeek() {
		return week;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
