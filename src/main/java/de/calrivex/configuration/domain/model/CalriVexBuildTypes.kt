/*
 * Build type is fixed to RELEASE in a private constant, so isDebugOrStaging returns false unless
 * that constant changes.
 */
package de.calrivex.configuration.domain.model

enum class CalriVexBuildTypes {
    DEBUG, STAGING, RELEASE;

    companion object {
        private val currentType = RELEASE
        fun getCurrentType(): CalriVexBuildTypes = currentType

        fun isDebugOrStaging(): Boolean =
            getCurrentType().let { it == DEBUG || it == STAGING }
    }
}
