/*
 * Wraps a connect API as a ConnectRepository, adding no members of its own.
 */
package io.wondrous.sns.data

import io.wondrous.sns.api.tmg.connect.TmgConnectApi

internal class TmgConnectRepository(
    private val connectApi: TmgConnectApi
) : ConnectRepository {
}
