/*
 * Gives Java callers static access to BiLink and wireless state, with each method forwarding
 * straight to the config manager, the config object provider or the wireless state helper and
 * caching nothing itself.
 */
package com.belmeno.mgpa.function

import com.belmeno.mgpa.gradish.ConfigManager
import com.belmeno.mgpa.gradish.ConfigObjProvider
import com.belmeno.mgpa.gradish.WirelessStateHelper
import org.json.JSONObject

object BiLinkHelper {
    @JvmStatic
    fun isFuncOpen(): Boolean {
        return ConfigManager.getInstance().config.biLinkOpen
    }

    @JvmStatic
    fun isWirelessDisplaying(): Boolean {
        return WirelessStateHelper.isWirelessDisplaying()
    }

    @JvmStatic
    fun getConfig(): JSONObject {
        return ConfigObjProvider.getConfigObj()
    }

    @JvmStatic
    fun getDualWifiState(): Int {
        return WirelessStateHelper.getDualWifiState()
    }

    @JvmStatic
    fun isTurboRxEnable(): Boolean {
        return ConfigManager.getInstance().config.turboRxEnable
    }
}
