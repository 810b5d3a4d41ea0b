package com.briteto.p4bu.ii.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briteto.p4bu.ii.lib.utils.IEventHandler;
import com.briteto.p4bu.ii.lib.utils.tuples.Tuple2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands network and Wi-Fi broadcasts to the screens that listen. */
public class SystemEventReceiver extends BroadcastReceiver {
    public static final ListenerHub listenerHub = new ListenerHub();

    @Override public void onReceive(Context context, Intent intent) {
        listenerHub.dispatch(new Tuple2<>(context, intent));
    }

    public static class ListenerHub {
        private final List<IEventHandler<Tuple2<Context, Intent>, Throwable>> listeners = new CopyOnWriteArrayList<>();

        public void addListener(IEventHandler<Tuple2<Context, Intent>, Throwable> listener) {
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
