/*
 * Holds the parsed reply to the request sent by UsageTimeModel.getUsageTimeList: a status code, a
 * message and a DataBean payload. The payload carries a last-update string, a total-time string, a
 * per-app list of AppUsage entries and an hourly list of AppUsageTime entries. UsageTimeModel
 * passes the AppUsage list to setUsageListAppIcon, which attaches a locally loaded icon to each
 * entry. It passes the hourly list to setColumChartView, which draws one column per list position.
 * Every class here is a plain mutable holder whose setters store their argument without checks.
 */
package com.briteto.p4bu.usagetime.bean;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class UsageTime {

    /**
     * UsageTimeModel treats 200 as success and any other value as failure, and in that case hands
     * Message to the callback.
     */
    int Code;
    String Message;
    /**
     * May be null even when Code is 200, and getUsageTimeList forwards it to onSuccess without a
     * null check.
     */
    DataBean Data;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "UsageTime{" +
                "Code=" + Code +
                ", Message='" + Message + '\'' +
                ", Data=" + Data +
                '}';
    }

    public static class DataBean {

        String LastUpdateTime;
        /**
         * Kept as text exactly as received; nothing in this code turns it into a number.
         */
        String TotalTime;

        /**
         * Entries arrive without icons; setUsageListAppIcon fills each entry's drawable by
         * matching Name against installed application labels.
         */
        ArrayList<AppUsage> AppUsageList;
        /**
         * setColumChartView reads the first 24 entries by position and treats entry i as hour i,
         * so the list must hold at least 24 entries in hour order.
         */
        ArrayList<AppUsageTime> AppUsageTimes;


        public String getLastUpdateTime() {
            return LastUpdateTime;
        }

        public String getTotalTime() {
            return TotalTime;
        }

        public ArrayList<AppUsage> getAppUsageList() {
            return AppUsageList;
        }

        public ArrayList<AppUsageTime> getAppUsageTimes() {
            return AppUsageTimes;
        }

        public void setLastUpdateTime(String LastUpdateTime) {
            this.LastUpdateTime = LastUpdateTime;
        }

        public void setTotalTime(String TotalTime) {
            this.TotalTime = TotalTime;
        }

        public void setAppUsageList(ArrayList<AppUsage> AppUsageList) {
            this.AppUsageList = AppUsageList;
        }

        public void setAppUsageTimes(ArrayList<AppUsageTime> AppUsageTimes) {
            this.AppUsageTimes = AppUsageTimes;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "LastUpdateTime='" + LastUpdateTime + '\'' +
                    ", TotalTime='" + TotalTime + '\'' +
                    ", AppUsageList=" + AppUsageList +
                    ", AppUsageTimes=" + AppUsageTimes +
                    '}';
        }

        public static class AppUsage {

            String Icon;
            String Name;
            /**
             * A string here, unlike AppUsageTime.Duration, which is an int used as a column
             * height.
             */
            String Duration;
            /**
             * Not part of the reply. It is set by setUsageListAppIcon and stays null when no
             * installed app's label equals Name. toString leaves it out.
             */
            Drawable drawable;

            public Drawable getDrawable() {
                return drawable;
            }

            public String getIcon() {
                return Icon;
            }

            public String getName() {
                return Name;
            }

            public String getDuration() {
                return Duration;
            }

            public void setDrawable(Drawable drawable) {
                this.drawable = drawable;
            }

            public void setIcon(String Icon) {
                this.Icon = Icon;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setDuration(String Duration) {
                this.Duration = Duration;
            }

            @Override
            public String toString() {
                return "AppUsage{" +
                        "Icon='" + Icon + '\'' +
                        ", Name='" + Name + '\'' +
                        ", Duration='" + Duration + '\'' +
                        '}';
            }
        }

        public static class AppUsageTime {

            /**
             * The chart never reads this; the entry's position in the list decides which column it
             * fills.
             */
            int Hour;
            /**
             * Used directly as the height of this entry's column in setColumChartView.
             */
            int Duration;

            public int getDuration() {
                return Duration;
            }

            public int getHour() {
                return Hour;
            }

            public void setDuration(int Duration) {
                this.Duration = Duration;
            }

            public void setHour(int Hour) {
                this.Hour = Hour;
            }

            @Override
            public String toString() {
                return "AppUsageTime{" +
                        "Hour=" + Hour +
                        ", Duration=" + Duration +
                        '}';
            }
        }
    }
}
