/*
 * Groups the video call realtime messages under the generic realtime message contract.
 */
package io.wondrous.sns.data.messages

interface TmgVideoCallRealtimeMessage : TmgGenericRealTimeMessage
