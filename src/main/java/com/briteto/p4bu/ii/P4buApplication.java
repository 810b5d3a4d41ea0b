/*
 * Sets up process-wide state at app start. onCreate fills the static context, main-thread handler,
 * MDM service and database, registers the system event receiver and starts the data service. Other
 * classes read these statics directly, so they are null until onCreate has run. AppSettings and
 * ViewController are single static instances shared by every caller.
 */
package com.briteto.p4bu.ii;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.briteto.p4bu.ii.lib.data.Db;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.managers.HubMngr;
import com.briteto.p4bu.ii.receivers.SystemEventReceiver;
import com.briteto.p4bu.ii.services.DataService;

import mdm.VendorMdmService;

public class P4buApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Every MDM call in AppControlManager and ActivationHelper goes through this field.
     */
    public static IMdmManager iMdmManager;
    public static Db db;
    public static Handler mMainHandler;
    public static HubMngr hubMngr;
    private static final AppSettings appSettings = new AppSettings();
    private static final ViewController viewController = new ViewController();

    public static Context getContext() {
        return context;
    }

    public static AppSettings settings() {
        return appSettings;
    }

    public static ViewController getViewController() {
        return viewController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        iMdmManager = new VendorMdmService(this);
        db = new Db(this);
        SystemEventReceiver.register(this);
        LogUtils.d("P4buApplication", "onCreate");
        // The data service runs the licence check (UpdateMngr) and keeps the hub client.
        DataService.start();
    }

    /** Settings the screens change at run time. */
    public static class AppSettings {
        public String defaultLauncher = "";
        public String controlMode = "app";
    }

    /** Switches the views the accessibility service shows over other apps. */
    public static class ViewController {
        /**
         * Starts false and is written only through viewSuperControlWifiCodeShow. It is a plain
         * field with no change notification, so readers see a new value only when they read it
         * again.
         */
        public boolean superControlWifiCodeShown;

        public void viewSuperControlWifiCodeShow(boolean show) {
            superControlWifiCodeShown = show;
        }
    }
}
