/*
 * One shared main-thread timer with at most one pending retry. resume sets the callback and
 * restarts the 60-second wait, and pause clears both.
 */
package com.briteto.p4bu.ii.lib.utils;

import android.os.Handler;
import android.os.Looper;

/** While a screen is resumed, asks it to retry every minute. */
public class LifecycleManager {
    private static final long RETRY_INTERVAL = 60_000L;
    private static final LifecycleManager instance = new LifecycleManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private final Runnable retry = new Runnable() {
        // Posts itself again only while a callback is set. For example, resume at 0 s gives
        // retries at 60 s and 120 s, and a pause at 90 s stops the rest.
        @Override public void run() {
            if (callback != null) {
                callback.onRetry();
                handler.postDelayed(this, RETRY_INTERVAL);
            }
        }
    };

    public interface Callback {
        void onRetry();
    }

    public static LifecycleManager getInstance() {
        return instance;
    }

    public void resume(Callback callback) {
        this.callback = callback;
        // Removing the pending retry first keeps a second resume from queuing a second chain.
        handler.removeCallbacks(retry);
        handler.postDelayed(retry, RETRY_INTERVAL);
    }

    public void pause() {
        callback = null;
        handler.removeCallbacks(retry);
    }
}
