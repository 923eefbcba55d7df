/*
 * Implements ConfigContainer with no data: every getter returns the default it is given, child
 * lists are empty, and nested containers only keep track of their dotted path.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer

internal class EmptyConfigContainer(parentPrefix: String? = null) : ConfigContainer {

    /**
     * A null parent gives an empty prefix and "a" gives "a.", so getContainer("b") on the root
     * yields prefix "b." and a further getContainer("c") yields "b.c.".
     */
    private val prefix = parentPrefix?.let { "$it." } ?: ""

    override fun getBoolean(name: String, default: Boolean): Boolean = default
    override fun getInt(name: String, default: Int): Int = default
    override fun getLong(name: String, default: Long): Long = default
    override fun getFloat(name: String, default: Float): Float = default
    override fun getString(name: String, default: String?): String? = default
    override fun getStringList(name: String, defValue: List<String>): List<String> = defValue
    override fun getChildContainers(name: String): List<ConfigContainer> = emptyList()
    override fun getContainer(name: String): ConfigContainer = EmptyConfigContainer("$prefix$name")

    /**
     * Two empty containers are equal when their prefixes match.
     */
    override fun equals(other: Any?): Boolean =
        (other as? EmptyConfigContainer)
            ?.let { other -> prefix == other.prefix }
            ?: super.equals(other)
}
