/*
 * Holds one app's package name, display label, icon and usage, keeping the usage twice: as a
 * display string and as a long value. No setter checks or converts its input, and nothing here
 * derives one usage field from the other, so the two can disagree if only one is set. toString
 * prints the Drawable through the Drawable's own toString.
 */
package com.briteto.p4bu.usagetime.bean;

import android.graphics.drawable.Drawable;

public class UsageTimeBean {
    String pkgName;
    String label;
    Drawable drawable;
    String usageTime;
    long time;

    public Drawable getDrawable() {
        return drawable;
    }

    public String getLabel() {
        return label;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getTime() {
        return time;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    @Override
    public String toString() {
        return "UsageTimeBean{" +
                "pkgName='" + pkgName + '\'' +
                ", label='" + label + '\'' +
                ", drawable=" + drawable +
                ", usageTime='" + usageTime + '\'' +
                ", time=" + time +
                '}';
    }
}
