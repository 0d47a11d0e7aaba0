/*
 * Adds a web URL to the inherited requirement fields, defaulting to an empty string.
 */
package com.zalsabex.sdk.registration.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GameRequirementResponse : BaseGameRequirement() {

    /**
     * Registration webview URL
     */
    @Expose(deserialize = false)
    @SerializedName("web_url")
    var webUrl = ""

}
