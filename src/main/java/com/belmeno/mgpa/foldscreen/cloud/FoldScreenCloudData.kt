/*
 * Caches three fold-screen flags read by reflection from a shared config singleton, so callers can
 * query them without depending on that class directly. loadConfig must run first; until then, and
 * for any value it fails to reach, every getter returns false.
 */
package com.belmeno.mgpa.foldscreen.cloud

import com.belmeno.mgpa.toolkit.util.LogUtil
import com.belmeno.mgpa.toolkit.util.Reflect
import org.json.JSONObject

/**
 * description: 云控获取数据
 */
object FoldScreenCloudData {

    private var featureOpen = false

    private var foldDeviceInCloud = false

    private var useWindowInfoTracker = false

    /**
     * Fields are assigned in order, so an exception partway through leaves the earlier ones
     * updated and the later ones at their previous values; the error is only printed.
     */
    fun loadConfig() {
        try {
            val sharedConfig = Reflect.onClass("com.belmeno.mgpa.function.SharedConfig").field("INSTANCE")
            featureOpen = sharedConfig.call("isFoldScreenOpen").get<Boolean>()
            val config = sharedConfig.call("getFoldScreenConfig").get<JSONObject?>()
            foldDeviceInCloud = config?.optBoolean("isFoldScreenDevice", false) ?: false
            useWindowInfoTracker = config?.optBoolean("useWindowInfoTracker", false) ?: false
            LogUtil.print("FoldScreenCloudData: $this")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getUseWindowInfoTracker(): Boolean {
        return useWindowInfoTracker
    }

    fun getFoldDeviceInCloud(): Boolean {
        return foldDeviceInCloud
    }

    fun getFeatureOpen(): Boolean {
        return featureOpen
    }

    override fun toString(): String {
        return "FeatureOpen=$featureOpen" +
                ", FoldDeviceInCloud=$foldDeviceInCloud" +
                ", useWindowInfoTracker=$useWindowInfoTracker"
    }
}
