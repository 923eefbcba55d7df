/*
 * Wraps a config container as a profile module payload, with equality and hashing based only on
 * that config.
 */
package io.wondrous.sns.data.profile.modular

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.internal.EmptyConfigContainer
import io.wondrous.sns.profile.modular.data.ProfileModulePayload

class TmgProfileModulePayload(
        val config: ConfigContainer = EmptyConfigContainer()
) : ProfileModulePayload {
    override fun equals(other: Any?): Boolean {
        // Objects of any other type fall back to the inherited equality check.
        if (other !is TmgProfileModulePayload) return super.equals(other)
        return this.config == other.config
    }

    /**
     * Hashing the same config keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = config.hashCode()
}
