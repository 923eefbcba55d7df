package io.wondrous.sns.data.config

/**
 * Declares no members, so implementations supply nothing through this type.
 */
interface ToolsMenuConfig {
}
