/*
 * Wraps an Android Context as a public property and defines no methods.
 */
package io.wondrous.sns.leaderboard.formater

import android.content.Context

class LeaderboardWeeklyResetFormatter(val context: Context)
