/*
 * Parcelable result of the registration form, combining a game's requirements with the user's skip
 * and identify flags and whether the form was shown. All seven values are written as ints, with
 * booleans as 1 or 0, and CREATOR rebuilds them in the same order.
 */
package com.zalsabex.sdk.registration.model

import android.os.Parcel
import android.os.Parcelable
import com.zalsabex.sdk.registration.api.response.GameRequirementResponse

class RegistrationFormResult(
    val isRequired: Boolean,
    val gameMinAge: Int,
    val governmentMinAge: Int,
    val isSkippable: Boolean,
    val hasSkipped: Boolean,
    val hasIdentified: Boolean,
    val wasFormDisplayed: Boolean
) : Parcelable {

    /**
     * Takes the four requirement values from the response, but drops webUrl.
     */
    constructor(
        response: GameRequirementResponse,
        hasSkipped: Boolean,
        hasIdentified: Boolean,
        wasFormDisplayed: Boolean
    ) : this(response.isRequired,
        response.gameMinAge,
        response.governmentMinAge,
        response.isSkippable,
        hasSkipped,
        hasIdentified,
        wasFormDisplayed
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel holds unnamed ints, so this order must match the reads in createFromParcel. For
     * example, isRequired true and gameMinAge 13 write 1 and then 13.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isRequired) 1 else 0)
        dest.writeInt(gameMinAge)
        dest.writeInt(governmentMinAge)
        dest.writeInt(if (isSkippable) 1 else 0)
        dest.writeInt(if (hasSkipped) 1 else 0)
        dest.writeInt(if (hasIdentified) 1 else 0)
        dest.writeInt(if (wasFormDisplayed) 1 else 0)
    }

    class Creator : Parcelable.Creator<RegistrationFormResult> {
        override fun createFromParcel(`in`: Parcel): RegistrationFormResult {
            // Any nonzero int reads back as true.
            return RegistrationFormResult(
                `in`.readInt() != 0,
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt() != 0,
                `in`.readInt() != 0,
                `in`.readInt() != 0,
                `in`.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RegistrationFormResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Android looks up a static CREATOR field on Parcelable classes, and JvmField exposes this one
     * as that field.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationFormResult> = Creator()
    }

}
