/*
 * Records clock-sync samples from live server responses. After each call proceeds, a response that
 * came over the network and has a Date header yields an estimate of how far the local clock is
 * from the server's, together with the round-trip time. The estimate is appended to the shared
 * sample list on ServerDelayManager, which holds at most ten entries. Cache-only responses have no
 * network response and are skipped.
 */
package io.wondrous.sns.api.tmg.internal

import io.wondrous.sns.api.tmg.TmgClockSyncData
import io.wondrous.sns.api.tmg.di.ServerDelayManager
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

internal class ServerDateInterceptor(private val manager: ServerDelayManager) : Interceptor {

    private val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val networkResponse = response.networkResponse

        if (null != networkResponse) {
            val dateHeader = networkResponse.headers["date"]
            if (null != dateHeader) {
                val responseReceivedAt = networkResponse.receivedResponseAtMillis
                // SimpleDateFormat is not thread-safe, so parsing is serialized on the shared
                // instance.
                val headerValueLong = synchronized(dateFormat) { dateFormat.parse(dateHeader).time }
                val duration = responseReceivedAt - networkResponse.sentRequestAtMillis
                // The estimate assumes the server stamped the header halfway through the round
                // trip. For example, sent at 1000, received at 1400 and a header of 1100 give a
                // duration of 400 and a delta of 1400 - 200 - 1100 = 100.
                val localTimeDelta = responseReceivedAt - (duration / 2) - headerValueLong

                val clockSyncData = TmgClockSyncData(localTimeDelta, duration)
                // Locking on the manager makes the size check, pop and add atomic when calls run
                // concurrently.
                synchronized(manager) {
                    // keep at most 10 entries, removing the oldest
                    if (manager.clockSyncSamples.size == 10) {
                        manager.clockSyncSamples.pop()
                    }

                    manager.clockSyncSamples.add(clockSyncData)
                }
            }
        }

        return response
    }
}
