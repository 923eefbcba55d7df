package io.wondrous.sns.api.tmg.metadata

import au.c_2
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsContestsBroadcastFeature
import io.wondrous.sns.api.tmg.metadata.response.TmgBroadcastMetadataResponse
import io.wondrous.sns.api.tmg.user.TmgUserApi
import org.funktionale.option.Option
import org.funktionale.option.b
import v.e_2
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class TmgMetadataApi(private val userApi: TmgUserApi, private val internalApi: TmgInternalMetadataApi) {

    // cacheByUser below holds the metadata per user for a limited lifetime
    // cacheByBroadcast below holds the metadata per broadcast for a limited lifetime
    private val metadataCache = ConcurrentHashMap<String, Observable<TmgBroadcastMetadataResponse>>()
    /**
     * Each key gets its own entry from a(key); cacheByBroadcast repeats the 10-second setting
     * separately, so change both together.
     */
    private val cacheByUser = object : e_2<String, c_2<Option<TmgBroadcastMetadataResponse>>>(3) {
        override fun a(key: String): c_2<Option<TmgBroadcastMetadataResponse>> =
            c_2.b(10, TimeUnit.SECONDS, Schedulers.a())
    }
    private val cacheByBroadcast = object : e_2<String, c_2<Option<TmgBroadcastMetadataResponse>>>(3) {
        override fun a(key: String): c_2<Option<TmgBroadcastMetadataResponse>> =
            c_2.b(10, TimeUnit.SECONDS, Schedulers.a())
    }

    companion object {

        @JvmStatic
        fun toContestsOption(x: Option<TmgSnsContestsBroadcastFeature>) =
            if (x.c()) {
                Option.None
            } else {
                // Reached only when x.c() is false.
                Option.Some(x.a().payload.items)
            }.let { if (it.c()) b(emptyList()) else it }
    }
}
