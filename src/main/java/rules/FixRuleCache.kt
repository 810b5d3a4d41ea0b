/*
 * Keeps three in-memory rule lists that callers fill through the returned lists themselves;
 * saveAll then writes each as JSON under its own PrefsHelper key, and applyAll disables every
 * forbidden package through iMdmManager.
 */
package rules

import com.briteto.p4bu.common.utils.GsonUtils
import com.briteto.p4bu.ii.lib.entities.StrategyTable
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import com.briteto.p4bu.ii.P4buApplication

/** Rules from the fixes: apps forbidden to use, and plugin (activity) rules. */
object FixRuleCache {
    private val forbidUse = ArrayList<String>()
    private val forbiddenActivities = ArrayList<StrategyTable.PluginsItem>()
    private val allowActivities = ArrayList<StrategyTable.PluginsItem>()

    fun clearAll() {
        forbidUse.clear()
        forbiddenActivities.clear()
        allowActivities.clear()
    }

    /**
     * The live list is returned, not a copy, so edits change the cache directly and clearAll
     * empties what callers hold.
     */
    fun getForbidUseList(): MutableList<String> = forbidUse
    fun getForbiddenActivityList(): MutableList<StrategyTable.PluginsItem> = forbiddenActivities
    fun getAllowActivityList(): MutableList<StrategyTable.PluginsItem> = allowActivities

    fun saveAll() {
        PrefsHelper.getInstance().putStringNoEncode("fix_forbid_use", GsonUtils.jsonCreate(forbidUse))
        PrefsHelper.getInstance().putStringNoEncode("fix_forbidden_activities", GsonUtils.jsonCreate(forbiddenActivities))
        PrefsHelper.getInstance().putStringNoEncode("fix_allow_activities", GsonUtils.jsonCreate(allowActivities))
    }

    /** Forbidden apps are switched off through the MDM service. */
    fun applyAll() {
        // Only the forbidden-use list is applied; the two activity lists are saved but not used
        // here.
        for (packageName in forbidUse) {
            P4buApplication.iMdmManager.setApplicationEnable(packageName, false)
        }
    }

    fun notifyChanged() {
        // Only logs the forbidden list; no listener is called.
        LogUtils.d("P4buFixRuleCache", "rules changed: forbid=$forbidUse")
    }
}
