/*
 * Retrofit service that reads a user's inventory counts as a Single and their VIP status as an
 * Observable.
 */
package io.wondrous.sns.api.tmg.inventory

import io.reactivex.Single
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.inventory.model.TmgInventoryResponse
import io.wondrous.sns.api.tmg.inventory.model.TmgVipStatus
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgInventoryApi {

    /**
     * Retrofit expands the set into one sku[] query parameter per element.
     */
    @GET("/inventory/{tmgUserId}/counts")
    fun getInventory(
        @Path("tmgUserId") tmgUserId: String,
        @Query("sku[]") skus: Set<String>
    ): Single<TmgInventoryResponse>

    @GET("/vip")
    fun getVipStatus(): Observable<TmgVipStatus>
}
