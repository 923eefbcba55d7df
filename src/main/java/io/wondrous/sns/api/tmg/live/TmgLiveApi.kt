/*
 * Bundles the live Retrofit service with a TmgErrorConverter; the empty companion object can serve
 * as a receiver for extension functions.
 */
package io.wondrous.sns.api.tmg.live

import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter
import io.wondrous.sns.api.tmg.live.internal.LiveApi

class TmgLiveApi(val api: LiveApi, val errorConverter: TmgErrorConverter) {

    companion object
}
