/*
 * Declares a marker type with no members for chat profile header settings.
 */
package io.wondrous.sns.data.config

interface ChatProfileHeaderConfig
