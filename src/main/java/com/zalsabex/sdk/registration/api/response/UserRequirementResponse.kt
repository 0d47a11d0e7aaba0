package com.zalsabex.sdk.registration.api.response

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped user registration state. A key missing from the JSON leaves its field at the
 * default: strings stay empty, booleans false, platform -1.
 */
class UserRequirementResponse {

    /**
     * Has current user self identified
     */
    @SerializedName("has_user_identified")
    var hasIdentified = false

    /**
     * Is current user has skipped the self identification
     */
    @SerializedName("has_user_skipped")
    var hasSkipped = false

    /**
     * Has current user self identified as guardian
     */
    @SerializedName("is_guardian")
    var isGuardian = false

    /**
     * User's name provided during registration
     */
    @SerializedName("name")
    var name = ""

    /**
     * User's mobile phone number
     */
    @SerializedName("mobile")
    var mobile = ""

    /**
     * User's date of birth
     */
    @SerializedName("dob")
    var dateOfBirth = ""

    /**
     * Prefill information
     * User's prefill mobile phone number
     */
    @SerializedName("prefill_mobile")
    var prefillMobile = ""

    /**
     * User's registered platform
     */
    @SerializedName("platform")
    var platform = -1

}
