/*
 * Implements ViralityConfig with no members of its own, holding only the given container.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.ViralityConfig

class TmgViralityConfig(private val config: ConfigContainer = EmptyConfigContainer()) :
    ViralityConfig
