/*
 * Turns the stored strategy for the current mode into a week of display data. getTimePlanData
 * reads the mode from preferences, loads its StrategyTable, and cuts ModeTimePoints and
 * UseTimePoints into two-character hour codes. It then builds seven TimePlanBeans in order, each
 * with the hourly AmPmTime entries and a home/school range map from getOneDayTimePlanTextData.
 * Both methods catch every exception and return null, which callers must handle.
 */
package com.briteto.p4bu.timeplan.model;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.entities.StrategyTable;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.timeplan.bean.AmPmTime;
import com.briteto.p4bu.timeplan.bean.TimePlanBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import utils.AppManagerHelper;

public class TimePlanModel {

    public static final String TAG = "P4buTimePlanModel";

    /**
     * Created lazily by getInstance; the model keeps no other state, so each call rereads
     * preferences, and getTimePlanData also rereads the database.
     */
    private static TimePlanModel instance;

    private TimePlanModel() {
    }

    public static TimePlanModel getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two.
        if (instance == null) {
            synchronized (TimePlanModel.class) {
                if (instance == null) {
                    instance = new TimePlanModel();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "home" and "school" range lists for characters [startIndex, endIndex) of
     * modeTimePoints, or null if anything throws, such as an out-of-range substring. As in
     * getTimePlanData, 1 means school in CONTROL mode and home otherwise.
     */
    public Map<String, ArrayList<String>> getOneDayTimePlanTextData(String modeTimePoints, int startIndex, int endIndex) {//modeTimePoints为一周的时间规划，每小时占两位
                                                                                                                                     //如startIndex=48,endIndex=96为第二天
        try {
            // Each hour takes two characters, so a day is 48 characters; an endIndex past the end
            // of the string throws here and the method returns null.
            String oneDayTimePoints = modeTimePoints.substring(startIndex, endIndex);//取一天的时间规划
            if (oneDayTimePoints != null) {
                String currentTime = "";
                Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

                ArrayList<String> homeTimes = new ArrayList<String>();//在家的ArrayList
                ArrayList<String> schoolTimes = new ArrayList<String>();//在校的
                // Collapsing "00" to "0" and "11" to "1" turns a 48-character day made only of
                // those pairs into 24 characters, one per hour.
                oneDayTimePoints = oneDayTimePoints.replaceAll("00", "0");//replaceAll方法将00替换成0
                oneDayTimePoints = oneDayTimePoints.replaceAll("11", "1");
                if (oneDayTimePoints.equals("000000000000000000000000")) {
                    //即oneDayTimePoints.equals则说明当天全天都在校 (home all day in CONTROL mode, see below)
                    //homeTimes (在家)     schoolTimes(在校)
                    //空              0:00-24:00
                    schoolTimes.add("0:00-24:00");
                } else if (oneDayTimePoints.equals("111111111111111111111111")) {
                    homeTimes.add("0:00-24:00");
                } else {//一天中在家、在校交替的情况

                    // From here the hours are walked as runs: when the state changes at hour i,
                    // the run from currentIndex to i is written under the old state, and the next
                    // run starts at i.
                    int[] states = AppManagerHelper.getInstance().toIntArray(oneDayTimePoints);//states为每小时状态的数组
                    int currentSt = states[0];

                    int currentIndex = 0, endIndexTemp = 0;

                    // E.g. seven 1s, nine 0s and eight 1s: at i=7 "0:00-7:00" goes to homeTimes,
                    // at i=16 "7:00-16:00" goes to schoolTimes, and at i=23 the last run
                    // "16:00-24:00" goes to homeTimes.
                    for (int i = 1; i < states.length; i++) {//i=1~23
                        if (states[i] != currentSt) {//说明0、1分布不是一直是同一个数
                            endIndexTemp = i;//当前i的索引
                            if (currentIndex == endIndexTemp) {
                                endIndexTemp += 1;
                            }

                            currentTime = currentIndex + ":00-" + endIndexTemp + ":00";//如 0:00-6:00、6:00-11:00

                            if (currentSt == 0) {
                                schoolTimes.add(currentTime);//多个值
                            } else if (currentSt == 1) {
                                homeTimes.add(currentTime);
                            }
                            currentSt = states[i];

                            currentIndex = endIndexTemp;//下个时间段的开始时间应该是前一个的结束时间
                        }

                        // At the last hour currentSt always equals states[i], since an unchanged
                        // state kept it and a change there has just set it. The open run is
                        // therefore closed at states.length (24); if only the last hour differs,
                        // this gives 23:00-24:00.
                        if (i == states.length - 1) {//已到最后一位，此时i == states.length - 1
                            if (states[i] == currentSt) {//状态没变时，补上最后一个时间段
                                endIndexTemp = states.length;
                                if (currentIndex == endIndexTemp) {
                                    endIndexTemp += 1;
                                }
                                currentTime = currentIndex + ":00-" + endIndexTemp + ":00";
                                if (currentSt == 0) {
                                    schoolTimes.add(currentTime);
                                } else if (currentSt == 1) {
                                    homeTimes.add(currentTime);
                                }
                            }
                        }
                    }
                }
                // The lists were filled by raw state, 1 into homeTimes and 0 into schoolTimes. In
                // CONTROL mode the keys swap, so 1-hours show as school and 0-hours as home,
                // matching how getTimePlanData sets isHome.
                boolean control = "CONTROL".equals(PrefsHelper.getInstance().getString("current_mode"));
                map.put(control ? "school" : "home", homeTimes);//在家
                map.put(control ? "home" : "school", schoolTimes);//不在家，则在校
                return map;
            }
        } catch (Exception e) {
            // Any failure, including a null modeTimePoints, ends here, and the caller gets null
            // instead of a map.
            e.printStackTrace();
        }
        return null;
    }


    public ArrayList<TimePlanBean> getTimePlanData() {
        try {
            // The mode string both picks the strategy row and decides what a "11" pair means; if
            // no StrategyTable comes back, the method returns null.
            String currentMode = PrefsHelper.getInstance().getString("current_mode");
            LogUtils.v(TAG,"currentMode="+currentMode);
            StrategyTable strategyTable = P4buApplication.db.getStrategy(currentMode);
            LogUtils.v(TAG,"strategy="+strategyTable);
            if (strategyTable != null) {
                String modeTimePoints = strategyTable.ModeTimePoints;
                String useTimePoints = strategyTable.UseTimePoints;

                LogUtils.v(TAG, "getTimePlanData currentMode=" + currentMode + ",modeTimePoints.length()=" + modeTimePoints.length() + ",useTimePoints=" + useTimePoints + ",modeTimePoints=" + modeTimePoints);
                ArrayList<AmPmTime> amPmTimes_mon = new ArrayList<AmPmTime>();//周一
                ArrayList<AmPmTime> amPmTimes_tues = new ArrayList<AmPmTime>();//周二……
                ArrayList<AmPmTime> amPmTimes_wens = new ArrayList<AmPmTime>();
                ArrayList<AmPmTime> amPmTimes_thur = new ArrayList<AmPmTime>();
                ArrayList<AmPmTime> amPmTimes_fri = new ArrayList<AmPmTime>();
                ArrayList<AmPmTime> amPmTimes_sat = new ArrayList<AmPmTime>();
                ArrayList<AmPmTime> amPmTimes_sun = new ArrayList<AmPmTime>();
                AmPmTime amPmTime;

                //modeTimePoints相当于1周（7天）的时间规划，每小时占两位
                //modeTimePoints决定是否在家，useTimePoints决定是否锁定
                for (int i = 0; i < modeTimePoints.length() / 2; i++) {//i=0~167（1小时一划分，一天有24小时，一周有7天，一周一共有168个下标）
                    // Hour i covers characters 2i and 2i+1 of both strings, so useTimePoints must
                    // be at least as long as modeTimePoints, or the substring throws and the whole
                    // week comes back null.
                    String modePoint = modeTimePoints.substring(i * 2, i * 2 + 2);//取该小时对应的两位
                    String usePoint = useTimePoints.substring(i * 2, i * 2 + 2);//取该小时对应的两位

                    amPmTime = new AmPmTime();

                    // FREE treats "11" as home and CONTROL treats "00" as home; any other pair, or
                    // any other mode, leaves isHome false.
                    if (currentMode.equals("FREE")) {//自由模式
                        if (modePoint.equals("11")) {
                            amPmTime.setHome(true);
                        } else if (modePoint.equals("00")) {
                            amPmTime.setHome(false);
                        }
                    } else if (currentMode.equals("CONTROL")) {//管控模式
                        if (modePoint.equals("11")) {
                            amPmTime.setHome(false);
                        } else if (modePoint.equals("00")) {
                            amPmTime.setHome(true);
                        }
                    }

                    // Likewise "00" locks the hour and "11" unlocks it; any other pair leaves
                    // isLock false.
                    if (usePoint.equals("11")) {//可用时间段，不锁定
                        amPmTime.setLock(false);
                    } else if (usePoint.equals("00")) {
                        amPmTime.setLock(true);
                    }

                    amPmTime.setHour(i % 24);//设置小时单位，i取值范围0~167，通过i%24的运算得到具体哪个小时

                    // Each block of 24 hours is one day: i=50 falls in the third list (48 <= 50 <
                    // 72) with hour 50 % 24 = 2. Hours from 168 on are read but put in no list.
                    if (i < 24) {//0 ~23，周一
                        amPmTimes_mon.add(amPmTime);
                    } else if (i < 48) {//周二
                        amPmTimes_tues.add(amPmTime);
                    } else if (i < 72) {
                        amPmTimes_wens.add(amPmTime);
                    } else if (i < 96) {
                        amPmTimes_thur.add(amPmTime);
                    } else if (i < 120) {
                        amPmTimes_fri.add(amPmTime);
                    } else if (i < 144) {
                        amPmTimes_sat.add(amPmTime);
                    } else if (i < 168) {
                        amPmTimes_sun.add(amPmTime);
                    }
                }//for end

                //用户的一周时间规划，即7天的时间规划
                ArrayList<TimePlanBean> timePlanResult = new ArrayList<TimePlanBean>();
                // Days are added in order, so index 0 is the one labelled 一. Day d gets characters
                // [48d, 48d+48) of modeTimePoints for its range text, and a day whose text fails
                // gets a null map but keeps its hour list.
                timePlanResult.add(new TimePlanBean("一", amPmTimes_mon, getOneDayTimePlanTextData(modeTimePoints, 0, 48)));//modeTimePoints为7天的规划，
                timePlanResult.add(new TimePlanBean("二", amPmTimes_tues, getOneDayTimePlanTextData(modeTimePoints, 48, 96)));                    // 每天占48位，2*24*2=96
                timePlanResult.add(new TimePlanBean("三", amPmTimes_wens, getOneDayTimePlanTextData(modeTimePoints, 96, 144)));
                timePlanResult.add(new TimePlanBean("四", amPmTimes_thur, getOneDayTimePlanTextData(modeTimePoints, 144, 192)));
                timePlanResult.add(new TimePlanBean("五", amPmTimes_fri, getOneDayTimePlanTextData(modeTimePoints, 192, 240)));
                timePlanResult.add(new TimePlanBean("六", amPmTimes_sat, getOneDayTimePlanTextData(modeTimePoints, 240, 288)));
                timePlanResult.add(new TimePlanBean("七", amPmTimes_sun, getOneDayTimePlanTextData(modeTimePoints, 288, 336)));

                return timePlanResult;
            }
        } catch (Exception e) {
            // A failure while reading the hours, such as a short useTimePoints, discards the whole
            // week, and the caller gets null.
            e.printStackTrace();
        }
        return null;
    }
}
