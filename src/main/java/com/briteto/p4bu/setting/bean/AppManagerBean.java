/*
 * Holds a package name and its display name; toString gives "Clock(org.sample.clock)" for appName
 * "Clock".
 */
package com.briteto.p4bu.setting.bean;

/** An app in the app manager's lists. */
public class AppManagerBean {
    public String packageName;
    public String appName;

    public AppManagerBean(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    @Override public String toString() {
        return appName + "(" + packageName + ")";
    }
}
