/*
 * STAND-IN for XXPermissions (not served by the registry): only the calls the app makes,
 * with(activity).permission(...).unchecked().interceptor(...).request(callback), done through a
 * headless fragment: runtime permissions on the platform's request dialog, the special ones
 * (installing apps, usage access) on their own settings pages, answered when the user comes back.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /** Skips the manifest check the library makes in debug builds. */
    public XXPermissions unchecked() {
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(activity, p)) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        if (interceptor != null) interceptor.beforeRequest(missing);
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.all = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    /** The settings page that grants a special permission, or null for a runtime one. */
    static Intent settingsPage(Context context, String permission) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        }
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        }
        return null;
    }

    /** As the platform grants it: the special ones by their own checks, the others at run time. */
    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks once when attached and hands the answer on. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        List<String> all;
        OnPermissionCallback callback;
        boolean onSettingsPage;

        @Override public void onResume() {
            super.onResume();
            if (permissions == null || onSettingsPage) return;
            // Only the first missing permission picks the route: if it is a special one, its
            // settings page opens and every missing permission is rechecked on return; otherwise
            // all go to the platform dialog, special ones included, unlike XXPermissions, which
            // sends special and runtime permissions each their own way.
            Intent page = settingsPage(getActivity(), permissions[0]);
            if (page != null) {
                onSettingsPage = true;
                startActivityForResult(page, 1025);
            } else {
                requestPermissions(permissions, 1024);
                permissions = null;
            }
        }

        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = isGranted(getActivity(), permissions[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            String[] names = permissions;
            permissions = null;
            onRequestPermissionsResult(requestCode, names, results);
        }

        @Override public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(names[i]);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            if (denied.isEmpty()) {
                callback.onGranted(all, true);
            } else {
                if (!granted.isEmpty()) callback.onGranted(granted, false);
                boolean never = !getActivity().shouldShowRequestPermissionRationale(denied.get(0));
                callback.onDenied(denied, never);
            }
        }
    }
}
