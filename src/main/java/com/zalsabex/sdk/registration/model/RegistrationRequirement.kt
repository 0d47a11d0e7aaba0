/*
 * Pairs a game's requirements with the current user's registration state, the shape of a combined
 * JSON response.
 */
package com.zalsabex.sdk.registration.model

import com.zalsabex.sdk.registration.api.response.GameRequirement
import com.zalsabex.sdk.registration.api.response.UserRequirementResponse
import com.google.gson.annotations.SerializedName

class RegistrationRequirement(
    @field:SerializedName("game_requirement") var gameRequirement: GameRequirement,
    @field:SerializedName("user_requirement") var userRequirement: UserRequirementResponse
)
