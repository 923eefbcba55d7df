/*
 * Declares a Retrofit endpoint that posts a batch of client events as the JSON body and emits the
 * server's single batch response.
 */
package io.wondrous.sns.api.tmg.events

import io.reactivex.Single
import io.wondrous.sns.api.tmg.events.request.TmgEventsBatchRequest
import io.wondrous.sns.api.tmg.events.response.TmgEventsBatchResponse

import retrofit2.http.Body
import retrofit2.http.POST

interface TmgEventsApi {

    @POST("/event-ingest/log")
    fun logEvents(@Body eventsBatch: TmgEventsBatchRequest): Single<TmgEventsBatchResponse>
}
