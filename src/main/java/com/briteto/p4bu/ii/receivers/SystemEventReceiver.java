/*
 * Turns system broadcasts into in-app notices. Every broadcast is first offered to the ListenerHub
 * listeners in order. After that, a close-system-dialogs broadcast whose reason is "recentapps"
 * posts RecentAppsEvent, and a package-added broadcast posts PackageEvent with the package name.
 * The hub is static, so its listeners are shared by every receiver instance.
 */
package com.briteto.p4bu.ii.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.briteto.p4bu.ii.lib.data.PackageEvent;
import com.briteto.p4bu.ii.lib.data.RecentAppsEvent;
import com.briteto.p4bu.ii.lib.utils.IEventHandler;
import com.briteto.p4bu.ii.lib.utils.tuples.Tuple2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/** Hands network and Wi-Fi broadcasts to the screens that listen. */
public class SystemEventReceiver extends BroadcastReceiver {
    public static final ListenerHub listenerHub = new ListenerHub();

    @Override public void onReceive(Context context, Intent intent) {
        // Listeners see every broadcast, including the recent-apps and package ones, before
        // anything is posted to EventBus.
        listenerHub.dispatch(new Tuple2<>(context, intent));
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "recentapps".equals(intent.getStringExtra("reason"))) {
            EventBus.getDefault().post(new RecentAppsEvent());
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // For a package: URI, the scheme-specific part is the bare package name.
            EventBus.getDefault().post(new PackageEvent(intent.getData().getSchemeSpecificPart()));
        }
    }

    /** Registered by the application at start, for as long as the process lives. */
    public static void register(Context context) {
        SystemEventReceiver receiver = new SystemEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, filter);
        // A filter with a data scheme matches only intents that carry data, so package broadcasts
        // need a filter of their own.
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addDataScheme("package");
        context.registerReceiver(receiver, packages);
    }

    public static class ListenerHub {
        /**
         * The copy-on-write list lets listeners add or remove themselves during dispatch without
         * breaking the loop.
         */
        private final List<IEventHandler<Tuple2<Context, Intent>, Throwable>> listeners = new CopyOnWriteArrayList<>();

        public void addListener(IEventHandler<Tuple2<Context, Intent>, Throwable> listener) {
            // A listener that is already present is not added a second time.
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        public void removeListener(IEventHandler<Tuple2<Context, Intent>, Throwable> listener) {
            listeners.remove(listener);
        }

        /** Stops at the first listener that says it handled the event. */
        void dispatch(Tuple2<Context, Intent> event) {
            for (IEventHandler<Tuple2<Context, Intent>, Throwable> listener : listeners) {
                if (listener.handleEvent(event)) break;
            }
        }
    }
}
