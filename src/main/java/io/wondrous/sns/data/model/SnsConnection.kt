/*
 * A data holder for one connection type string.
 */
package io.wondrous.sns.data.model

data class SnsConnection(
    val type: String
) {
    /**
     * The empty companion lets code declare extensions on SnsConnection.Companion.
     */
    companion object
}
