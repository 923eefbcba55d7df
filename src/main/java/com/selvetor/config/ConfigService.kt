/*
 * Exposes configuration as an RxJava Observable stream of ConfigContainer values for callers to
 * subscribe to.
 */
package com.selvetor.config

import io.reactivex.Observable
import io.wondrous.sns.data.config.ConfigContainer

interface ConfigService {
    fun observeConfig(): Observable<ConfigContainer>
}
