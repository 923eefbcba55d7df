/*
 * Groups the levels realtime messages under one RealtimeMessage subtype and adds no members of its
 * own.
 */
package io.wondrous.sns.data.model.levels.realtime

import io.wondrous.sns.data.realtime.RealtimeMessage

interface LevelsRealtimeMessage : RealtimeMessage
