package com.zalsabex.sdk.networking.interceptor

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Try to request with backup host (if available) when original request failed
 */
class BackupHostInterceptor(private val finder: BackupHostFinder) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        return try {
            // try the request
            return chain.proceed(request)
        } catch (e: Exception) {
            // exception has occurred
            if(e is SocketTimeoutException || e is UnknownHostException) {
                // Only timeouts and unresolved hosts get one retry, with just the host swapped;
                // path, query, headers and body are kept.
                val originalHost = request.url.host
                // try to get available backup host
                val backupHost = finder.findBackupHostName(originalHost)
                if(backupHost != null){
                    // backup host available
                    chain.proceed(request.newBuilder().url(request.url.newBuilder().host(backupHost).build()).build())
                } else{
                    // No backup for this host, so the original failure propagates; a failing retry
                    // is not retried again.
                    throw e
                }
            } else {
                throw e
            }
        }
    }
}
