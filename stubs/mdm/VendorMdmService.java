/*
 * STAND-IN for the vendor's MDM service (a device service that cannot be had here).
 * It keeps in memory what it is told and answers from that; remote strings go to the device's
 * global settings, and the serial number and MAC come from the device itself.
 */
package mdm;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.briteto.p4bu.ii.IMdmManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VendorMdmService implements IMdmManager {
    private final Context context;
    public final Map<String, Boolean> keyVisible = new HashMap<>();
    public final Set<String> disabledApps = new HashSet<>();
    public final Set<String> uninstallBlocked = new HashSet<>();
    public final Map<String, String> installed = new HashMap<>();
    public final List<String> uninstalled = new ArrayList<>();
    public final List<String> trustedSsids = new ArrayList<>();
    public boolean usbDebug, usbTransfer = true, factoryReset, exited, rebooted, accessibilityChecked;
    public Date systemTime;
    public String defaultLauncher = "";

    public VendorMdmService(Context context) {
        this.context = context;
    }

    @Override public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    @Override public void setUsbDebugEnable(boolean enable) { usbDebug = enable; }
    @Override public void setUsbTransferEnable(boolean enable) { usbTransfer = enable; }
    @Override public void factoryReset() { factoryReset = true; }
    @Override public void exitMdm() { exited = true; }

    @Override public void putRemoteString(String key, String value) {
        Settings.Global.putString(context.getContentResolver(), key, value);
    }

    @Override public void addSsidToTrustList(String ssid) {
        trustedSsids.clear();
        if (ssid != null && !ssid.isEmpty()) trustedSsids.add(ssid);
    }

    @Override public void addSsidToTrustList(List<String> ssids) {
        trustedSsids.clear();
        trustedSsids.addAll(ssids);
    }

    @Override public void setNavigationBarVisible(boolean visible) { keyVisible.put("navigation", visible); }
    @Override public void setBackKeyVisible(boolean visible) { keyVisible.put("back", visible); }
    @Override public void setHomeKeyVisible(boolean visible) { keyVisible.put("home", visible); }
    @Override public void setRecentKeyVisible(boolean visible) { keyVisible.put("recent", visible); }

    @Override public boolean isApplicationEnable(String packageName) {
        return !disabledApps.contains(packageName);
    }

    @Override public void setApplicationEnable(String packageName, boolean enable) {
        if (enable) disabledApps.remove(packageName); else disabledApps.add(packageName);
    }

    @Override public void setApplicationUninstallBlocked(String packageName, boolean blocked) {
        if (blocked) uninstallBlocked.add(packageName); else uninstallBlocked.remove(packageName);
    }

    @Override public void uninstallApk(String packageName) {
        if (!uninstallBlocked.contains(packageName)) uninstalled.add(packageName);
    }

    @Override public void installApk(String packageName, String apkPath) { installed.put(packageName, apkPath); }
    @Override public void checkAccessibilityServices() { accessibilityChecked = true; }
    @Override public void reboot() { rebooted = true; }
    @Override public void setSystemTime(Date date) { systemTime = date; }
    @Override public void setDefaultLauncher(String packageName) { defaultLauncher = packageName; }
}
