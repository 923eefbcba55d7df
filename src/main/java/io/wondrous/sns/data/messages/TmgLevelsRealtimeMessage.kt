package io.wondrous.sns.data.messages

/**
 * Groups levels messages; adds no members beyond TmgGenericRealTimeMessage.
 */
interface TmgLevelsRealtimeMessage : TmgGenericRealTimeMessage
