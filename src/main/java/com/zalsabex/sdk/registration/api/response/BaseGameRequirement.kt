package com.zalsabex.sdk.registration.api.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these from the JSON. A field missing from the JSON keeps its default here: false or
 * an age of zero.
 */
open class BaseGameRequirement {
    /**
     * Is registration form required
     */
    @SerializedName("is_form_required")
    var isRequired = false
    /**
     * Game's minimum age
     */
    @SerializedName("game_min_age")
    var gameMinAge = 0
    /**
     * Country minimum age
     */
    @SerializedName("gov_min_age")
    var governmentMinAge = 0
    /**
     * Is skip button required
     */
    @SerializedName("is_skippable")
    var isSkippable = false
}
