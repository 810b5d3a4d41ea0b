package com.briteto.p4bu.ii.lib.entities;

import androidx.annotation.Keep;

/**
 * The control strategy of one mode. Each time-points string has two characters ("11" or "00") per
 * hour of the week, Monday 0:00 first: ModeTimePoints tells home or school, UseTimePoints whether
 * the hour is unlocked (see TimePlanModel).
 */
@Keep
public class StrategyTable {
    public String ModeTimePoints;
    public String UseTimePoints;

    /** A plugin (activity) rule of the fixes. */
    @Keep
    public static class PluginsItem {
        public String PackageName;
        public String ActivityName;
        public boolean IsEnabled;
    }

    /** A site rule of an app. */
    @Keep
    public static class SiteRuleItem {
        public String Site;
        public boolean IsEnabled;
    }
}
