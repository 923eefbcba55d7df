/*
 * Marker interface that extends TmgRealtimeMessage and adds no members of its own. The message
 * classes in this package implement it.
 */
package io.wondrous.sns.data.messages

interface TmgGenericRealTimeMessage : TmgRealtimeMessage
