/*
 * Enumerates three smoking values, from NO to DAILY, that ProfileBuilder passes to Profile.
 */
package io.wondrous.sns.data.model

enum class Smoker {
    NO,
    OCCASIONALLY,
    DAILY
}
