/*
 * Interface with no members; its empty companion object lets extensions be declared on it.
 */
package io.wondrous.sns.data.config

interface SharedChatApiConfig {
    companion object
}
