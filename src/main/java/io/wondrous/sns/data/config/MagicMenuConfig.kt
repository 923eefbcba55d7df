/*
 * Read-only contract exposing menu items, their order and an enabled switch.
 */
package io.wondrous.sns.data.config

interface MagicMenuConfig {
    companion object {}

    fun getMenuItems(): ArrayList<*>
    fun getOrder(): List<String>
    fun isEnabled(): Boolean
}
