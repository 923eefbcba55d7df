/*
 * Declares an empty singleton object with no state or behavior.
 */
package io.wondrous.sns.conversation

object VideoChatTooltipHelper {}
