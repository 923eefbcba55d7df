/*
 * Persists a map from challenge id to last viewed status, with a separate key for each user id. It
 * starts as an empty map, so every challenge counts as unviewed until a map is saved.
 */
package io.wondrous.sns.challenges.usecase.preference

import android.content.SharedPreferences
import io.wondrous.sns.data.challenges.progress.ChallengeStatus
import io.wondrous.sns.preference.GsonPreference
import com.google.gson.reflect.TypeToken

class ChallengesPreviouslyViewedPreference(
        preferences: SharedPreferences,
        userId: String
) : GsonPreference<Map<String, ChallengeStatus>>(
        preferences = preferences,
        key = "key_challenges_previously_viewed:" + userId,
        defaultValue = emptyMap(),
        typeToken = object : TypeToken<Map<String, ChallengeStatus>>() {}
)
