/*
 * Empty interface for shared chat settings; it declares no members.
 */
package io.wondrous.sns.data.config

interface SharedChatConfig {
}
