/*
 * Stores, under a fixed key and as a long, the time the badge intro was last shown, and carries
 * the clock that supplies that time.
 */
package io.wondrous.sns.verification.badge

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference
import com.meetme.util.time.SnsClock

internal class VerificationBadgeIntroLastSeenPreference(
    preferences: SharedPreferences,
    val clock: SnsClock
) : LongPreference(preferences, "verification_badge_intro_last_seen_ms")
