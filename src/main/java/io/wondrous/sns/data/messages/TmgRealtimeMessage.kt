/*
 * Marker interface placing these messages under RealtimeMessage without adding members.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.RealtimeMessage

interface TmgRealtimeMessage: RealtimeMessage
