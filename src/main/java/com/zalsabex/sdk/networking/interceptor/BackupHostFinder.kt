package com.zalsabex.sdk.networking.interceptor

import com.zalsabex.sdk.GGPlatform

class BackupHostFinder {

    private val backupHostMap = mapOf(
        "connect.ixtefen.com" to DefaultBackupHostBuilder("connect.gopapi.io"),
        "msdk.ixtefen.com" to DefaultBackupHostBuilder("msdk.gopapi.io"),
        "shop.ixtefen.com" to SimpleBackupHostBuilder("shop.gopapi.io")
    )

    /**
     * Matching is by substring, so "a.msdk.ixtefen.com" also matches. mapOf keeps declaration order
     * and the first match wins. Returns null when no key occurs in the host.
     */
    fun findBackupHostName(host: String): String? {
        for ((matchHost, hostBuilder) in backupHostMap) {
            if (host.contains(matchHost)) {
                return hostBuilder.build()
            }
        }
        return null
    }

    private interface BackupHostBuilder {
        fun build(): String
    }

    private class DefaultBackupHostBuilder(private val backupHost: String) : BackupHostBuilder {

        /**
         * With app id "123", "connect.gopapi.io" becomes "123.connect.gopapi.io"; without an app
         * id the bare backup host is used.
         */
        override fun build(): String {
            val appId = GGPlatform.getAppId()
            return if (appId.isEmpty()) {
                backupHost
            } else {
                "$appId.$backupHost"
            }
        }
    }

    private class SimpleBackupHostBuilder(private val backupHost: String) : BackupHostBuilder {
        override fun build(): String {
            return backupHost
        }
    }

}
