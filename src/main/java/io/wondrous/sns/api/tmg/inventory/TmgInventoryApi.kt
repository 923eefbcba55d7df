package io.wondrous.sns.api.tmg.inventory

import io.reactivex.c0_2
import io.reactivex.t
import io.wondrous.sns.api.tmg.inventory.model.TmgInventoryResponse
import io.wondrous.sns.api.tmg.inventory.model.TmgVipStatus
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface TmgInventoryApi {

    /**
     * Each sku in the set is sent as its own sku[] query parameter.
     */
    @GET("/inventory/{tmgUserId}/counts")
    fun getInventory(
        @Path("tmgUserId") tmgUserId: String,
        @Query("sku[]") skus: Set<String>
    ): c0_2<TmgInventoryResponse>

    @GET("/vip")
    fun getVipStatus(): t<TmgVipStatus>
}
