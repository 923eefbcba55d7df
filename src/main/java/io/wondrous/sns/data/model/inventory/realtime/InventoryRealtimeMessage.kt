/*
 * Adds no members and only marks a distinct subtype of RealtimeMessage.
 */
package io.wondrous.sns.data.model.inventory.realtime

import io.wondrous.sns.data.realtime.RealtimeMessage

interface InventoryRealtimeMessage : RealtimeMessage
