/*
 * Supplies the order of entries in the viewers overflow menu, read from one companion list
 * experiment whose default comes from NextDateDefaults.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.NextDateDefaults
import io.wondrous.sns.data.config.ViewersOverflowConfig
import io.wondrous.sns.data.experiment.StringListExperiment

class TmgViewersOverflowConfig(
    private val config: ConfigContainer = EmptyConfigContainer()
) : ViewersOverflowConfig {

    /**
     * The custom getter re-reads the container on every access, so the list is not cached.
     */
    override val overflowViewers: List<String> get() = viewersOverflowSort.getValue(config)

    companion object {
        val viewersOverflowSort =
            StringListExperiment.create("viewersOverflowSort", NextDateDefaults.VIEWERS_OVERFLOW_MENU_DEFAULT_SORT)
    }
}
