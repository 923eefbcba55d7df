/*
 * Forwards config access callbacks to SnsLogger as one shared Config Access event, marking each
 * with a result of exception or miss, while hits are not sent.
 */
package io.wondrous.sns.data.config.internal

import android.os.Bundle
import com.google.gson.JsonElement
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.logger.SimpleEvent
import java.io.Serializable
import io.wondrous.sns.logger.SnsLogger

internal class SnsLoggerConfigContainerCallbacks(private val logger: SnsLogger) : ConfigContainer.Callbacks {

    private companion object {
        /**
         * Built once and shared by every instance.
         */
        private val configAccessEvent = SimpleEvent("Config Access")
    }

    /**
     * Only the key and the comment are sent: the reconciled and actual values are not put in the
     * bundle, and the key is stored under both config_key and exception_key.
     */
    override fun onValueSet(name: String, reconciled: Any?, actual: JsonElement?, comment: String) {
        Bundle().apply {
            putString("result", "exception")
            putString("config_key", name)
            putString("exception_key", name)
            putString("exception_comment", comment)
        }.let { logger.logEventWithParams(configAccessEvent, Bundle(it)) }
    }

    override fun onSerializableSet(value: Serializable?, name: String) {
        // Hits are not logged
    }

    override fun onObjectSet(value: Any?, name: String) {
        Bundle().apply {
            putString("result", "miss")
            putString("config_key", name)
            putString("miss_key", name)
        }.let { logger.logEventWithParams(configAccessEvent, Bundle(it)) }
    }
}
