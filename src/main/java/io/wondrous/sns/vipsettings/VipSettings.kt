/*
 * Declares the VIP settings namespace, holding a component marker and a zero default.
 */
package io.wondrous.sns.vipsettings

interface VipSettings {

    interface Component

    object VipSettingsModule {

        const val DEFAULT_VALUE = 0
    }
}
