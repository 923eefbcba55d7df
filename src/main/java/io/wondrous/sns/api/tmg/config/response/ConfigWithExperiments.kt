/*
 * Parsed configuration: the raw JSON tree without experimentsToLog, plus that map, which is null
 * when absent.
 */
package io.wondrous.sns.api.tmg.config.response

import com.google.gson.JsonElement
import io.wondrous.sns.api.tmg.config.model.TmgExperimentInfo

data class ConfigWithExperiments(
    val jsonElement: JsonElement,
    val experimentsToLog: Map<String, TmgExperimentInfo>?
)
