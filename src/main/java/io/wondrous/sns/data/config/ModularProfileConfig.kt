package io.wondrous.sns.data.config

/**
 * Memberless interface whose empty companion lets extensions hang off its name.
 */
interface ModularProfileConfig {
    companion object {}
}
