/*
 * Immutable copy of a game's registration requirements, built only through the secondary
 * constructor from a GameRequirementResponse, since the primary constructor is private. The four
 * values are copied field by field, and webUrl is not carried over. The JSON names sit on the
 * backing fields.
 */
package com.zalsabex.sdk.registration.api.response

import com.google.gson.annotations.SerializedName

class GameRequirement private constructor(
    /**
     * Is registration form required
     */
    @field:SerializedName("is_form_required") val isRequired: Boolean,
    /**
     * Game's minimum age
     */
    @field:SerializedName("game_min_age") val gameMinAge: Int,
    /**
     * Country minimum age
     */
    @field:SerializedName("gov_min_age") val governmentMinAge: Int,
    /**
     * Is skip button required
     */
    @field:SerializedName("is_skippable") val isSkippable: Boolean
) {

    constructor(gameRequirementResponse: GameRequirementResponse) : this(
        isRequired = gameRequirementResponse.isRequired,
        gameMinAge = gameRequirementResponse.gameMinAge,
        governmentMinAge = gameRequirementResponse.governmentMinAge,
        isSkippable = gameRequirementResponse.isSkippable
    )

}
