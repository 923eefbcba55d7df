/*
 * Keeps the given Context in a private field and declares no other members.
 */
package io.wondrous.sns.broadcast.contest.formatter

import android.content.Context

internal class ContestRemainingTimeFormatter(
    private val context: Context
)
