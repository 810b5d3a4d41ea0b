/*
 * Turns Android usage events into per-app foreground sessions, the last activity and package seen,
 * and a total screen-on time. getAppTimeUsedToday and getAppTimeUsedTodayActivity both fetch
 * events through AppUsageUtils.getEventList and append an empty event as an end marker. They pass
 * the events, with fresh maps and lists, to cacluAppTime, which pairs foreground and background
 * events per package and appends closed sessions to the caller's list. getScreenTimeline works on
 * its own, pairing screen-on and screen-off events. The single shared instance holds a cached
 * UsageStatsManager and a read cursor that getAppTimeUsedTodayActivity advances.
 */
package com.briteto.p4bu.ii.lib.utils.AppTime;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.AppUsageUtils;
import com.briteto.p4bu.ii.lib.utils.DateUtils;
import com.briteto.p4bu.ii.managers.DeviceInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data manager.
 */
public class DataManager {

    public static final String TAG = "P4buDataManager";

    /**
     * When false, exceptions caught by the query methods are swallowed without printing anything.
     */
    public static final boolean DEBUG = false;

    /**
     * Minimum screen-on time in milliseconds for a session to be counted.
     */
    public static final long USAGE_TIME_MIX = 5000L;


    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DataManager mInstance;

    /**
     * Looked up lazily and cached by the two event-query methods; getScreenTimeline looks up its
     * own manager on every call instead.
     */
    private UsageStatsManager manager;

    /**
     * Written only by getAppTimeUsedTodayActivity. It holds the newest non-empty class name among
     * the sessions that method closed, and stays empty until then.
     */
    public String lastActivity = "";

    /**
     * Written only by getAppTimeUsedTodayActivity. It holds the package of the last session that
     * method closed.
     */
    public String lastPackageName = "";

    /**
     * Read cursor for getAppTimeUsedTodayActivity. It starts at the start of the day the instance
     * is created and moves to the query end after each run that finds events.
     */
    private long lastEventTimeMillis = DateUtils.getTodayStartStamp();

    /**
     * Linear search returning the first item with the given package, or null. cacluAppTime creates
     * an item only when this returns null, so the loop adds at most one item per package.
     */
    private DeviceInfoManager.AppItem containOneTime(List<DeviceInfoManager.AppItem> appItems, String packageName) {
        for (DeviceInfoManager.AppItem item : appItems) {
            if (item.mPackageName.equals(packageName)) {
                return item;
            }
        }
        return null;
    }

    /**
     *Get the instance, synchronized double-check to ensure singleness.
     *
     * @return the instance.
     */
    public static DataManager getInstance() {
        // The first check avoids locking once the instance exists. The second, under the class
        // lock, stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (DataManager.class) {
                if (mInstance == null) {
                    mInstance = new DataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Calculate usage time of applications and result is list of AppItem.
     *
     * @param usageEvents  Usage time statistics information, respectively, acquisition, move to foreground, turn into background, application package name, get to the page.
     * @param appStayTimes List<AppItem>, Application stay time after fresh action.
     * @param currentTime  Current system time.
     * @param startEvents  Entering the foreground event collection, with the package name as the key, there is only one piece of the same packet name.
     * @param endEvents    Event collection from foreground to background, with the package name as the key, there is only one piece of the same packet name.
     * @param lastPackage  The package name of the last operation before refresh.
     * @param appItems     List<AppItem>, The screen from launching to closing, all applications entering and leaving the foreground list collection, including multiple entry and exit of the same application.
     * @param lastEvent    The top event before refresh state.
     */


    public synchronized void cacluAppTime(List<UsageEvents.Event> usageEvents,
                                          List<DeviceInfoManager.AppItem> appStayTimes,
                                          long currentTime,
                                          HashMap<String, DeviceInfoManager.ClonedEvent> startEvents,
                                          HashMap<String, DeviceInfoManager.ClonedEvent> endEvents,
                                          String lastPackage,
                                          List<DeviceInfoManager.AppItem> appItems,
                                          UsageEvents.Event lastEvent) {
        // The first event's time bounds which carried-over starts are kept, so the list must hold
        // at least one event. Both callers append an end marker before calling.
        UsageEvents.Event firstFg = usageEvents.get(0);

        long todayStartStamp = DateUtils.getTodayStartStamp();
        // Prunes state passed in from an earlier run: a start from before today or after this
        // batch begins is dropped together with its end event and open item. lastPackage and
        // lastEvent are parameters, so resetting them affects only this call.
        if (startEvents.size() > 0) {
            Iterator<String> iterator = startEvents.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                DeviceInfoManager.ClonedEvent lastFg = startEvents.get(key);
                long timeStamp = lastFg.timeStamp;
                // Drop start events recorded before today.
                if (timeStamp < todayStartStamp) {
                    iterator.remove();
                    endEvents.remove(key);

                    appItems.remove(containOneTime(appItems, key));
                    if (key.equals(lastPackage)) {
                        lastPackage = "";
                        lastEvent = null;
                    }
                } else if (timeStamp > firstFg.getTimeStamp()) {  // Drop start events newer than the first event of this batch.
                    iterator.remove();
                    endEvents.remove(key);

                    appItems.remove(containOneTime(appItems, key));
                    if (key.equals(lastPackage)) {
                        lastPackage = "";
                        lastEvent = null;
                    }
                }
            }
        }
        // With no open starts left, leftover end events and items are discarded, so none of them
        // can pair with a start that no longer exists.
        if (startEvents.size() == 0) {
            lastPackage = "";
            lastEvent = null;
            endEvents.clear();
            appItems.clear();
        }

        for (int i = 0; i < usageEvents.size(); i++) {
            UsageEvents.Event event = usageEvents.get(i);

            int eventType = event.getEventType();
            final String packageName = event.getPackageName();
            long ts = event.getTimeStamp();
            // An event of type NONE is the end marker that callers append. Giving it currentTime
            // makes sessions still open at the end of the batch close at the moment of the query.
            if (eventType == UsageEvents.Event.NONE) {
                ts = currentTime;
            }


            DeviceInfoManager.AppItem currentItem = containOneTime(appItems, packageName);

            if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Only the first foreground event of an open session records a start. A later
                // foreground for the same package, such as a switch between its activities, keeps
                // the earlier start time.
                if (!startEvents.containsKey(packageName)) {
                    if (currentItem == null) {
                        currentItem = new DeviceInfoManager.AppItem();
                        currentItem.mPackageName = packageName;
                        currentItem.mClassName = event.getClassName();
                        currentItem.mStartTime = event.getTimeStamp();
                        appItems.add(currentItem);
                    }
                    startEvents.put(packageName, new DeviceInfoManager.ClonedEvent(event));
                }
            }


            if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                // Background events without a matching start event are skipped entirely.
                if (startEvents.size() <= 0 || !startEvents.containsKey(packageName)) {
                    continue;
                }
                // A later background event replaces an earlier one, so a session ends at the
                // latest background event seen before it closes.
                endEvents.put(packageName, new DeviceInfoManager.ClonedEvent(event));
            }

            if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {

                // Builds a comma-separated trail of class names and skips a name the trail already
                // ends with: foregrounds of A, B, B, A give "A,B,A". mLastClassName always holds
                // the newest name.
                if (currentItem.mClassName == null) {
                    currentItem.mClassName = event.getClassName();
                } else {
                    if (!currentItem.mClassName.endsWith(event.getClassName())) {
                        currentItem.mClassName = currentItem.mClassName + "," + event.getClassName();
                    }
                }
                currentItem.mLastClassName = event.getClassName();

            }


            // The first event of a fresh run seeds the previous package, so the package-switch
            // check below does not fire on it.
            if (TextUtils.isEmpty(lastPackage)) {
                lastPackage = packageName;
                lastEvent = event;
            }

            // A change of package closes the previous app's session if its last event was a
            // background and both ends are recorded. Example: A foreground at 1,000, A background
            // at 5,000, then B foreground at 5,100. This adds 4,000 ms to A's item, moves the item
            // to appStayTimes and forgets A's start and end, so A's next foreground opens a new
            // item.
            if (!lastPackage.equals(packageName) && eventType != UsageEvents.Event.NONE) {
                final DeviceInfoManager.AppItem lastItem = containOneTime(appItems, lastPackage);
                if (lastEvent.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND
                        && startEvents.containsKey(lastPackage) && endEvents.containsKey(lastPackage)) {
                    DeviceInfoManager.ClonedEvent endEvent = endEvents.get(lastPackage);
                    DeviceInfoManager.ClonedEvent startEvent = startEvents.get(lastPackage);
                    lastItem.mEndTime = endEvent.timeStamp;

                    long moveTime = (endEvent.timeStamp - startEvent.timeStamp);
                    if (moveTime <= 0) {
                        moveTime = 0;
                    }
                    lastItem.mUsageTime += moveTime;

                    appStayTimes.add(lastItem);
                    appItems.remove(lastItem);
                    startEvents.remove(lastPackage);
                    endEvents.remove(lastPackage);

                } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    if (startEvents.containsKey(packageName) && endEvents.containsKey(packageName)) {
                        DeviceInfoManager.ClonedEvent endEvent = endEvents.get(packageName);
                        DeviceInfoManager.ClonedEvent startEvent = startEvents.get(packageName);
                        currentItem.mEndTime = endEvent.timeStamp;
                        long moveTime = (endEvent.timeStamp - startEvent.timeStamp);
                        if (moveTime <= 0) {
                            moveTime = 0;
                        }
                        currentItem.mUsageTime += moveTime;
                        appStayTimes.add(currentItem);
                        appItems.remove(currentItem);
                        startEvents.remove(packageName);
                        endEvents.remove(packageName);
                    }
                }

            }


            // Screen-off and the end of the batch both close every open session, at its background
            // event if it had one, else at ts. For example, a start at 10,000 and a screen-off at
            // 70,000 add 60,000 ms.
            if (eventType == UsageEvents.Event.SCREEN_NON_INTERACTIVE ||
                    eventType == UsageEvents.Event.NONE) {
                // Close every open foreground session at this point.
                Iterator<Map.Entry<String, DeviceInfoManager.ClonedEvent>> iterator = startEvents.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, DeviceInfoManager.ClonedEvent> entry = iterator.next();
                    String pkgName = entry.getKey();
                    DeviceInfoManager.ClonedEvent value = entry.getValue();
                    DeviceInfoManager.AppItem tobeUpdated = containOneTime(appItems, pkgName);
                    // A start with no matching item in appItems is not counted here, and the
                    // clears below discard it.
                    if (tobeUpdated != null) {
                        long end = endEvents.containsKey(pkgName) ? endEvents.get(pkgName).timeStamp : ts;
                        tobeUpdated.mEndTime = end;
                        long moveTime = (end - value.timeStamp);
                        if (moveTime <= 0) {
                            moveTime = 0;
                        }
                        tobeUpdated.mUsageTime += moveTime;

                        appStayTimes.add(tobeUpdated);
                        appItems.remove(tobeUpdated);
                        iterator.remove();
                        endEvents.remove(pkgName);


                    }
                }
                startEvents.clear();
                endEvents.clear();
                appItems.clear();
            }
            // Each processed event becomes the previous one for the next pass. Background events
            // skipped by the continue above never reach this line, so they do not.
            lastPackage = packageName;
            lastEvent = event;
        }
    }



    /**
     * Returns the foreground time of the given application today, in milliseconds.
     *
     * @param ctx Context.
     * @param appPackageName The package name of the application.
     */
    public long getAppTimeUsedToday(Context ctx, String appPackageName) {
        // Replays all of today's events through cacluAppTime and sums the positive usage of every
        // closed session for the package. A package opened twice in a day contributes two items.
        // Any exception ends the method with whatever sum was gathered so far, normally 0.
        long time = 0;
        try {
            long currentTime = System.currentTimeMillis();
            if (manager == null) {
                manager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            }
            if (manager == null) {
                return time;
            }
            final List<UsageEvents.Event> usageEvents = AppUsageUtils.getEventList(manager, DateUtils.getTodayStartStamp(), currentTime);
            // A default-constructed event has type NONE and is the end marker that closes sessions
            // still open at currentTime.
            usageEvents.add(new UsageEvents.Event());
            if (usageEvents.size() <= 0) {
                return time;
            }

            List<DeviceInfoManager.AppItem> appTimes = new ArrayList<>();
            cacluAppTime(usageEvents, appTimes, currentTime, new HashMap<String, DeviceInfoManager.ClonedEvent>(), new HashMap<String, DeviceInfoManager.ClonedEvent>(), "", new ArrayList<DeviceInfoManager.AppItem>(), null);
            for (DeviceInfoManager.AppItem item : appTimes) {
                String packageName = item.mPackageName;
                if (packageName != null) {
                    if (packageName.equals(appPackageName)) {
                        if (item.mUsageTime > 0) {
                            time += item.mUsageTime;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Updates lastActivity and lastPackageName from the events since the previous call.
     */
    public void getAppTimeUsedTodayActivity(){
        // Reads only the events since the previous successful run and passes fresh state. A
        // session that began before the cursor therefore has no start event here, and its
        // background event is skipped.
        try {
            if (manager == null) {
                manager = (UsageStatsManager) P4buApplication.context.getSystemService(Context.USAGE_STATS_SERVICE);
            }
            if (manager == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            final List<UsageEvents.Event> usageEvents = AppUsageUtils.getEventList(manager, lastEventTimeMillis, currentTime);
            // When no new events arrive, the cursor does not move, so the next call reads a wider
            // window from the same start.
            if (usageEvents.isEmpty()) {
                return;
            }
            usageEvents.add(new UsageEvents.Event());

            if (usageEvents.size() <= 0) {
                return;
            }
            List<DeviceInfoManager.AppItem> appTimes = new ArrayList<>();
            cacluAppTime(usageEvents, appTimes, currentTime, new HashMap<String, DeviceInfoManager.ClonedEvent>(), new  HashMap<String, DeviceInfoManager.ClonedEvent>(), "", new ArrayList<DeviceInfoManager.AppItem>(), null);
            // appTimes is in the order sessions closed, so the last session with a non-empty name
            // supplies each field.
            for (DeviceInfoManager.AppItem item : appTimes) {
                if (!TextUtils.isEmpty(item.mLastClassName)) {
                    lastActivity = item.mLastClassName;
                }
                if (!TextUtils.isEmpty(item.mPackageName)){
                    lastPackageName=item.mPackageName;
                }
            }
            // Reached only when no exception was thrown, so a failed run is retried over the same
            // window.
            lastEventTimeMillis=currentTime;
        }catch (Throwable e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the total screen-on time since startTime, in milliseconds.
     */
    public long getScreenTimeline(Context context, long startTime) {
        // Pairs each screen-off event with the screen event before it, or with startTime for the
        // first. When the screen was last turned on, it adds an open interval up to now. Example:
        // startTime 1,000, off at 61,000, on at 100,000, now 130,000 gives 60,000 + 30,000 =
        // 90,000 ms.
        List<AppItem> currentAppLists = new ArrayList<>();
        long usageTime = 0;
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            long[] usageStartEndTime = new long[]{startTime, System.currentTimeMillis()};
            long lastLaunchTime = usageStartEndTime[0];
            long endTime = usageStartEndTime[1];
            UsageEvents events = usageStatsManager.queryEvents(usageStartEndTime[0], usageStartEndTime[1]);
            ArrayList<UsageEvents.Event> eventList = new ArrayList<UsageEvents.Event>();
            while (events.hasNextEvent()) {
                UsageEvents.Event event = new UsageEvents.Event();
                events.getNextEvent(event);
                // Only screen on and off events are kept, so app events never affect this total.
                if (event.getEventType() == UsageEvents.Event.SCREEN_NON_INTERACTIVE || event.getEventType() == UsageEvents.Event.SCREEN_INTERACTIVE) {
                    eventList.add(event);
                }
            }

            // One AppItem is reused and a copy is stored per interval. mCount therefore keeps
            // growing across intervals, counting those longer than USAGE_TIME_MIX, but only
            // mUsageTime feeds the result.
            AppItem item = new AppItem();
            long ts = 0;
            int eventType = 0;
            for (int i = 0; i < eventList.size(); i++) {
                UsageEvents.Event event = eventList.get(i);
                eventType = event.getEventType();
                ts = event.getTimeStamp();
                if (eventType == UsageEvents.Event.SCREEN_NON_INTERACTIVE) {
                    // Happens only when startTime is not positive and this is the first event. The
                    // interval is skipped, and because of the continue, lastLaunchTime does not
                    // move.
                    if (lastLaunchTime <= 0) {
                        continue;
                    }
                    item.mEventTime = lastLaunchTime;
                    item.mEventType = UsageEvents.Event.SCREEN_INTERACTIVE;
                    item.mUsageTime = ts - lastLaunchTime;
                    if (item.mUsageTime <= 0) {
                        item.mUsageTime = 0;
                    }
                    /*如果app的使用时间大于USAGE_TIME_MIX毫秒才认为该app开启了一次，
                    否则认为是简单的打开了一下，没有浏览操作，舍弃这种统计形式*/
                    if (item.mUsageTime > USAGE_TIME_MIX) {
                        item.mCount++;
                    }

                    currentAppLists.add(item.copy());
                } else if (eventType != UsageEvents.Event.SCREEN_INTERACTIVE) {
                    continue;
                }

                // Both screen-on and screen-off move the interval start, so the time from a
                // screen-off to the next screen-on is never counted.
                lastLaunchTime = ts;
            }
            // With no screen events at all, the whole span from startTime to now counts as
            // screen-on time.
            if (eventType == UsageEvents.Event.SCREEN_INTERACTIVE || eventList.isEmpty()) {
                item.mEventTime = endTime;
                item.mEventType = UsageEvents.Event.SCREEN_INTERACTIVE;
                item.mUsageTime = endTime - lastLaunchTime;
                if (item.mUsageTime <= 0) {
                    item.mUsageTime = 0;
                }
                /*如果app的使用时间大于USAGE_TIME_MIX毫秒才认为该app开启了一次，
                 * 否则认为是简单的打开了一下，没有浏览操作，舍弃这种统计形式*/
                if (item.mUsageTime > USAGE_TIME_MIX) {
                    item.mCount++;
                }
                currentAppLists.add(item.copy());
            }

        }
        for (AppItem item : currentAppLists) {
            usageTime += item.mUsageTime;

        }
        return usageTime;
    }

    /**
     * Copy of the fields of a usage event.
     */
    class ClonedEvent {

        /**
         * Takes the four values when constructed, so the snapshot does not follow later changes to
         * the event object.
         */
        ClonedEvent(UsageEvents.Event event) {
            packageName = event.getPackageName();
            eventClass = event.getClassName();
            timeStamp = event.getTimeStamp();
            eventType = event.getEventType();
        }

        String packageName;

        String eventClass;

        long timeStamp;

        int eventType;
    }
}
