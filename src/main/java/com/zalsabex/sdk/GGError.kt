package com.zalsabex.sdk

/** The error a session callback gets. */
typealias GGError = Exception
