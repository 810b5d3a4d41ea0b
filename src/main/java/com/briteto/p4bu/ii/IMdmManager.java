/*
 * Lists the device controls the app can request: device identity, USB debugging and transfer,
 * reset, reboot, MDM exit, navigation keys, trusted Wi-Fi names, per-app enable state, uninstall
 * blocking, install and uninstall, system time and the default launcher.
 */
package com.briteto.p4bu.ii;

import java.util.Date;
import java.util.List;

/** The vendor's device-management service, as the app calls it through P4buApplication.iMdmManager. */
public interface IMdmManager {
    String getSerialNumber();
    String getMacAddress();
    void setUsbDebugEnable(boolean enable);
    void setUsbTransferEnable(boolean enable);
    void factoryReset();
    void exitMdm();
    void putRemoteString(String key, String value);
    void addSsidToTrustList(String ssid);
    /**
     * Adds a whole list of names in one call, alongside the single-name form.
     */
    void addSsidToTrustList(List<String> ssids);
    void setNavigationBarVisible(boolean visible);
    void setBackKeyVisible(boolean visible);
    void setHomeKeyVisible(boolean visible);
    void setRecentKeyVisible(boolean visible);
    /**
     * AppControlManager compares this result with its enabled flag to sort launcher apps into its
     * lists.
     */
    boolean isApplicationEnable(String packageName);
    void setApplicationEnable(String packageName, boolean enable);
    void setApplicationUninstallBlocked(String packageName, boolean blocked);
    void uninstallApk(String packageName);
    void installApk(String packageName, String apkPath);
    void checkAccessibilityServices();
    void reboot();
    void setSystemTime(Date date);
    void setDefaultLauncher(String packageName);
}
