package com.zalsabex.sdk.share

import android.os.Parcelable

/** Content the SDK's share calls take. */
interface ShareContent : Parcelable
