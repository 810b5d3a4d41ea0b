/*
 * Holds one hour of the plan: its hour of day (0-23 as set by TimePlanModel), whether it counts as
 * home and whether it is locked. Flags never set stay false, and TimePlanModel does not fill time.
 */
package com.briteto.p4bu.timeplan.bean;

public class AmPmTime {
	String time;
	boolean isLock;//锁屏
	boolean isHome;//是否在家
	int hour;//小时
	public String getTime() {
		return time;
	}

	public boolean isLock() {
		return isLock;
	}

	public AmPmTime(String time, boolean isLock) {
		this.time = time;
		this.isLock = isLock;
	}

	public AmPmTime() {
	}

	public boolean isHome() {
		return isHome;
	}

	public int getHour() {
		return hour;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLock(boolean lock) {
		isLock = lock;
	}

	public void setHome(boolean home) {
		isHome = home;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	@Override
	public String toString() {
		return "AmPmTime{" +
				"time='" + time + '\'' +
				", isLock=" + isLock +
				", isHome=" + isHome +
				", hour=" + hour +
				'}';
	}
}
